/*
 * Shows the fixed price of a business order received as the "order_info" extra, and lets the
 * driver navigate to the drop-off point, call the receiver, open the order details or end the
 * drive. Ending the drive builds a request map with status 12 and the current location, then hands
 * it to the inherited postOrderData. Replies come back through the overridden onOrderResponse.
 * After a successful status-12 reply, that method clears the cached order, raises refresh flags on
 * other screens and finishes. The orderInfo field is shared by every handler and is set to null
 * once the order is closed.
 */
package com.ixbemex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.fragment.AdjAppointmentOrderFragment;
import com.ixbemex.hotarea.AppointmentManager;
import com.ixbemex.pojo.Order;
import com.ixbemex.util.LogUtil;
import com.ixbemex.view.NavigationView;

import java.util.HashMap;

public class AdjBusinessOrderCalculatorActivity extends AdjOrderBaseActivity implements
		View.OnClickListener {

	private TextView mMoneyView;
	/**
	 * Holds the order for this screen; it stays non-null from onCreate until onOrderResponse
	 * clears it.
	 */
	private Order orderInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_bussiness_order_calculator_layout);
		// Without a serializable "order_info" extra the screen finishes before any view is set up,
		// so the handlers below never see a missing order at start.
		if (getIntent().hasExtra("order_info")) {
			orderInfo = (Order) getIntent().getSerializableExtra("order_info");
		}
		if (orderInfo == null) {
			ToastHelper.showToast("获取订单失败");
			finish();
			return;
		}
		// Runs before any click can reach endDrive, which reads the inherited loginMember for the
		// Ucode field.
		checkLoginMember();
		setupView();
	}

	private void setupView() {
		NavigationView mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
		mNavigationView.setItemClickListener(3,
				this);
		findViewById(R.id.end_address_layout).setOnClickListener(this);
		findViewById(R.id.custom_call_layout).setOnClickListener(this);
		findViewById(R.id.end_drive_tv).setOnClickListener(this);

		mMoneyView = (TextView) findViewById(R.id.money_tv);
		// "%.0f" rounds to a whole number, so a driverPixedMoney of 85.6 is shown as "86".
		mMoneyView.setText(String.format("%.0f",
				orderInfo.getDriverPixedMoney()));

		((TextView) findViewById(R.id.end_address_tv)).setText(orderInfo
				.getEndAddress());

		((TextView) findViewById(R.id.custom_username)).setText(orderInfo
				.getReceiveCarUserName());
		((TextView) findViewById(R.id.custom_phone)).setText(orderInfo
				.getReceiveCarPhone());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for the back key skips the default back handling in super.onKeyDown, so
		// this screen is left through its own actions.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_address_layout:
			Intent intent = new Intent(this, AdjOrderNavigationActivity.class);
			// The navigation screen receives the order's end coordinates under the "custom_lat"
			// and "custom_lng" keys.
			intent.putExtra("custom_lat", orderInfo.getEndLat());
			intent.putExtra("custom_lng", orderInfo.getEndLng());
			startActivity(intent);
			break;
		case R.id.custom_call_layout:
			call(orderInfo.getReceiveCarPhone());
			break;
		case R.id.end_drive_tv:
			// endDrive only runs when the driver confirms; cancelling just closes the dialog.
			DialogFactory.createDialog(this, "结束代驾", "确定要结束代驾吗?", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							endDrive();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			break;
		case R.id.nav_right_tv:
			// Reuses the intent variable declared in the first case, which is legal because a
			// switch shares one scope. The extra flag opens the arrived screen in a view-only
			// mode.
			intent = new Intent(this, AdjBusinessOrderArrivedActivity.class);
			intent.putExtra("order_info", orderInfo);
			intent.putExtra("business_order_info_view", true);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The local order is marked status 12 before the request is sent, whatever the server replies.
	 */
	final void endDrive() {
		if (orderInfo == null) {
			finish();
			return;
		}

		// 报单状态
		orderInfo.setStatus(12);
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("Ucode", loginMember.getJobNumber());
		map.put("OrderId", orderInfo.getOrderId());
		map.put("EndAddress",
				StringUtils.isEmpty(AdjApplication.address) ? ""
						: AdjApplication.address);
		// Sends the application's latest latitude and longitude at the moment of the request.
		map.put("EndLat", String.valueOf(AdjApplication.latitude));
		map.put("EndLng", String.valueOf(AdjApplication.longitude));
		// The amount sent is getConstantMoney, not the getDriverPixedMoney value shown on screen.
		map.put("OperMoney", String.valueOf(orderInfo.getConstantMoney()));
		map.put("Status", "12");
		map.put("CarCode",
				StringUtils.isEmpty(orderInfo.getCarNumber()) ? "" : orderInfo
						.getCarNumber());
		map.put("CarType",
				StringUtils.isEmpty(orderInfo.getCarType()) ? "" : orderInfo
						.getCarType());
		map.put("action", "declarationBusinessOrder");

		LogUtil.writeResponse("报单请求数据："
				+ new Gson().toJson(map));

		// postOrderData comes from the base class; onOrderResponse below handles the order reply.
		postOrderData(map);
	}

	@Override
	protected void onOrderResponse(Order order) {
		super.onOrderResponse(order);
		// Success and failure are each split again by the status echoed in the reply.
		if (order.isSuccess()) {
			if (order.getStatus() == 12) {// 报单状态
				ToastHelper.showToast("报单成功");
				AdjApplication.setOrderStatus(0);
				NotificationHelper.showStatusNotification(0);
				// Removes the cached order stored under the application's cache key, and records
				// this order id as the one just finished.
				ObjectFileStore.deleteObject(AdjApplication.cacheKey);
				AdjApplication.saveOrderId(orderInfo.getOrderId());
				AdjApplication.currentOrderId = orderInfo.getOrderId();
				// These static flags make the map, home and appointment screens reload their data
				// when they are next shown.
				AdjMainMapActivity.isNeedUpdateMap = true;
				AdjMainHomeActivity.isNeedUpdateData = true;
				AdjMainHomeActivity.isNeedPostOnlineData = true;
				AdjApplication.isNeedUpdateOrder = true;
				AdjAppointmentOrderFragment.needRefresh = true;

				AppointmentManager.getInstance().removeOrderById(
						orderInfo.getOrderId());
				
				// Clearing the order first means a late click cannot reuse it while the screen
				// finishes.
				orderInfo = null;
				finish();
			} else if (order.getStatus() == 7
					|| order.getStatus() == 6) {
				endOrder();
				AdjApplication.setOrderStatus(0);
				orderInfo = null;
				NotificationHelper.showStatusNotification(0);
			}
		} else {
			if (order.getStatus() == 12) {// 报单状态
				// The error text is compared ignoring case. On a VIP-balance error, the returned
				// VIP money is stored on orderInfo, which stays set, so the driver can retry.
				if (StringUtils.equalsIgnoreCase("VIP余额不够", order.getError())) {
					ToastHelper.showToast("VIP余额不足");
					orderInfo.setVipMoney(order.getVipMoney());
				} else {
					ToastHelper.showToast("报单失败");
				}
			} else {
				// Failures with any other status show no toast and are only logged.
				LogUtil.writeResponse("报单失败:"
						+ new Gson().toJson(order));
			}
		}
	}
}
