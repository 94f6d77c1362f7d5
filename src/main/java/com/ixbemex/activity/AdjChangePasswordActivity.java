/*
 * Changes the logged-in driver's password. The old, new and confirmation fields are checked in a
 * fixed order, each failure marks the offending field and stops. When all checks pass, MD5 hashes
 * of the old and new passwords are posted asynchronously. A progress dialog is shown for the
 * request and dismissed in each callback. A successful reply closes the screen; otherwise the
 * server message or a default text is shown.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.text.Html;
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
import com.ixbemex.util.MD5Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;

/**
 * 修改密码
 * @类名 AdjChangePasswordActivity
 */
public class AdjChangePasswordActivity extends AdjBaseActivity {

	/**
	 * The new-password and confirmation fields are looked up once in settext; the old-password
	 * field is looked up on each submit.
	 */
	private TextView title_text;
	private EditText newpwd_et;
	private EditText repwd_et;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.adj_changepwd_layout);
		
		settext();
	
	}

	private void settext() {
		title_text = (TextView) findViewById(R.id.title_text);
		newpwd_et = (EditText) findViewById(R.id.newpwd_et);
		repwd_et = (EditText) findViewById(R.id.repwd_et);
		title_text.setText("修改密码");
	}
	
	public void click(View view){
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.positive_tv:
			 final EditText oldpwd_et = (EditText) findViewById(R.id.oldpwd_et);
			final String oldkey = oldpwd_et.getText().toString();
			final String newkey = newpwd_et.getText().toString();
			final String repwd = repwd_et.getText().toString();
			if (StringUtils.isEmpty(oldkey)) {
				oldpwd_et.requestFocus();
				oldpwd_et.setError(Html
						.fromHtml("<font color=#808183>原密码必须填写</font>"));
				return;
			}
			
			// The space check runs before the length check, so "ab cdef" reports the space error
			// rather than a length error.
			if (newpwd_et.getText().toString().contains(" ")) {
				newpwd_et.requestFocus();
				newpwd_et.setError(Html
						.fromHtml("<font color=#808183>密码不能有空格</font>"));
				return;
			}
			
			// A new password passes at six characters or more: "12345" is rejected and "123456" is
			// accepted.
			if (StringUtils.isEmpty(newkey) || newkey.length() < 6) {
				newpwd_et.requestFocus();
				newpwd_et.setError(Html
						.fromHtml("<font color=#808183>新密码不为空且长度大于6位</font>"));
				return;
			}
			// The confirmation must match exactly, case included; "Abc123" and "abc123" differ.
			if (!repwd.equals(newkey)) {
				repwd_et.requestFocus();
				repwd_et.setError(Html
						.fromHtml("<font color=#808183>确认密码与新密码不一致</font>"));
				return;
			}
			
			changepassword(oldkey, newkey);
			break;
		}
	}

	private void changepassword(String oldkey, String newkey) {
		showProgressDialog();
		HashMap<String, String> maps = new HashMap<String, String>();
		// Assumes a logged-in member; getLoginMember is dereferenced without a check.
		maps.put("Ucode", AdjApplication.getInstance().getLoginMember().getJobNumber());
		// Both passwords are sent as upper-case MD5 hex strings, never as plain text.
		maps.put("OldPwd", MD5Util.toMD5(oldkey).toUpperCase());
		maps.put("Pwd", MD5Util.toMD5(newkey).toUpperCase());
		HttpRequestParams params = RequestParamUtil.buildJsonParams(maps);
		RestHttpClient.postAsync(ApiUrls.CHANGE_PASSWORD_URL, params, new BaseRequestCallback<String>() {

			@Override
			public void onCancelled() {
				dismissProgressDialog();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				processError(AdjChangePasswordActivity.this.TAG, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();
				HttpResponse2 res = new HttpResponse2(response);
				// Only a successful reply closes the screen; a failure keeps the entered values so
				// the user can correct them.
				if (res.isSuccess()) {
					ToastHelper.showToast("修改密码成功");
					 finish();
				} else {
					ToastHelper.showToast(res
							.errorMsgOrDefault("请求失败"));
				}
			}
		});
	}

}
