/*
 * Shows the outcome of a recharge using only intent extras: phone, amount and who paid. The
 * message is HTML with coloured spans, and its wording depends on the "is_recharge_by_driver"
 * flag. The back button is hidden, so the user leaves through the complete button, while the
 * top-right button opens recharge history as web view type 12.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbemex.R;

public class AdjRechargeResultActivity extends AdjBaseActivity implements
		View.OnClickListener {
	private boolean isRechargeByDriver;
	private String phone;
	private float money;

	private void setupView() {
		((TextView) findViewById(R.id.title_text)).setText("支付结果");

		// Hiding back leaves "complete" as the on-screen way out.
		findViewById(R.id.top_back_btn).setVisibility(View.GONE);

		Button topPayBtn = (Button) findViewById(R.id.top_right_tv);
		topPayBtn.setText("充值记录");
		topPayBtn.setOnClickListener(this);

		TextView tvRechargeInfo = (TextView) findViewById(R.id.tv_recharge_info);
		// Html.fromHtml renders the font colour tags, and the amount is shown to two decimals,
		// e.g. 50 becomes "50.00".
		tvRechargeInfo.setText(Html.fromHtml(isRechargeByDriver ? String
				.format("您已为<font color='#FA520F'>%s</font>成功充值<font color='#00ba60'>%.02f</font>元",
						phone, money) : String
				.format("您的客户<font color='#FA520F'>%s</font>已成功充值<font color='#00ba60'>%.02f</font>元",
						phone, money)));

		findViewById(R.id.tv_complete).setOnClickListener(this);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_complete:
			finish();
			break;
		case R.id.top_right_tv:
			Intent intent0 = new Intent(this, AdjWebViewActivity.class);
			intent0.putExtra("web_view_type", 12);
			startActivity(intent0);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		click(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_recharge_result_layout);
		Intent intent = getIntent();
		phone = intent.getStringExtra("custom_phone");
		money = intent.getFloatExtra("recharge_money", 0);
		// Defaults to false, so without the extra the screen uses the "your customer recharged"
		// wording.
		isRechargeByDriver = intent.getBooleanExtra(
				"is_recharge_by_driver", false);
		setupView();
	}
}
