/*
 * Lets the driver cancel the order whose id arrives as "order_info". postCancel requires a checked
 * reason and builds the request from that reason button and the optional note. A confirmed cancel
 * clears the app's order status and notification before returning RESULT_OK. A failure keeps the
 * screen open with a toast.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.pojo.Order;
import com.ixbemex.response.LoggedOrderResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 司机取消订单：选择原因（Type 为第几个原因，Reason 为原因和补充说明），成功后 RESULT_OK 返回
 */
public class AdjOrderCancelActivity extends AdjBaseActivity implements View.OnClickListener {

	private String orderId;
	private RadioGroup mReasonGroup;
	private EditText mReasonEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_order_cancel_layout);
		checkLoginMember();
		// The extra named "order_info" carries the order id as a String here.
		orderId = getIntent().getStringExtra("order_info");
		mReasonGroup = (RadioGroup) findViewById(R.id.cancel_reason_rg);
		mReasonEdit = (EditText) findViewById(R.id.cancel_reason_et);
		findViewById(R.id.submit_tv).setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_tv) {
			postCancel();
		} else {
			finish();
		}
	}

	private void postCancel() {
		// With nothing checked the group returns -1, findViewById finds no view and the method
		// stops at the toast.
		View checked = findViewById(mReasonGroup.getCheckedRadioButtonId());
		if (checked == null) {
			ToastHelper.showToast("请选择取消原因");
			return;
		}
		// The note follows the button text after one space; with an empty note the trailing space
		// is removed by the trim when the value is added, so "乘客取消 " is sent as "乘客取消".
		String reason = ((RadioButton) checked).getText() + " " + mReasonEdit.getText().toString().trim();
		HttpRequestParams params = new HttpRequestParams();
		params.put("action", "cancelOrder");
		params.put("OrderId", orderId);
		params.put("Ucode", loginMember.getJobNumber());
		// Type is the 1-based position of the checked view among the group's children, so the
		// third child sends "3". indexOfChild counts every child, not only radio buttons.
		params.put("Type", String.valueOf(mReasonGroup.indexOfChild(checked) + 1));
		params.put("Reason", reason.trim());
		showProgressDialog("正在请求服务器");
		RestHttpClient.postAsync(ApiUrls.ORDER_DATA_URL, params, new BaseRequestCallback<String>() {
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
				LoggedOrderResponse resp = new LoggedOrderResponse(response);
				Order order = resp.getOrder();
				// Success is read from the returned order's own flag; a reply without an order
				// counts as a failure.
				if (order != null && order.isSuccess()) {
					ToastHelper.showToast("订单已取消");
					// Status 0 and its notification are set before the result, so the calling
					// screen already sees the cleared state.
					AdjApplication.setOrderStatus(0);
					NotificationHelper.showStatusNotification(0);
					setResult(RESULT_OK);
					finish();
				} else {
					ToastHelper.showToast(resp.errorMsgOrDefault("取消订单失败"));
				}
			}
		});
	}
}
