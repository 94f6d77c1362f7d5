/*
 * Shows a ranking of drivers by list position: the top three rows get medal icons, the rest get a
 * number, and every row shows avatar, name, rating and order count. After setMyUcode and
 * setMyRank, the row whose ucode matches is tinted. If that row sits above the member's real rank,
 * its number is replaced by the real rank and a marker for more is shown.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.common.ImageLoader;
import com.ixbemex.pojo.OrderRank;
import com.ixbemex.view.CircleImageView;
import com.ixbemex.view.RatingView;
import org.apache.commons.lang3.StringUtils;

public class RankListAdapter extends ArrayAdapter<OrderRank> {
	private LayoutInflater inflater;
	/**
	 * Indexed by position for the first three rows only; getView checks position < 3 before
	 * indexing.
	 */
	private int[] rankIcons = { R.drawable.rank_1, R.drawable.rank_2,
			R.drawable.rank_3 };
	/**
	 * ARGB with alpha 0x88, a half-transparent grey laid over the member's own row.
	 */
	private int highlightColor = Color.parseColor("#88CCCCCC");
	private ImageLoader imageLoader;
	/**
	 * The member's real rank. Left at 0 it never replaces the shown position, because position + 1
	 * >= 0 always holds.
	 */
	private int myRank;
	private String myUcode;

	public RankListAdapter(Context context) {
		this(context, 0);
	}

	public RankListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context, R.drawable.default_photo);
	}

	public void setMyRank(int myRank) {
		this.myRank = myRank;
	}

	public void setMyUcode(String myUcode) {
		this.myUcode = myUcode;
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankItemHolder rankItemHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adj_rank_item_layout, null);

			rankItemHolder = new RankItemHolder();
			rankItemHolder.positionIcon = (ImageView) convertView
					.findViewById(R.id.position_iv);
			rankItemHolder.positionText = (TextView) convertView
					.findViewById(R.id.position_tv);
			rankItemHolder.positionMoreView = convertView
					.findViewById(R.id.position_more_tv);
			rankItemHolder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.avatar_iv);
			rankItemHolder.driverNameText = (TextView) convertView
					.findViewById(R.id.driver_name_tv);
			rankItemHolder.ratingView = (RatingView) convertView
					.findViewById(R.id.rating_view);
			rankItemHolder.orderCountText = (TextView) convertView
					.findViewById(R.id.order_count_tv);
			convertView.setTag(rankItemHolder);
		} else {
			rankItemHolder = (RankItemHolder) convertView.getTag();
		}

		OrderRank rank = getItem(position);

		if (position < 3) {
			rankItemHolder.positionIcon.setVisibility(View.VISIBLE);
			rankItemHolder.positionText.setVisibility(View.GONE);
			rankItemHolder.positionIcon.setImageResource(rankIcons[position]);
		} else {
			rankItemHolder.positionIcon.setVisibility(View.GONE);
			rankItemHolder.positionText.setVisibility(View.VISIBLE);
			// Positions are zero-based, so the fourth row shows 4.
			rankItemHolder.positionText.setText(String.valueOf(position + 1));
		}

		rankItemHolder.driverNameText.setText(rank.getName());
		rankItemHolder.ratingView.setGrade(rank.getRating());
		rankItemHolder.orderCountText.setText(String.valueOf(rank.getNumber()));

		// Empty or null avatar URLs fall back to the default photo, so a recycled row does not
		// keep another driver's picture.
		if (StringUtils.isNotEmpty(rank.getAvatar())) {
			imageLoader.display(rank.getAvatar(), rankItemHolder.avatarView,
					true);
		} else {
			rankItemHolder.avatarView.setImageResource(R.drawable.default_photo);
		}

		// Reset on every bind; only the member's own row may show it again below.
		rankItemHolder.positionMoreView.setVisibility(View.GONE);

		// StringUtils.equals is null-safe and treats two nulls as equal, so a row without a ucode
		// also matches while myUcode is unset.
		if (StringUtils.equals(rank.getUcode(), this.myUcode)) {
			convertView.setBackgroundColor(highlightColor);

			// Example: the own row at index 9 normally shows 10; if myRank is 57, the text becomes
			// 57 with the more marker, and with myRank 10 or lower the list position is kept. In
			// the top three rows the number text is hidden behind the icon, but the marker can
			// still show.
			if (position + 1 >= myRank) {
				rankItemHolder.positionText.setText(String.valueOf(position + 1));
			} else {
				rankItemHolder.positionText.setText(String.valueOf(myRank));
				rankItemHolder.positionMoreView.setVisibility(View.VISIBLE);
			}
		} else {
			// Clears the tint a recycled row may carry over from the member's own row.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	private class RankItemHolder {
		public ImageView positionIcon;
		public TextView positionText;
		public View positionMoreView;
		public CircleImageView avatarView;
		public TextView driverNameText;
		public RatingView ratingView;
		public TextView orderCountText;
	}
}
