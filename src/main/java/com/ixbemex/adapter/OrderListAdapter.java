/*
 * Renders a member's order history as list rows and reuses recycled rows through a holder stored
 * in the view tag. Each row shows the time, the start address, a state label mapped from the
 * numeric state, the total with its amount highlighted, an icon chosen by business type and a
 * marker when extra money is present. A year-month header appears only on the first row of each
 * month, so the rows must arrive grouped by month.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.base.BaseListAdapter;
import com.ixbemex.util.OrderUtil;
import com.ixbemex.util.TextUtil;
import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.List;

public class OrderListAdapter extends BaseListAdapter {
	/**
	 * Orange is resolved once in the constructor and used to highlight the amount.
	 */
	private int highlightColor;

	public OrderListAdapter(Context context, List<? extends Serializable> data) {
		super(context, data);
		highlightColor = context.getResources().getColor(R.color.orange);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemHolder orderItemHolder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.adj_myorder_item_layout, null);

			orderItemHolder = new OrderItemHolder();
			orderItemHolder.typeImage = (ImageView) convertView
					.findViewById(R.id.img_type);
			orderItemHolder.timeText = (TextView) convertView
					.findViewById(R.id.txt_time);
			orderItemHolder.addrText = (TextView) convertView
					.findViewById(R.id.txt_addr);
			orderItemHolder.stateText = (TextView) convertView
					.findViewById(R.id.txt_state);
			orderItemHolder.moneyText = (TextView) convertView
					.findViewById(R.id.txt_money);
			orderItemHolder.yearMonthText = (TextView) convertView
					.findViewById(R.id.year_month_tv);
			orderItemHolder.otherMoneyView = convertView
					.findViewById(R.id.other_money_type);
			convertView.setTag(orderItemHolder);
		} else {
			orderItemHolder = (OrderItemHolder) convertView.getTag();
		}
		// Items are cast to OrderUtil, so the list passed in must hold only that type even though
		// it is declared as Serializable.
		if (getCount() > 0) {
			OrderUtil order = (OrderUtil) getItem(position);

			// if the year-month is same between order in position and previous
			// position, hide the year-month of order in position
			if (position != 0
					&& StringUtils.equalsIgnoreCase(order.getYearMonth(),
							((OrderUtil) getItem(position - 1)).getYearMonth())) {
				orderItemHolder.yearMonthText.setVisibility(View.GONE);
			} else {
				orderItemHolder.yearMonthText.setVisibility(View.VISIBLE);
				orderItemHolder.yearMonthText.setText(order.getYearMonth());
			}

			orderItemHolder.timeText.setText(order.getCreate_time_string());
			orderItemHolder.addrText.setText(order.getBeginAddress());
			orderItemHolder.stateText.setText(order.getState() + "");
			String tmp = "费用总额：￥" + order.getSSMoney();
			// The prefix before the amount is six characters, so starting at index 5 colours the
			// currency sign and the amount through to the end of the string.
			TextUtil.addColorAndSize(orderItemHolder.moneyText, tmp, 5,
					tmp.length(), highlightColor, 0);

			// Business types 6 and 7 have their own icons; every other type, including unknown
			// ones, gets the default icon.
			switch (order.getBusinessType()) {
			case 6:
				orderItemHolder.typeImage
						.setImageResource(R.drawable.busniess_order);
				break;
			case 7:
				orderItemHolder.typeImage
						.setImageResource(R.drawable.order_lease);
				break;
			default:
				orderItemHolder.typeImage.setImageResource(R.drawable.liquor);
				break;
			}

			// Replaces the raw state number set above: codes 10, 11, 14, 15, 20, 21, 22, 25 and 26
			// read as in service, 30 as completed, 40, 41 and 45 as cancelled, and anything else
			// as an order error.
			switch (order.getState()) {
			case 10:
			case 11:
			case 14:
			case 15:
			case 20:
			case 21:
			case 22:
			case 25:
			case 26:
				orderItemHolder.stateText.setText("服务中");
				break;
			case 30:
				orderItemHolder.stateText.setText("已完成");
				break;
			case 40:
			case 41:
			case 45:
				orderItemHolder.stateText.setText("已取消");
				break;
			default:
				orderItemHolder.stateText.setText("订单异常");
				break;
			}

			// Set on every bind, since recycled rows keep their previous visibility.
			orderItemHolder.otherMoneyView
					.setVisibility(order.getOtherMoney() > 0 ? View.VISIBLE
							: View.GONE);
			// The row's view id is set to its list position.
			convertView.setId(position);
		}
		return convertView;
	}

	private class OrderItemHolder {
		private ImageView typeImage;
		public TextView timeText;
		public TextView addrText;
		public TextView stateText;
		public TextView moneyText;
		public TextView yearMonthText;
		public View otherMoneyView;
	}
}
