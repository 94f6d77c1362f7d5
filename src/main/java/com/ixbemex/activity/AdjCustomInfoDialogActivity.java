/*
 * A dialog-style screen with two buttons, each of which records an analytics event before closing
 * with a fast fade. The confirm button also opens the web view as type 15, passing on the OrderId
 * it was started with.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbemex.R;
import com.analytics.tracker.EventTracker;

public class AdjCustomInfoDialogActivity extends AdjOrderBaseActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_custom_info_dialog_layout);
		init();
	}

	private void init() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			EventTracker.onEvent(this, "xiaciba");
			finish();
			// The fade animation is set right after finish so that the closing uses it instead of
			// the default transition.
			overridePendingTransition(R.anim.fade_in_fast,
					R.anim.fade_out_fast);
			break;
		case R.id.btn_ok:
			EventTracker.onEvent(this, "quwanshan");
			Intent intent = new Intent(this, AdjWebViewActivity.class);
			// Passes on the OrderId from this screen's own intent; if it is missing, null is
			// forwarded.
			intent.putExtra("OrderId", getIntent().getStringExtra("OrderId"));
			intent.putExtra("web_view_type", 15);
			startActivity(intent);
			// Finishing after starting the web view removes this dialog from the back stack.
			finish();
			overridePendingTransition(R.anim.fade_in_fast,
					R.anim.fade_out_fast);
			break;
		}
	}
}
