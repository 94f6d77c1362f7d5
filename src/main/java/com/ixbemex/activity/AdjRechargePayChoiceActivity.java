/*
 * Confirms a recharge for a customer's phone and pays for it through Alipay or WeChat. Phone and
 * amount arrive as intent extras, and the user picks a method that is kept in payType. Pressing
 * pay requests an order from the server, and the reply is handed to either AliPayTask or
 * WxPayHelper. Success arrives by one of two routes: onPayResult from the Alipay listener, or a
 * broadcast carrying the WeChat result action. Both open the result screen with the same extras
 * from buildResultIntent and then finish this screen.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.pay.AliPayTask;
import com.ixbemex.pay.PayResultListener;
import com.ixbemex.pojo.WeXinPojo;
import com.ixbemex.pay2.WxPayHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjRechargePayChoiceActivity extends AdjOrderBaseActivity
		implements View.OnClickListener, PayResultListener {
	/**
	 * Amount in yuan. onCreate rejects negative values but lets 0 through.
	 */
	float money;
	private String phone;
	int payType = 1;// 支付类型，1支付宝，2微信
	private ImageView mAliChoiceView, mWeiXinChoiceView;

	/**
	 * Marks the recharge as paid by the driver, so the result screen uses the "you recharged for"
	 * wording.
	 */
	private Intent buildResultIntent() {
		Intent intent = new Intent(new Intent(this,
				AdjRechargeResultActivity.class));
		intent.putExtra("custom_phone", phone);
		intent.putExtra("recharge_money", money);
		intent.putExtra("is_recharge_by_driver", true);
		return intent;
	}

	private void requestPayTradeNo() {
		showProgressDialog();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("ucode", loginMember.getJobNumber());
		paramsMap.put("cellPhone", phone);
		paramsMap.put("rechargeTarget", "1");
		paramsMap.put("tradeType", "1");
		paramsMap.put("tradeFrom", "1");
		// Sends the currently selected method, so the reply matches the branch taken in onSuccess.
		paramsMap.put("paymentType", payType + "");
		// Converts to fen with rounding, so a float product such as 1998.9999 still becomes "1999"
		// rather than being cut to 1998.
		paramsMap.put("requestAmount", String.valueOf(Math.round(money * 100)));
		HttpEntity entity = new ParamEntity("createOrder", paramsMap)
				.buildParamEntity();
		RestHttpClient.postEntityAsync(ApiUrls.API_URL, entity,
				new BaseRequestCallback<String>() {
					@Override
					public void onCancelled() {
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
									// Branches on payType as it stands when the reply arrives.
									if (payType == 1) {
										String tradeNo = object
												.optString("tradeno");
										if (StringUtils.isNotEmpty(tradeNo)) {
											AliPayTask aliPayTask = new AliPayTask(
													AdjRechargePayChoiceActivity.this);
											// Alipay gets the amount as a two-decimal yuan string,
											// e.g. 12.5 becomes "12.50", together with the
											// server's trade number.
											aliPayTask.pay(String.format(
													"%.02f", money), tradeNo,
													aliPayTask.getPayParam(2));
										} else {
											ToastHelper.showToast(response
													.errorMsgOrDefault("生成交易号失败"));
										}
									} else if (payType == 2) {
										// For WeChat, the whole result string is mapped by Gson
										// onto WeXinPojo and passed with this activity to
										// WxPayHelper.
										WeXinPojo wx = new Gson()
												.fromJson(info, WeXinPojo.class);
										if (wx != null) {
											new WxPayHelper(
													AdjRechargePayChoiceActivity.this, wx);
										} else {
											ToastHelper.showToast(response
													.errorMsgOrDefault("支付失败"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Reached when the result text is not a JSON object.
									ToastHelper.showToast(response
											.errorMsgOrDefault("支付失败"));
								}
							} else {
								ToastHelper.showToast(response
										.errorMsgOrDefault("支付失败"));
							}
						} else {
							ToastHelper
									.showToast(response.errorMsgOrDefault("支付失败"));
						}
					}
				});
	}

	private void setupView() {
		((TextView) findViewById(R.id.tv_custom_phone)).setText(phone);
		((TextView) findViewById(R.id.tv_pay_money)).setText(String.format(
				"%.02f", money));
		((TextView) findViewById(R.id.title_text)).setText("确认订单");
		mAliChoiceView = (ImageView) findViewById(R.id.iv_alipay_choice);
		mWeiXinChoiceView = (ImageView) findViewById(R.id.iv_wxpay_choice);
		findViewById(R.id.layout_alipay).setOnClickListener(this);
		findViewById(R.id.layout_wxpay).setOnClickListener(this);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.tv_pay:
			requestPayTradeNo();
			break;
		case R.id.layout_alipay:
			// Each choice sets payType and swaps both radio images, so exactly one method shows as
			// checked.
			payType = 1;
			mAliChoiceView.setImageResource(R.drawable.radio_has_checked);
			mWeiXinChoiceView.setImageResource(R.drawable.radio_un_check);
			break;
		case R.id.layout_wxpay:
			payType = 2;
			mAliChoiceView.setImageResource(R.drawable.radio_un_check);
			mWeiXinChoiceView.setImageResource(R.drawable.radio_has_checked);
			break;
		}
	}

	@Override
	protected void onBroadCoastReceive(Intent intent) {
		if (intent != null) {
			// The WeChat result comes back as this broadcast, which onCreate registered for.
			if (StringUtils.equals(intent.getAction(), "com.ixbemex.ACTION_WXPAY_RESULT")) {
				startActivity(buildResultIntent());
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		click(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_recharge_pay_choice_layout);
		phone = getIntent().getStringExtra("custom_phone");
		money = getIntent().getFloatExtra("recharge_money", 0);
		// Missing phone or a negative amount ends the screen before the login check and before any
		// view is set up.
		if (StringUtils.isEmpty(phone) || money < 0) {
			ToastHelper.showToast("参数异常");
			finish();
			return;
		}
		checkLoginMember();
		if (loginMember == null) {
			finish();
			return;
		}
		setupView();
		// Registered only after both checks pass, so a screen that finished early never listens.
		registerReceiver("com.ixbemex.ACTION_WXPAY_RESULT");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(locationReceiver);
	}

	@Override
	public void onPayResult(boolean isSuccess) {
		// Only success moves on. On failure the screen stays open so the user can pay again.
		if (isSuccess) {
			startActivity(buildResultIntent());
			finish();
		}
	}
}
