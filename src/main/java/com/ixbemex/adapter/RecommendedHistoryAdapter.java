/*
 * Lists the member's recommendation history, one row per entry, showing the date, the recommend
 * ucode and a fixed status of having joined. Rows are reused through a holder kept in the view
 * tag.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.entity.RecommendedHistoryEntity;
import com.ixbemex.util.DateUtil;

public class RecommendedHistoryAdapter extends
		ArrayAdapter<RecommendedHistoryEntity> {
	private LayoutInflater inflater;

	public RecommendedHistoryAdapter(Context context) {
		this(context, 0);
	}

	public RecommendedHistoryAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendedHistoryItemHolder recommendedHistoryItemHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adj_recommended_history_item_layout, null);

			recommendedHistoryItemHolder = new RecommendedHistoryItemHolder();
			recommendedHistoryItemHolder.timeText = (TextView) convertView
					.findViewById(R.id.time_txt);
			recommendedHistoryItemHolder.recommendedFromText = (TextView) convertView
					.findViewById(R.id.recommended_from_txt);
			recommendedHistoryItemHolder.wayText = (TextView) convertView
					.findViewById(R.id.way_txt);
			recommendedHistoryItemHolder.statusImage = (ImageView) convertView
					.findViewById(R.id.status_image);
			recommendedHistoryItemHolder.statusText = (TextView) convertView
					.findViewById(R.id.status_txt);
			convertView.setTag(recommendedHistoryItemHolder);
		} else {
			recommendedHistoryItemHolder = (RecommendedHistoryItemHolder) convertView
					.getTag();
		}
		if (getCount() > 0) {
			RecommendedHistoryEntity recommendedHistoryEntity = getItem(position);

			// A time of zero or less leaves the date text unchanged; positive values are formatted
			// as year-month-day by DateUtil.format.
			if (recommendedHistoryEntity.getTime() > 0) {
				recommendedHistoryItemHolder.timeText.setText(DateUtil.format(
						recommendedHistoryEntity.getTime(), "yyyy-MM-dd"));
			}
			// The way column shows the entity's recommend ucode as returned.
			recommendedHistoryItemHolder.wayText
					.setText(recommendedHistoryEntity.getRecommendUcode());
			// The status text is the same for every entry and does not depend on the entity.
			recommendedHistoryItemHolder.statusText
					.setText("已入职");
		}
		return convertView;
	}

	/**
	 * Views are looked up once at inflation and reused when the row is recycled.
	 */
	private class RecommendedHistoryItemHolder {
		private TextView timeText;
		private TextView recommendedFromText;
		private TextView wayText;
		private ImageView statusImage;
		private TextView statusText;
	}
}
