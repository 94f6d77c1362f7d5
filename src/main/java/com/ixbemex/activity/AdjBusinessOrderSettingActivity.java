/*
 * Lets a logged-in driver switch the receiving of business orders on or off with a toggle,
 * starting from the current order setting. Switching off asks for confirmation before calling
 * postBusinessOrderSetting; switching on posts right away. If the driver cancels, the toggle is
 * reset to on. Without a login the screen finishes at once.
 */
package com.ixbemex.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.view.NavigationView;
import com.ixbemex.view.ToggleButton;

public class AdjBusinessOrderSettingActivity extends AdjBaseActivity
		implements View.OnClickListener {

	/**
	 * Read once in onCreate; a null value ends the screen before any views are wired.
	 */
	private Member loginMember;
	ToggleButton mToggleButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_business_setting_layout);
		loginMember = AdjApplication.getInstance().getLoginMember();
		if (loginMember == null) {
			ToastHelper.showToast("未登录");
			finish();
		} else {
			setupView();
		}
	}

	private void setupView() {
		NavigationView mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
		mNavigationView.setItemClickListener(1, this);
		mToggleButton = (ToggleButton) findViewById(R.id.business_order_toggle_btn);
		// The toggle starts from the application's stored setting, not from a server call.
		mToggleButton.setCheck(AdjApplication.getInstance().getOrderSetting()
				.isReceiveOrder());
		mToggleButton.setOnChangedListener(new ToggleButton.OnToggleChangeListener() {
			@Override
			public void onChanged(int id, final boolean checkState) {
				// Only turning the toggle off needs confirmation; checkState is final so the
				// dialog callback can pass it on.
				if (!checkState) {
					DialogFactory.createDialog(
							AdjBusinessOrderSettingActivity.this, "商务订单",
							"确定不接商务订单吗?", "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									postBusinessOrderSetting(checkState);
								}
							}, "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									// Cancelling puts the toggle back on and redraws it, because
									// the toggle has already changed visually.
									mToggleButton.setCheck(true);
									mToggleButton.invalidate();
								}
							}).show();
				} else {
					// 开通业务
					postBusinessOrderSetting(checkState);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left navigation item is handled here, and it closes the screen.
		case R.id.nav_left_tv:
			finish();
			break;
		}
	}
}
