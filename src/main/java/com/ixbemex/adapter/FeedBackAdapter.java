/*
 * Shows feedback entries with content, type and a time line prefixed by their solved state,
 * tinting the type badge gray when solved and green otherwise. Items come from the ArrayAdapter's
 * own list, and rows are recycled through a holder kept in the view tag.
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
import com.ixbemex.entity.FeedBackPojo;

public class FeedBackAdapter extends ArrayAdapter<FeedBackPojo> {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Colors are parsed once per adapter and used for the type text of solved and unsolved
	 * entries.
	 */
	private int grayColor = Color.parseColor("#888888");
	private int greenColor = Color.parseColor("#2baa54");

	public FeedBackAdapter(Context context) {
		this(context, 0);
	}

	public FeedBackAdapter(Context context, int resourceId) {
		super(context, resourceId);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedBackViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adj_feedback_item_layout,
					null);
			holder = new FeedBackViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.feedback_content_tv);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.feedback_time_tv);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.feedback_type_tv);
			convertView.setTag(holder);
		} else {
			holder = (FeedBackViewHolder) convertView.getTag();
		}

		// Binding is skipped when the adapter holds no items, and the row is returned as inflated.
		if (getCount() > 0) {
			FeedBackPojo feedBackPojo = getItem(position);
			holder.contentView.setText(feedBackPojo.getContent());
			holder.typeView.setText(feedBackPojo.getTypeName());
			// 1=已解决，其他=未解决
			if (feedBackPojo.getSolve() == 1) {
				// Both branches set text, color and background, so a recycled row never keeps the
				// other state's look; the time line is the state word, two spaces, then
				// getDateTime.
				holder.timeView
						.setText(String.format("已解决  %s", feedBackPojo.getDateTime()));
				holder.typeView.setTextColor(grayColor);
				holder.typeView.setBackgroundResource(R.drawable.shape_oval_gray);
			} else {
				holder.timeView.setText(String.format("未解决  %s", feedBackPojo.getDateTime()));
				holder.typeView.setTextColor(greenColor);
				holder.typeView.setBackgroundResource(R.drawable.shape_oval_green);
			}
			// The row's view id is set to its position, so code holding only the row view can
			// recover the position through getId.
			convertView.setId(position);
		}
		return convertView;
	}

	private class FeedBackViewHolder {
		public TextView contentView;
		public TextView timeView;
		public TextView typeView;
	}
}
