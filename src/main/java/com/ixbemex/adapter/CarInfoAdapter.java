/*
 * Shows car names in a list and narrows them by typed text through Android's Filter mechanism. The
 * constructor keeps the given list, which must be an ArrayList of CarInfo. CarInfoFilter copies
 * that list once into its own snapshot and matches against the snapshot on the filter's worker
 * thread. publishResults then swaps the matches into the inherited data list and tells the view to
 * refresh.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.base.BaseListAdapter;
import com.ixbemex.pojo.CarInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarInfoAdapter extends BaseListAdapter implements Filterable {

	private ArrayList<CarInfo> carInfos;
	private CarInfoFilter filter;
	/**
	 * Guards the copying of the source list inside performFiltering.
	 */
	private final Object lock = new Object();

	public CarInfoAdapter(Context context, List<? extends Serializable> mDatas) {
		super(context, mDatas);
		carInfos = (ArrayList<CarInfo>) mDatas;
	}

	/**
	 * A null result is ignored, and the current data list is kept.
	 */
	private void updateDatas(ArrayList<CarInfo> mDatas) {
		if (mDatas != null) {
			this.mDatas = mDatas;
		}
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new CarInfoFilter();
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parnet) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_dialog, null);
		}
		CarInfo carInfo = (CarInfo) getItem(position);

		TextView tv = (TextView) convertView
				.findViewById(R.id.listitem_dialog_text);
		// defaultString turns a null name into an empty string, so setText never receives null.
		tv.setText(org.apache.commons.lang3.StringUtils.defaultString(carInfo.getName()));

		convertView.findViewById(R.id.listitem_dialog_icon).setVisibility(
				View.GONE);
		return convertView;
	}

	class CarInfoFilter extends Filter {
		private ArrayList<CarInfo> sourceList;

		@Override
		protected Filter.FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// The snapshot is taken on the first filtering only, so later changes to the
			// constructor's list are not seen by this filter.
			if (sourceList == null) {
				synchronized (lock) {
					sourceList = new ArrayList<CarInfo>(carInfos);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					ArrayList<CarInfo> list = new ArrayList<CarInfo>(sourceList);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// 将大写转为小写
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<CarInfo> unfilteredValues = sourceList;
				int count = unfilteredValues.size();

				ArrayList<CarInfo> newValues = new ArrayList<CarInfo>(count);

				for (CarInfo carInfo : unfilteredValues) {
					if (!org.apache.commons.lang3.StringUtils.isEmpty(carInfo.getName())) {
						// 转化为小写
						final String valueText = carInfo.getName().toLowerCase();

						// Matches anywhere in the name, not only at the start, and ignores case.
						// Typing "ab" keeps a name such as "Cab".
						if (valueText.indexOf(prefixString) != -1) {
							// 加到过滤结果中
							newValues.add(carInfo);
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			updateDatas((ArrayList<CarInfo>) results.values);
			// With no matches, the adapter reports its data as invalid instead of changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
