/*
 * Binds ActivityIncomePojo records to rows built from adj_activity_income_item_layout. getView
 * either inflates a fresh row and caches its child views in a ViewHolder kept as the row's tag, or
 * reuses a recycled row together with its cached holder. It then refills every field from the item
 * at that position, so no value from a row's earlier item survives.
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
import com.ixbemex.entity.ActivityIncomePojo;

/**
 *活动收入明细adapter
 */
public class IncomeAdapter extends ArrayAdapter<ActivityIncomePojo> {

	/**
	 * Kept from the constructor and handed to ArrayAdapter, while rows are always inflated from
	 * the fixed layout named in getView.
	 */
	private int resourceId;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Uses 0 as the ArrayAdapter resource id.
	 */
	public IncomeAdapter(Context context) {
		this(context, 0);
	}

	public IncomeAdapter(Context context, int resourceId) {
		super(context, resourceId);
		this.context = context;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View item;
		ViewHolder viewHolder;
		// A null view means there is no recycled row, so the row is inflated and each child is
		// looked up once. Otherwise the holder saved by setTag is read back, avoiding repeated
		// findViewById calls.
		if (view == null) {
			item = inflater.inflate(R.layout.adj_activity_income_item_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.timeText = (TextView) item.findViewById(R.id.txt_time);
			viewHolder.orderIdText = (TextView) item
					.findViewById(R.id.txt_order_id);
			viewHolder.remarkText = (TextView) item
					.findViewById(R.id.txt_remark);
			viewHolder.stateIcon = (ImageView) item.findViewById(R.id.image);
			viewHolder.priceText = (TextView) item.findViewById(R.id.txt_price);

			item.setTag(viewHolder);
		} else {
			item = view;
			viewHolder = (ViewHolder) item.getTag();
		}

		if (getCount() > 0) {
			ActivityIncomePojo activityIncomePojo = getItem(position);

			viewHolder.timeText
					.setText(org.apache.commons.lang3.StringUtils.isEmpty(activityIncomePojo.getTime()) ? "" : activityIncomePojo
							.getTime());
			// An empty order id leaves the line blank; otherwise the id follows the prefix, so
			// "A1" shows as "订单号:A1".
			viewHolder.orderIdText
					.setText(org.apache.commons.lang3.StringUtils.isEmpty(activityIncomePojo
							.getOrderId()) ? "" : "订单号:"
							+ activityIncomePojo.getOrderId());
			viewHolder.remarkText
					.setText(org.apache.commons.lang3.StringUtils.isEmpty(activityIncomePojo
							.getRemark()) ? "" : activityIncomePojo.getRemark());

			// Both branches set visibility so a recycled row never keeps the icon from its
			// previous item. INVISIBLE still reserves the icon's space.
			if (activityIncomePojo.getState() == 1) {
				viewHolder.stateIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.stateIcon.setVisibility(View.INVISIBLE);
			}
			
			// A payment type of 1 gets a plus sign and the first colour; any other value gets a
			// minus sign and the second. For example, an amount of 30 with type 2 shows "-30".
			if (activityIncomePojo.getPaymentType() == 1) {
				viewHolder.priceText.setTextColor(Color.parseColor("#f15a24"));
				viewHolder.priceText.setText("+"+activityIncomePojo.getAmount());
			}else {
				viewHolder.priceText.setTextColor(Color.parseColor("#00ba63"));
				viewHolder.priceText.setText("-"+activityIncomePojo.getAmount());
			}
			
			// The row's view id becomes its list position.
			item.setId(position);
		}
		return item;
	}

	private class ViewHolder {
		public TextView timeText;
		public TextView orderIdText;
		public TextView remarkText;
		private ImageView stateIcon;
		private TextView priceText;
	}
}
