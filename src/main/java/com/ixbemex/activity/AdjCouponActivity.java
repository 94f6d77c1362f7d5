/*
 * Redeems a coupon code typed by the logged-in driver. An empty code shows a message dialog. Any
 * other code is posted with the driver's job number while a progress dialog is shown. A successful
 * reply shows a toast and closes the screen; a failure shows the server's error or a default.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;

public class AdjCouponActivity extends AdjBaseActivity {

	private TextView title_text;
	private EditText coupon_code_et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_coupon_layout);
		settext();
	}

	private void settext() {
		title_text = (TextView) findViewById(R.id.title_text);
		coupon_code_et = (EditText) findViewById(R.id.coupon_code_et);

		title_text.setText("优惠券充值");
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.positive_tv:
			// Only an empty field is rejected; whitespace or any other text is sent unchanged.
			if (StringUtils.isEmpty(coupon_code_et.getText().toString())) {
				showMessageDialog("请输入优惠码");
				return;
			} else {
				recharge(coupon_code_et.getText().toString());
			}
			break;
		}
	}

	private void recharge(String code) {
		showProgressDialog();
		HashMap<String, String> maps = new HashMap<String, String>();
		// Source is always sent as "1" along with the driver's job number and the code.
		maps.put("Source", "1");
		maps.put("Ucode", AdjApplication.getInstance().getLoginMember().getJobNumber());
		maps.put("Youhuima", code);
		HttpRequestParams params = RequestParamUtil.buildJsonParams(maps);
		RestHttpClient.postAsync(ApiUrls.COUPON_RECHARGE_URL, params, new BaseRequestCallback<String>() {

			@Override
			public void onCancelled() {
				// Every callback dismisses the progress dialog, so cancelled, failed and
				// successful requests all clear it.
				dismissProgressDialog();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				processError(AdjCouponActivity.this.TAG, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();
				HttpResponse2 res = new HttpResponse2(response);
				// On failure the screen stays open with the code still entered.
				if (res.isSuccess()) {
					ToastHelper.showToast("充值成功");
					finish();
				} else {
					ToastHelper.showToast(res
							.errorMsgOrDefault("请求失败"));
				}
			}
		});
	}
}
