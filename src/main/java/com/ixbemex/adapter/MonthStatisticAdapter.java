/*
 * Array adapter that shows one month's earnings summary per row. getView fills a recycled or new
 * row from a MonthStatisticUtil: the total in an accent color, then the fee lines rendered from
 * small HTML snippets, and the order count.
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
import com.ixbemex.util.MonthStatisticUtil;

public class MonthStatisticAdapter extends ArrayAdapter<MonthStatisticUtil> {

	private LayoutInflater inflater;
	/**
	 * The resource id 0 is never used to build rows, because getView inflates its own layout.
	 */
	public MonthStatisticAdapter(Context context){
		this(context,0);
	}
	
	public MonthStatisticAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthStatisticViewHolder viewHolder;
		// Row views are looked up once when a row is inflated and cached in a holder stored as the
		// row's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adj_monthstatistic_item_layout, null);
			viewHolder = new MonthStatisticViewHolder();
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.statistic_date_tv);
			viewHolder.totalCostTv = (TextView) convertView.findViewById(R.id.total_cost_tv);
			viewHolder.daijiaCostTv = (TextView) convertView.findViewById(R.id.daijia_cost_tv);
			viewHolder.infoCostTv = (TextView) convertView.findViewById(R.id.information_cost_tv);
			viewHolder.waitCostTv = (TextView) convertView.findViewById(R.id.wait_cost_tv);
			viewHolder.premiumCostTv = (TextView) convertView.findViewById(R.id.premium_cost_tv);
			viewHolder.totalCountTv = (TextView) convertView.findViewById(R.id.total_count_tv);
			viewHolder.couponAmountTv = (TextView) convertView.findViewById(R.id.coupon_amount_tv);
			viewHolder.tipAmountTv = (TextView) convertView.findViewById(R.id.tip_amount_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MonthStatisticViewHolder) convertView.getTag();
		}
		// Rows are filled only when the adapter holds data; otherwise the row is returned
		// unchanged.
		if(getCount()>0){
			MonthStatisticUtil model=getItem(position);
			viewHolder.dateTv.setText(model.getSmalldate());
			// %.02f prints two decimals, so 123.4 becomes ¥123.40. getSmoney must return a float
			// or double, or String.format throws.
			viewHolder.totalCostTv.setText(Html.fromHtml(String.format("<FONT color=#f15a24> ¥%.02f</FONT>", model.getSmoney())));
			// The plus and minus signs are only label text that marks each amount as added or
			// deducted; no arithmetic happens here.
			viewHolder.daijiaCostTv.setText(Html.fromHtml(String.format("代驾费: <FONT color=#666666>+%s</FONT>", model.getDaijiaFee())));
			viewHolder.infoCostTv.setText(Html.fromHtml(String.format("信息费: <FONT color=#666666> -%s</FONT>", model.getPmoney())));
			viewHolder.waitCostTv.setText(Html.fromHtml(String.format("等候费: <FONT color=#666666> +%s</FONT>", model.getMoney())));
			viewHolder.premiumCostTv.setText(Html.fromHtml(String.format("保险费: <FONT color=#666666> -%s</FONT>", model.getFhmoney())));
			// The count goes through Html.fromHtml like the other lines, although its format has
			// no markup.
			viewHolder.totalCountTv.setText(Html.fromHtml(String.format("共%s单", model.getOrderNum())));

			// The &nbsp entities pad the two-character labels so they line up with the
			// three-character ones.
			viewHolder.couponAmountTv.setText(Html.fromHtml(String.format("优 &nbsp&nbsp 惠: <FONT color=#666666>+%s</FONT>", model.getCouponAmount())));
			viewHolder.tipAmountTv.setText(Html.fromHtml(String.format("小 &nbsp&nbsp 费: <FONT color=#666666>+%s</FONT>", model.getGratuity())));
			// The row's view id is set to its list position each time it is bound.
			convertView.setId(position);
		}
		
		
		return convertView;
	}
	
	/**
	 * Holder for the nine text views of a summary row, created once per inflated row.
	 */
	private class MonthStatisticViewHolder {
		public TextView dateTv;
		public TextView totalCostTv;
		public TextView daijiaCostTv;
		public TextView infoCostTv;
		public TextView waitCostTv;
		public TextView premiumCostTv;
		public TextView totalCountTv;
		public TextView couponAmountTv;
		public TextView tipAmountTv;
	}
}
