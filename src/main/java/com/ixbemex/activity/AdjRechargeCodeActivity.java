/*
 * Shows a QR code for receiving a recharge of a fixed amount for the logged-in member. onCreate
 * requires a logged-in member and reads the amount from the "recharge_money" extra. It then fills
 * the title and amount labels and asks the server for QR info, whose "url" field is drawn into the
 * image view. The progress dialog opened before the request is closed in every callback. The
 * top-right button opens the "more" screen, and the change-amount link simply returns to the
 * previous screen.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.BitmapUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjRechargeCodeActivity extends AdjOrderBaseActivity implements
		View.OnClickListener {
	/**
	 * Amount in yuan taken from the intent. It stays 0 when the extra is absent.
	 */
	private float money;
	ImageView mCodeView;

	private void requestCreateCode() {
		showProgressDialog();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("ucode", loginMember.getJobNumber());
		// The amount is sent in whole fen. For example, 12.5 yuan becomes "1250".
		paramsMap.put("amount", String.valueOf(Math.round(money * 100)));
		paramsMap.put("infoFrom", "2");
		HttpEntity entity = new ParamEntity("createQrcodeInfo", paramsMap)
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
						// A non-success reply shows the server's message when it has one,
						// otherwise the generic failure toast.
						if (response.isSuccess()) {
							try {
								JSONObject object = new JSONObject(response
										.getResult());
								// getString throws when "url" is missing, so a missing key and an
								// empty value both end in the same failure toast.
								String content = object.getString("url");
								if (StringUtils.isNotEmpty(content)) {
									mCodeView.setImageBitmap(BitmapUtils
											.createQRImage(content));
								} else {
									ToastHelper.showToast("生成二维码失败");
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								ToastHelper.showToast("生成二维码失败");
							}
						} else {
							ToastHelper.showToast(response
									.errorMsgOrDefault("生成二维码失败"));
						}
					}
				});
	}

	private void setupView() {
		((TextView) findViewById(R.id.title_text)).setText("二维码");
		((Button) findViewById(R.id.top_right_tv)).setText("更多");
		// Kept in a field because the asynchronous success callback draws the QR bitmap into it
		// later.
		mCodeView = (ImageView) findViewById(R.id.iv_code);
		((TextView) findViewById(R.id.tv_money)).setText(String.format(
				"¥%.02f", money));
		findViewById(R.id.tv_change_money).setOnClickListener(this);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.top_right_tv:
			startActivity(new Intent(this, AdjRechargeMoreActivity.class));
			break;
		case R.id.tv_change_money:
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		click(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_recharge_code_layout);
		// checkLoginMember fills loginMember. Finishing when it is null stops requestCreateCode
		// from reading a job number off a null member.
		checkLoginMember();
		if (loginMember == null) {
			finish();
			return;
		}
		money = getIntent().getFloatExtra("recharge_money", 0);

		// setupView must run before requestCreateCode so that mCodeView is set before any reply
		// can reach the callback.
		setupView();
		requestCreateCode();
	}
}
