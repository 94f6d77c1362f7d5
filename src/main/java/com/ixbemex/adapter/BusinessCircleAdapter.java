/*
 * Lists business circles, each wrapping a hot area and its activities, and opens a detail screen
 * when a row with activities is tapped. getView binds the area name and a distance line that
 * changes when the area is the one HotAreaManager reports as current. It also binds a driver-count
 * line whose wording depends on the activity list, the driver count and the finished flags. The
 * adapter is the click listener for every such row: getView stores the row position in the
 * layout's tag, and onClick reads it back to pick the item.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.activity.AdjBusinessCircleDetailActivity;
import com.ixbemex.entity.BusinessCirclePojo;
import com.ixbemex.entity.HotAreaActivityEntity;
import com.ixbemex.entity.HotAreaEntity;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.util.TextUtil;

import java.util.ArrayList;

public class BusinessCircleAdapter extends ArrayAdapter<BusinessCirclePojo>
		implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context context;

	public BusinessCircleAdapter(Context context) {
		this(context, 0);
	}

	public BusinessCircleAdapter(Context context, int resource) {
		super(context, resource);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessCircleHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adj_business_circle_item_layout, null);
			holder = new BusinessCircleHolder();
			holder.areaLayout = (View) convertView
					.findViewById(R.id.area_item_layout);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.txt_circle_name);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.txt_circle_distance);
			holder.countText = (TextView) convertView
					.findViewById(R.id.txt_less_count);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.image_arrow);
			holder.selectImage = (ImageView) convertView
					.findViewById(R.id.image_select);
			convertView.setTag(holder);
		} else {
			holder = (BusinessCircleHolder) convertView.getTag();
		}
		if (getCount() > 0) {
			BusinessCirclePojo circlePojo = getItem(position);
			HotAreaEntity areaEntity = circlePojo.getHotAreaEntity();
			holder.nameText.setText(areaEntity.getName());
			HotAreaEntity curArea = HotAreaManager.getInstance()
					.getCurrentArea();
			// Areas are matched by id, so the current area is recognised even when it is a
			// different object. With no current area, every row shows the approximate distance.
			if (curArea != null && curArea.getId() == areaEntity.getId()) {
				holder.distanceText.setText("正驻扎在此商圈");
			} else {
				holder.distanceText
						.setText("约" + areaEntity.getDisplayDistance());
			}
			ArrayList<HotAreaActivityEntity> pEntities = circlePojo
					.getActivityList();
			// Rows without activities drop their click listener, because a recycled view may still
			// carry the listener set for an earlier row.
			if (pEntities == null || pEntities.size() <= 0) {
				holder.areaLayout.setOnClickListener(null);
				holder.selectImage.setVisibility(View.GONE);
				holder.arrowImage.setVisibility(View.GONE);
				holder.countText.setText("暂无活动");
				holder.countText.setTextColor(Color.GRAY);
			} else {
				holder.selectImage.setVisibility(View.VISIBLE);
				holder.arrowImage.setVisibility(View.VISIBLE);
				holder.areaLayout.setTag(position);
				holder.areaLayout.setOnClickListener(this);
				// A count of 0 picks full (已满员) if the driver already exists, otherwise ended
				// (活动结束) or starting soon (即将开始). A negative count sets nothing, so the text stays
				// as it was.
				int count = circlePojo.getDriverCount();
				if (count == 0) {
					if (circlePojo.isExist()) {
						holder.countText.setText("已满员");
					} else {
						if (circlePojo.isAllActivityFinished()) {
							// 活动结束
							holder.countText.setText("活动结束");
						} else {
							holder.countText.setText("即将开始");
						}
					}
					holder.countText.setTextColor(Color.GRAY);
				} else if (count > 0) {
					// The span starts after the two-character prefix and stops before the
					// three-character suffix, so only the number is styled. For a count of 12 the
					// text has 7 characters, and indices 2 to 4 cover the 12.
					String countStr = String.format("还缺%d名司机", count);
					TextUtil.addColorAndSize(holder.countText, countStr, 2,
							countStr.length() - 3, Color.GREEN, 18);
				}
			}
		}
		return convertView;
	}

	private class BusinessCircleHolder {
		public View areaLayout;
		public TextView nameText;
		public TextView distanceText;
		private TextView countText;
		private ImageView arrowImage;
		private ImageView selectImage;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the row position boxed as an Integer, set in getView just before the
		// listener was attached.
		BusinessCirclePojo businessCirclePojo = getItem((Integer) v.getTag());
		switch (v.getId()) {
		case R.id.area_item_layout:
			context.startActivity(new Intent(context,
					AdjBusinessCircleDetailActivity.class).putExtra(
					"businesspojo", businessCirclePojo));
			break;

		default:
			break;
		}
	}
}
