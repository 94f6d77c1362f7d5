/*
 * Checks a typed password against the logged-in member's stored password and reports a match only
 * as RESULT_OK, with no data.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.util.MD5Util;

/**
 * 解除绑定前确认密码: RESULT_OK when the password typed is the logged-in driver's
 * (kept as upper-case MD5 since the login).
 */
public class AdjCheckPasswordActivity extends AdjBaseActivity {

	private EditText password_et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_check_password_layout);
		((TextView) findViewById(R.id.title_text)).setText("解除绑定");
		password_et = (EditText) findViewById(R.id.password_et);
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.positive_tv:
			String password = password_et.getText().toString();
			// Only an empty field is caught here; input made of spaces goes on to be hashed.
			if (StringUtils.isEmpty(password)) {
				password_et.requestFocus();
				password_et.setError(Html.fromHtml("<font color=#808183>密码必须填写</font>"));
				return;
			}
			// Upper-casing the digest lets it match the stored upper-case form whatever case toMD5
			// returns. StringUtils.equals handles null, so a stored null password simply counts as
			// a mismatch.
			if (!StringUtils.equals(MD5Util.toMD5(password).toUpperCase(),
					AdjApplication.getInstance().getLoginMember().getPassword())) {
				ToastHelper.showToast("密码错误");
				return;
			}
			// A mismatch returns early and leaves the screen open, so the driver can try again.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
