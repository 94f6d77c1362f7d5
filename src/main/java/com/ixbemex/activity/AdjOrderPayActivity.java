/*
 * Shows the amounts due for the order passed as "order_info" and lets the driver poll the server
 * until the passenger has paid. onCreate accepts a BiOrder, whose amounts are computed, or an
 * Order, whose amounts are stored; the id field is set either way, but only the Order case fills
 * the order field. The refresh button calls refreshPayState, which posts "refreshPayState" and
 * calls onPaid once the reply matches this order and reports payment. onPaid clears the local
 * order state, leaves follow-up markers in CacheStore and sets static flags that make the home
 * screen reload.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.BiOrder;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.pojo.Order;
import com.ixbemex.response.DiscountResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 收款：已报单（状态 25、26，或 12 未支付）的订单等乘客支付，司机刷新支付状态（含乘客所得优惠），支付成功后结束订单；
 * 需要抽检拍照的订单记下 photo_order，租车订单（BusinessType 7）记下 customer_car_info
 */
public class AdjOrderPayActivity extends AdjOrderBaseActivity implements View.OnClickListener {

	String orderId;
	Order order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_order_pay_layout);

		Serializable extra = getIntent().getSerializableExtra("order_info");
		// Any extra that is not a BiOrder is cast to Order.
		float cashMoney, vipMoney;
		if (extra instanceof BiOrder) {
			BiOrder order = (BiOrder) extra;
			orderId = order.getOrderId();
			cashMoney = order.computeCashMoney();
			vipMoney = order.computeVipMoney();
		} else {
			order = (Order) extra;
			orderId = order.getOrderId();
			cashMoney = order.getCashMoney();
			vipMoney = order.getVipMoney();
		}
		((TextView) findViewById(R.id.order_id_tv)).setText(String.format("订单号：%s", orderId));
		((TextView) findViewById(R.id.cash_money_tv)).setText(String.format("应收现金：%.1f元", cashMoney));
		((TextView) findViewById(R.id.vip_money_tv)).setText(String.format("VIP支付：%.1f元", vipMoney));
		findViewById(R.id.refresh_pay_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.refresh_pay_btn) {
			refreshPayState();
		}
	}

	/**
	 * Declared final, so subclasses such as BiOrderPayActivity run this same polling.
	 */
	final void refreshPayState() {
		showProgressDialog();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("orderId", orderId);
		RestHttpClient.postEntityAsync(ApiUrls.REFRESH_PAY_STATE_URL,
				new ParamEntity("refreshPayState", dataMap).buildParamEntity(), new BaseRequestCallback<String>() {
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
						DiscountResponse resp = new DiscountResponse(response);
						if (!resp.isSuccess()) {
							ToastHelper.showToast(resp.errorMsgOrDefault("查询支付状态失败"));
						} else if (orderId.equals(resp.getOrderId()) && Boolean.parseBoolean(resp.getResultField("paySuccess"))) {
							// The discount label is filled only for a positive amount and
							// otherwise keeps its layout text.
							if (resp.getDiscountMoney() > 0) {
								((TextView) findViewById(R.id.discount_money_tv)).setText(String.format("乘客优惠：%.1f元", resp.getDiscountMoney()));
							}
							onPaid();
						} else {
							ToastHelper.showToast("乘客尚未支付");
						}
					}
				});
	}

	/** 支付完成：结束本地订单，首页刷新数据 */
	final void onPaid() {
		ToastHelper.showToast("支付成功");
		AdjApplication.setOrderStatus(0);
		NotificationHelper.showStatusNotification(0);
		// The cached order is deleted before the id is saved again below, so only the id survives
		// the end of the order.
		ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
		// The order field is null when the extra was a BiOrder, so these two markers are written
		// only for Order extras.
		if (order != null && order.isNeedUploadPhoto()) {
			CacheStore.getInstance().put(CacheStore.PHOTO_ORDER_KEY, orderId);
		}
		if (order != null && order.getBusinessType() == 7) {
			CacheStore.getInstance().put(CacheStore.CUSTOMER_CAR_INFO_KEY, orderId);
		}
		AdjApplication.saveOrderId(orderId);
		AdjApplication.currentOrderId = orderId;
		// The home screen reads these static flags, not an activity result, to know it must reload
		// and resend its online data.
		AdjMainHomeActivity.isNeedUpdateData = true;
		AdjMainHomeActivity.isNeedPostOnlineData = true;
		finish();
	}
}
