/*
 * Adapts monthly statement entries to list rows, one per order, and reuses rows through a holder
 * stored in the view tag. Each row shows the start time, order id and start address as labelled
 * values, plus six cost lines built as small HTML snippets. In each cost line the label keeps the
 * default colour and a signed amount is shown in grey.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.util.OrderMonthUtil;
import com.ixbemex.view.LabelTextView;

public class OrderMonthListAdapter extends ArrayAdapter<OrderMonthUtil> {
	private LayoutInflater inflater;

	/**
	 * Delegates with resource id 0; getView below inflates its own layout, so that id is not used
	 * for list rows.
	 */
	public OrderMonthListAdapter(Context context, boolean isActive) {
		this(context, 0);
	}

	public OrderMonthListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		// The inflater is looked up once here and reused by every getView call.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderMonthItemHolder orderMonthItemHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adj_ordermonthlist_item_layout, null);

			orderMonthItemHolder = new OrderMonthItemHolder();
			orderMonthItemHolder.startTimeView = (LabelTextView) convertView
					.findViewById(R.id.start_time_tv);
			orderMonthItemHolder.startAddrView = (LabelTextView) convertView
					.findViewById(R.id.start_addr_tv);
			orderMonthItemHolder.orderIdView = (LabelTextView) convertView
					.findViewById(R.id.order_id_ltv);
			orderMonthItemHolder.daijiaCostView = (TextView) convertView
					.findViewById(R.id.daijia_cost_tv);
			orderMonthItemHolder.infoCostView = (TextView) convertView
					.findViewById(R.id.information_cost_tv);
			orderMonthItemHolder.waitCostView = (TextView) convertView
					.findViewById(R.id.wait_cost_tv);
			orderMonthItemHolder.premiumCostView = (TextView) convertView
					.findViewById(R.id.premium_cost_tv);
			orderMonthItemHolder.couponView = (TextView) convertView
					.findViewById(R.id.coupon_amount_tv);
			orderMonthItemHolder.tipView = (TextView) convertView
					.findViewById(R.id.tip_amount_tv);

			convertView.setTag(orderMonthItemHolder);
		} else {
			orderMonthItemHolder = (OrderMonthItemHolder) convertView.getTag();
		}
		if (getCount() > 0) {
			OrderMonthUtil orderMonth = getItem(position);

			orderMonthItemHolder.startTimeView.setValueText(orderMonth
					.getCreate_time_string());
			orderMonthItemHolder.orderIdView.setValueText(orderMonth
					.getOrderId());
			orderMonthItemHolder.startAddrView.setValueText(orderMonth
					.getBeginAddress());
			// Html.fromHtml turns the FONT tag into a grey span. The sign before each amount is
			// fixed text: plus for the driving fee, wait fee, coupon and tip, minus for the
			// information fee and insurance; %s inserts the value as returned.
			orderMonthItemHolder.daijiaCostView.setText(Html.fromHtml(String
					.format("代驾费: <FONT color=#666666>+%s</FONT>",
							orderMonth.getSSMoney())));
			orderMonthItemHolder.infoCostView.setText(Html.fromHtml(String
					.format("信息费: <FONT color=#666666> -%s</FONT>",
							orderMonth.getPMoney())));
			// Unlike the other lines, the wait fee appends the yuan unit after its amount.
			orderMonthItemHolder.waitCostView.setText(Html.fromHtml(String
					.format("等候费: <FONT color=#666666> +%s元</FONT>",
							orderMonth.getWaitMoney())));
			orderMonthItemHolder.premiumCostView.setText(Html.fromHtml(String
					.format("保险费: <FONT color=#666666> -%s</FONT>",
							orderMonth.getBaoxian())));
			// The &nbsp spaces pad two-character labels so their colons line up with the
			// three-character labels.
			orderMonthItemHolder.couponView.setText(Html.fromHtml(String
					.format("优 &nbsp&nbsp 惠: <FONT color=#666666>+%s</FONT>",
							orderMonth.getCouponAmount())));
			orderMonthItemHolder.tipView.setText(Html.fromHtml(String.format(
					"小 &nbsp&nbsp 费: <FONT color=#666666>+%s</FONT>",
					orderMonth.getGratuity())));

			// The row's view id is set to its position in the list.
			convertView.setId(position);
		}
		return convertView;
	}

	/**
	 * Holds the views found once at inflation, so rebinding a recycled row skips findViewById.
	 */
	private class OrderMonthItemHolder {
		public LabelTextView startTimeView;
		public LabelTextView startAddrView;
		public LabelTextView orderIdView;
		public TextView daijiaCostView;
		public TextView infoCostView;
		public TextView waitCostView;
		public TextView premiumCostView;
		public TextView couponView;
		public TextView tipView;
	}
}
