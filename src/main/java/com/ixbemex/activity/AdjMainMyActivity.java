/*
 * Shows the logged-in driver's profile tab: name, avatar, rating, balance, virtual currency, score
 * and cancellation rate, plus items that open native screens or typed web views. onCreate loads
 * the member and config, wires the views and decides from stored cookie data whether a web login
 * is needed. onResume refreshes the balance at most every two minutes and retries that web login.
 * Until the login succeeds, the isNeedWebLogin flag makes the web-view items start it instead of
 * opening. Several flag dots are cleared once and remembered in shared preferences.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ImageLoader;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AmountInfo;
import com.ixbemex.entity.Config;
import com.ixbemex.entity.Member;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.popup.ImagePopup;
import com.ixbemex.util.BitmapUtils;
import com.ixbemex.util.CookieUtil;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.NumberUtil;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.view.MyItemView;
import com.ixbemex.view.RatingView;
import com.analytics.tracker.EventTracker;

import java.math.BigDecimal;

public class AdjMainMyActivity extends AdjBaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_ACCOUNT = 101010;

	private MyItemView mItemMoneyView;
	private MyItemView mItemVirtualCurrencyView;
	private MyItemView mItemScoreView;
	private MyItemView mItemRankView;
	private MyItemView mItemStoreView;
	private MyItemView mItemTreatyView;
	private MyItemView mItemFeedbackView;
	private MyItemView mItemSettingView;
	private MyItemView mItemInviteCustomView;
	private MyItemView mItemTaskHallView;

	private TextView mNameView;
	private ImageView mAvatarView;

	private Member loginMember;

	private RatingView mRatingView;
	private TextView mRepealRateView;

	/**
	 * Each remind flag mirrors a shared-preferences boolean; once true, the matching item's flag
	 * dot is hidden and stays hidden on later launches.
	 */
	private boolean hasRemindDriverInfo;
	private boolean hasRemindInviteCustom;
	/**
	 * Time of the last balance request in epoch ms; it is 0 at start, so the first onResume always
	 * sends a request.
	 */
	private long lastPostAmountTime;
	private boolean hasRemindRechargeCard;

	private ImagePopup mImageDisplayPopupWindow;

	private Config config;
	/**
	 * Set from stored cookie state in onCreate and cleared only by a successful postWebLogin;
	 * while true, web-view items start a login instead of opening.
	 */
	boolean isNeedWebLogin;

	/**
	 * True when the stored cookie expiry has passed or no cookie uid is stored. Example: an expiry
	 * of 1,000 ms with the clock at 2,000 ms needs a login, and so does any expiry with an empty
	 * uid.
	 */
	private boolean isNeedWebLogin() {
		long times = SharedPreferencesUtil.getLongValue("cookie_expiry_time");
		String currentCookieUid = SharedPreferencesUtil.getStringValue("cookie_uid_content");
		boolean isNeedLogin = System.currentTimeMillis() > times || StringUtils.isEmpty(currentCookieUid);
		return isNeedLogin;
	}

	/**
	 * 超时重新登录
	 */
	private void postWebLogin() {
		showProgressDialog();
		// Fills the format specifiers of WEB_LOGIN_URL with the job number first and the password
		// second.
		String webLoginUrl = String.format(ApiUrls.WEB_LOGIN_URL, loginMember.getJobNumber(), loginMember.getPassword());
		RestHttpClient.getAsync(webLoginUrl, new BaseRequestCallback<String>() {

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
				LogUtil.writeLog("other", "web login : " + response.result);
				boolean isSuccess = false;
				// Cookies are saved for any non-empty body, even when the result is not 1. The
				// body is parsed as an integer with 0 as fallback, and only exactly 1 counts as
				// success, so "0" or text that is not a number leaves isNeedWebLogin true for the
				// next retry.
				if (StringUtils.isNotEmpty(response.result)) {
					int result = NumberUtil.createInteger(response.result, 0);
					if (result == 1) {
						isSuccess = true;
					}
					// 设置 cookie
					CookieUtil.saveWebLoginCookie(RestHttpClient.getCookies2());
				}

				if (isSuccess) {
					Logging.info(TAG, "web login success");
					isNeedWebLogin = false;
				}
			}

		});
	}

	private void setupView() {
		mItemMoneyView = (MyItemView) findViewById(R.id.item_money);
		mItemVirtualCurrencyView = (MyItemView) findViewById(R.id.item_virtual_currency);
		mItemScoreView = (MyItemView) findViewById(R.id.item_score);
		mItemRankView = (MyItemView) findViewById(R.id.item_rank);
		mItemStoreView = (MyItemView) findViewById(R.id.item_store);
		mItemTreatyView = (MyItemView) findViewById(R.id.item_treaty);
		mItemFeedbackView = (MyItemView) findViewById(R.id.item_feedback);
		mItemSettingView = (MyItemView) findViewById(R.id.item_setting);
		mItemInviteCustomView = (MyItemView) findViewById(R.id.item_invite_custom);
		mItemTaskHallView = (MyItemView) findViewById(R.id.item_task_hall);

		mItemMoneyView.setOnClickListener(this);
		mItemVirtualCurrencyView.setOnClickListener(this);
		mItemScoreView.setOnClickListener(this);
		mItemRankView.setOnClickListener(this);
		mItemStoreView.setOnClickListener(this);
		mItemTreatyView.setOnClickListener(this);
		mItemFeedbackView.setOnClickListener(this);
		mItemSettingView.setOnClickListener(this);
		mItemInviteCustomView.setOnClickListener(this);
		mItemTaskHallView.setOnClickListener(this);

		mNameView = (TextView) findViewById(R.id.name_tv);
		mAvatarView = (ImageView) findViewById(R.id.avatar_iv);
		mRatingView = (RatingView) findViewById(R.id.rating_view);
		mRepealRateView = (TextView) findViewById(R.id.repeal_rate_percent_tv);

		findViewById(R.id.good_comment_rate_count_view).setOnClickListener(this);
		mAvatarView.setOnClickListener(this);
		findViewById(R.id.item_insurance).setOnClickListener(this);

		// Needs config set first; onCreate assigns it just before setupView. The QR icon shows
		// only when a user-info URL exists, because tapping it encodes that URL.
		if (StringUtils.isNotEmpty(config.getUserInfoUrl())) {
			ImageView qrCodeView = (ImageView) findViewById(R.id.two_dimension_code_iv);
			qrCodeView.setVisibility(View.VISIBLE);
			qrCodeView.setOnClickListener(this);
		}

		// When rechargeable cards may be sold, the feedback item is relabelled and opens the card
		// screen; onClick checks the same flag to pick its branch.
		if (config.isCanSaleRechargeableCard()) {
			mItemFeedbackView.setImageResource(R.drawable.icon_card);
			mItemFeedbackView.setTitle("代驾令");
			hasRemindRechargeCard = SharedPreferencesUtil.getBooleanValue("remind_recharge_card");
			mItemFeedbackView.setFlagVisible(!hasRemindRechargeCard);
		}

		// 提醒邀请客户
		hasRemindInviteCustom = SharedPreferencesUtil.getBooleanValue("remind_invite_custom");
		if (!hasRemindInviteCustom) {
			mItemInviteCustomView.setFlagVisible(true);
			mItemInviteCustomView.setFlagImage(R.drawable.flag_jl);
		}

		if (config.isShowInviteCustom()) {
			mItemInviteCustomView.setVisibility(View.VISIBLE);
			findViewById(R.id.line_custom).setVisibility(View.VISIBLE);
		}
		if (config.isShowTaskHall()) {
			mItemTaskHallView.setVisibility(View.VISIBLE);
			findViewById(R.id.line_task).setVisibility(View.VISIBLE);
		}

		if (config.isShowInviteCustom() && config.isShowTaskHall()) {
			findViewById(R.id.item_b).setVisibility(View.GONE);
		}
	}

	/**
	 * Opens AdjWebViewActivity with the given type code. While a web login is pending it only
	 * shows a wait toast and starts the login, so the user must tap again after it succeeds.
	 */
	private void showInWebView(int type) {
		if (isNeedWebLogin) {
			ToastHelper.showToast("正在初始化，请稍候");
			postWebLogin();
		} else {
			Intent intent = new Intent(this, AdjWebViewActivity.class);
			intent.putExtra("web_view_type", type);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked: any child that returns RESULT_OK while no logout is in
		// progress makes the host log out. The cast requires this activity to run inside
		// AdjMainActivity as a tab.
		if (resultCode == RESULT_OK && !AdjApplication.isLoggingOut()) {
			((AdjMainActivity) getParent()).logout();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_money:
			// 我的钱包
			Intent moneyIntent = new Intent(this, AdjMoneyActivity.class);
			startActivity(moneyIntent);
			break;

		case R.id.item_virtual_currency:
			EventTracker.onEvent(this, "aixinbi");
			showInWebView(4);
			break;

		case R.id.item_score:
			EventTracker.onEvent(this, "daijiafen");
			showInWebView(5);
			break;

		case R.id.item_rank:
			EventTracker.onEvent(this, "wodepaiming");
			Intent intent = new Intent(this, AdjOrderRankSingleActivity.class);
			startActivity(intent);
			break;

		case R.id.item_store:
			EventTracker.onEvent(this, "aixinshop");
			showInWebView(6);
			break;

		case R.id.item_treaty:
			EventTracker.onEvent(this, "daijianotice");
			Intent treatyIntent = new Intent(this, AdjWebViewActivity.class);
			treatyIntent.putExtra("web_view_type", 3);
			startActivity(treatyIntent);

			// Clears the treaty reminder once and persists it so the dot stays hidden.
			if (!hasRemindDriverInfo) {
				hasRemindDriverInfo = true;
				SharedPreferencesUtil.saveBooleanValue("remind_driver_treaty", true);
				mItemTreatyView.setFlagVisible(false);
			}
			break;

		case R.id.item_feedback:

			// 代驾令
			if (config.isCanSaleRechargeableCard()) {
				Intent rechargeIntent = new Intent(this, AdjRechargeCardActivity.class);
				startActivity(rechargeIntent);

				SharedPreferencesUtil.saveBooleanValue("remind_recharge_card", true);
				hasRemindRechargeCard = true;
				mItemFeedbackView.setFlagVisible(false);
			}
			// 反馈
			else {
				EventTracker.onEvent(this, "jianyi");
				Intent feedbackIntent = new Intent(this, AdjFeedBackListActivity.class);
				startActivity(feedbackIntent);
			}
			break;

		case R.id.item_insurance:

			Intent insuranceIntent = new Intent(this, AdjInsuranceActivity.class);
			startActivity(insuranceIntent);

			break;

		case R.id.item_setting:
			EventTracker.onEvent(this, "moresetting");
			Intent settingIntent = new Intent(this, AdjAccountCenterActivity.class);
			// Started for a result so onActivityResult can log out when the account screen returns
			// RESULT_OK.
			startActivityForResult(settingIntent, REQUEST_CODE_ACCOUNT);
			break;

		case R.id.item_invite_custom:
			if (!hasRemindInviteCustom) {
				SharedPreferencesUtil.saveBooleanValue("remind_invite_custom", true);
				hasRemindInviteCustom = true;
				mItemInviteCustomView.setFlagVisible(false);
			}

			EventTracker.onEvent(this, "yaoqingkehu");
			Intent inviteIntent = new Intent(this, AdjInviteCustomActivity.class);
			startActivity(inviteIntent);
			break;

		case R.id.item_task_hall:
			EventTracker.onEvent(this, "renwudating");
			Intent taskInvite = new Intent(this, AdjWebViewActivity.class);
			taskInvite.putExtra("web_view_type", 17);
			startActivity(taskInvite);
			break;

		case R.id.good_comment_rate_count_view:
			EventTracker.onEvent(this, "myxinyu");
			Intent commentIntent = new Intent(this, AdjMyCommentActivity.class);
			startActivity(commentIntent);
			break;

		case R.id.avatar_iv:
			// Same gate as showInWebView, using type 10 for the avatar page.
			if (isNeedWebLogin) {
				ToastHelper.showToast("正在初始化，请稍候");
				postWebLogin();
			} else {
				Intent webIntent = new Intent(this, AdjWebViewActivity.class);
				webIntent.putExtra("web_view_type", 10);
				startActivity(webIntent);
			}
			break;

		case R.id.two_dimension_code_iv:
			// The popup is created once and reused; the QR bitmap is rebuilt from the config URL
			// on every tap.
			if (mImageDisplayPopupWindow == null) {
				mImageDisplayPopupWindow = new ImagePopup(this);
			}
			Bitmap qrByte = BitmapUtils.createQRImage(config.getUserInfoUrl());
			mImageDisplayPopupWindow.showImage(v, qrByte);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_my_layout);
		loginMember = AdjApplication.getInstance().getLoginMember();
		// Without a logged-in member the activity finishes before setupView, so none of the view
		// fields are assigned.
		if (loginMember == null) {
			ToastHelper.showToast("未登录");
			finish();
			return;
		}

		config = AdjApplication.getInstance().getConfig();
		setupView();

		String name = loginMember.getRealName();
		mNameView.setText(String.format("%s %s", name, loginMember.getJobNumber()));
		if (loginMember.isGold()) {
			mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_gold, 0);
		}

		if (StringUtils.isNotEmpty(loginMember.getAvatarUrl())) {
			ImageLoader imageLoader = new ImageLoader(this, R.drawable.default_photo);
			imageLoader.display(loginMember.getAvatarUrl(), mAvatarView, true);
		}
		mRatingView.setGrade(loginMember.getGrade());

		hasRemindDriverInfo = SharedPreferencesUtil.getBooleanValue("remind_driver_treaty");
		isNeedWebLogin = isNeedWebLogin();

		EventTracker.onEvent(this, "mine");
	}

	@Override
	public void onRequestAmountResponse(AmountInfo info) {
		super.onRequestAmountResponse(info);
		if (info != null) {
			// Truncates toward zero before display. Example: 299.99 becomes 299, shown as "299" in
			// red because it is under 300; 300.75 becomes 300 and keeps its colour.
			double amount = new BigDecimal(info.getAmount()).setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
			mItemMoneyView.setValue(String.format("%.0f", amount));
			if (amount < 300) {
				mItemMoneyView.setValueColor(getResources().getColor(R.color.red));
			}

			// The int casts drop any fractional part of the currency and score values.
			mItemVirtualCurrencyView.setValue(String.valueOf((int) info.getLoveMoney()));

			mItemScoreView.setValue(String.valueOf((int) info.getDriverScore()));
			String repealText;

			repealText = String.format("撤单率 %s", info.getRepealRate());

			mRepealRateView.setText(repealText);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A missing member with no logout in progress ends the whole process, not just this
		// activity.
		if (!AdjApplication.isLoggingOut() && AdjApplication.getInstance().getLoginMember() == null) {
			finish();
			System.exit(0);
		} else {

			// Allows one balance request per 120,000 ms: resumes at t and t + 90 s send one
			// request, and a resume at t + 121 s sends another.
			if (System.currentTimeMillis() - lastPostAmountTime > 2 * 60 * 1000L) {
				lastPostAmountTime = System.currentTimeMillis();
				postAmountRequest(loginMember.getJobNumber());
			}

			// Retries the web login on every resume until one succeeds.
			if (isNeedWebLogin) {
				postWebLogin();
			}
		}
	}
}
