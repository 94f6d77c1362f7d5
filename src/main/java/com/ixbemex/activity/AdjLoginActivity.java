/*
 * Drives the login screen: it checks the typed job number and password, hashes the password, and
 * posts it with device details to the login endpoint. On creation it also posts the stored
 * credentials of a cached member automatically. On a successful reply it checks the member's state
 * (left, suspended, different user, service flag), saves the member, and compares the phone clock
 * with the server time. It then either starts an update check or loads the config and moves on to
 * phone verification or the main screen. Two slide animations and focus and click listeners hide
 * and restore the top layout and the keyboard as the inputs gain focus or the background is
 * tapped.
 */
package com.ixbemex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.DiskCache;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.AppVersionUtil;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.NetworkHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Config;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.hotarea.MockLocationChecker;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.MemberResponse;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.MD5Util;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.util.TextUtil;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpEntity;

public class AdjLoginActivity extends AdjBaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult uses to recognise the phone-verification result.
	 */
	private static final int REQUEST_COED_VALIDATE_PHONE = 1001;

	private EditText mJobNumberEditText;
	private EditText mPasswordEditText;
	private TextView mLoginTextView;
	View mTopLayout;
	private View mBottomLayout;
	private TranslateAnimation mTopToBottomAnimation;

	TranslateAnimation mBottomToTopAnimation;

	private InputMethodManager mInputMethodManager;

	private SharedPreferences prefsCache;
	View mRootLayout;

	/**
	 * Hashed password of the login in flight; postLogin stores it so the success callback can set
	 * it on the returned member before caching, which is what lets a later onCreate log in again
	 * automatically.
	 */
	String mPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_login_layout);
		prefsCache = ((AdjApplication) this.getApplicationContext()).getPrefsCache();
		// One-time cache wipe for version code 70 only; the IsClearCache key keeps it from
		// repeating on later launches of that version.
		if (AppVersionUtil.getVersionCode(this) == 70
				&& !SharedPreferencesUtil.isExistKey("IsClearCache")) {
			clearCache();
			LogUtil.writeLog("other", "clear cache");
			SharedPreferencesUtil.saveBooleanValue("IsClearCache", true);
		}
		setupView();
		initAnimation();

		// A cached member with both a job number and a password logs in automatically; through
		// checkLogin that stored password is already the upper-case MD5 form, so it goes straight
		// to postLogin without hashing again.
		Member member = AdjApplication.getInstance().getMember();
		if (member != null && StringUtils.isNotEmpty(member.getJobNumber())
				&& StringUtils.isNotEmpty(member.getPassword())) {
			postLogin(member.getJobNumber(), member.getPassword());
		}

		// The last saved job number is prefilled, even while an auto-login request is still
		// running.
		String ucode = SharedPreferencesUtil
				.getStringValue("share_key_ucode");
		mJobNumberEditText.setText(ucode);

		// 初始化个推服务
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	/**
	 * Stops with a toast if the trimmed job number or the password is empty; the password itself
	 * is not trimmed.
	 */
	private void checkLogin() {
		String ucode = mJobNumberEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString();
		if (StringUtils.isEmpty(ucode)) {
			ToastHelper.showToast("请输入工号");
			return;
		}
		if (StringUtils.isEmpty(password)) {
			ToastHelper.showToast("请输入密码");
			return;
		}
		// The request carries the upper-case hex MD5 of the password, not the typed text.
		password = MD5Util.toMD5(password).toUpperCase();
		postLogin(ucode, password);
	}

	/**
	 * Builds a 300 ms slide that starts at -30% of the view's own height and settles back in
	 * place; it plays on the root when the top layout is restored.
	 */
	private TranslateAnimation buildAnimation1() {

		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.3f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);

		animation.setDuration(300);// 设置动画持续时间

		return animation;

	}

	/**
	 * Reverse slide, from rest up to -30% of the view's height; its listener hides the top layout
	 * when it ends.
	 */
	private TranslateAnimation buildAnimation2() {

		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.3f);

		animation.setDuration(300);// 设置动画持续时间

		return animation;

	}

	private void initAnimation() {
		mTopToBottomAnimation = buildAnimation1();
		mBottomToTopAnimation = buildAnimation2();
		// Only the upward slide has a listener, so only it hides the top layout and clears the
		// root animation.
		mBottomToTopAnimation.setAnimationListener(mAnimationListener);
	}

	/**
	 * Fetches the server config for the job number, stores it on the application, and writes the
	 * advertisement URL to the disk cache before calling toMainActivity. A failed request still
	 * continues to toMainActivity, but a cancelled one only dismisses the dialog and stays on this
	 * screen.
	 */
	final void loadConfig(final String ucode, final boolean isValidatePhone) {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ucode", ucode);
		ParamEntity paramEntity = new ParamEntity("getConfig", params);
		HttpEntity entity = paramEntity.buildParamEntity();
		RestHttpClient.postEntityAsync(ApiUrls.GET_CONFIG, entity,
				new BaseRequestCallback<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						HttpResponse2 result = new HttpResponse2(response);
						if (result.isSuccess()) {
							// An empty result body skips both branches and leaves the cached
							// advertisement URL unchanged; a body that parses to null overwrites
							// it with an empty string.
							if (StringUtils.isNotEmpty(result.getResult())) {
								Config config = result
										.parseAsClass(Config.class);
								if (config != null) {
									AdjApplication.getInstance().setConfig(config);
									DiskCache imageCache = DiskCache
											.getInstance(getExternalCacheDir());
									imageCache.put("advertisement_url",
											config.getAdvertisementUrl());
									LogUtil.writeResponse("load config result: "
											+ config.isCanModifyDistance());
								} else {
									LogUtil.writeResponse("load config is null");
									DiskCache imageCache = DiskCache
											.getInstance(getExternalCacheDir());
									imageCache.put("advertisement_url", "");
								}
							}
						}

						toMainActivity(isValidatePhone);
					}

					@Override
					public void onCancelled() {
						dismissProgressDialog();
						LogUtil.writeResponse("load config is cancel");

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						processError(TAG, error, msg);
						LogUtil.writeResponse("load config failure");

						toMainActivity(isValidatePhone);
					}

				});

	}

	/**
	 * Returns silently, without showing progress, when a mock location or mock-location setting is
	 * detected; otherwise it posts the login.
	 */
	private void postLogin(String ucode, String password) {
		// 检测运行环境，未通过则不登录
		MockLocationChecker localChecker = new MockLocationChecker();
		if (localChecker.checkMockLocation(this)
				|| localChecker.checkMockSetting(this)) {
			return;
		}

		showProgressDialog();
		mPassword = password;

		Map<String, String> params = new HashMap<String, String>();
		// The job number is upper-cased for the request, while the locally saved job number is
		// taken from the server's reply.
		params.put("Ucode", ucode.toUpperCase());
		params.put("Password", password);
		params.put("IMEI", AdjApplication.getInstance().getImei());
		params.put("NetType", NetworkHelper.getNetworkDescription());
		StringBuilder builder = new StringBuilder();
		// PhoneModel has the form brand(model),release,versionName.
		builder.append(Build.BRAND).append("(").append(Build.MODEL)
				.append("),").append(Build.VERSION.RELEASE).append(",")
				.append(AdjApplication.versionName);
		params.put("PhoneModel", builder.toString());
		Gson serializer = new Gson();
		String json = serializer.toJson(params);
		// The map is serialised to JSON and wrapped by RequestParamUtil before posting.
		HttpRequestParams paramEntity = RequestParamUtil.buildSafeParams(json);
		RestHttpClient.postAsync(ApiUrls.LOGIN, paramEntity,
				new BaseRequestCallback<String>() {
					@Override
					public void onCancelled() {
						dismissProgressDialog();

					}

					@Override
					public void onSuccess(final ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();

						MemberResponse memberReponse = new MemberResponse(
								response);
						if (!memberReponse.isSuccess()) {
							ToastHelper.showToast(memberReponse.getErrorMsg());
							return;
						}

						// A successful reply without a member ends the flow with no message; the
						// progress dialog is already closed.
						Member member = memberReponse.getMember();
						if (member == null) {
							return;
						}

						if (StringUtils.isEmpty(member.getJobNumber())) {
							ToastHelper.showToast("登录失败(UCODE为空)");
							return;
						}

						// 判断是否离职
						if (member.isLeave()) {
							ToastHelper.showToast("您已经离职！");
							stopAdjService();
							return;
						}

						// 判断是否停单
						if (!member.isCanWork()
								|| member.getUsableMoney() < 200f) {
							stopAdjService();
							AdjApplication.setOnline(false);
						}

						// 判断当前登录用户是否与本地存储的不同
						String prefsUCode = SharedPreferencesUtil
								.getStringValue("share_key_ucode");
						if (StringUtils.isNotEmpty(prefsUCode)
								&& !StringUtils.equalsIgnoreCase(prefsUCode,
										member.getJobNumber())) {
							stopAdjService();
							AdjApplication.setOnline(false);
							AdjApplication.getInstance().clearUserData();
							LogUtil.jobNumber = member.getJobNumber();
							clearCache();
						}

						// The member is saved and marked logged in before the clock check, so this
						// holds even if the time dialog later finishes the activity.
						AdjApplication.setLoggedIn(true);
						member.setPassword(mPassword);
						SharedPreferencesUtil.saveStringValue(
								"share_key_ucode",
								member.getJobNumber());
						ObjectFileStore.writeObject(AdjApplication.memberCacheFile, member);
						AdjApplication.getInstance().setMember(member);

						// When getIsService() is 0, the cached service object is deleted and the
						// application's service state and inService flag are reset.
						if (member.getIsService() == 0) {
							ObjectFileStore
									.deleteObject(AdjApplication.serviceCacheFile);
							AdjApplication.setServiceState(0);
							AdjApplication.inService = false;
						}

						//校验服务器时间
						if (Math.abs(System.currentTimeMillis()
								- member.getCurrentTime()) > 900000) {
							// The 0 is TimeZone.SHORT, so the short standard-time name is compared
							// as an exact string.
							String currTimeZoneId = TimeZone.getDefault().getDisplayName(false, 0);
							if(!StringUtils.equals(currTimeZoneId, "GMT+08:00")){
								DialogFactory
								.createDialog(
										AdjLoginActivity.this,
										"当前手机时区不正确",
										String.format("系统检测到您当前的手机时区为%s，请修改为北京时区，否则不予上线!",currTimeZoneId), "确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												Intent timeIntent = new Intent(
														Settings.ACTION_DATE_SETTINGS);
												startActivity(timeIntent);
												finish();
											}
										}).show();
								return;
							}
							LogUtil.writeLog("other",
									"server time : "
											+ member.getCurrentTime());
							stopAdjService();
							AdjApplication.setOnline(false);
							DialogFactory
									.createDialog(
											AdjLoginActivity.this,
											"更改当前手机时间",
											String.format("系统检测到您当前的手机时间(%s)与服务器时间(%s)不一致，请修改，否则不予上线!",
													DateUtil.format(
															System.currentTimeMillis(),
															"yyyy-MM-dd HH:mm"),
													DateUtil.format(
															member.getCurrentTime(),
															"yyyy-MM-dd HH:mm")),
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													Intent timeIntent = new Intent(
															Settings.ACTION_DATE_SETTINGS);
													startActivity(timeIntent);
													finish();
												}
											}, "取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													finish();
												}
											}).show();

						} else {
							ToastHelper.showToast("登录成功");
							// Within tolerance, a newer server version code goes to checkVersion
							// instead of loading the config, so the move to the main screen does
							// not continue from here.
							if (member.getVersionCode() > AdjApplication.versionCode) {// 检测更新
								checkVersion();
							} else {
								loadConfig(member.getJobNumber(),
										member.isValidate());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						processError(TAG, error, msg);
					}

				});
	}

	/**
	 * Looks up the views and wires the listeners; the signup link is underlined from character 7
	 * to the end of its text.
	 */
	private void setupView() {
		((TextView) findViewById(R.id.version_name_tv)).setText(String.format(
				getString(R.string.adj_version_name), getDisplayVersionName()));

		mJobNumberEditText = (EditText) findViewById(R.id.job_number_et);
		mPasswordEditText = (EditText) findViewById(R.id.password_et);
		mLoginTextView = (TextView) findViewById(R.id.login_tv);
		mTopLayout = findViewById(R.id.top_layout);
		mBottomLayout = findViewById(R.id.bottom_layout);
		mRootLayout = findViewById(R.id.layout_root);
		mLoginTextView.setOnClickListener(this);
		mRootLayout.setOnClickListener(this);
		mJobNumberEditText.setOnFocusChangeListener(mOnFocusChangeListener);
		mPasswordEditText.setOnFocusChangeListener(mOnFocusChangeListener);

		TextView tv = (TextView) findViewById(R.id.driver_add_tv);
		TextUtil.addUnderlineText(this, tv, 7, tv.getText().length());
		tv.setOnClickListener(this);
	}

	/**
	 * Fetches the input method service lazily; hiding uses the window token of the currently
	 * focused view, so a focused view must exist.
	 */
	private void showOrHideInputMethod(boolean showOrHide) {
		if (mInputMethodManager == null) {
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (showOrHide) {
			mInputMethodManager.showSoftInput(mJobNumberEditText,
					InputMethodManager.SHOW_FORCED);
		} else {
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Showing the top layout hides the keyboard; hiding it forces the keyboard up for the job
	 * number field.
	 */
	final void showOrHideTopView(boolean showOrHide) {
		if (showOrHide) {
			mTopLayout.setVisibility(View.VISIBLE);
			showOrHideInputMethod(false);
		} else {
			mTopLayout.setVisibility(View.GONE);
			showOrHideInputMethod(true);
		}

	}

	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			showOrHideTopView(false);
			mRootLayout.clearAnimation();
		}
	};

	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// When either input gains focus while the top layout is visible, the root slides up,
			// and the end of that animation hides the top layout.
			if (v.getId() == R.id.job_number_et
					|| v.getId() == R.id.password_et) {
				if (hasFocus) {
					if (mTopLayout.getVisibility() == View.VISIBLE) {
						mRootLayout.startAnimation(mBottomToTopAnimation);
					}
				}
			}

		}
	};

	/**
	 * A member who needs phone validation is taken offline and sent to verification for a result;
	 * otherwise the main screen opens and this activity finishes.
	 */
	final void toMainActivity(boolean isValidatePhone) {
		if (isValidatePhone) {
			stopAdjService();
			AdjApplication.setOnline(false);
			Intent intent = new Intent(this, PhoneVerificationActivity.class);
			startActivityForResult(intent, REQUEST_COED_VALIDATE_PHONE);
		} else {
			Intent intent = new Intent(this, AdjMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case REQUEST_COED_VALIDATE_PHONE:
			// No result data, or isChange false, takes the member offline and stays on this
			// screen; isChange true clears the member's validate flag, saves the member, and goes
			// on to the main screen.
			if (intent == null || !intent.getBooleanExtra("isChange", false)) {

				if (AdjApplication.isOnline()) {
					stopAdjService();
					AdjApplication.setOnline(false);
				}
			} else {
				Member member = AdjApplication.getInstance().getMember();
				if (member != null) {
					member.setIsValidate(false);
					AdjApplication.getInstance().saveMember(member);
					toMainActivity(false);
				}

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_root:
			// Tapping the background while the top layout is hidden restores it with the downward
			// slide and requests focus on it, so the inputs lose focus.
			if (mTopLayout.getVisibility() != View.VISIBLE) {
				showOrHideTopView(true);
				mRootLayout.startAnimation(mTopToBottomAnimation);
				mTopLayout.setFocusable(true);
				mTopLayout.requestFocus();
			}
			break;
		case R.id.login_tv:
			checkLogin();
			break;
		case R.id.driver_add_tv:
			// The signup link opens an external page through a VIEW intent.
			Intent intent = new Intent("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://recruit.example");
			intent.setData(content_url);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
