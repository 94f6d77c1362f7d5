/*
 * Array adapter for the notice list. Each row shows a title, the city and time, and a type badge.
 * Unread notices use a dark title and a badge styled by the notice type; read ones are grayed out.
 * A pinned notice shows 置顶 on its badge instead of the type name.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.entity.NoticePojo;

public class NoticeAdapter extends ArrayAdapter<NoticePojo> {
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Both colors are parsed once when the adapter is built and shared by every row.
	 */
	private int grayColor=Color.parseColor("#888888");
	private int darkColor=Color.parseColor("#333333");
	
	public NoticeAdapter(Context context){
		this(context,0);
	}
	
	public NoticeAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder viewHolder;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder kept as
		// their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adj_notice_item_layout, null);
			viewHolder = new NoticeViewHolder();
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.notice_title_tv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.notice_time_tv);
			viewHolder.typeTv = (TextView) convertView.findViewById(R.id.notice_type_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NoticeViewHolder) convertView.getTag();
		}
		if(getCount()>0){
			NoticePojo model=getItem(position);
			viewHolder.titleTv.setText(model.getTitle());
			viewHolder.timeTv.setText(model.getCityName()+"    "+model.getDateTime());
			
			// Every styled property is set in both branches, so a recycled row never keeps the
			// previous notice's read styling.
			if(model.isRead()){
				//已读
				viewHolder.titleTv.setTextColor(grayColor);
				viewHolder.typeTv.setTextColor(grayColor);
				viewHolder.typeTv.setBackgroundResource(R.drawable.frame_gray);
			}else{
				//未读
				viewHolder.titleTv.setTextColor(darkColor);
				// getTypeColor is resolved as a color resource id, while getTypeBackground is used
				// directly as a drawable resource.
				viewHolder.typeTv.setTextColor(context.getResources().getColor(model.getTypeColor()));
				viewHolder.typeTv.setBackgroundResource(model.getTypeBackground());
			}
			
			//置顶插入
			if(model.getTop()==1){
				viewHolder.typeTv.setText("置顶");
			}else{
				viewHolder.typeTv.setText(model.getTypeName());
			}
			
			
			
			// The row's view id is set to its list position each time it is bound.
			convertView.setId(position);
		}
		
		
		return convertView;
	}
	
	private class NoticeViewHolder {
		public TextView titleTv;
		public TextView timeTv;
		public TextView typeTv;
		
	}
}
