/*
 * Shows the details of one order whose id, business type and status come from the launching
 * intent. Business type 7 is loaded from the lease endpoint and fills only the id, masked phone,
 * addresses and start time. Every other type is loaded from the order-detail endpoint and fills
 * the full fare breakdown. The status from the intent, not the response, decides the status label
 * and whether the custom-info button stays visible. After the custom-info web page returns OK, the
 * same loader runs again to refresh the screen.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.LoggedOrderResponse;
import com.ixbemex.response.OrderDetailResponse;
import com.ixbemex.pojo.Order;
import com.ixbemex.util.OrderDetailUtil;
import com.ixbemex.util.Utils;
import com.ixbemex.view.LabelTextView;
import com.ixbemex.view.MyTextView;
import com.analytics.tracker.EventTracker;
import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;

public class AdjMyOrderDetailActivity extends AdjBaseActivity {

	private String orderId;
	private int businessType;
	private int status;
	private MyTextView startTextView;
	private MyTextView endTextView;
	/**
	 * Request code used to recognise the custom-info web page's result in onActivityResult.
	 */
	private final static int REQUEST_CODE_CUSTOM_INFO = 101;

	private void getLeaseOrderInfo() {
		showProgressDialog();

		HttpRequestParams nJobject = new HttpRequestParams();
		// The lease endpoint takes the order id and an action name as separate parameters.
		nJobject.addParam("OrderId", orderId);
		nJobject.addParam("action", "getOrderInfoDetail");
		RestHttpClient.postAsync(ApiUrls.LEASE_ORDER_URL, nJobject,
				new BaseRequestCallback<String>() {

					@Override
					public void onCancelled() {
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error,
                                          String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						processError(AdjMyOrderDetailActivity.this.TAG, error, msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						LoggedOrderResponse orderResponse = new LoggedOrderResponse(
								response);
						if (orderResponse.isSuccess()) {
							Order orderDetail = orderResponse
									.getOrder();

							initDataForLease(orderDetail);
						} else {
							ToastHelper.showToast("获取数据失败");
						}
					}
				});

	}

	private void getOrderInfo() {
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		// The order id is sent under the single key ParamValue.
		params.put("ParamValue", orderId);

		HttpRequestParams entity = RequestParamUtil.buildJsonParams(params);
		RestHttpClient.postAsync(ApiUrls.ORDER_DETAIL_URL, entity,
				new BaseRequestCallback<String>() {

					@Override
					public void onCancelled() {
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error,
                                          String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						processError(AdjMyOrderDetailActivity.this.TAG, error, msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						OrderDetailResponse orderResponse = new OrderDetailResponse(
								response);
						if (orderResponse.isSuccess()) {
							OrderDetailUtil orderDetail = orderResponse
									.getOrderDetail();

							initData(orderDetail);
						} else {
							ToastHelper.showToast(orderResponse
									.errorMsgOrDefault("请求失败"));
						}
					}
				});
	}

	final void initData(OrderDetailUtil detail) {
		setTextValue(R.id.order_id_tv, "订单编号：" + orderId);
		// Any status other than 30, including the default 0 when the intent lacks one, is labelled
		// as cancelled.
		setLabelTextValue(R.id.item_order_status, status == 30 ? "已完成"
				: "已取消");
		setLabelTextValue(R.id.item_order_type, detail.getOrderTypeName());
		setLabelTextValue(R.id.item_order_custom, detail.getFromCellphone());

		startTextView.setText(detail.getBeginAddress());

		endTextView.setText(detail.getEndAddress());

		setLabelTextValue(R.id.item_order_create_time,
				detail.getCreate_time_string());
		setLabelTextValue(R.id.item_order_report_time,
				detail.getReportOrderTime());

		setLabelTextLabel(R.id.item_order_distance_money,
				String.format("里程费用【%.02f公里】", detail.getLichen()));
		setLabelTextValue(R.id.item_order_distance_money, "¥"
				+ detail.getMileageMoney());

		setLabelTextLabel(R.id.item_order_wait_money,
				String.format("等候费用【%s分钟】", detail.getWaitTime()));
		setLabelTextValue(R.id.item_order_wait_money, "¥"
				+ detail.getWaitMoney());

		setLabelTextValue(R.id.item_order_reward_money,
				String.format("¥%.0f", detail.getGratuity() * 0.01));
		setLabelTextValue(R.id.item_order_total_money, "¥"
				+ detail.getSSMoney());
		setLabelTextValue(R.id.item_order_vip_money, "¥"
				+ detail.getBalanceAmount());
		setLabelTextValue(R.id.item_order_cash_money, "¥"
				+ detail.getCashAmount());

		/**
		 * 已填写客户信息或订单未完成时，隐藏填写客户信息按钮。
		 */
		if (detail.isExistsCollectCtInfo() || status != 30) {
			// This method only ever hides the button, so a later reload cannot make it visible
			// again.
			View view = findViewById(R.id.txt_custom_info);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 当业务类型为 "租赁"时，初始化信息
	 */
	final void initDataForLease(Order orderDetail) {
		setTextValue(R.id.order_id_tv, "订单编号：" + orderId);
		String phoneNumber = orderDetail.getFromPhone();
		// Keeps characters 0 to 2 and 7 to 10 around four stars, e.g. 12345678901 becomes
		// 123****8901; StringUtils.substring clamps out-of-range indices instead of throwing.
		String fromTel = StringUtils.substring(phoneNumber, 0, 3)+"****"+StringUtils.substring(phoneNumber, 7, 11);
		setLabelTextValue(R.id.item_order_custom, fromTel);

		// The lease path leaves the fare, status and type rows at their layout defaults.
		startTextView.setText(orderDetail.getBeginAddress());
		endTextView.setText(orderDetail.getEndAddress());
		setLabelTextValue(R.id.item_order_create_time,
				orderDetail.getBeginTime());
	}

	/**
	 * Both label helpers assume the id belongs to a LabelTextView in this layout; any other view
	 * type would fail the cast.
	 */
	private void setLabelTextLabel(int viewId, String labelText) {
		LabelTextView labelTextView = (LabelTextView) findViewById(viewId);
		labelTextView.setLabelText(labelText);
	}

	private void setLabelTextValue(int viewId, String vauleText) {
		LabelTextView labelTextView = (LabelTextView) findViewById(viewId);
		labelTextView.setValueText(vauleText);
	}

	private void setTitle() {
		((TextView) findViewById(R.id.title_text)).setText("订单详情");
		((TextView) findViewById(R.id.top_right_tv)).setText("反馈");
	}

	private void setupView() {
		startTextView = (MyTextView) findViewById(R.id.tv_start_address);
		endTextView = (MyTextView) findViewById(R.id.tv_end_address);
		final int screenWidth = AdjApplication.screenWidth;
		int width = screenWidth - Utils.dip2px(120.0F);
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.top_right_tv:
			startActivity(new Intent(this, AdjFeedBackAddActivity.class)
					.putExtra("OrderId", orderId));

			break;
		// 填写客户信息
		case R.id.txt_custom_info:
			EventTracker.onEvent(AdjMyOrderDetailActivity.this,
					"tianxiexinxi");

			// A broadcast carrying the order id goes out before the web page is opened for the
			// same order.
			sendBroadcast(new Intent("com.ixbemex.CUSTOM_ACTION")
					.putExtra("OrderId", orderId));

			Intent intent = new Intent(this, AdjWebViewActivity.class);
			// 传递订单号
			intent.putExtra("OrderId", orderId);
			intent.putExtra("web_view_type", 15);
			// Started for a result so onActivityResult can reload the order once customer info is
			// saved.
			startActivityForResult(intent, REQUEST_CODE_CUSTOM_INFO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CUSTOM_INFO) {
			/**
			 * 二级界面添加了客户信息。
			 */

			if (businessType == 7) {
				// Reloads by the same business-type rule as onCreate, so the screen shows the
				// order after the info was added.
				getLeaseOrderInfo();
			} else {
				getOrderInfo();
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_my_order_detail_layout);
		setTitle();
		// Views are looked up before any request starts, so the callbacks can fill the address
		// views.
		setupView();

		// 初始化上一个界面传递的参数
		orderId = getIntent().getStringExtra("orderid");
		// Missing extras default to 0, which routes to the general order-detail endpoint and the
		// cancelled status label.
		businessType = getIntent().getIntExtra("BusinessType", 0);
		status = getIntent().getIntExtra("status", 0);
		if (businessType == 7) {
			getLeaseOrderInfo();
		} else {
			getOrderInfo();
		}
	}
}
