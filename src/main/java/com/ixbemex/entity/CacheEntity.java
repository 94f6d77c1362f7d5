/*
 * Carries one cached result, either a single object in data or a page of items in datas together
 * with paging state. The constructors fill different subsets of the fields. pageIndex starts at 1
 * unless a constructor or setter sets it.
 */
package com.ixbemex.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CacheEntity implements Serializable {
    private boolean hasMore;
    private int pageIndex =1;
    /**
     * Zero unless a paging constructor or setPageSize sets it.
     */
    private int pageSize;
    private Object data;
    private ArrayList<? extends Serializable> datas;

    public CacheEntity (Object data) {
        this.data = data;
    }

    public CacheEntity () {
    }


    /**
     * The arguments here run hasMore, pageIndex, pageSize, datas. The five-argument constructor
     * below takes pageSize before pageIndex, so each call must match its own signature.
     */
    public CacheEntity(boolean hasMore,int pageIndex,int pageSize, ArrayList<? extends Serializable> datas) {
        this.hasMore = hasMore;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.datas = datas;
    }

    public CacheEntity(boolean hasMore, ArrayList<? extends Serializable> datas, Object data,int pageSize,int pageIndex) {
        this.hasMore = hasMore;
        this.datas = datas;
        this.data = data;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    /**
     * Gives back the same list as getDatas, or null when no list was set.
     */
    public ArrayList<? extends Serializable> getCacheDatas() {
        try {
            if(datas!=null){
                return datas;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object getData() {
        return data;
    }

    public ArrayList<? extends Serializable> getDatas() {
        return datas;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDatas(ArrayList<? extends Serializable> datas) {
        this.datas = datas;
    }


    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


}
