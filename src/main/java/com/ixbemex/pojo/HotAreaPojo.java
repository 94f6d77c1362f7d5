/*
 * Serializable pair of an area id and a keep time whose JSON names are fixed by @SerializedName,
 * so they stay areaId and keepTime whatever naming policy a Gson instance uses.
 */
package com.ixbemex.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotAreaPojo implements Serializable {

    @SerializedName("areaId")
    private int areaId;
    @SerializedName("keepTime")
    private long keepTime;

    /**
     * Gives Gson and other reflective builders an empty instance to fill.
     */
    public HotAreaPojo() {
    }

    public HotAreaPojo(int areaId, long keepTime) {
        this.areaId = areaId;
        this.keepTime = keepTime;
    }

    public int getAreaId() {
        return areaId;
    }

    public long getKeepTime() {
        return keepTime;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setKeepTime(long keepTime) {
        this.keepTime = keepTime;
    }

}
