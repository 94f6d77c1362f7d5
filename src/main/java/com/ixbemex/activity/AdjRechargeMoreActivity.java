/*
 * A menu screen with two entries, history and rules. Each opens the shared web view screen and
 * differs only in the "web_view_type" value it passes. Both items and the back button are handled
 * in click.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;

public class AdjRechargeMoreActivity extends AdjBaseActivity implements
		View.OnClickListener {
	public void postRefresh() {

	}

	private void setupView() {
		((TextView) findViewById(R.id.title_text)).setText("更多");
		findViewById(R.id.recharge_history_item).setOnClickListener(this);
		findViewById(R.id.recharge_rule_item).setOnClickListener(this);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		// The history item sends type 12, the same value the result screen's history button sends.
		// The rules item sends 13.
		case R.id.recharge_history_item:
			Intent intent0 = new Intent(this, AdjWebViewActivity.class);
			intent0.putExtra("web_view_type", 12);
			startActivity(intent0);
			break;
		case R.id.recharge_rule_item:
			Intent intent = new Intent(this, AdjWebViewActivity.class);
			intent.putExtra("web_view_type", 13);
			startActivity(intent);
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
		setContentView(R.layout.adj_recharge_more_layout);
		setupView();
	}

}
