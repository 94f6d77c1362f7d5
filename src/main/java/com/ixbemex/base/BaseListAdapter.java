/*
 * Base list adapter that keeps its rows in one list, which is never null and is shared through
 * getDatas. Subclasses only build row views.
 */
package com.ixbemex.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表适配器基类，数据放在 mDatas 中，子类实现 getView
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Raw list type, so it can hold a list of any Serializable subtype passed to the constructor
	 * or to setDatas.
	 */
	protected List mDatas;

	public BaseListAdapter(Context context, List<? extends Serializable> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		mDatas = datas == null ? new ArrayList<Serializable>() : datas;
	}

	public BaseListAdapter(Context context, Serializable[] datas) {
		// The array is copied into an ArrayList because Arrays.asList is fixed-size, and clear()
		// on it would throw UnsupportedOperationException.
		this(context, new ArrayList<Serializable>(Arrays.asList(datas)));
	}

	public List getDatas() {
		return mDatas;
	}

	public void setDatas(List<? extends Serializable> datas) {
		// Only swaps the list; it does not call notifyDataSetChanged, so callers do that.
		mDatas = datas == null ? new ArrayList<Serializable>() : datas;
	}

	public void clear() {
		mDatas.clear();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}
}
