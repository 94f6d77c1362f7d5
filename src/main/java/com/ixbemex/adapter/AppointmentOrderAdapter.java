/*
 * Renders appointment orders as list rows. Each getView call reuses or inflates a row and caches
 * its child views in an AppointmentHolder kept as the row's tag. It then fills the holder from the
 * AppointmentOrderEntity at that position. The orderMode given at construction is the only state
 * besides the inherited list, and it decides the status label of every row. Items come through the
 * inherited getItem, so the list passed to the constructor must hold AppointmentOrderEntity
 * objects, or the cast in getView fails.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.base.BaseListAdapter;
import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.TextUtil;

import java.io.Serializable;
import java.util.List;

public class AppointmentOrderAdapter extends BaseListAdapter {

	/**
	 * Fixed for the adapter's life. A value of 3 labels every row as accepted (已接); any other
	 * value labels it as details (详情).
	 */
	private int orderMode;

	public AppointmentOrderAdapter(Context context, int orderMode,
			List<? extends Serializable> datas) {
		super(context, datas);
		this.orderMode = orderMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parnet) {
		AppointmentHolder appointmentHolder;
		// Only a fresh row pays for inflation and the findViewById lookups. Recycled rows get
		// their holder back from the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adj_appointment_order_hall_item, null);
			appointmentHolder = new AppointmentHolder();

			appointmentHolder.appointTypeText = (TextView) convertView
					.findViewById(R.id.appoint_type_txt);
			appointmentHolder.statusImage = (ImageView) convertView
					.findViewById(R.id.status_image);
			appointmentHolder.timeText = (TextView) convertView
					.findViewById(R.id.time_txt);
			appointmentHolder.distanceText = (TextView) convertView
					.findViewById(R.id.distance_txt);
			appointmentHolder.startAddressText = (TextView) convertView
					.findViewById(R.id.start_address_txt);
			appointmentHolder.endAddressText = (TextView) convertView
					.findViewById(R.id.end_address_txt);
			appointmentHolder.messageText = (TextView) convertView
					.findViewById(R.id.message_txt);
			appointmentHolder.priceText = (TextView) convertView
					.findViewById(R.id.price_txt);
			appointmentHolder.appointTypeIcon = (ImageView) convertView
					.findViewById(R.id.appoint_type_icon_image);
			appointmentHolder.statusText = (TextView) convertView
					.findViewById(R.id.status_txt);
			convertView.setTag(appointmentHolder);
		} else {
			appointmentHolder = (AppointmentHolder) convertView.getTag();
		}
		// With an empty list the row is returned without being filled.
		if (getCount() > 0) {
			AppointmentOrderEntity orderEntity = (AppointmentOrderEntity) getItem(position);
			appointmentHolder.appointTypeText.setText(orderEntity.getTypeName());
			if (orderMode == 3) {
				appointmentHolder.statusImage.setVisibility(View.INVISIBLE);
				appointmentHolder.statusText.setText("已接");
			} else {
				appointmentHolder.statusImage.setVisibility(View.INVISIBLE);
				appointmentHolder.statusText.setText("详情");
			}
			appointmentHolder.appointTypeIcon.setImageResource(orderEntity
					.getOrderIcon());
			appointmentHolder.timeText.setText(DateUtil
					.formatDisplayDateTime(orderEntity.getTime()));
			appointmentHolder.distanceText.setText(orderEntity
					.getDispalyDistance());
			appointmentHolder.startAddressText.setText(orderEntity
					.getStartAddress());
			appointmentHolder.endAddressText
					.setText(orderEntity.getEndAddress());
			// StringUtils.isNotEmpty treats both a null and an empty remark as absent and hides
			// the message line. Only the line's visibility is decided here; its text is not set.
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(orderEntity.getRemark())) {
				appointmentHolder.messageText.setVisibility(View.VISIBLE);
			} else {
				appointmentHolder.messageText.setVisibility(View.GONE);
			}
			// Type 7 orders use the estimated-fee label (预估费用, four characters) instead of the
			// plain fee label (费用, two characters). The start index passed to addColorAndSize
			// matches each label's length, so the orange styling covers just the number.
			if (orderEntity.getType() == 7) {
				// The price is held in hundredths. A price of 1234 gives 1234 * 0.01 = 12.34,
				// shown as 预估费用12.34, with the span running from index 4 to the end.
				String priceStr = "预估费用"
						+ String.format("%.2f",
								orderEntity.getPrice() * 0.01);
				TextUtil.addColorAndSize(appointmentHolder.priceText, priceStr,
						4, priceStr.length(),
						mContext.getResources().getColor(R.color.orange), 21);
			} else {
				String priceStr = "费用"
						+ String.format("%.2f",
								orderEntity.getPrice() * 0.01);
				TextUtil.addColorAndSize(appointmentHolder.priceText, priceStr,
						2, priceStr.length(),
						mContext.getResources().getColor(R.color.orange), 21);
			}

		}

		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById. It lives in the row's tag
	 * for as long as the view is reused.
	 */
	private class AppointmentHolder {

		public TextView appointTypeText;
		private ImageView statusImage;
		public TextView timeText;
		public TextView distanceText;
		private TextView startAddressText;
		private TextView endAddressText;
		private TextView messageText;
		private TextView priceText;
		private ImageView appointTypeIcon;
		private TextView statusText;
	}

}
