/*
 * Lets the member recharge on a customer's behalf. The member enters the customer's phone,
 * requests an SMS code, then enters the code and an amount. Both sending the code and the next
 * button check the phone first. A successful send starts a 60-second countdown, driven by Handler
 * messages, that keeps the send button disabled. validate asks the server to check the code, and
 * on success opens the pay-choice screen with the amount and phone it requires.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.EnvironmentType;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.textwatcher.ThreeDecimalTextWatcher;
import com.ixbemex.util.NumberUtil;
import com.ixbemex.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjRechargeValidationActivity extends AdjBaseActivity {
	/**
	 * The send-code button. The countdown disables it and updates its label each second.
	 */
	Button button;

	private void sendValidationCode() {
		String phone = mEditPhone.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			ToastHelper.showToast("请输入客人电话号码");
			return;
		}

		if (!ValidateUtil.isMobileNumber(phone)) {
			ToastHelper.showToast("电话号码不正确");
			return;
		}
		showProgressDialog();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cellPhone", phone);
		HttpEntity entity = new ParamEntity("sendSms", paramsMap)
				.buildParamEntity();
		RestHttpClient.postEntityAsync(ApiUrls.API_URL, entity,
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
					public void onSuccess(
							ResponseInfo<String> httpResponse) {
						super.onSuccess(httpResponse);
						dismissProgressDialog();
						HttpResponse2 response = new HttpResponse2(
								httpResponse);
						if (response.isSuccess()) {
							String info = response.getResult();
							if (StringUtils.isNotEmpty(info)) {
								try {
									JSONObject object = new JSONObject(info);

									// The HTTP reply must succeed and the result's own "success"
									// flag must be true. optBoolean gives false when the flag is
									// missing.
									if (object.optBoolean("success")) {
										ToastHelper
												.showToast("验证码已发送到客户手机，注意查收。");
										// Starts the countdown: the label shows "60秒" and the
										// first tick comes after 1000 ms. The literal 10 equals
										// WHAT_UPDATE_TIME.
										time = 60;
										button.setEnabled(false);
										button.setText(time + "秒");
										handler.sendEmptyMessageDelayed(10,
												1000);
									} else {
										ToastHelper.showToast("验证码发送失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastHelper.showToast(response
											.errorMsgOrDefault("验证码发送失败"));
								}
							} else {
								ToastHelper.showToast("验证码发送失败");
							}
						}
					}
				});
	}

	private EditText mEditPhone, mEditCode, mEditMoney;

	private void setupView() {
		mEditPhone = (EditText) findViewById(R.id.ed_custom_phone);
		mEditCode = (EditText) findViewById(R.id.ed_validation_code);
		mEditMoney = (EditText) findViewById(R.id.pay_money_et);
		mEditMoney.addTextChangedListener(
				new ThreeDecimalTextWatcher(12));
		((TextView) findViewById(R.id.title_text)).setText("替客人充值");
		button = (Button) findViewById(R.id.btn_send_verification_code);
	}

	/**
	 * Amount and phone are final so that the success callback can put them into the intent for the
	 * next screen.
	 */
	private void validate(final float money, final String phone,
			String verifyCode) {
		showProgressDialog();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cellPhone", phone);
		paramsMap.put("verifyCode", verifyCode);
		HttpEntity entity = new ParamEntity("checkMsg", paramsMap)
				.buildParamEntity();
		RestHttpClient.postEntityAsync(ApiUrls.API_URL, entity,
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
					public void onSuccess(
							ResponseInfo<String> httpResponse) {
						super.onSuccess(httpResponse);
						dismissProgressDialog();
						HttpResponse2 response = new HttpResponse2(
								httpResponse);
						if (response.isSuccess()) {
							startActivity(new Intent(
									AdjRechargeValidationActivity.this,
									AdjRechargePayChoiceActivity.class).putExtra(
									"recharge_money", money).putExtra(
									"custom_phone", phone));
						} else {
							ToastHelper.showToast(response
									.errorMsgOrDefault("验证失败"));
						}
					}
				});
	}

	public static final int WHAT_UPDATE_TIME = 10;
	int time = 60;
	/**
	 * Each WHAT_UPDATE_TIME message is one countdown tick, posted one second after the previous
	 * one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_TIME:
				// Each tick lowers time by one. Pending ticks are cleared first, so at most one
				// stays queued. Starting from 60, the sixtieth tick reaches 0 and re-enables the
				// button.
				time--;
				handler.removeMessages(WHAT_UPDATE_TIME);
				if (time <= 0) {
					button.setEnabled(true);
					button.setText("验证");
				} else {
					button.setText(time + "秒");
					handler.sendEmptyMessageDelayed(10, 1000);
				}
				break;
			}
		}

	};

	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.btn_send_verification_code:
			sendValidationCode();
			break;
		case R.id.tv_next:
			String phone = mEditPhone.getText().toString().trim();
			if (StringUtils.isEmpty(phone)) {
				ToastHelper.showToast("请输入客人电话号码");
				return;
			}

			if (!ValidateUtil.isMobileNumber(phone)) {
				ToastHelper.showToast("电话号码不正确");
				return;
			}
			String verifyCode = mEditCode.getText().toString().trim();
			if (StringUtils.isEmpty(verifyCode)) {
				ToastHelper.showToast("请输入验证码");
				return;
			}
			String money = mEditMoney.getText().toString().trim();
			// An empty amount is reported in a dialog rather than a toast.
			if (!StringUtils.isNotEmpty(money)) {
				showMessageDialog("充值金额不能为空！");
				return;
			}
			// The text becomes a float, with 0 passed as the fallback value.
			float fMoney = NumberUtil.createFloat(money,0);
			// The 1-yuan minimum applies only in the ONLINE environment. Other environments accept
			// smaller amounts, including 0.
			if(ApiUrls.environment == EnvironmentType.ONLINE && fMoney < 1){
				ToastHelper.showToast("最少充值1元");
				return;
			}
			// The 100000-yuan cap applies in every environment, and exactly 100000 is accepted.
			if (fMoney > 100000) {
				ToastHelper.showToast("最多充值10万元");
				return;
			}
			validate(fMoney, phone, verifyCode);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_recharge_validation_layout);
		setupView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing queued ticks stops the handler from updating the button after the screen is
		// destroyed.
		handler.removeMessages(WHAT_UPDATE_TIME);
	}
}
