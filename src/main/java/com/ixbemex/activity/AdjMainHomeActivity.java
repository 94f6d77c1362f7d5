/*
 * Runs the driver home screen: it switches between the on-duty and off-duty layouts, reports
 * status changes to the server, refreshes the online stats, active prop, notice badge and
 * appointment counts, runs the order self-test in a popup, and uploads a cached order photo.
 * Control enters through onCreate, onResume, click handlers and broadcasts, and fans out into
 * asynchronous posts whose success callbacks update views on the main thread. changeStatus is
 * where status codes 0, 100, 2 and 102 become layout changes. Public static flags ask onResume for
 * extra refreshes. onResume clears them once acted on. The self-test runs startTest, then
 * postCheckTestOrder, then pullTestOrder, then processTestOrderResult, and each step marks one
 * popup step.
 */
package com.ixbemex.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import cn.fraudmetrix.android.a_2;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.api.CachePathUtil;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.NetworkHelper;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.entity.Config;
import com.ixbemex.entity.HotLeaveInfoEntity;
import com.ixbemex.entity.HttpResult;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.NoticePojo;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.entity.RecommendedEntity;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.hotarea.RemindNoticeCache;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.DriverStatsResponse;
import com.ixbemex.response.NoticeResponse;
import com.ixbemex.response.PollingResponse;
import com.ixbemex.response.PropInfoResponse;
import com.ixbemex.response.RecommendedResponse;
import com.ixbemex.pojo.OrderResponse;
import com.ixbemex.pojo.PropInfo;
import com.ixbemex.pojo.RemindNotice;
import com.ixbemex.popup.TestResultPopup;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.util.Utils;
import com.ixbemex.view.CustomViewPager;
import com.ixbemex.view.HomeItemView;
import com.ixbemex.view.NoticeItemView;
import com.ixbemex.view.OnlineInfoView;
import com.ixbemex.view.PropInfoView;
import com.analytics.tracker.EventTracker;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjMainHomeActivity extends AdjOrderBaseActivity implements View.OnClickListener {

	/**
	 * Codes dispatched by handler; 101, 103, 104 and 105 each have a case there, and the switch
	 * ignores any other code.
	 */
	private static final int WHAT_REMIND_DOWN_MAP = 101;
	private static final int WHAT_CHECK_NETWORK_AND_GPS = 102;
	private static final int WHAT_TEST_ORDER_COUNTDOWN = 103;
	private static final int WHAT_TEST_ORDER_RESULT = 104;
	private static final int WHAT_CHECK_TONGDUN = 105;

	/**
	 * Static so they can be set before this screen resumes. onResume resets isNeedUpdateData,
	 * isNeedPostOnlineData and isNeedUpdateLastNoticeData to false after acting on them;
	 * isNeedUpdateMember only makes it reread member.
	 */
	public static boolean isNeedUpdateData = false;
	public static boolean isNeedUpdateMember = false;
	public static boolean isNeedPostOnlineData = false;
	public static boolean isNeedUpdateLastNoticeData = false;

	// ==================== 请求码 ====================

	private static final int REQUEST_COED_PROTOCOL = 1002;
	/**
	 * Results for the appointment and reward codes reset their push counters whatever the result
	 * code; the protocol and user-guide codes act only on RESULT_OK.
	 */
	private static final int REQUEST_COED_APPOINT_ORDER = 1003;
	private static final int REQUEST_COED_REWARD_ORDER = 1004;
	private static final int REQUEST_COED_USER_GUIDE = 1005;

	/**
	 * Read from the application in onCreate and reread in onResume when isNeedUpdateMember is set;
	 * if onCreate finds it null, the activity finishes before any view is bound.
	 */
	Member member;
	/**
	 * Filled asynchronously by getRecommendedInfo and null until that succeeds; setRecommendedShow
	 * treats null as "hide the banner".
	 */
	RecommendedEntity recommendedEntity;

	private View mEndWorkView;

	private TextView mMainStateView;

	OnlineInfoView mOnlineInfoView;

	View mUnWorkLayout;

	private TextView mAddressView;

	private View mHasWorkLayout;

	PropInfoView mPropInfoView;

	TestResultPopup mPopupWindow;

	View mAppointWarnView;

	TextView mNoticeCountTextView;

	NoticeItemView mNoticeAItemView;

	private TextView mNoticeTextView;

	private TextView mAppointPushCountView;

	private TextView mRewardPushCountView;

	private HomeItemView mAppointItem;

	CustomViewPager viewPager;

	/**
	 * mLastNoticeTime holds SystemClock.elapsedRealtime() of the last notice fetch. Clicking a
	 * notice resets it to 0, so the five-minute test in onResume passes on the next resume.
	 */
	private long lastTime, mLastNoticeTime;
	private LinearLayout mRecommendedLinearLayout;

	/**
	 * isAgreeProtocol is a one-shot flag. A RESULT_OK from the protocol screen sets it, and the
	 * next online request for status 0 or 1000 sends IsAgreeCriminal and clears it.
	 */
	private Config config;
	private boolean isAgreeProtocol;

	/**
	 * Built without a Looper argument, so it handles messages on the thread that creates the
	 * activity. pullTestOrder posts its background result here so the popup is updated on that
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_REMIND_DOWN_MAP:
				showReceiveBusinessOrderDialog();
				break;
			case WHAT_TEST_ORDER_COUNTDOWN:
				orderCheckFailed();
				break;
			case WHAT_CHECK_TONGDUN:
				postTongDun();
				break;
			case WHAT_TEST_ORDER_RESULT:
				// getSync may yield null or a non-HttpResult object; either way null is passed on,
				// and processTestOrderResult marks step 3 as failed.
				HttpResult tongDunResult = null;
				Object obj = msg.obj;
				if (obj != null && obj instanceof HttpResult)
					tongDunResult = (HttpResult) obj;
				processTestOrderResult(tongDunResult);
				break;
			}
		}
	};

	/**
	 * Marks popup step 3 as passed only when the result exists, reports success and parses into a
	 * non-null order; the three other paths mark it failed.
	 */
	final void processTestOrderResult(HttpResult result) {
		if (result != null) {
			Logging.info(TAG, "wxn--pull test order response : " + result.getResult());
			if (result.isSuccess()) {
				com.ixbemex.pojo.Order tongDunResponse = OrderResponse.parseResponse(result.getResult());
				if (tongDunResponse != null)
					mPopupWindow.updateStep(3, true);
				else {
					mPopupWindow.updateStep(3, false);
				}
			} else {
				mPopupWindow.updateStep(3, false);
			}
		} else {
			mPopupWindow.updateStep(3, false);
		}
	}

	/**
	 * 断线后是否等待网络恢复
	 */
	private boolean isStartCheckNetWork = false;

	/**
	 * Status codes: 0 means just went online, 100 means the server connection was restored, 2
	 * means off duty and 102 means a network error. Any other value does nothing.
	 */
	final void changeStatus(int status) {
		switch (status) {
		case 0:
		case 100:
			if (status == 0) {
				NotificationHelper.showStatusNotification(0);
			} else {
				ToastHelper.showToast("网络连接正常");
			}
			mUnWorkLayout.setVisibility(View.GONE);
			mHasWorkLayout.setVisibility(View.VISIBLE);
			mEndWorkView.setVisibility(View.VISIBLE);

			// Sets the online flag and starts the service before checking for unfinished orders,
			// so the order check runs with the service already up.
			AdjApplication.setOnline(true);

			this.startAdjService();

			// The server check runs only when no local unfinished order is found and the member's
			// isService value is non-zero.
			if (!this.checkUnFinishOrder() && AdjApplication.getInstance().getMember().getIsService() != 0) {
				this.checkUnFinishOrderFromServer(null);
			}

			// Only on reconnect does it offer to return to a saved activity area. This needs a hot
			// id above 0 and a non-null area and centre; otherwise no dialog is shown.
			if (status == 100) {
				final HotLeaveInfoEntity leaveInfoEntity = HotAreaManager.getInstance().loadActivityLeaveInfo();
				if (leaveInfoEntity != null && leaveInfoEntity.getHotId() > 0 && leaveInfoEntity.getHotArea() != null
						&& leaveInfoEntity.getHotArea().getCenter() != null) {
					Dialog dialog = DialogFactory.createDialog(this, "参加活动", "由于掉线，您参加的活动中断，是否回到活动？", "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									Intent startDetail = new Intent(AdjMainHomeActivity.this,
											AdjBusinessCircleDetailActivity.class);
									startDetail.putExtra("areaId", leaveInfoEntity.getHotArea());
									startDetail.putExtra("isFromDialog", true);
									startActivity(startDetail);
								}
							}, "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					dialog.show();
				}
			}
			// Cleared so later CONNECTIVITY_ACTION broadcasts no longer call
			// onWorkStatusChanged(0) in onConnectServerStateChanged.
			isStartCheckNetWork = false;
			break;

		case 2:
			NotificationHelper.showStatusNotification(2);
			mMainStateView.setText("当前状态：下班休息中");
			mUnWorkLayout.setVisibility(View.VISIBLE);
			setRecommendedShow();

			mHasWorkLayout.setVisibility(View.GONE);

			mEndWorkView.setVisibility(View.GONE);

			// Goes offline and stops the service only when the service state is 0; any other state
			// leaves both as they are while the layout still shows off duty.
			if (AdjApplication.getServiceState() == 0) {
				AdjApplication.setOnline(false);
				this.stopAdjService();
			}
			break;

		// Changes the layouts and message only; the online flag and service are left running, so a
		// later code 100 can bring back the on-duty layout.
		case 102:
			ToastHelper.showToast("网络异常，无法接单，请检查网络");
			mMainStateView.setText("网络异常，无法接单，请检查网络");
			mUnWorkLayout.setVisibility(View.VISIBLE);
			setRecommendedShow();

			mHasWorkLayout.setVisibility(View.GONE);

			mEndWorkView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Checks in a fixed order: arrears dialog, disabled, cannot work, then no location yet. The
	 * first failing check shows its message and stops. Only when all pass is the start-work event
	 * tracked and the status 0 request made.
	 */
	private void checkBeforeOnline() {
		if (member.isArrearage()) {
			showMoneyNotEnoughDialog();
		} else if (member.isDisable()) {
			ToastHelper.showToast("您已经被系统禁用，请联系司机部！");
		} else if (member.isCanWork() == false) {
			ToastHelper.showToast("不能上班，请联系司机部");
		} else if (AdjApplication.currentLocation == null) {
			ToastHelper.showToast("正在获取到当前位置，请稍候");
		} else {
			EventTracker.onEvent(this, "start_work");
			this.onWorkStatusChanged(0);
		}
	}

	/**
	 * 获取司机规则信息
	 */
	private void getRecommendedInfo() {
		// Asks for the recommendation rules of the member's city, sent under the method name
		// getRecommendRule. Failures are only logged and leave recommendedEntity unchanged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cityId", member.getCityId());
		ParamEntity entity = new ParamEntity("getRecommendRule", map);
		HttpEntity httpEntity = entity.buildParamEntity();
		RestHttpClient.postEntityAsync(ApiUrls.MAIN_URL, httpEntity, new BaseRequestCallback<String>() {
			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Logging.error(TAG, "error =" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				RecommendedResponse recommendedResponse = new RecommendedResponse(response);
				recommendedEntity = recommendedResponse.getRecommended();
				// 如果处于下班状态则直接显示
				if (mUnWorkLayout.getVisibility() == View.VISIBLE) {
					setRecommendedShow();
				}
			}

		});
	}

	/**
	 * Called in onCreate and again before every go-online request, so push is initialised before
	 * the client id is read in online.
	 */
	private void initPush() {
		// 个推初始化
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	/**
	 * Only 0 (start work) and 2 (stop work) are acted on, and only when the network is available;
	 * other values do nothing. online also handles 1000, which never comes through here.
	 */
	final void onWorkStatusChanged(int onlineState) {
		if (!NetworkHelper.isNetworkAvailable()) {
			ToastHelper.showToast("网络未连接");
		} else {
			if (onlineState == 0) {
				initPush();
				this.online(onlineState);
			} else if (onlineState == 2) {
				this.online(onlineState);
			}
		}
	}

	/**
	 * Shows the progress dialog and posts a driverStatus change. Statuses 0 and 1000 add the
	 * driver's identity, city, district, coordinates, version and push client id; status 2 sends
	 * only Ucode, Status and action.
	 */
	private void online(final int onlineState) {
		this.showProgressDialog();

		HttpRequestParams params = new HttpRequestParams();
		params.put("Ucode", member.getJobNumber());
		params.put("Status", String.valueOf(onlineState));
		params.put("action", "driverStatus");
		if (onlineState == 0 || onlineState == 1000) {
			params.put("Id", String.valueOf(member.getId()));
			params.put("CityId", String.valueOf(member.getCityId()));
			params.put("DriverName", String.valueOf(member.getRealName()));

			params.put("CityName", AdjApplication.cityName);
			params.put("CityCode", AdjApplication.cityCode);
			params.put("District", AdjApplication.district);
			params.put("DistrictCode", AdjApplication.districtCode);

			// Concatenating with an empty string turns the numeric coordinates and version code
			// into strings for the form parameters.
			params.put("Lat", AdjApplication.latitude + "");
			params.put("Lng", AdjApplication.longitude + "");
			// 上报当前版本号
			params.put("VersionCode", AdjApplication.versionCode + "");
			if (isAgreeProtocol) {
				params.put("IsAgreeCriminal", config.isAgreeProtocol() + "");
				isAgreeProtocol = false;
			}

			// Uses the push SDK's client id and falls back to the id stored by the application
			// when the SDK returns null or empty.
			String cid = PushManager.getInstance().getClientid(this.getApplicationContext());

			cid = StringUtils.isEmpty(cid) ? AdjApplication.getClientId() : cid;

			params.put("ClientId", cid);
		}

		RestHttpClient.postAsync(ApiUrls.DRIVER_STATUS_URL, params, new BaseRequestCallback<String>() {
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

				PollingResponse poResponse = new PollingResponse(response);

				// Every callback path dismisses the progress dialog before handling the outcome.
				if (poResponse.isSuccess()) {
					if (onlineState == 0) {
						ToastHelper.showToast("上班成功");
						AdjApplication.setPolling(poResponse.isPolling());
						// Warns only when the balance is at least 200 and below 300. For example
						// 250 warns, while 300 and 150 do not.
						if (member.getUsableMoney() < 300 && member.getUsableMoney() >= 200) {
							ToastHelper.showToast("您的总余额不足300元，请及时充值，以免无法上线！");
						}
						AdjMainMapActivity.isNeedUpdateMap = true;

						SharedPreferencesUtil.saveBooleanValue("hide_into_circle_dialog", false);
						HotAreaManager.getInstance().reload();

						// When the member is not in service, deletes the cached order file and
						// resets the service state to 0, so a stale order does not block new
						// orders.
						if (member.getIsService() == 0) {
							// 清除现场单
							ObjectFileStore.deleteObject(AdjApplication.orderCachePath);
							AdjApplication.setServiceState(0);
						}

						postPropInfo();
						postOnlineInfo();
					} else if (onlineState == 2) {
						ToastHelper.showToast("下班成功");
						AdjMainMapActivity.isNeedUpdateMap = true;
						// The timer stops before the leave request. postLeave is wrapped so that
						// an exception thrown while building it does not skip changeStatus(2).
						mOnlineInfoView.stopTimer();
						try {
							postLeave();
						} catch (Exception e) {
						}
					}

					// Status 1000 is reported to the server but changes no layout.
					if (onlineState != 1000)
						changeStatus(onlineState);

				} else {
					// On a failed response it shows the server's message if there is one, else the
					// fixed start-work failure text, for both start and stop requests.
					ToastHelper.showToast(
							StringUtils.isNotEmpty(poResponse.getErrorMsg()) ? poResponse.getErrorMsg() : "上班失败");
				}
			}
		});
	}

	/**
	 * Marks popup step 2 as failed, then still pulls the test order, so step 3 is decided by that
	 * pull.
	 */
	final void orderCheckFailed() {
		mPopupWindow.updateStep(2, false);
		this.pullTestOrder("");
	}

	/**
	 * Records the request time in lastTime and asks for new appointment data near the current
	 * coordinates.
	 */
	private void postAppointmentOrderCount() {
		lastTime = System.currentTimeMillis();

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("ucode", member.getJobNumber());
		params.put("lat", AdjApplication.latitude);
		params.put("lng", AdjApplication.longitude);

		ParamEntity entity = new ParamEntity("newAppointment", params);
		HttpEntity httpEntity = entity.buildParamEntity();

		RestHttpClient.postEntityAsync(ApiUrls.DRIVER_URL, httpEntity, new BaseRequestCallback<String>() {
			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				processError(TAG, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);

				HttpResponse2 result = new HttpResponse2(response);

				// Parses only a successful, non-empty result. A parse error is printed and leaves
				// the warning view unchanged.
				if (result.isSuccess() && StringUtils.isNotEmpty(result.getResult())) {
					try {
						JSONObject object = new JSONObject(result.getResult());
						object.optInt("count");
						int ayoCount = object.optInt("ayocount");
						// Only ayocount drives the view. For example {"ayocount":2} shows the
						// warning; a missing key makes optInt return 0 and hides it.
						mAppointWarnView.setVisibility(ayoCount > 0 ? View.VISIBLE : View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Tells the server to set the driver's isShowTasks property to false, matching the local
	 * config change made when the user guide returns OK.
	 */
	private void postDriverConfig() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ucode", member.getJobNumber());
		params.put("property", "isShowTasks");
		params.put("authorityValue", false);
		ParamEntity entity = new ParamEntity("updateDriverDauthority", params);
		HttpEntity httpEntity = entity.buildParamEntity();
		RestHttpClient.postEntityAsync(ApiUrls.DRIVER_URL, httpEntity, new BaseRequestCallback<String>() {
			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				processError(TAG, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				HttpResponse2 result = new HttpResponse2(response);
				if (result.isSuccess()) {
					Logging.info(TAG, "post driver config");
				}
			}
		});
	}

	private void postLastNotice() {

		// Builds the JSON body by string formatting with the job number;
		// RequestParamUtil.buildSafeParams turns it into request parameters.
		String params = String.format("{\"ParamValue\":\"%s\"}", member.getJobNumber());
		HttpRequestParams requestParams = RequestParamUtil.buildSafeParams(params);
		RestHttpClient.postAsync(ApiUrls.LAST_NOTICE_URL, requestParams, new BaseRequestCallback<String>() {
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

				NoticeResponse throughObjectResponse = new NoticeResponse(response);
				if (throughObjectResponse.isSuccess()) {
					int unReadCount = throughObjectResponse.getUnReadNoticeCount();
					ArrayList<NoticePojo> notices = throughObjectResponse.getNotices();
					// The badge needs more than zero unread notices and at least one notice;
					// otherwise the badge and preview item are hidden.
					if (unReadCount > 0 && notices != null && notices.size() > 0) {
						mNoticeCountTextView.setVisibility(View.VISIBLE);
						mNoticeCountTextView.setText(String.valueOf(unReadCount));
						// One-digit counts use red_bg with no padding. Counts of 10 or more use
						// red_bg2 with 6 dp of side padding. For example 7 uses red_bg and 12 uses
						// red_bg2.
						if (unReadCount < 10) {
							mNoticeCountTextView.setBackgroundResource(R.drawable.red_bg);
							mNoticeCountTextView.setPadding(0, 0, 0, 0);
						} else {
							mNoticeCountTextView.setBackgroundResource(R.drawable.red_bg2);
							mNoticeCountTextView.setPadding(Utils.dip2px(6), 0, Utils.dip2px(6), 0);
						}

						// Shows the first notice and stores the unread count as the plain tag and
						// the notice under R.id.tag_first; onClick checks both types before
						// opening the detail.
						NoticePojo noticePojo = notices.get(0);
						mNoticeAItemView.setValues(noticePojo);
						mNoticeAItemView.setVisibility(View.VISIBLE);
						mNoticeAItemView.setTag(unReadCount);
						mNoticeAItemView.setTag(R.id.tag_first, noticePojo);

					} else {
						mNoticeCountTextView.setVisibility(View.GONE);
						mNoticeAItemView.setVisibility(View.GONE);
					}
				} else {
					Logging.info(TAG, "no unread notice");
				}
			}
		});
	}

	/**
	 * Reports leaving the area with leaveType 1; a successful response is not inspected, and
	 * failures are logged and passed to processError.
	 */
	final void postLeave() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ucode", member.getJobNumber());
		params.put("leaveType", 1);

		ParamEntity entity = new ParamEntity("leaveArea", params);
		HttpEntity httpEntity = entity.buildParamEntity();

		RestHttpClient.postEntityAsync(ApiUrls.MAIN_URL, httpEntity, new BaseRequestCallback<String>() {
			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Logging.error(TAG, "error =" + msg);
				processError(TAG, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
			}

		});
	}

	/**
	 * On success fills the online stats view and starts its timer; on failure the timer is left as
	 * it was.
	 */
	final void postOnlineInfo() {

		String params = String.format("{\"Ucode\":\"%s\"}", member.getJobNumber());
		HttpRequestParams requestParams = RequestParamUtil.buildSafeParams(params);
		RestHttpClient.postAsync(ApiUrls.ONLINE_INFO_URL, requestParams, new BaseRequestCallback<String>() {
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

				DriverStatsResponse onlineInfoResponse = new DriverStatsResponse(response);
				if (onlineInfoResponse.isSuccess()) {
					mOnlineInfoView.setData(onlineInfoResponse.getDayDriverCount(), onlineInfoResponse.getDayIncome(),
							onlineInfoResponse.getTimeTicks(), onlineInfoResponse.getOnlineTime());
					mOnlineInfoView.startTimer();
				}
			}
		});
	}

	/**
	 * 查询正在使用的道具
	 */
	final void postPropInfo() {
		HttpRequestParams params = new HttpRequestParams();
		params.put("ucode", member.getJobNumber());
		params.put("action", "useGoods");

		// Appends the current time as t so each request URL differs.
		RestHttpClient.postAsync(ApiUrls.PROP_INFO_URL + "?t=" + System.currentTimeMillis(), params,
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
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						PropInfoResponse propInfoResponse = new PropInfoResponse(response);
						if (propInfoResponse.isSuccess()) {
							PropInfo propInfo = propInfoResponse.getPropInfo();
							// The prop view is shown with a running countdown only when a prop is
							// returned. A null prop or a non-success response hides it and stops
							// the countdown, while a transport failure leaves it as it was.
							if (propInfo != null) {
								mPropInfoView.setVisibility(View.VISIBLE);
								mPropInfoView.setPropInfo(propInfo);
								mPropInfoView.startCountdown();
							} else {
								mPropInfoView.setVisibility(View.GONE);
								mPropInfoView.stopCountdown();
							}

						} else {
							mPropInfoView.setVisibility(View.GONE);
							mPropInfoView.stopCountdown();
						}
					}
				});
	}

	/**
	 * Uploads the blackBox string from a_2.a() with the job number and IMEI. On success it
	 * persists the boolean flag that onCreate reads to decide whether to schedule this upload
	 * again.
	 */
	final void postTongDun() {
		String blackBox = a_2.a();
		HttpRequestParams params = new HttpRequestParams();
		params.put("ucode", member.getJobNumber());
		params.put("imei", AdjApplication.getInstance().getImei());
		params.put("blackBox", blackBox);
		params.put("action", "uploadBlackBox");
		RestHttpClient.postAsync(ApiUrls.UPLOAD_URL, params, new BaseRequestCallback<String>() {

			@Override
			public void onCancelled() {
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				processError(TAG, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				LogUtil.writeLog("other", "TongDun:" + response.result);
				HttpResponse2 result = new HttpResponse2(response);
				if (result.isSuccess()) {
					SharedPreferencesUtil.saveBooleanValue("TongDun", true);
				}
			}
		});
	}

	/**
	 * The banner shows only when isShow equals exactly 1. Otherwise it becomes INVISIBLE rather
	 * than GONE, so it keeps its space in the layout.
	 */
	final void setRecommendedShow() {
		if (recommendedEntity != null && recommendedEntity.isShow() == 1) {
			mRecommendedLinearLayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.recommended_notice_txt)).setText(recommendedEntity.getRecommendedTitle());
		} else {
			mRecommendedLinearLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds views and click listeners; must run after member is set, because it reads the member's
	 * appointment flag and balance.
	 */
	private void setupView() {
		mHasWorkLayout = findViewById(R.id.has_work_layout);
		mUnWorkLayout = findViewById(R.id.un_work_layout);
		mEndWorkView = findViewById(R.id.end_work_tv);
		mEndWorkView.setOnClickListener(AdjMainHomeActivity.this);
		mMainStateView = (TextView) findViewById(R.id.main_status_tv);

		mNoticeAItemView = (NoticeItemView) findViewById(R.id.notice_item_a);
		mNoticeAItemView.setOnClickListener(this);

		mAddressView = (TextView) findViewById(R.id.address_tv);
		findViewById(R.id.add_order_layout).setOnClickListener(AdjMainHomeActivity.this);
		findViewById(R.id.start_work_tv).setOnClickListener(AdjMainHomeActivity.this);

		mRecommendedLinearLayout = (LinearLayout) findViewById(R.id.recommended_lin);
		findViewById(R.id.recommended_btn).setOnClickListener(this);

		mPropInfoView = (PropInfoView) findViewById(R.id.prop_info_view);
		mOnlineInfoView = (OnlineInfoView) findViewById(R.id.online_info_view);
		mNoticeTextView = (TextView) findViewById(R.id.notice_tv);
		mNoticeTextView.setOnClickListener(AdjMainHomeActivity.this);

		mNoticeCountTextView = (TextView) findViewById(R.id.notice_count_tv);
		mNoticeCountTextView.setOnClickListener(AdjMainHomeActivity.this);

		mPopupWindow = new TestResultPopup(AdjMainHomeActivity.this);

		findViewById(R.id.order_test_layout).setOnClickListener(AdjMainHomeActivity.this);

		// The appointment entry is made visible and clickable only for members with that flag;
		// otherwise it keeps its layout-file visibility.
		if (member.isShowAppointmentOrder()) {
			View appointLayout = findViewById(R.id.order_appointment_layout);
			appointLayout.setVisibility(View.VISIBLE);
			appointLayout.setOnClickListener(AdjMainHomeActivity.this);
		}
		mAppointItem = (HomeItemView) findViewById(R.id.order_appointment_item);
		mAppointWarnView = findViewById(R.id.order_appointment_tv);
		mAppointPushCountView = (TextView) findViewById(R.id.order_appointment_push_conut_tv);
		mRewardPushCountView = (TextView) findViewById(R.id.order_reward_push_conut_tv);
		viewPager = (CustomViewPager) findViewById(R.id.remind_aixinbi_view);
		// The balance item appears only below 300, formatted to one decimal in orange; for example
		// 150.26 shows as "150.3".
		if (member.getUsableMoney() < 300) {
			HomeItemView moneyItem = (HomeItemView) findViewById(R.id.driver_money_item);
			moneyItem.updateSecondValue(String.format("%.1f", member.getUsableMoney()), 0xfffa520f);
			moneyItem.setVisibility(View.VISIBLE);
			moneyItem.setOnClickListener(this);
		}
		findViewById(R.id.layout_grab_order).setOnClickListener(this);

	}

	/**
	 * The message formats the fixed amount 200 into the text.
	 */
	private void showMoneyNotEnoughDialog() {
		Dialog dialog = DialogFactory.createDialog(AdjMainHomeActivity.this, "余额不足",
				String.format("您的总余额不足%s元，无法上线，请先充值！", 200), "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		dialog.show();
	}

	private void showPopupWindow(View v) {
		// Guards against showing the popup again while it is already open.
		if (!mPopupWindow.isShowing())
			mPopupWindow.showAtCenter(v);
	}

	/**
	 * Shown at most once. The preference is saved right after the dialog is shown, whatever the
	 * driver picks, and only the accept button sends postBusinessOrderSetting(true).
	 */
	final void showReceiveBusinessOrderDialog() {
		if (!SharedPreferencesUtil.getBooleanValue("remind_receive_business_order")) {
			DialogFactory.createDialog(this, "商务订单", "根据客户需求量身定制的日间代驾服务。收费模式区别于酒后代驾，每单公司会按照固定比例抽成，代驾费用从客户VIP账户扣除，无需收取现金。\n\n我的 -> 更多设置 -> 接商务订单 可修改",
					"愿意接", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int arg1) {
							di.dismiss();
							postBusinessOrderSetting(true);
						}
					}, "不愿接").show();
			SharedPreferencesUtil.saveBooleanValue("remind_receive_business_order", true);
		}
	}

	/**
	 * Shows cached reminder notices in the pager, or hides the pager when there are none. On each
	 * removal it saves the same list object it handed to the pager, and hides the pager once that
	 * list is empty.
	 */
	private void showRemindNotices() {
		final ArrayList<RemindNotice> list = RemindNoticeCache.getRemindNotices();
		if (list != null && list.size() > 0) {
			viewPager.setVisibility(View.VISIBLE);
			viewPager.setNotices(list);
			viewPager.setOnItemRemoveListener(new CustomViewPager.ItemDeleteListener() {
				@Override
				public void onItemDelete(int remindNoticesSize) {
					RemindNoticeCache.saveRemindNotices(list);
					if (list == null || list.isEmpty()) {
						viewPager.setVisibility(View.GONE);
					}
				}
			});
		} else {
			viewPager.setVisibility(View.GONE);
		}
	}

	/**
	 * Step 0 records whether the device is offline; only when online does the self-test go on to
	 * the server check.
	 */
	private void startTest() {
		if (NetworkHelper.isOffline()) {
			mPopupWindow.updateStep(0, false);
		} else {
			mPopupWindow.updateStep(0, true);

			this.postCheckTestOrder();
		}
	}

	private void updateAddress() {
		String address = AdjApplication.address;
		// Shows a placeholder while no address is known, otherwise appends a "nearby" suffix to
		// the address.
		address = StringUtils.isEmpty(address) ? "正在获取位置..." : String.format("%s  附近", address);
		mAddressView.setText(address);
	}

	/**
	 * The count badge shows only for positive counts; both counters live on the application, so
	 * resets from onActivityResult show here.
	 */
	private void updateAppointPushCountView() {
		int count = AdjApplication.appointPushCount;
		mAppointPushCountView.setText(String.valueOf(count));
		mAppointPushCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	private void updateRewardPushCountView() {
		int count = AdjApplication.rewardPushCount;
		mRewardPushCountView.setText(String.valueOf(count));
		mRewardPushCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_COED_APPOINT_ORDER) {
			AdjApplication.appointPushCount = 0;
			updateAppointPushCountView();
		} else if (requestCode == REQUEST_COED_REWARD_ORDER) {
			AdjApplication.rewardPushCount = 0;
			updateRewardPushCountView();
		} else if (resultCode == RESULT_OK) {
			// Protocol agreement is saved in config and also flagged for the next online request.
			if (requestCode == REQUEST_COED_PROTOCOL) {
				config.setAgreeProtocol(true);
				AdjApplication.getInstance().saveConfig(config);
				isAgreeProtocol = true;
			} else if (requestCode == REQUEST_COED_USER_GUIDE) {
				config.setIsShowTasks(false);
				AdjApplication.getInstance().saveConfig(config);
				checkBeforeOnline();
				postDriverConfig();
			}
		}
	}

	@Override
	protected void onBroadCoastReceive(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (StringUtils.equals(action, "intent_action_test_order")) {

			} else if (StringUtils.equals(action, "intent_key_remind_notice")) {
				showRemindNotices();
			} else if (StringUtils.equals(action, "com.ixbemex.ACTION_ADDRESS_RESULT")) {
				updateAddress();
			} else if (StringUtils.equals(action, "com.ixbemex.ACTION_APPOINTMENT_WARN")) {
				updateAppointPushCountView();
			} else if (StringUtils.equals(action, "com.ixbemex.ACTION_REWARD_WARN")) {
				updateRewardPushCountView();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_tv:
		case R.id.notice_count_tv:
			startActivity(new Intent(this, AdjNoticeTabActivity.class));
			break;
		case R.id.end_work_tv:
			// Stopping work needs confirmation; confirming tracks the event and sends status 2
			// through the network check.
			Dialog dialog = DialogFactory.createDialog(this, "下班", "确定下班休息吗?", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

							EventTracker.onEvent(AdjMainHomeActivity.this, "stop_work");
							onWorkStatusChanged(2);
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog.show();
			break;
		case R.id.notice_item_a:
			Object tagNum = v.getTag();
			Object tagObj = v.getTag(R.id.tag_first);
			// Needs both tags written by postLastNotice, so a click before any notice has loaded
			// does nothing.
			if (tagNum != null && tagNum instanceof Integer && tagObj != null && tagObj instanceof NoticePojo) {
				NoticePojo noticePojo = (NoticePojo)tagObj;
				Intent intent = new Intent(AdjMainHomeActivity.this, AdjNoticeDetailActivity.class);
				intent.putExtra("notice_id", noticePojo.getId());
				intent.putExtra("key_notice_date_time", String.format("%s　%s", noticePojo.getCityName() , noticePojo.getDateTime()));
				startActivity(intent);
				// Resetting the fetch time makes onResume refresh the notice badge once the driver
				// returns from the detail.
				mLastNoticeTime = 0;
			}
			break;

		case R.id.start_work_tv:
			// While the user guide is pending it opens first, and its OK result carries on to
			// checkBeforeOnline; otherwise a verified phone number is required before the checks.
			if (config.isShowTasks()) {
				Intent intent = new Intent(this, AdjWebViewActivity.class).putExtra(
						"web_view_type",
						16);
				this.startActivityForResult(intent, REQUEST_COED_USER_GUIDE);
			} else {
				if (AdjApplication.getInstance().isPhoneVerified()) {
					checkBeforeOnline();
				} else {
					ToastHelper.showToast("请先验证手机号后再上班");
				}

			}
			break;
		case R.id.recommended_btn:
			startActivity(new Intent(this, AdjRecommendedActivity.class).putExtra("recommendedEntity", recommendedEntity));
			mRewardPushCountView.setVisibility(View.GONE);
			break;
		case R.id.add_order_layout: {
			boolean isExistsOrderFile = false;

			// A readable cached order file counts as an existing order even when the service state
			// allows new ones.
			Object order = ObjectFileStore.readObject(AdjApplication.orderCachePath);

			if (order != null)
				isExistsOrderFile = true;

			// A new order is allowed only when the service state is 0 or less and no cached order
			// exists; otherwise a toast is shown and the state is logged.
			if (AdjApplication.getServiceState() <= 0 && !isExistsOrderFile) {
				startActivity(new Intent(this, AdjOrderNewActivity.class));
			} else {
				ToastHelper.showToast("不能创建新订单！");
				LogUtil.writeLog(
						"other",
						String.format("can't add order：is service = %s, state = %s, exist order file = %s", member
								.getIsService(), AdjApplication.getServiceState(), isExistsOrderFile));

			}
			break;
		}
		case R.id.order_test_layout:
			EventTracker.onEvent(this, "jiedanzice");
			// The self-test first resets the service state and deletes the cached order, so the
			// test order is not blocked by a leftover one.
			AdjApplication.setServiceState(0);
			ObjectFileStore.deleteObject(AdjApplication.orderCachePath);
			this.showPopupWindow(v);
			this.startTest();
			break;
		case R.id.order_appointment_layout:
			EventTracker.onEvent(this, "order_click");
			// ShowInfo tells the appointment screen whether there are unseen pushes; its result
			// resets that counter.
			this.startActivityForResult(new Intent(this, AdjAppointmentOrderActivity.class).putExtra("ShowInfo",
					AdjApplication.appointPushCount > 0), REQUEST_COED_APPOINT_ORDER);
			break;
		case R.id.driver_money_item:
			startActivity(new Intent(this, AdjAlipayActivity.class));
			break;
		case R.id.layout_grab_order:
			EventTracker.onEvent(this, "qiangdandating");
			startActivityForResult(new Intent(this, AdjOrderPoolActivity.class), REQUEST_COED_REWARD_ORDER);
			break;
		}
	}

	@Override
	protected void onConnectServerStateChanged(String action) {
		// Connection events are handled only when the service state is 0.
		if (AdjApplication.getServiceState() == 0) {
			if (StringUtils.equals(action, "com.ixbemex.ACTION_CONNECT_ERROR")) {
				this.changeStatus(102);
				// Set after changeStatus(102) so the next connectivity broadcast with the network
				// back sends a new go-online request.
				isStartCheckNetWork = true;

				mOnlineInfoView.stopTimer();

			} else if (StringUtils.equals(action, "com.ixbemex.ACTION_CONNECT_SUCCESS")) {
				this.changeStatus(100);
				mOnlineInfoView.startTimer();
			} else if (StringUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Re-sends status 0 and restarts the timer only while waiting for the network and
				// once it is available again.
				if (isStartCheckNetWork) {
					if (NetworkHelper.isNetworkAvailable()) {
						onWorkStatusChanged(0);
						mOnlineInfoView.startTimer();
					}
				}

			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without a member the screen cannot bind its views, so it finishes at once.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_home_layout);

		member = AdjApplication.getInstance().getMember();

		if (member == null) {
			ToastHelper.showToast("请登录");
			finish();
			return;
		}

		config = AdjApplication.getInstance().getConfig();

		this.isStartCheckNetWork = false;

		// setupView runs before receivers are registered, so broadcast handlers always find their
		// views bound.
		this.setupView();

		this.registerReceiver("com.ixbemex.ACTION_LOCATION_SERVICE", "com.ixbemex.ACTION_CONNECT_ERROR",
				"com.ixbemex.ACTION_CONNECT_SUCCESS", "intent_action_test_order", "intent_key_remind_notice",
				"com.ixbemex.ACTION_ADDRESS_RESULT", "com.ixbemex.ACTION_APPOINTMENT_WARN",
				"com.ixbemex.ACTION_REWARD_WARN");

		this.initPush();

		a_2.a(AdjMainHomeActivity.this, true);

		try {
			getRecommendedInfo();
		} catch (Exception e) {
			Logging.info("e", e.toString());
		}

		// A member who is online and allowed to work gets the on-duty layout, the stats refresh
		// and the service.
		if (AdjApplication.isOnline() && member.isCanWork()) {
			mUnWorkLayout.setVisibility(View.GONE);
			mHasWorkLayout.setVisibility(View.VISIBLE);
			mEndWorkView.setVisibility(View.VISIBLE);
			postOnlineInfo();
			this.startAdjService();
			NotificationHelper.showStatusNotification(0);

		} else {
			NotificationHelper.showStatusNotification(2);
			// A member who cannot work is forced offline, shown the arrears dialog if owing, and
			// onCreate returns early, skipping the photo upload, the blackBox upload, the counters
			// and the protocol prompt.
			if (!member.isCanWork()) {
				this.stopAdjService();
				AdjApplication.setOnline(false);
				if (member.isArrearage()) {
					this.showMoneyNotEnoughDialog();
				}
				return;
			}
		}

		if (AdjApplication.isOnline() && member.isCanWork())
			NotificationHelper.showStatusNotification(0);
		else
			NotificationHelper.showStatusNotification(2);

		// The photo upload runs after 5 s. The blackBox upload runs after 6 s, and only while its
		// success flag has not been stored.
		handler.postDelayed(uploadPhotoRunnable, 5000);
		if (!SharedPreferencesUtil.getBooleanValue("TongDun")) {
			handler.sendEmptyMessageDelayed(WHAT_CHECK_TONGDUN, 6 * 1000);
		}

		updateAppointPushCountView();
		updateAddress();
		showRemindNotices();
		EventTracker.onEvent(this, "home");

		if(config.isOpenGrabOrderMode()){
			findViewById(R.id.layout_grab_order).setVisibility(View.VISIBLE);
		}

		// Opens the protocol screen until it is agreed; a RESULT_OK arms isAgreeProtocol for the
		// next online request.
		if (!config.isAgreeProtocol()) {
			AdjMainHomeActivity.this.startActivityForResult(new Intent(AdjMainHomeActivity.this, AdjProtocolActivity.class),
					REQUEST_COED_PROTOCOL);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timers so they do not keep running after the screen is destroyed.
		if (mOnlineInfoView != null)
			mOnlineInfoView.stopTimer();
		if (mPropInfoView != null)
			mPropInfoView.stopCountdown();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; this is printed and ignored.
		try {
			this.unregisterReceiver(this.locationReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onLocationChanged(AdjLocation location) {
		updateAddress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a login, the screen hands over to the login screen and stops before touching
		// member.
		if (!AdjApplication.isLoggedIn()) {
			ToastHelper.showToast("请先登录");
			startActivity(new Intent(this, AdjLoginActivity.class));
			this.finish();
			return;
		}

		if (isNeedUpdateMember) {
			member = AdjApplication.getInstance().getMember();
		}

		// Working members keep the service in step with the online flag. A member who can no
		// longer work or is disabled, but is still online, is switched to off duty and the method
		// returns.
		if (member.isCanWork() && member.isDisable() == false) {

			if (AdjApplication.isOnline()) {

				this.startAdjService();

				// Same unfinished-order check as changeStatus: local first, then the server only
				// for a non-zero isService.
				if (!this.checkUnFinishOrder() && AdjApplication.getInstance().getMember().getIsService() != 0) {
					this.checkUnFinishOrderFromServer(null);
				}

				// A data refresh clears the cached order, resets the service state, reloads the
				// stats and the account amount, and clears the flag.
				if (isNeedUpdateData) {
					ObjectFileStore.deleteObject(AdjApplication.orderCachePath);
					AdjApplication.setServiceState(0);
					isNeedUpdateData = false;
					postOnlineInfo();
					postAmountRequest(member.getJobNumber());
				}
				postPropInfo();
				if (isNeedPostOnlineData) {
					isNeedPostOnlineData = false;
					AdjMainMapActivity.isNeedUpdateMap = true;
				}
				if (member.isShowAppointmentOrder()) {
					postAppointmentOrderCount();
				}

			} else {
				this.stopAdjService();
				// Switches to off duty only if the on-duty layout is still showing, so repeated
				// resumes while offline skip it.
				if (mUnWorkLayout.getVisibility() == View.GONE) {
					AdjMainMapActivity.isNeedUpdateMap = true;
					mOnlineInfoView.stopTimer();
					this.changeStatus(2);
				}
			}
			// Refreshes when flagged or after five minutes. For example, a fetch at 1,000,000 ms
			// uptime skips a resume at 1,200,000 (200,000 < 300,000) but refreshes at 1,400,000.
			if (isNeedUpdateLastNoticeData || SystemClock.elapsedRealtime() - mLastNoticeTime > 5 * 60 * 1000) {
				isNeedUpdateLastNoticeData = false;
				mLastNoticeTime = SystemClock.elapsedRealtime();
				postLastNotice();
			}
		} else if (AdjApplication.isOnline()) {
			this.stopAdjService();
			this.changeStatus(2);
			return;
		}

	}

	/**
	 * 提交测试工单状态
	 */
	protected void postCheckTestOrder() {
		// Sends the job number, coordinates and stored client id as an orderSelfTest request; this
		// drives popup step 1.
		HttpRequestParams params = new HttpRequestParams();
		params.put("Ucode", member.getJobNumber());
		params.put("latitude", String.valueOf(AdjApplication.latitude));
		params.put("longitude", String.valueOf(AdjApplication.longitude));
		params.put("ClientId", AdjApplication.getClientId());

		params.put("action", "orderSelfTest");

		RestHttpClient.postAsync(ApiUrls.SELF_TEST_URL, params, new BaseRequestCallback<String>() {
			@Override
			public void onCancelled() {
				dismissProgressDialog();
				mPopupWindow.updateStep(1, false);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				mPopupWindow.updateStep(1, false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);

				Logging.info(TAG, "wxn---result=" + response.result);
				HttpResponse2 result = new HttpResponse2(response);
				// Only a successful self-test goes on to pull the test order; cancellation,
				// transport failure and failed responses all mark step 1 as failed.
				if (result.isSuccess()) {
					mPopupWindow.updateStep(1, true);
					pullTestOrder("");
				} else {
					mPopupWindow.updateStep(1, false);

				}
			}
		});
	}

	/**
	 * A single thread runs test-order pulls one at a time, in the order they were submitted.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();

	/**
	 * 拉取测试订单
	 */
	protected void pullTestOrder(String orderId) {
		// The job number is trimmed to empty when null, and the timestamp makes each URL unique.
		final String url = String.format("%s/d/testOrder?ucode=%s&t=%s", ApiUrls.API_HOST,
				StringUtils.trimToEmpty(member.getJobNumber()), System.currentTimeMillis());

		executor.execute(new Runnable() {

			@Override
			public void run() {
				// getSync blocks the executor thread only; the result goes back to handler as a
				// message.
				HttpResult result = RestHttpClient.getSync(url);

				Message message = handler.obtainMessage(WHAT_TEST_ORDER_RESULT);
				message.obj = result;
				message.sendToTarget();
			}
		});

	}

	/**
	 * 上传司机本地现场订单照片
	 */
	private Runnable uploadPhotoRunnable = new Runnable() {

		@Override
		public void run() {
			// The cached entry is a string "orderId|filePath". It is deleted before any upload
			// starts, so each entry is tried once however the upload ends.
			String path = CachePathUtil.buildCachePath("data", "photo_upload");
			Object obj = ObjectFileStore.readObject(path);
			if (obj != null && obj instanceof String) {
				String source = String.valueOf(obj);
				ObjectFileStore.deleteObject(path);
				int index = source.indexOf("|");
				// index > 0 requires a non-empty order id. For example "A12|/sdcard/p.jpg" uploads
				// /sdcard/p.jpg for A12, while "|/x.jpg" gives index 0 and is dropped.
				if (index > 0) {
					String orderId = StringUtils.substring(source, 0, index);
					String filePath = StringUtils.substring(source, index + 1, source.length());
					if (!StringUtils.isEmpty(filePath)) {
						File file = new File(filePath);
						// Uploads only when the file still exists; the outcome is only logged.
						if (file.exists()) {
							HttpRequestParams params = new HttpRequestParams();
							params.put("action", "updateOrderPhoto");
							params.put("Ucode", member.getJobNumber());
							params.put("OrderID", orderId);
							params.putFile("FileData", file);

							RestHttpClient.postAsync(ApiUrls.UPLOAD_URL, params, new BaseRequestCallback<String>() {
								@Override
								public void onFailure(HttpException error, String msg) {
									super.onFailure(error, msg);
									Logging.info(TAG, "upload photo error : " + msg);
								}

								@Override
								public void onSuccess(ResponseInfo<String> response) {
									super.onSuccess(response);
									HttpResponse2 result = new HttpResponse2(
											response);
									if (result.isSuccess()) {
										LogUtil.writeLog("other", "upload photo in home page success!");
									} else {
										LogUtil.writeLog("other", "upload photo in home page error!");
									}
								}

							});

						}
					}

				}
			} else {
				// With no cached entry, a non-empty photo path stored in CacheStore opens the
				// photo picker instead.
				String scrPath = (String) CacheStore.getInstance().get(CacheStore.PHOTO_ORDER_KEY, String.class);
				if (StringUtils.isNotEmpty(scrPath)) {
					startActivity(new Intent(AdjMainHomeActivity.this, AdjPhotoPickerActivity.class));
				}
			}

		}
	};

}
