/*
 * Array adapter that shows each LostOrder as a row with its order time and address. Rows are
 * recycled through a view holder.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.pojo.LostOrder;

public class LostOrderAdapter extends ArrayAdapter<LostOrder> {

	private LayoutInflater inflater;
	/**
	 * getView is overridden, so the resource id 0 passed to ArrayAdapter is never used to build
	 * these rows.
	 */
	public LostOrderAdapter(Context context){
		this(context,0);
	}
	
	public LostOrderAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		
		// The inflater is looked up once from the context and reused for every new row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LostOrderViewHolder viewHolder;
		// A new row is inflated only when no recycled view is given; otherwise its cached holder
		// is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adj_lost_order_item_layout, null);
			viewHolder = new LostOrderViewHolder();
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.addressTv = (TextView) convertView.findViewById(R.id.txt_addr);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LostOrderViewHolder) convertView.getTag();
		}
		LostOrder order=getItem(position);
		
		viewHolder.timeTv.setText(order.getOrderTime());
		viewHolder.addressTv.setText(order.getAddress());
		
		return convertView;
	}
	
	
	/**
	 * Caches the two text views of a row so findViewById runs only once per inflated row.
	 */
	private class LostOrderViewHolder {
		public TextView timeTv;
		public TextView addressTv;
	}
}
