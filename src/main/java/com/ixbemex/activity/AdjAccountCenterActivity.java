/*
 * Account-center settings screen for a logged-in member: onCreate closes at once when no member is
 * logged in, otherwise it loads the shared Config and makes this activity the click listener of
 * each settings row. Taps arrive in onClick, which forwards to click, where each row id opens
 * another screen, opens system settings, places a call, asks for confirmation or checks the
 * version. Logout and unbinding both end in postLogout, which posts a state change to the server
 * and, on success, tears down the login session and finishes with RESULT_OK. Unbinding first
 * passes through a password check whose result comes back in onActivityResult, and mHandler turns
 * the log-upload outcome into toasts.
 */
package com.ixbemex.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.LocationUtil;
import com.ixbemex.common.NetworkUtil;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Config;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.StatePojo;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.UploadUtil;
import com.ixbemex.view.SettingItemView;
import com.analytics.tracker.EventTracker;
import org.apache.commons.lang3.StringUtils;

public class AdjAccountCenterActivity extends AdjBaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes that let onActivityResult tell the password check for unbinding apart from the
	 * business-order settings screen.
	 */
	private static final int REQUEST_CODE_UNBIND_ACCOUNT = 101;
	private static final int REQUEST_CODE_BUSINESS_ORDER = 102;

	private TextView title_text;
	private SettingItemView mGpsStatusItemView;
	private SettingItemView mApnTypeItemView;
	private SettingItemView mVersionItemView;
	private SettingItemView mBusinessOrderItemView;
	/**
	 * Shared configuration taken from the application in onCreate; setupView and onActivityResult
	 * read its receive-order and recharge-card flags.
	 */
	private Config config;

	/**
	 * Receives the log-upload outcome, since this handler is passed to UploadUtil.uploadLogFile:
	 * what 101 shows the upload-finished toast, 102 the upload-failed toast, and other codes are
	 * ignored. These codes are separate from the request codes above, even though the numbers
	 * match.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				ToastHelper.showToast("上传完成");
				break;
			case 102:
				ToastHelper.showToast("上传失败");
				break;
			}
		}
	};

	// used for both logout ("OFF") and unbinding ("UNBIND")
	final void postLogout(final String state) {
		// The progress dialog is dismissed in each of the three callbacks (cancelled, failure,
		// success), so it cannot stay up after the request ends.
		showProgressDialog();

		String url = ApiUrls.STATE_URL;
		// The request body is the member's job number plus the requested state, serialized to JSON
		// by Gson and wrapped by RequestParamUtil.buildSafeParams.
		StatePojo statePojo = new StatePojo(
				loginMember.getJobNumber(), state);
		String body = new Gson().toJson(statePojo);

		HttpRequestParams params = RequestParamUtil.buildSafeParams(body);
		RestHttpClient.postAsync(url, params,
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
					public void onSuccess(ResponseInfo<String> result) {
						super.onSuccess(result);
						dismissProgressDialog();
						HttpResponse2 response = new HttpResponse2(result);
						// Only a server-confirmed success ends the session; any state other than
						// "OFF" gets the unbind wording in both the success and the failure toast.
						if (response.isSuccess()) {
							AdjApplication.setOnline(false);
							ToastHelper.showToast(StringUtils.equals(state, "OFF") ? "已退出"
									: "已解除绑定");
							// Teardown stops the background service and the notification, clears
							// the cache and the stored member, then reports RESULT_OK to the
							// caller and closes this screen.
							stopAdjService();
							NotificationHelper.cancelNotification();
							clearCache();
							AdjApplication.getInstance().setLoginMember((Member) null);
							AdjApplication.setLoggedIn(false);
							AdjApplication.setOnline(false);

							setResult(RESULT_OK);
							finish();
						} else {
							ToastHelper.showToast(StringUtils.equals(state, "OFF") ? "退出失败"
									: "解除绑定失败");
						}
					}

				});
	}

	private void setupView() {
		title_text = (TextView) findViewById(R.id.title_text);

		mGpsStatusItemView = (SettingItemView) findViewById(R.id.gps_item);
		mApnTypeItemView = (SettingItemView) findViewById(R.id.network_item);
		mBusinessOrderItemView = (SettingItemView) findViewById(R.id.business_order_item);
		mVersionItemView = (SettingItemView) findViewById(R.id.version_item);
		// The version value is filled once here, while the GPS and network values are refreshed in
		// onResume so they follow changes made in system settings.
		mVersionItemView.setValueText(getDisplayVersionName());

		title_text.setText("更多设置");

		// Every row shares this activity as its listener and is told apart by view id in click.
		findViewById(R.id.aituiguang_item).setOnClickListener(this);
		findViewById(R.id.duizhangdan_item).setOnClickListener(this);
		findViewById(R.id.recharge_item).setOnClickListener(this);
		findViewById(R.id.offline_item).setOnClickListener(this);
		mGpsStatusItemView.setOnClickListener(this);
		mApnTypeItemView.setOnClickListener(this);
		findViewById(R.id.password_item).setOnClickListener(this);
		findViewById(R.id.unbind_item).setOnClickListener(this);
		findViewById(R.id.upload_log_item).setOnClickListener(this);
		findViewById(R.id.sj_hot_tel_item).setOnClickListener(this);
		mVersionItemView.setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		findViewById(R.id.welcome_item).setOnClickListener(this);
		mBusinessOrderItemView.setOnClickListener(this);
		// Shows one of two labels (receive or do not receive business orders) from config;
		// onActivityResult rewrites it when the settings screen returns.
		mBusinessOrderItemView.setValueText(config.isReceiveOrder() ? "接"
				: "不接");

		// 判断是否可以售卖充值卡，如果可以，出现反馈item，不能，隐藏，
		if (config.isCanSaleRechargeableCard()) {
			SettingItemView mFeedBackItemView = (SettingItemView) findViewById(R.id.feedback_item);
			mFeedBackItemView.setVisibility(View.VISIBLE);
			mFeedBackItemView.setOnClickListener(this);
		}
	}

	/**
	 * Dispatches on view id, and ids without a case do nothing. Several branches log an analytics
	 * event before starting the target screen.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.aituiguang_item:
			startActivity(new Intent(AdjAccountCenterActivity.this,
					AdjMyatgActivity.class));
			break;
		case R.id.duizhangdan_item:
			EventTracker.onEvent(AdjAccountCenterActivity.this, "duizhangdan");
			startActivity(new Intent(AdjAccountCenterActivity.this,
					AdjMonthStatisticActivity.class));
			break;
		case R.id.recharge_item:
			EventTracker.onEvent(AdjAccountCenterActivity.this, "accountchongzhi");
			startActivity(new Intent(AdjAccountCenterActivity.this,
					AdjAlipayActivity.class));
			break;
		case R.id.feedback_item:
			EventTracker.onEvent(AdjAccountCenterActivity.this, "jianyi");
			startActivity(new Intent(AdjAccountCenterActivity.this,
					AdjFeedBackListActivity.class));
			break;
		case R.id.offline_item:
			EventTracker.onEvent(AdjAccountCenterActivity.this, "mapdownload");
			startActivity(new Intent(AdjAccountCenterActivity.this,
					OfflineMapActivity.class));
			break;
		case R.id.gps_item:
			LocationUtil.openLocationSettings();
			break;
		case R.id.network_item:
			NetworkUtil.openApnSettings();
			break;
		case R.id.business_order_item:
			EventTracker.onEvent(AdjAccountCenterActivity.this, "jieshangwudan");
			// Started for a result so the receive-order label can be refreshed when the screen
			// returns.
			startActivityForResult(new Intent(
					AdjAccountCenterActivity.this,
					AdjBusinessOrderSettingActivity.class),
					REQUEST_CODE_BUSINESS_ORDER);
			break;
		case R.id.unbind_item:
			EventTracker.onEvent(AdjAccountCenterActivity.this, "gaichuanhao");
			// Unbinding does not happen here: the password check must return RESULT_OK, after
			// which onActivityResult calls postLogout with "UNBIND".
			startActivityForResult(new Intent(
					AdjAccountCenterActivity.this,
					AdjCheckPasswordActivity.class),
					REQUEST_CODE_UNBIND_ACCOUNT);
			break;
		case R.id.password_item:
			startActivity(new Intent(AdjAccountCenterActivity.this,
					AdjChangePasswordActivity.class));
			break;
		case R.id.upload_log_item:
			// The upload starts only after the user confirms, and its outcome comes back through
			// mHandler as a toast.
			DialogFactory.createDialog(AdjAccountCenterActivity.this,
					"上传日志", "确定要上传日志到服务器吗?", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							UploadUtil.uploadLogFile(
									AdjAccountCenterActivity.this, mHandler);
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			break;
		case R.id.sj_hot_tel_item:
			// ACTION_CALL dials the number directly instead of opening the dialer; if the string
			// resource is empty, no call is made.
			String phoneNumber = getString(R.string.sjhottel);
			if (StringUtils.isNotEmpty(phoneNumber)) {
				Intent callIntent = new Intent();
				callIntent.setAction(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(String.format("tel:%s",
						phoneNumber)));
				startActivity(callIntent);
			}
			break;
		case R.id.version_item:
			checkVersion();
			break;
		case R.id.welcome_item:
			startActivity(new Intent(AdjAccountCenterActivity.this,
					AdjWelcomeActivity.class));
			break;
		case R.id.btn_logout:
			// Logout also needs confirmation; the dialog is cancelled before postLogout shows its
			// progress dialog.
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					postLogout("OFF");
				}
			};
			Dialog dialog = DialogFactory.createDialog(
					AdjAccountCenterActivity.this, "退出", "确认要退出账号吗？", "确定",
					positiveListener, "取消");
			dialog.show();
			break;
		case R.id.top_back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This refresh runs whatever the result code is, so backing out of the settings screen
		// still re-checks the login member and re-reads the flag.
		if (requestCode == REQUEST_CODE_BUSINESS_ORDER) {
			checkLoginMember();
			mBusinessOrderItemView.setValueText(config.isReceiveOrder() ? "接"
					: "不接");
		}
		// Only the unbind request acts on RESULT_OK; a cancelled password check leaves the account
		// bound.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_UNBIND_ACCOUNT:
				postLogout("UNBIND");
				break;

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
		setContentView(R.layout.adj_center_layout);
		checkLoginMember();
		// Without a logged-in member the screen closes at once, and config and the views stay
		// unset.
		if (loginMember == null) {
			finish();
		} else {
			config = AdjApplication.getInstance().getConfig();
			setupView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so that returning from the location or APN settings shows the
		// current state.
		mGpsStatusItemView.setValueText(LocationUtil.isGpsEnabled() ? "开启"
				: "关闭");
		mApnTypeItemView.setValueText(NetworkUtil.getNetworkName());
	}
}
