/*
 * Shows the personal accident insurance page: it fetches the logged-in member's insurance status
 * from the server, maps it onto the buy button and the auto-buy switch, and sends purchase or
 * auto-buy changes. getInsuranceStatus feeds a status from 0 to 3 into initData, which sets up the
 * button and calls updateUI for the status label and switch. The buy button and the switch both go
 * through postInsuranceStatus. Its isFirst flag separates a first purchase from a switch change
 * and decides how each outcome updates the UI, the shared Config and the stored member file.
 */
package com.ixbemex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Config;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.IntentSpan;
import com.ixbemex.util.NumberUtil;
import com.ixbemex.view.LabelTextView;
import com.ixbemex.view.NavigationView;
import com.analytics.tracker.EventTracker;

import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;

/**
 * 人身意外险
 * 
 */
public class AdjInsuranceActivity extends AdjBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_insurance_layout);
		// 检查登录用户信息
		checkLoginMember();
		setupView();
		EventTracker.onEvent(this, "buybaoxian");// 进入页面埋点
		// Without a logged-in member no status is fetched, so initData never runs, and initData is
		// the only code here that gives the buy button a click listener.
		if (loginMember != null) {
			getInsuranceStatus();
		}
	}

	/**
	 * Status 0 and 3 make the button an enabled purchase action, 1 shows a disabled pending state,
	 * and any other value shows a disabled insured state; since the fetch passes only 0–3, that
	 * last branch means 2.
	 */
	final void initData(int status) {
		if (status == 0 || status == 3) {
			mBtnStatus.setText("立刻投保");
			mBtnStatus.setEnabled(true);
			mBtnStatus.setOnClickListener(new MyOnClickListener(0));
			mBtnStatus.setTextColor(Color.WHITE);
			updateUI(status);
		} else if (status == 1) {
			updateUI(status);
			mBtnStatus.setText("申请中");
			mBtnStatus.setEnabled(false);
		} else {
			mBtnStatus.setText("已投保");
			mBtnStatus.setEnabled(false);
			updateUI(status);
		}
	}

	private void setupView() {
		NavigationView ivIcon = (NavigationView) findViewById(R.id.navigation_view);
		ivIcon.setItemClickListener(1, new MyOnClickListener(0));

		viewStatus = (LabelTextView) findViewById(R.id.item_status_tv);
		layoutBuy = findViewById(R.id.layout_buy_btn);
		btnToggle = (ToggleButton) findViewById(R.id.btn_toggle);
		btnToggle.setOnClickListener(onClickListener);

		TextView tvProtocol = (TextView) findViewById(R.id.insurance_protocol);
		String strValue = tvProtocol.getText().toString().trim();
		SpannableString spannableString = new SpannableString(strValue);
		// Characters 11 to 18 of the trimmed protocol text become a blue clickable link that opens
		// the tag-1 page; the text must be at least 18 characters long or setSpan throws.
		spannableString.setSpan(new IntentSpan(new MyOnClickListener(1)), 11,
				18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 11,
				18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvProtocol.setText(spannableString);
		tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
		mCheckBox = (CheckBox) findViewById(R.id.insurance_cb);// 保险点击状态
		mBtnStatus = (Button) findViewById(R.id.btn_status);
	}

	/**
	 * Builds the coverage period as the whole next calendar month. From 15 March it moves to 15
	 * April, sets day 1, then the month's maximum of 30, giving April 1st to 30th. From 31
	 * January, add clamps to 28 February in a non-leap year, and day 1 with maximum 28 gives
	 * February 1st to 28th.
	 */
	final void showSuccessInfo() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, +1);
        calendar.set(Calendar.DATE, 1);
		String start = DateUtil.format(calendar.getTimeInMillis(),
				"yyyy-MM-dd");
		int maximum = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(Calendar.DATE, maximum);
		String end = DateUtil.format(calendar.getTimeInMillis(),
				"yyyy-MM-dd");

		DialogFactory
				.createDialog(
						this,
						"申购成功",
						String.format("恭喜您，购买成功。公司于每月25号统一购买，扣费日期为每月20~24号。\n"
								+ "\n注意：司机购买日期为每月1~20号，21号~月末不可以购买\n\n有效日期：%1$s ~ %2$s\n\n如若次月不想购买，可在申购成功后手动关闭。",
								start, end), "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();

							}
						}).show();
    }

	/**
	 * Requires loginMember to be set; onCreate only calls this method when it is.
	 */
	private void getInsuranceStatus() {
		showProgressDialog();
		HttpRequestParams params = new HttpRequestParams();
		params.addParam("Ucode", loginMember.getJobNumber());
		params.addParam("action", "getInsuranceStutasByUcode");
		RestHttpClient.postAsync(ApiUrls.INSURANCE_URL, params,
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
					public void onSuccess(ResponseInfo<String> httpResponse2) {
						super.onSuccess(httpResponse2);
						dismissProgressDialog();
						HttpResponse2 httpResponse = new HttpResponse2(
								httpResponse2);
						if (httpResponse.isSuccess()
								&& StringUtils.isNotEmpty(httpResponse.getResult())) {
							// Only results 0–3 reach initData; the fallback -100 and any other
							// number, such as "5", end in the unknown-status toast.
							int status = NumberUtil.createInteger(httpResponse.getResult(),
									-100);
							if (status >= 0 && status < 4) {
								initData(status);
							} else {
								ToastHelper.showToast("未知状态" + status);
							}
						} else {
							// A failed or empty response shows the server's error message if it
							// has one, otherwise a generic failure toast.
							ToastHelper.showToast(StringUtils
									.isNotEmpty(httpResponse.getErrorMsg()) ? httpResponse
									.getErrorMsg() : "请求数据失败");
						}
					}

				});
	}

	/**
	 * isFirst is true for the first purchase from the buy button and false for switch changes;
	 * isBuy is sent as the text "true" or "false".
	 */
	final void postInsuranceStatus(final boolean isFirst, final boolean isBuy) {
		HttpRequestParams params = new HttpRequestParams();
		params.addParam("Ucode", loginMember.getJobNumber());
		params.addParam("action", "insuranceBuy");
		params.addParam("IsBuy", String.valueOf(isBuy));
		showProgressDialog();
		RestHttpClient.postAsync(ApiUrls.INSURANCE_URL, params,
				new BaseRequestCallback<String>() {
					@Override
					public void onCancelled() {
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						// A transport failure on a switch change puts the switch back in its
						// previous position; a first purchase has no switch state to revert.
						if (!isFirst) {
							btnToggle.setChecked(!isBuy);
						}
						processError(TAG, error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> httpResponse2) {
						super.onSuccess(httpResponse2);
						dismissProgressDialog();
						HttpResponse2 httpResponse = new HttpResponse2(
								httpResponse2);
						if (httpResponse.isSuccess()) {// 请求成功，更新配置和用户信息
							// On success the shared Config records 1 for buying and 0 for
							// stopping. The member object is then rewritten to its file and set
							// back on the application.
							Config config = AdjApplication.getInstance()
									.getConfig();
							config.setInsuranceStatus(isBuy ? 1 : 0);
							AdjApplication.getInstance().setConfig(config);
							ObjectFileStore.writeObject(AdjApplication.memberFilePath,
									loginMember);
							AdjApplication.getInstance()
									.setLoginMember(loginMember);
							// A first purchase moves the page to pending status 1 and shows the
							// coverage dialog; turning auto-buy off moves it to status 3, while
							// turning it on leaves the UI as it is.
							if (isFirst) {
								initData(1);
								showSuccessInfo();
							} else {
								ToastHelper.showToast(isBuy ? "已打开自动购买" : "已关闭自动购买");
								if (!isBuy) {
									initData(3);
								}
							}
						} else {
							// A server refusal while buying unchecks the switch and explains that
							// only one purchase per month is allowed, made between the 1st and the
							// 20th.
							if (isBuy) {// 购买失败的时候，更新UI
								btnToggle.setChecked(false);

								DialogFactory
										.createDialog(
												AdjInsuranceActivity.this,
												"购买失败",
												"抱歉！您本月已申购，如想再次购买，请于下月1~20号之间购买。\n注意：每月21号 ~ 月末，不准许购买!",
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
													}
												}).show();
							} else {
								// A failed turn-off restores the switch to on.
								btnToggle.setChecked(true);
								ToastHelper.showToast(StringUtils
										.isNotEmpty(httpResponse.getErrorMsg()) ? httpResponse
										.getErrorMsg() : "请求失败");
							}
						}
					}

				});
	}

	private LabelTextView viewStatus;// 购买状态
	private View layoutBuy;// 显示购买开关
	private Button mBtnStatus;// 保险状态btn
    ToggleButton btnToggle;
    private CheckBox mCheckBox;

	/**
	 * isChecked is the switch state after the tap. Turning off asks for confirmation first and
	 * puts the switch back on if the user cancels; turning on posts at once.
	 */
	final void toggleAutoBuy(final boolean isChecked) {
		if (!isChecked) {
			DialogFactory
					.createDialog(
							AdjInsuranceActivity.this,
							"取消购买",
							"确认停止次月自动购买保险吗？",
							"确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									postInsuranceStatus(false, false);
								}
							},
							"取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									btnToggle.setChecked(true);

								}
							}).show();

		} else {
			postInsuranceStatus(false, true);
		}
	}

	/**
	 * Only the switch is given this listener, so it passes the switch's new checked state to
	 * toggleAutoBuy.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btn_toggle:// 开关
				toggleAutoBuy(btnToggle.isChecked());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One class serves the navigation back item, the buy button and the protocol link. tag matters
	 * only for the link: 1 opens web page type 7 and any other value opens type 8.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int tag;

		public MyOnClickListener(int tag) {
            this.tag = tag;
        }

        @Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			case R.id.btn_status:

				// The terms checkbox must be ticked before the confirmation dialog appears;
				// confirming posts a first purchase with isBuy set.
				if (!mCheckBox.isChecked()) {
					ToastHelper.showToast("请先阅读《人身意外险条款》，并选中");

				} else {
					DialogFactory
							.createDialog(
									AdjInsuranceActivity.this,
									"确认购买",
									"是否申请购买（8元/月）？",
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											postInsuranceStatus(true, true);
										}
									}, "取消").show();

				}
				break;

			case R.id.insurance_protocol:// 人身意外险条款
				// This case casts the clicked view to TextView, so it expects the protocol text
				// itself to arrive as the view.
				TextView tvProtocol = (TextView) arg0;
				/*
                 * 透明色，点击链接时不显示任何颜色高亮
                 */
				tvProtocol.setHighlightColor(getResources().getColor(
						android.R.color.transparent));
				Intent intent = new Intent(AdjInsuranceActivity.this,
						AdjWebViewActivity.class);
				if (tag == 1) {
                    intent.putExtra("web_view_type", 7);
                } else {
                    intent.putExtra("web_view_type", 8);
                    
                }
                startActivity(intent);
                break;
            case R.id.nav_left_tv:
				finish();
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Callers pass 0–3; status 2 is the only one that falls to the last branch, and it alone makes
	 * the auto-buy switch visible.
	 */
	private void updateUI(int status) {
		// 根据当前保险状态配置UI
		if (status == 0 || status == 1) {
			// 0.后台获取失败或者用户当前为未投保状态
			// 1.用户点击立刻投保进入审核等待--不显示开关
			layoutBuy.setVisibility(View.GONE);
			viewStatus.setValueText("");
		} else if (status == 3) {
			// 已有保额且自动购买开关已关闭
			layoutBuy.setVisibility(View.GONE);
			viewStatus.setValueText("保障中");
			btnToggle.setChecked(true);
		} else {
			// 其它情况显示
			// 2.用户为有保额的情况--显示开关
			layoutBuy.setVisibility(View.VISIBLE);
			viewStatus.setValueText("保障中");
			btnToggle.setChecked(true);
		}
	}

}
