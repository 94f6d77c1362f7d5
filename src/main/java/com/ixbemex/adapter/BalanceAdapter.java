/*
 * Shows account balance transactions as list rows, one BalanceUtil per row, taken from the items
 * held by the ArrayAdapter base. getView recycles rows through a BalanceHolder kept in the view
 * tag. It fills in the trimmed date, the signed amount, an account-type line, the running balance
 * and the order number. It also compares each item with the one before it to decide whether a
 * divider is drawn, so consecutive rows of the same order appear grouped without separators.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.util.BalanceUtil;

import java.text.DecimalFormat;

public class BalanceAdapter extends ArrayAdapter<BalanceUtil> {

	private LayoutInflater inflater;
	private DecimalFormat decimalFormat;

	public BalanceAdapter(Context context) {
		// Passes 0 as the layout resource. That resource is never used, because the overridden
		// getView inflates its own row layout.
		this(context, 0);
	}

	public BalanceAdapter(Context context, int resource) {
		super(context, resource);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		decimalFormat = new DecimalFormat("#.00");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BalanceHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adj_balance_item_layout,
					null);
			holder = new BalanceHolder();
			holder.remarkText = (TextView) convertView
					.findViewById(R.id.item_remark_tv);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.item_date_tv);
			holder.amountText = (TextView) convertView
					.findViewById(R.id.item_amount_tv);
			holder.preMoneyText = (TextView) convertView
					.findViewById(R.id.item_pre_money_tv);
			holder.nowMoneyText = (TextView) convertView
					.findViewById(R.id.item_now_money_tv);
			holder.orderIdText = (TextView) convertView
					.findViewById(R.id.item_order_id_tv);
			holder.divideView = convertView.findViewById(R.id.divide_view);
			convertView.setTag(holder);
		} else {
			holder = (BalanceHolder) convertView.getTag();
		}
		if (getCount() > 0) {
			BalanceUtil balanceUtil = getItem(position);
			holder.remarkText.setText(balanceUtil.getRemark());
			// Drops the first five characters of getDateH and keeps the rest; for example,
			// "abcdefgh" becomes "fgh". StringUtils.substring returns null for a null date and an
			// empty string when the text has five characters or fewer.
			holder.dateText.setText(org.apache.commons.lang3.StringUtils.substring(balanceUtil.getDateH(), 5,
							org.apache.commons.lang3.StringUtils.length(balanceUtil.getDateH())));
			// Payment type 1 is income, shown in orange-red with a plus sign; every other type is
			// treated as an expense, in green with a minus sign. Within each, amount type 2 names
			// the activity account and 3 the non-withdrawable account, and any other value falls
			// back to the balance account.
			if (balanceUtil.getPaymentType() == 1) {
				holder.amountText.setTextColor(Color.parseColor("#f15a24"));
				holder.amountText.setText("+" + balanceUtil.getAmount());
				if (balanceUtil.getAmountType() == 2) {
					holder.preMoneyText.setText("活动账户收入："
							+ balanceUtil.getAmount());
				} else if (balanceUtil.getAmountType() == 3) {
					holder.preMoneyText.setText("不可提现账户收入："
							+ balanceUtil.getAmount());
				} else {
					holder.preMoneyText.setText("余额账户收入："
							+ balanceUtil.getAmount());
				}
			} else {
				holder.amountText.setTextColor(Color.parseColor("#00ba63"));
				holder.amountText.setText("-" + balanceUtil.getAmount());
				if (balanceUtil.getAmountType() == 2) {
					holder.preMoneyText.setText("活动账户支出："
							+ balanceUtil.getAmount());
				} else if (balanceUtil.getAmountType() == 3) {
					holder.preMoneyText.setText("不可提现账户支出："
							+ balanceUtil.getAmount());
				} else {
					holder.preMoneyText.setText("余额账户支出："
							+ balanceUtil.getAmount());
				}
			}

			// A divider is drawn above the first row and above any row whose order id differs,
			// ignoring case, from the previous row's. equalsIgnoreCase counts two null ids as
			// equal, so consecutive rows without an order id share one group. getItem(position -
			// 1) is only reached when position is above 0, thanks to the short-circuit.
			if (position == 0
					|| !org.apache.commons.lang3.StringUtils.equalsIgnoreCase(
							balanceUtil.getOrderId(),
							getItem(position - 1).getOrderId())) {
				holder.divideView.setVisibility(View.VISIBLE);
			} else {
				holder.divideView.setVisibility(View.GONE);
			}

			holder.nowMoneyText.setText("本次结余：" + balanceUtil.getNowMoney());
			// Rows without an order id get an empty label rather than a bare prefix.
			holder.orderIdText
					.setText(org.apache.commons.lang3.StringUtils.isEmpty(balanceUtil.getOrderId()) ? ""
							: "订单号：" + balanceUtil.getOrderId());
			convertView.setId(position);
		}
		return convertView;
	}

	private class BalanceHolder {
		public TextView remarkText;
		public TextView dateText;
		public TextView amountText;
		public TextView preMoneyText;
		public TextView nowMoneyText;
		public TextView orderIdText;
		public View divideView;
	}
}
