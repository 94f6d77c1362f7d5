/*
 * Shows an appointment order passed in the intent and lets the logged-in driver grab it. onCreate
 * fills the labels from the "OrderInfo" extra and enables the grab button according to canLoot.
 * The button leads to lootOrder, which posts "lootAppointmentOrder" with the driver's job number
 * and the separate "OrderId" extra. On success the returned order is appended to the list
 * AppointmentManager keeps under slot 1, and static fields on AdjAppointmentOrderFragment tell
 * that screen to reload. On any other reply the button is disabled so it can't be tapped again.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.fragment.AdjAppointmentOrderFragment;
import com.ixbemex.hotarea.AppointmentManager;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.AppointmentOrderResponse;
import com.ixbemex.util.DateUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 抢预约单：显示预约单，抢到后记入我的预约（到时转正式单）
 */
public class AdjAppointmentOrderLooterActivity extends AdjBaseActivity {

	/**
	 * The request uses this id, while the labels use order; the two come from different extras and
	 * are not checked against each other.
	 */
	private String orderId;
	private AppointmentOrderEntity order;
	private Button lootButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_appointment_order_looter_layout);
		checkLoginMember();
		orderId = getIntent().getStringExtra("OrderId");
		order = (AppointmentOrderEntity) getIntent().getSerializableExtra("OrderInfo");
		((TextView) findViewById(R.id.title_text)).setText("抢预约单");
		lootButton = (Button) findViewById(R.id.loot_btn);
		// Without "OrderInfo" the labels and the button keep their layout state, yet lootOrder can
		// still post orderId. The price is stored in hundredths of a yuan, so 2550 shows as
		// "25.50元".
		if (order != null) {
			((TextView) findViewById(R.id.appoint_type_txt)).setText(order.getTypeName());
			((TextView) findViewById(R.id.time_txt)).setText(DateUtil.formatDisplayDateTime(order.getTime()));
			((TextView) findViewById(R.id.start_address_txt)).setText(order.getStartAddress());
			((TextView) findViewById(R.id.end_address_txt)).setText(order.getEndAddress());
			((TextView) findViewById(R.id.price_txt)).setText(String.format("%.2f元", order.getPrice() * 0.01));
			((TextView) findViewById(R.id.message_txt)).setText(order.getRemark());
			lootButton.setEnabled(order.canLoot());
		}
	}

	/**
	 * Routes taps by view id; ids not listed fall through and do nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.loot_btn:
			lootOrder();
			break;
		}
	}

	private void lootOrder() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ucode", loginMember.getJobNumber());
		params.put("orderId", orderId);
		// Each of the three callbacks dismisses this dialog, so none of them can leave it showing.
		showProgressDialog("正在抢单");
		RestHttpClient.postEntityAsync(ApiUrls.orderApiUrl, new ParamEntity("lootAppointmentOrder", params).buildParamEntity(),
				new BaseRequestCallback<String>() {
					@Override
					public void onCancelled() {
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						processError(TAG, error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						AppointmentOrderResponse resp = new AppointmentOrderResponse(response);
						AppointmentOrderEntity looted = resp.getAppointmentOrder();
						// Both the success flag and a non-null order are required; a success reply
						// without an order counts as a failure.
						if (resp.isSuccess() && looted != null) {
							// 记入我的预约，最早的一单到时转正式单
							AppointmentManager manager = AppointmentManager.getInstance();
							// A null from loadOrders is treated as an empty list, so the first
							// grabbed order starts a new list. The grabbed order is added at the
							// end and the whole list is saved back under the same slot.
							ArrayList<AppointmentOrderEntity> mine = manager.loadOrders(1);
							if (mine == null) {
								mine = new ArrayList<AppointmentOrderEntity>();
							}
							mine.add(looted);
							manager.saveOrders(1, mine);
							// Static fields, not an activity result, carry the grab back to the
							// fragment; pendingOrderId takes the id that was sent, not one read
							// from looted.
							AdjAppointmentOrderFragment.needRefresh = true;
							AdjAppointmentOrderFragment.pendingOrderId = orderId;
							ToastHelper.showToast("抢单成功");
							finish();
						} else {
							// A failed grab disables the button for the rest of this screen's
							// life.
							lootButton.setEnabled(false);
							ToastHelper.showToast(resp.errorMsgOrDefault("抢单失败"));
						}
					}
				});
	}
}
