/*
 * Drives an expandable list of offline map provinces and their cities, marking which are
 * downloading or waiting by matching their codes against the separate cities list. Provinces are
 * groups and cities are children; both use one row layout, inflated fresh on every call with no
 * view reuse. A province without cities acts as a downloadable row itself. Rows not yet queued
 * carry a city object or province name in their tags, and onClick passes that to the hosting
 * OfflineMapActivity, which the context must be.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.ixbemex.R;
import com.ixbemex.activity.OfflineMapActivity;

import java.util.ArrayList;

/**
 * Description: 离线地图适配器
 */
public class OfflineMapAdapter extends BaseExpandableListAdapter implements
		OnClickListener {
	private ArrayList<OfflineMapProvince> provinces;
	/**
	 * Consulted by findCityByCode; a row whose code appears here is shown with its download icon
	 * disabled and a downloading or waiting label.
	 */
	private ArrayList<OfflineMapCity> cities;
	private Context context;
	private LayoutInflater inflater;

	public OfflineMapAdapter(Context context,
			ArrayList<OfflineMapProvince> provinces,
			ArrayList<OfflineMapCity> cities) {
		this.context = context;
		this.provinces = provinces;
		this.cities = cities;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the city's pinyin rather than the city object, and null for a province with no
		// city list.
		ArrayList<OfflineMapCity> arrayList = provinces.get(groupPosition)
				.getCityList();
		if (arrayList == null) {
			return null;
		}
		return arrayList.get(childPosition).getPinyin();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		provinces.get(groupPosition).getPinyin();
		// The city list is indexed without a null check; children are requested only when
		// getChildrenCount, which returns 0 for a null list, is above 0.
		OfflineMapCity currentChildCity = provinces.get(groupPosition)
				.getCityList().get(childPosition);

		convertView = inflater.inflate(R.layout.offline_map_item_layout, null);

		convertView.findViewById(R.id.parent_arrow_iv)
		.setVisibility(View.INVISIBLE);
		((TextView) convertView.findViewById(R.id.parent_title_tv))
		.setText(" " + currentChildCity.getCity());
		TextView parentStatus = (TextView) convertView
		.findViewById(R.id.parent_status_tv);
		ImageView parentDown = (ImageView) convertView
		.findViewById(R.id.parent_down_iv);
		TextView parentSize = (TextView) convertView
		.findViewById(R.id.parent_size_tv);
		
		OfflineMapCity cityObject = findCityByCode(currentChildCity.getCode());
		parentSize.setVisibility(View.VISIBLE);
		parentSize
		.setText(formatSize(currentChildCity.getSize()));
		
		// Queued rows get no listener; only the else branch below attaches one, together with the
		// tag that onClick reads.
		convertView.setOnClickListener(null);
		if (cityObject != null) {// 正在下载
			parentDown.setImageResource(R.drawable.download_disable);
			parentStatus.setVisibility(View.VISIBLE);
			// Only states 0 and 2 set a label; any other state leaves the status text as the
			// layout provides it.
			switch (cityObject.getState()) {
			case 0: // 下载中
				parentStatus
						.setText("(正在下载)");
				break;
			case 2: // 等待中
				parentStatus.setText("(等待下载)");
				break;
			}
		} else {
			parentDown.setImageResource(R.drawable.download_enable);
			parentStatus.setVisibility(View.GONE);
			parentDown.setTag(currentChildCity);
			parentDown.setOnClickListener(this);
			convertView.setTag(currentChildCity);
			convertView.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<OfflineMapCity> arrayList = provinces.get(groupPosition)
				.getCityList();
		if (arrayList == null) {
			return 0;
		}
		return arrayList.size();
	}

	/**
	 * Linear scan comparing codes while ignoring case; returns the first match, or null when the
	 * list is null, empty or has no match. It is also given province codes, for provinces that
	 * have no cities.
	 */
	private OfflineMapCity findCityByCode(String cityCode) {
		if (cities == null || cities.isEmpty()) {
			return null;
		}

		for (OfflineMapCity city : cities) {
			if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(cityCode, city.getCode())) {
				return city;
			}
		}
		return null;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		OfflineMapProvince province = provinces.get(groupPosition);

		convertView = inflater.inflate(R.layout.offline_map_item_layout, null);

		ImageView parentArrow = (ImageView) convertView
				.findViewById(R.id.parent_arrow_iv);
		((TextView) convertView.findViewById(R.id.parent_title_tv))
				.setText(province.getProvinceName());
		TextView parentStatus = (TextView) convertView
				.findViewById(R.id.parent_status_tv);
		ImageView parentDown = (ImageView) convertView
				.findViewById(R.id.parent_down_iv);
		TextView parentSize = (TextView) convertView
				.findViewById(R.id.parent_size_tv);
		ArrayList<OfflineMapCity> cityList = province.getCityList();
		// A province with a null or empty city list gets no expand arrow and is shown like a
		// downloadable city, using its province code for the lookup and its name as the tag.
		if (cityList == null || cityList.size() == 0) {
			// 只有省，没有城市
			parentArrow.setVisibility(View.GONE);
			parentDown.setVisibility(View.VISIBLE);
			parentSize.setVisibility(View.VISIBLE);
			OfflineMapCity cityObject = findCityByCode(province
					.getProvinceCode());
			parentSize
					.setText(formatSize(province.getSize()));
			convertView.setOnClickListener(null);
			if (cityObject != null) {// 正在下载
				parentDown.setImageResource(R.drawable.download_disable);
				parentStatus.setVisibility(View.VISIBLE);
				switch (cityObject.getState()) {
					case 0: // 下载中
						parentStatus.setText("(正在下载)");
						break;
					case 2: // 等待中
						parentStatus.setText("(等待下载)");
						break;
				}
			} else {
				parentDown.setImageResource(R.drawable.download_enable);
				parentStatus.setVisibility(View.INVISIBLE);
				parentDown.setTag(province.getProvinceName());
				parentDown.setOnClickListener(this);
				convertView.setTag(province.getProvinceName());
				convertView.setOnClickListener(this);
			}
		} else {
			// 省有相应下属城市
			parentArrow.setVisibility(View.VISIBLE);
			// The arrow points up when expanded; status, size and download icon are hidden for
			// provinces that have cities.
			parentArrow
					.setImageResource(isExpanded ? R.drawable.arrow_up
							: R.drawable.arrow_down);
			parentStatus.setVisibility(View.GONE);
			parentDown.setVisibility(View.INVISIBLE);
			parentSize.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Sizes under 1 MiB are whole kilobytes rounded down, so 500000 gives "488K"; larger ones are
	 * megabytes to one decimal, so 5242880 gives "5.0M".
	 */
	private String formatSize(long size) {
		return size < 1024 * 1024 ? String.format("%dK", size / 1024) : String
				.format("%.1fM", size / (1048576.0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the row and its download icon land here. A view tagged with an OfflineMapCity adds
		// that city; one tagged with a province name downloads that province.
		case R.id.city_parent_layout:
		case R.id.parent_down_iv:
			// isOnLoading is checked at click time, so nothing is added or started while the
			// activity reports loading. A city click then calls notifyDataSetChanged, so every row
			// is rebuilt against the current cities list.
			if (v.getTag() != null && v.getTag() instanceof OfflineMapCity) {
				if (!((OfflineMapActivity) context).isOnLoading()) {
					OfflineMapCity cityObject = (OfflineMapCity) v.getTag();
					((OfflineMapActivity) context).add(cityObject);
					notifyDataSetChanged();
				}
			} else if (v.getTag() instanceof String && !((OfflineMapActivity) context).isOnLoading()) {
				// A province with no cities downloads by its name
				((OfflineMapActivity) context).start((String) v.getTag());
			}
			break;
		}
	}
}
