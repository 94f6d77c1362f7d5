/*
 * Shows the fare details of the enterprise order passed as "order_info" and moves on to collecting
 * payment for the same BiOrder.
 */
package com.ixbemex.activity.bi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.activity.AdjOrderBaseActivity;
import com.ixbemex.entity.BiOrder;

/**
 * 企业订单结束代驾后（状态 11）的费用明细，确认后去收款
 */
public class BiOrderDetailActivity extends AdjOrderBaseActivity implements View.OnClickListener {

	BiOrder orderInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bi_order_detail_layout);

		// The extra must be a BiOrder; the labels read it right away, before any check.
		orderInfo = (BiOrder) getIntent().getSerializableExtra("order_info");
		((TextView) findViewById(R.id.order_id_tv)).setText(String.format("订单号：%s", orderInfo.getOrderId()));
		((TextView) findViewById(R.id.distance_tv)).setText(String.format("里程：%.1f公里", orderInfo.getDistance()));
		((TextView) findViewById(R.id.wait_time_tv)).setText(String.format("等候：%s分钟", orderInfo.getWaitTime()));
		((TextView) findViewById(R.id.cash_money_tv)).setText(String.format("应收现金：%.1f元", orderInfo.computeCashMoney()));
		((TextView) findViewById(R.id.vip_money_tv)).setText(String.format("VIP支付：%.1f元", orderInfo.computeVipMoney()));
		findViewById(R.id.to_pay_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.to_pay_btn) {
			// The same BiOrder is forwarded; the payment screen computes its amounts with the same
			// two methods used here. This screen then closes, so going back from payment does not
			// return here.
			startActivity(new Intent(this, BiOrderPayActivity.class).putExtra("order_info", orderInfo));
			finish();
		}
	}
}
