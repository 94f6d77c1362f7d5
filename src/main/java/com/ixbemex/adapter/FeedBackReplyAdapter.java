/*
 * Renders a feedback conversation as chat bubbles: an entry with a non-empty user name is drawn on
 * the left beside the adjIv icon, and any other entry on the right beside the photo given to
 * setUserPhoto. The side is chosen by changing the existing layout parameters of the bubble
 * container and the content text in place. Rows are reused through a holder kept in the view tag.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.entity.FeedBackReplyPojo;
import com.ixbemex.util.Utils;
import com.ixbemex.common.ImageLoader;

public class FeedBackReplyAdapter extends ArrayAdapter<FeedBackReplyPojo> {
	private LayoutInflater inflater;
	private Context context;
	private String userPhoto;
	private ImageLoader imageLoader;
	/**
	 * Replaced in the constructor by 48dp converted to pixels, so the initial 60 is not used for
	 * layout.
	 */
	private int bubbleMargin = 60;

	public FeedBackReplyAdapter(Context context) {
		this(context, 0);
	}

	public FeedBackReplyAdapter(Context context, int resourceId) {
		super(context, resourceId);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context, R.drawable.default_photo);
		bubbleMargin = Utils.dip2px(48.0F);
	}

	/**
	 * Read on each bind of a right-side row; when it is empty no image is loaded into the photo
	 * view.
	 */
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedBackReplyViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adj_feedback_reply_item_layout, null);
			holder = new FeedBackReplyViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.feedback_content_tv);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.feedback_time_tv);
			holder.userIv = (ImageView) convertView
					.findViewById(R.id.feedback_user_iv);
			holder.adjIv = (ImageView) convertView
					.findViewById(R.id.feedback_adj_iv);
			holder.layoutContent = convertView.findViewById(R.id.layout_content);
			convertView.setTag(holder);
		} else {
			holder = (FeedBackReplyViewHolder) convertView.getTag();
		}

		// Reset on every bind, so up to 100 lines of content show whatever the recycled view held
		// before.
		holder.contentView.setMaxLines(100);

		if (getCount() > 0) {
			FeedBackReplyPojo feedBackReplyPojo = getItem(position);
			holder.contentView.setText(feedBackReplyPojo.getContent());
			holder.timeView.setText(String.format("%s",
					feedBackReplyPojo.getDateTime()));
			// These casts require layout_content to sit in a LinearLayout and the content text in
			// a RelativeLayout; the parameter objects are modified directly rather than replaced.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layoutContent
					.getLayoutParams();
			RelativeLayout.LayoutParams contentViewParams = (RelativeLayout.LayoutParams) holder.contentView
					.getLayoutParams();
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(feedBackReplyPojo.getUserName())) {
				holder.adjIv.setVisibility(View.VISIBLE);
				holder.userIv.setVisibility(View.GONE);
				holder.contentView
						.setBackgroundResource(R.drawable.chat_bg_left);
				layoutParams.gravity = Gravity.LEFT;
				// Both margins are assigned in each branch, so a recycled row switched from one
				// side to the other keeps no stale margin; the bubbleMargin on the far side stops
				// the bubble from spanning the full width.
				contentViewParams.leftMargin = 0;
				contentViewParams.rightMargin = bubbleMargin;
			} else {
				holder.adjIv.setVisibility(View.GONE);
				holder.userIv.setVisibility(View.VISIBLE);
				if (org.apache.commons.lang3.StringUtils.isNotEmpty(userPhoto)) {
					imageLoader.display(userPhoto,
							holder.userIv, true);
				}
				holder.contentView
						.setBackgroundResource(R.drawable.chat_bg_right);
				layoutParams.gravity = Gravity.RIGHT;
				contentViewParams.leftMargin = bubbleMargin;
				contentViewParams.rightMargin = 0;
			}
			convertView.setId(position);
		}
		return convertView;
	}

	private class FeedBackReplyViewHolder {
		public TextView contentView;
		public TextView timeView;
		public ImageView userIv;
		public ImageView adjIv;
		public View layoutContent;
	}
}
