/*
 * Displays a list of DriverPojo rows with name, code, distance, grade, a status badge, an avatar
 * and several flag icons. The list given to the constructor or setDrivers is held directly and is
 * never null, so getCount and getItem index straight into it. setDrivers sends no change
 * notification, so the list view is refreshed only when the caller does it. Avatars load through
 * ImageLoader with default_photo as the placeholder.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.entity.DriverPojo;
import com.ixbemex.view.CircleImageView;
import com.ixbemex.view.RatingView;
import com.ixbemex.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DriverAdapter extends BaseAdapter {
	private List<DriverPojo> drivers;
	private ImageLoader imageLoader;
	private Context context;

	public DriverAdapter(Context context, List<DriverPojo> drivers) {
		this.context = context;
		imageLoader = new ImageLoader(context, R.drawable.default_photo);
		setDrivers(drivers);
	}

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of failing.
	 */
	public void setDrivers(List<DriverPojo> drivers) {
		this.drivers = drivers;
		if (this.drivers == null) {
			this.drivers = new ArrayList<DriverPojo>(0);
		}
	}

	@Override
	public int getCount() {
		return drivers.size();
	}

	@Override
	public Object getItem(int position) {
		return drivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DriverViewHolder holder;
		if (convertView == null) {
			holder = new DriverViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adj_driver_item_layout, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name_view);
			holder.ucodeView = (TextView) convertView.findViewById(R.id.ucode_view);
			holder.statusView = (TextView) convertView.findViewById(R.id.status_view);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.distance_view);
			holder.ratingView = (RatingView) convertView
					.findViewById(R.id.rating_view);
			holder.propView = (ImageView) convertView
					.findViewById(R.id.prop_view);
			holder.safeView = (ImageView)convertView.findViewById(R.id.safe_iv);
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.avatar_iv);
			// The gold badge is kept as a plain View, since only its visibility is changed.
			holder.goldView = convertView.findViewById(R.id.gold_driver_iv);
			convertView.setTag(holder);
		} else {
			holder = (DriverViewHolder) convertView.getTag();
		}
		DriverPojo driver = drivers.get(position);
		holder.nameView.setText(driver.getDriverName());
		holder.ucodeView.setText(driver.getUcode());
		holder.distanceView.setText(driver.getDisplayDistance());
		holder.ratingView.setGrade(driver.getGrade());
		holder.safeView.setVisibility(
				driver.isSafe() ? View.VISIBLE : View.GONE);
		// Being together takes precedence over service state: when isTogether is true the gray
		// badge shows whatever getOnService returns; otherwise 0 gives the idle badge in the main
		// color, and any other value, e.g. 1 or 2, gives the red in-service badge.
		if (driver.isTogether()) {
			holder.statusView.setText("结伴中");
			holder.statusView.setBackgroundResource(
					R.drawable.shape_round_gray_bg);
		} else if(driver.getOnService() == 0){
			holder.statusView.setText("空闲中");
			holder.statusView.setBackgroundResource(
					R.drawable.shape_round_main_color);
		}else{
			holder.statusView.setText("服务中");
			holder.statusView.setBackgroundResource(
					R.drawable.shape_round_red_bg);
		}
		// With no photo URL the default image is set explicitly, so a recycled row does not keep
		// the previous driver's avatar.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(driver.getPhoto())) {
			imageLoader.display(driver.getPhoto(),
					holder.avatarView,true);
		} else {
			holder.avatarView.setImageResource(R.drawable.default_photo);
		}
		// Each flag icon's visibility is set in both directions for the same reason.
		holder.propView.setVisibility(
				driver.isUseGoods() ? View.VISIBLE : View.GONE);
		holder.goldView.setVisibility(driver.isGold() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class DriverViewHolder {
		public TextView nameView;
		public TextView ucodeView;
		public TextView distanceView;
		public RatingView ratingView;
		public TextView statusView;
		public ImageView propView;
		public CircleImageView avatarView;
		public ImageView safeView;
		public View goldView;
	}
}
