/*
 * Shows a customer's phone number with part of it hidden, the address and a VIP badge for the
 * order passed as "order_info". Without that extra the screen shows a toast and finishes. The OK
 * button closes it.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.pojo.Order;

public class AdjCustomerInfoActivity extends AdjBaseActivity {

	private TextView mPhoneView;
	private TextView mAddressView;
	/**
	 * Set only from the intent extra; setupView runs only when it is non-null.
	 */
	private Order orderInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_customer_info_layout);
		if (getIntent().hasExtra("order_info")) {
			orderInfo = (Order) getIntent().getSerializableExtra("order_info");
		}
		if (orderInfo == null) {
			ToastHelper.showToast("未知客户信息");
			finish();
		} else {
			setupView();
		}
	}

	private void setupView() {
		mPhoneView = (TextView) findViewById(R.id.custom_phone_number_tv);
		mAddressView = (TextView) findViewById(R.id.custom_address_tv);
		findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The phone is shown with its middle digits masked.
		String maskedPhone = StringUtils.overlay(orderInfo.getFromPhone(), "****", 3, 7);
		// overlay replaces indices 3 through 6, so "13812345678" becomes "138****5678"; a shorter
		// "12345" becomes "123****", and a null phone yields null.
		mPhoneView.setText(maskedPhone);
		mAddressView.setText(orderInfo.getAddress());
		// The VIP badge is removed from the layout, not just hidden, for non-VIP orders.
		findViewById(R.id.vip_iv).setVisibility(
				orderInfo.isVip() ? View.VISIBLE : View.GONE);
	}
}
