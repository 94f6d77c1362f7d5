/*
 * Lists UnWithDrawPojo entries using rows from adj_unwithdraw_item_layout, following the same
 * inflate-or-recycle ViewHolder pattern as the other ArrayAdapter subclasses. Each bind fills the
 * time, balance, remark and signed amount lines. The sign, the colour and the label of the amount
 * line all depend on whether the payment type is 1.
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
import com.ixbemex.entity.UnWithDrawPojo;

/**
 *不可提现账户明细adapter
 */
public class UnWithdrawAdapter extends ArrayAdapter<UnWithDrawPojo> {

	private int type;
	private Context context;
	private LayoutInflater inflater;

	public UnWithdrawAdapter(Context context) {
		this(context, 0);
	}

	/**
	 * The int is stored as type and also handed to ArrayAdapter as its resource id. The
	 * one-argument constructor passes 0.
	 */
	public UnWithdrawAdapter(Context context, int type) {
		super(context, type);
		this.context = context;
		this.type = type;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View item;
		ViewHolder viewHolder;
		if (view == null) {
			item = inflater.inflate(R.layout.adj_unwithdraw_item_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.timeText = (TextView) item.findViewById(R.id.txt_time);
			viewHolder.unWithdrawAmountText = (TextView) item
					.findViewById(R.id.txt_unwithdraw_amount);
			viewHolder.remarkText = (TextView) item
					.findViewById(R.id.txt_remark);
			viewHolder.priceText = (TextView) item.findViewById(R.id.txt_price);
			viewHolder.nowAmountText = (TextView) item.findViewById(R.id.txt_now_amount);
			item.setTag(viewHolder);
		} else {
			item = view;
			viewHolder = (ViewHolder) item.getTag();
		}

		// A bind happens only when the adapter holds items; otherwise the row is returned
		// unchanged.
		if (getCount() > 0) {
			UnWithDrawPojo unWithDrawPojo = getItem(position);

			viewHolder.timeText
					.setText(org.apache.commons.lang3.StringUtils.isEmpty(unWithDrawPojo.getTime()) ? "" : unWithDrawPojo
							.getTime());
			
			// An empty balance leaves the line blank; otherwise the balance follows the "本次结余："
			// prefix.
			viewHolder.nowAmountText
			.setText(org.apache.commons.lang3.StringUtils.isEmpty(unWithDrawPojo
					.getNowMoney()) ? "" : "本次结余："
					+ unWithDrawPojo.getNowMoney());
			
			viewHolder.remarkText
					.setText(org.apache.commons.lang3.StringUtils.isEmpty(unWithDrawPojo
							.getRemark()) ? "" : unWithDrawPojo.getRemark());

			// Payment type 1 is treated as income and any other value as spending. For example,
			// amount "20" with type 1 shows "+20" and "不可提现账户收入:20", and with type 2 it shows
			// "-20" and the expense label.
			if (unWithDrawPojo.getPaymentType() == 1) {
				viewHolder.priceText.setTextColor(Color.parseColor("#f15a24"));
				viewHolder.priceText.setText("+"+unWithDrawPojo.getAmount());
				viewHolder.unWithdrawAmountText.setText(org.apache.commons.lang3.StringUtils.isEmpty(unWithDrawPojo.getAmount()) ? "" : "不可提现账户收入:" + unWithDrawPojo.getAmount());
			}else {
				viewHolder.priceText.setTextColor(Color.parseColor("#00ba63"));
				viewHolder.priceText.setText("-"+unWithDrawPojo.getAmount());
				viewHolder.unWithdrawAmountText.setText(org.apache.commons.lang3.StringUtils.isEmpty(unWithDrawPojo.getAmount()) ? "" : "不可提现账户支出:" + unWithDrawPojo.getAmount());
			}
			// The row's view id is set to its position, as in IncomeAdapter.
			item.setId(position);
		}
		return item;
	}

	private class ViewHolder {
		public TextView timeText;
		public TextView unWithdrawAmountText;
		public TextView remarkText;
		private TextView priceText;
		private TextView nowAmountText;
	}
}
