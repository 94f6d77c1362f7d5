/*
 * Binds each Comment held by the ArrayAdapter to a row inflated from comment_tem_layout, showing
 * its content, time and rating. Row views are reused through a holder stored in the view tag, so
 * id lookups run only when a new row is inflated.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.pojo.Comment;

/**
 * <p>Description: 评价列表适配器</p>
 */

public class CommentAdapter extends ArrayAdapter<Comment> {
	private LayoutInflater inflater;

	public CommentAdapter(Context context) {
		this(context, 0);
	}

	public CommentAdapter(Context context, int resourceId) {
		super(context, resourceId);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the child views are found once
		// and cached in the tag; later binds of the same row skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_tem_layout, null);
			viewHolder = new CommentViewHolder();
			viewHolder.ratingView = (RatingBar) convertView
					.findViewById(R.id.rating_view);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content_view);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}
		// Every field is set on each call, because a recycled row still shows the previous item's
		// values.
		Comment comment = getItem(position);
		viewHolder.contentView.setText(comment.getContent());
		viewHolder.timeView.setText(comment.getTime());
		viewHolder.ratingView.setRating(comment.getRating());
		return convertView;
	}

	private class CommentViewHolder {
		TextView contentView;
		TextView timeView;
		RatingBar ratingView;
	}
}
