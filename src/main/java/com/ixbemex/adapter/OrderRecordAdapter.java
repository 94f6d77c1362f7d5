/*
 * Renders one of several record kinds into rows of adj_repeal_item_layout, with the kind chosen by
 * the type given to the constructor. Types 3 and 4 treat items as RepealPojo, and any other type
 * treats them as CommentPojo. A recycled row reuses the ViewHolder stored in its tag, and each
 * branch rewrites the views it uses. Callers must fill the adapter with the item class that
 * matches type, or the casts in getView throw ClassCastException.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.entity.CommentPojo;
import com.ixbemex.entity.RepealPojo;
import com.ixbemex.util.Logging;

/**
 * 评价、销单、拒单记录adapter
 */
public class OrderRecordAdapter extends ArrayAdapter {

	private int type;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * resourceId goes only to ArrayAdapter, and type is fixed for this adapter's lifetime.
	 */
	public OrderRecordAdapter(Context context, int resourceId, int type) {
		super(context, resourceId);
		this.context = context;
		this.type = type;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View item;
		ViewHolder viewHolder;
		if (view == null) {
			item = inflater.inflate(R.layout.adj_repeal_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.timeText = (TextView) item.findViewById(R.id.txt_time);
			viewHolder.placeText = (TextView) item.findViewById(R.id.txt_place);
			viewHolder.reasonText = (TextView) item
					.findViewById(R.id.txt_reason);
			viewHolder.iconView = (ImageView) item.findViewById(R.id.image);
			viewHolder.messageLayout = (RelativeLayout) item
					.findViewById(R.id.relative_layout_message);
			viewHolder.ratingBar = (RatingBar) item.findViewById(R.id.rating_view);
			viewHolder.arrivedTimeText = (TextView) item.findViewById(R.id.arrived_time_view);
			
			item.setTag(viewHolder);
		} else {
			item = view;
			viewHolder = (ViewHolder) item.getTag();
		}
		Logging.info("xx", "position = "+position+"---index=="+type);
		// Types 3 and 4 share the RepealPojo path; type 4 hides the reason line because its reason
		// is shown in the place line instead.
		if (type == 4 || type == 3) {
			if (type == 4) {
				viewHolder.reasonText.setVisibility(View.GONE);
			}

			if (getCount() > 0) {
				RepealPojo itemPojo = (RepealPojo) getItem(position);

				if (type == 3) {
					viewHolder.iconView.setBackgroundResource(R.drawable.repeal);
					viewHolder.timeText.setText(itemPojo.getOperTime());
					// An address counts as usable only if it is non-blank and not the literal text
					// "null". For example, "   " and "null" both fall back to the placeholder
					// message.
					if (org.apache.commons.lang3.StringUtils
							.isNotEmpty(itemPojo.getAddress()) && org.apache.commons.lang3.StringUtils
							.isNotBlank((CharSequence) itemPojo.getAddress())
							&& !org.apache.commons.lang3.StringUtils
									.equals(itemPojo.getAddress(), "null")) {
						viewHolder.placeText.setText(itemPojo.getAddress());
					} else {
						viewHolder.placeText.setText("此单数据异常");
					}
					if (org.apache.commons.lang3.StringUtils
							.isNotEmpty(itemPojo.getReason()) && org.apache.commons.lang3.StringUtils
							.isNotBlank((CharSequence) itemPojo.getReason())
							&& !org.apache.commons.lang3.StringUtils
									.equals(itemPojo.getReason(), "null")) {
						viewHolder.reasonText.setText(itemPojo.getReason());
					} else {
						viewHolder.reasonText.setText("此单数据异常");
					}
				} else if (type == 4) {
					viewHolder.iconView.setBackgroundResource(R.drawable.reject);
					viewHolder.timeText.setText(itemPojo.getOperTime());
					viewHolder.messageLayout.setGravity(Gravity.CENTER_VERTICAL);
					if (org.apache.commons.lang3.StringUtils
							.isNotEmpty(itemPojo.getReason()) && org.apache.commons.lang3.StringUtils
							.isNotBlank((CharSequence) itemPojo.getReason())
							&& !org.apache.commons.lang3.StringUtils
									.equals(itemPojo.getReason(), "null")) {
						viewHolder.placeText.setText(itemPojo.getReason());
					} else {
						viewHolder.placeText.setText("响铃未接");
					}
				}

				// As in the other adapters, the row's view id is set to its position.
				item.setId(position);
			}
		} else {
			// Comment records never show the reason line, and this path has no getCount guard.
			viewHolder.reasonText.setVisibility(View.GONE);
			CommentPojo commentPojo = (CommentPojo) getItem(position);

			viewHolder.timeText.setText(commentPojo.getTime());
			
			// Type 1 shows the start address with a visible rating bar set from getReviewRating.
			// Any other comment type shows the arrival time line instead.
			if (type == 1) {
				viewHolder.iconView
						.setBackgroundResource(R.drawable.goodjob);
				viewHolder.placeText.setText(commentPojo.getBeginAddress());
				viewHolder.ratingBar.setVisibility(View.VISIBLE);
				viewHolder.ratingBar.setRating(commentPojo.getReviewRating());
			}else {
				viewHolder.iconView
				.setBackgroundResource(R.drawable.speed);
				viewHolder.placeText.setText(commentPojo.getBeginAddress());
				viewHolder.arrivedTimeText.setVisibility(View.VISIBLE);
				viewHolder.arrivedTimeText.setText(commentPojo.getArrivalTime());
			}
		}
		return item;

	}

	private class ViewHolder {
		public TextView timeText;
		public TextView placeText;
		public TextView reasonText;
		private ImageView iconView;
		private RelativeLayout messageLayout;
		private RatingBar ratingBar;
		private TextView arrivedTimeText;
	}
}
