/*
 * List adapter for daily hot-area stay records. getView fills one row per HotKeepInfoEntity, adds
 * a date header when the date changes from the previous row, and computes live minute totals for
 * rows whose date string contains 今天. Taps on the info area or the arrow go to onClick, which
 * reads the row position and view holder stored as tags in getView. It toggles the entity's isOpen
 * flag and shows or hides that entity's activities. bindActivityItems inflates one child view per
 * activity into the holder's activity layout, and getView clears that layout before each rebind.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.base.BaseListAdapter;
import com.ixbemex.entity.HotAreaActivityEntity;
import com.ixbemex.entity.HotKeepInfoEntity;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotAreaAdapter extends BaseListAdapter implements OnClickListener {

	public HotAreaAdapter(Context context, List<? extends Serializable> datas) {
		super(context, datas);
	}

	/**
	 * Sums minutes over the activities as a string. An enabled activity adds its keepTime plus the
	 * whole minutes from lastCreateTime to currentTime. An ended activity adds keepTime, plus the
	 * minutes from lastCreateTime to endTime unless currentTime equals lastCreateTime. Any other
	 * activity adds nothing.
	 */
	private String getTotalActivityMinutes(ArrayList<HotAreaActivityEntity> activityEntities) {
		int totalMinuts = 0;
		for (int i = 0; i < activityEntities.size(); i++) {
			if (activityEntities.get(i).isActivityEnable()) {
				// Integer division drops partial minutes: keepTime 10 with a 150000 ms gap adds 10
				// + 2 = 12.
				totalMinuts += activityEntities.get(i).getKeepTime() + ((activityEntities.get(i).getCurrentTime() - activityEntities.get(i).getLastCreateTime()) / (1000 * 60));
			} else if (activityEntities.get(i).isActivityEnd()) {
				if (activityEntities.get(i).getCurrentTime() == activityEntities.get(i).getLastCreateTime()) {
					totalMinuts += activityEntities.get(i).getKeepTime();
				} else {
					totalMinuts += activityEntities.get(i).getKeepTime() + ((activityEntities.get(i).getEndTime() - activityEntities.get(i).getLastCreateTime()) / (1000 * 60));
				}
			}
		}

		// Zero is returned directly because the leading-zero regex below would turn "0" into an
		// empty string.
		if (totalMinuts == 0) {
			return "0";
		} else {
			String totalActivityMinuteStr = "" + totalMinuts;
			return totalActivityMinuteStr.replaceFirst("^0*", "");
		}

	}

	/**
	 * Adds the activity child views only when the layout is still empty. Calling it again on a
	 * filled layout does nothing, and so does calling it with a null holder or an empty or null
	 * list.
	 */
	private void bindActivityItems(HotAreaViewHolder viewHolder, HotKeepInfoEntity infoEntity) {
		ArrayList<HotAreaActivityEntity> activityEntities = infoEntity.getActivityList();
		if (viewHolder == null || viewHolder.activityListLayout.getChildCount() != 0 || activityEntities == null || activityEntities.size() <= 0) {
			return;
		}

		int i, length = activityEntities.size();
		for (i = 0; i < length; i++) {
			HotAreaActivityEntity activityEntity = activityEntities.get(i);
			// Each activity gets its own freshly inflated row, with no recycling.
			View activityView = mInflater.inflate(R.layout.hot_keep_activity_item_layout, null);
			((TextView) activityView.findViewById(R.id.activity_name_tv)).setText(activityEntity.getActivityName());
			// For today the minutes include time still running: ended activities count up to
			// endTime and the others up to currentTime. Any other date shows only the stored
			// keepTime.
			if (infoEntity.getDateStr().contains("今天")) {
				if (activityEntity.isActivityEnd()) {
					// A computed total of zero shows 0 directly, which keeps the regex from
					// blanking it. When currentTime equals lastCreateTime, keepTime is shown
					// without the endTime gap.
					if (activityEntity.getKeepTime() + (activityEntity.getEndTime() - activityEntity.getLastCreateTime()) / (1000 * 60) == 0) {
						((TextView) activityView.findViewById(R.id.activity_keep_time_tv)).setText(String.format("待满：%s分钟", 0));
					} else if (activityEntity.getCurrentTime() == activityEntity.getLastCreateTime()) {
						((TextView) activityView.findViewById(R.id.activity_keep_time_tv)).setText(String.format("待满：%s分钟", activityEntity.getKeepTime()));
					} else {
						((TextView) activityView.findViewById(R.id.activity_keep_time_tv)).setText(String.format("待满：%s分钟", (activityEntity.getKeepTime() + (activityEntity.getEndTime() - activityEntity.getLastCreateTime()) / (1000 * 60) + "").replaceFirst("^0*", "")));
					}
				} else {
					// An activity that has not ended counts live from lastCreateTime to
					// currentTime, for example keepTime 5 with a 61000 ms gap shows 6.
					if (activityEntity.getKeepTime() + (activityEntity.getCurrentTime() - activityEntity.getLastCreateTime()) / (1000 * 60) == 0) {
						((TextView) activityView.findViewById(R.id.activity_keep_time_tv)).setText(String.format("待满：%s分钟", 0));
					} else {
						((TextView) activityView.findViewById(R.id.activity_keep_time_tv)).setText(String.format("待满：%s分钟", (activityEntity.getKeepTime() + (activityEntity.getCurrentTime() - activityEntity.getLastCreateTime()) / (1000 * 60) + "").replaceFirst("^0*", "")));
					}
				}
			} else {
				((TextView) activityView.findViewById(R.id.activity_keep_time_tv)).setText(String.format("待满：%s分钟", activityEntity.getKeepTime()));
			}
			((TextView) activityView.findViewById(R.id.activity_content_tv)).setText(String.format("%s~%s%s", DateUtil.format(activityEntity.getActiveTime(), "HH:mm"), DateUtil.format(activityEntity.getEndTime(), "HH:mm" + "  "), Html.fromHtml(activityEntity.getContent())));
			if (i == length) {
				activityView.findViewById(R.id.line_view).setVisibility(View.GONE);
			}
			viewHolder.activityListLayout.addView(activityView);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard holder reuse: views are looked up once per inflated row and cached as the row's
		// tag.
		HotAreaViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hot_area_item_layout, null);
			viewHolder = new HotAreaViewHolder();
			viewHolder.dateStrTv = (TextView) convertView.findViewById(R.id.date_str_tv);
			viewHolder.hotNameTv = (TextView) convertView.findViewById(R.id.hot_area_name_tv);
			viewHolder.keepTimeTv = (TextView) convertView.findViewById(R.id.keep_time_tv);
			viewHolder.activityTimeTv = (TextView) convertView.findViewById(R.id.activity_time_tv);
			viewHolder.activityListLayout = (ViewGroup) convertView.findViewById(R.id.activity_list_layout);
			viewHolder.arrowIv = (ImageView) convertView.findViewById(R.id.arrow_iv);
			viewHolder.infoLayout = convertView.findViewById(R.id.info_layout);
			viewHolder.divideLine = convertView.findViewById(R.id.divide_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HotAreaViewHolder) convertView.getTag();
		}

		// Both clickable views carry the position as their plain tag and the holder under
		// R.id.tag_first, which onClick reads back. They are reset on every bind because recycled
		// rows change position.
		viewHolder.infoLayout.setTag(position);
		viewHolder.infoLayout.setTag(R.id.tag_first, viewHolder);
		viewHolder.infoLayout.setOnClickListener(this);
		viewHolder.arrowIv.setTag(position);
		viewHolder.arrowIv.setTag(R.id.tag_first, viewHolder);
		viewHolder.arrowIv.setOnClickListener(this);

		HotKeepInfoEntity infoEntity = (HotKeepInfoEntity) getItem(position);
		// Rows without activities cannot expand: their listeners are removed and the arrow is
		// hidden. This call expects getActivityList to return a non-null list.
		if (infoEntity.getActivityList().size() == 0) {
			viewHolder.infoLayout.setOnClickListener(null);
			viewHolder.arrowIv.setOnClickListener(null);
			viewHolder.arrowIv.setVisibility(View.GONE);
		} else {
			viewHolder.arrowIv.setVisibility(View.VISIBLE);
		}

		// The date header shows on the first row and wherever the date string differs from the
		// previous row, so rows must arrive grouped by date. StringUtils.equals treats two nulls
		// as equal.
		if (position == 0 || !org.apache.commons.lang3.StringUtils.equals(((HotKeepInfoEntity) getDatas().get(position - 1)).getDateStr(), infoEntity.getDateStr())) {
			viewHolder.dateStrTv.setVisibility(View.VISIBLE);
			viewHolder.dateStrTv.setText(infoEntity.getDateStr());
		} else {
			viewHolder.dateStrTv.setVisibility(View.GONE);
		}

		// The divider shows only when the next row has the same date, so the last row of each date
		// group has none.
		if (position < getCount() - 1 && org.apache.commons.lang3.StringUtils.equals(((HotKeepInfoEntity) getDatas().get(position + 1)).getDateStr(), infoEntity.getDateStr())) {
			viewHolder.divideLine.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divideLine.setVisibility(View.GONE);
		}

		viewHolder.hotNameTv.setText(infoEntity.getHotName());
		if (infoEntity.getDateStr().contains("今天")) {

			// Live stay minutes are computed only when this row's hot area is the manager's
			// current area. Other rows show the stored keepTime.
			if (HotAreaManager.getInstance().getCurrentArea() != null && HotAreaManager.getInstance().getCurrentArea().getId() == infoEntity.getHotId()) {
				if (infoEntity.getKeepTime() + (infoEntity.getCurrentTime() - infoEntity.getLastCreateTime()) / (1000 * 60) == 0) {
					viewHolder.keepTimeTv.setText(String.format("圈内驻扎：%s分钟", 0));
				} else {
					viewHolder.keepTimeTv.setText(String.format("圈内驻扎：%s分钟", (infoEntity.getKeepTime() + (infoEntity.getCurrentTime() - infoEntity.getLastCreateTime()) / (1000 * 60) + "").replaceFirst("^0*", "")));
				}
			} else {
				viewHolder.keepTimeTv.setText(String.format("圈内驻扎：%s分钟", infoEntity.getKeepTime()));
			}

			// With no activities the stored activity time is shown; otherwise it is recomputed
			// from the activity list.
			if (infoEntity.getActivityList().size() == 0) {
				viewHolder.activityTimeTv.setText(String.format("参加活动：%s分钟", infoEntity.getActivityTime()));
			} else {
				viewHolder.activityTimeTv.setText(String.format("参加活动：%s分钟", getTotalActivityMinutes(infoEntity.getActivityList())));
			}

		} else {
			viewHolder.keepTimeTv.setText(String.format("圈内驻扎：%s分钟", infoEntity.getKeepTime()));
			viewHolder.activityTimeTv.setText(String.format("参加活动：%s分钟", infoEntity.getActivityTime()));
		}

		// A recycled row may still hold another entity's activity views, and bindActivityItems
		// adds nothing to a non-empty layout, so the layout must be cleared first.
		viewHolder.activityListLayout.removeAllViews();
		// Expansion state is kept on the entity, so an opened row stays open after it scrolls away
		// and is rebound.
		if (infoEntity.isOpen()) {
			viewHolder.activityListLayout.setVisibility(View.VISIBLE);
			viewHolder.arrowIv.setImageResource(R.drawable.arrow_up_gray);
			bindActivityItems(viewHolder, infoEntity);
		} else {
			viewHolder.activityListLayout.setVisibility(View.GONE);
			viewHolder.arrowIv.setImageResource(R.drawable.arrow_down_gray);
		}

		return convertView;
	}

	/**
	 * The shared click handler for the info area and the arrow of every row; it depends on the
	 * tags set in getView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_layout:
		case R.id.arrow_iv:
			int position = (Integer) v.getTag();
			HotAreaViewHolder viewHolder = (HotAreaViewHolder) v.getTag(R.id.tag_first);
			HotKeepInfoEntity infoEntity = (HotKeepInfoEntity) getItem(position);
			// Items are bound before the flag flips, so opening a row fills it. Closing only hides
			// the layout and leaves its children in place.
			if (!infoEntity.isOpen()) {
				bindActivityItems(viewHolder, infoEntity);
			}
			infoEntity.setOpen(!infoEntity.isOpen());
			if (infoEntity.isOpen()) {
				viewHolder.activityListLayout.setVisibility(View.VISIBLE);
				viewHolder.arrowIv.setImageResource(R.drawable.arrow_up_gray);
			} else {
				viewHolder.activityListLayout.setVisibility(View.GONE);
				viewHolder.arrowIv.setImageResource(R.drawable.arrow_down_gray);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the views of one row. getView creates it once per inflated row and stores it as the
	 * row's tag.
	 */
	private class HotAreaViewHolder {
		private View divideLine;

		TextView dateStrTv;

		TextView hotNameTv;

		TextView keepTimeTv;

		TextView activityTimeTv;

		private ViewGroup activityListLayout;

		private ImageView arrowIv;

		private View infoLayout;
	}
}
