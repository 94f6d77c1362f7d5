/*
 * Presents one incoming order to the driver and collects an accept, a reject or a timeout.
 * onCreate wakes the screen, loads the order from the intent or the file cache, then init fills
 * the view, starts a looping ring and vibration, and begins a 30-second countdown driven by
 * handler. Accepting (button or volume keys) posts to the server and, on a matching status-3
 * reply, caches the order and opens the arrived screen; rejecting or running out of time sends a
 * no-response request and exits. The flags isReceiving, isCanceled and timeCount, the static
 * mediaPlayer and the AdjApplication order flags are shared by these paths.
 */
package com.ixbemex.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.activity.bi.BiOrderArrivedActivity;
import com.ixbemex.api.AlertPlayer;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.BiOrder;
import com.ixbemex.entity.Member;
import com.ixbemex.hotarea.AppointmentChecker;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.LoggedOrderResponse;
import com.ixbemex.location.LocationUtils;
import com.ixbemex.pojo.Order;
import com.ixbemex.service.DialogService;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新订单
 */
public class AdjOrderDialogActivity extends AdjOrderBaseActivity {

	/**
	 * Static, so the static playSound and stopSound share one player across instances; stopSound
	 * releases it and resets it to null.
	 */
	private static MediaPlayer mediaPlayer;
	private TextView mAddressView;

	Order orderInfo;
	Member member;
	Button mReceiveBtn;
	private Button mRejectBtn;
	private PowerManager.WakeLock mWakeLock;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	private TextView mOrderTypeView;

	/**
	 * The accept button goes straight to receiveOrder, while the reject button first asks for
	 * confirmation, so rejectOrder(true) runs only after the user confirms.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.positveBtn:
				receiveOrder();
				break;
			case R.id.rejectBtn:
				Dialog rejectOrderDlg = DialogFactory.createDialog(
						AdjOrderDialogActivity.this,
						"拒绝此单",
						"确定不接此单吗？",
						"确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The dialog is cancelled before rejectOrder because rejectOrder
								// ends in exit, which finishes this activity.
								arg0.cancel();
								rejectOrder(true);
							}
						}, "取消");
				rejectOrderDlg.show();
				break;
			default:

			}
		}
	};

	/**
	 * isReceiving blocks a second accept and stops the countdown; isCanceled is set after a won
	 * order so no tick is rescheduled; timeCount holds the seconds left, reset to 30 in onCreate.
	 */
	boolean isReceiving = false;
	boolean isCanceled = false;
	int timeCount = 30;
	/**
	 * Each message decrements timeCount once, relabels the accept button and schedules the next
	 * message one second later. The first tick arrives 1 s after init and shows "接单 29 s". A
	 * message that finds timeCount already 0 calls rejectOrder(false), the timeout path. Ticks
	 * stop once the activity is finishing or an accept is in progress.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!isFinishing() && !isReceiving) {
				if (timeCount > 0) {
					timeCount--;
					if (!isCanceled) {
						String text = "接单 %s s";
						mReceiveBtn.setText(String.format(text, timeCount));
						handler.sendEmptyMessageDelayed(0, 1000);
					}
				} else {
					rejectOrder(false);
				}
			}
		}
	};

	private void acquireWakeScreen() {
		lockScreen();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP makes the screen turn on when the lock is taken. The timed acquire
		// lets the system drop the lock after 60000 ms even if releaseWakeLock is never reached.
		mWakeLock = pm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.SCREEN_DIM_WAKE_LOCK
				), "ORDER_TAG");
		mWakeLock.acquire(1 * 60 * 1000L);// 1 minute
	}

	/**
	 * 记录未接订单
	 */
	final void countLostOrder() {
		// Appends the order id to a comma-separated list of missed orders unless the list already
		// contains it. For example ",A1" with order "B2" becomes ",A1,B2", and a second call for
		// "B2" leaves it unchanged. The value must come back non-null from getStringValue, since
		// indexOf is called on it directly.
		String orderId = orderInfo.getOrderId();
		String cacheKey = "lost_order_ids";
		String value = SharedPreferencesUtil.getStringValue(cacheKey);
		if (value.indexOf(orderId) == -1) {
			value += "," + orderId;
		}
		SharedPreferencesUtil.saveStringValue("prefs_cache",
				cacheKey, value);
	}

	/**
	 * Shared teardown for reject and timeout. Removing the click listener stops a late tap from
	 * accepting an order that is already being dropped. The global order status and the cached
	 * current order are cleared. Only a timeout (isReject false) opens AdjMessageActivity with
	 * status 100.
	 */
	private void exit(boolean isReject) {
		NotificationHelper.showStatusNotification(0);
		mReceiveBtn.setOnClickListener(null);
		countLostOrder();
		handler.removeMessages(0);
		stopSound();
		if (isReject) {
			ToastHelper.showToast("订单已拒绝!");
		} else {
			ToastHelper.showToast("您已错失一个订单!");
		}
		AdjApplication.setOrderStatus(0);
		AdjApplication.isOrderDialogShowing = false;
		ObjectFileStore.deleteObject(AdjApplication.currentOrderCacheKey);
		if (!isReject) {
			Intent intent = new Intent(this, AdjMessageActivity.class);
			intent.putExtra("status", 100);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
	}

	private void init() {
		if (member.isGold()) {
			// The gold icon appears only when a gold member gets an order of level 1.
			if (orderInfo.getOrderLevel() == 1) {//金牌订单
				ImageView orderIcon = (ImageView) findViewById(R.id.order_icon_iv);
				orderIcon.setImageResource(R.drawable.icon_gold);
			}
		}
		mOrderTypeView = (TextView) findViewById(R.id.order_type_tv);

		if (orderInfo.isBusinessOrder()) {
			mOrderTypeView.setVisibility(View.VISIBLE);
			mOrderTypeView.setText("商务订单");
		}

		// Orders with otherMoney above zero show the extra order-type icon and, when possible, the
		// distance to the customer. Any coordinate that is zero or negative counts as unknown and
		// skips the distance. Distances of 100000 or more are not shown. Above 1000 the value is
		// converted to kilometres: 2345 shows as "2.3公里", and 850 shows as "850.0米".
		if (orderInfo.getOtherMoney() > 0) {
			TextView tvDistance = (TextView) findViewById(R.id.distance_tv);
			double myLat = AdjApplication.latitude;
			double myLng = AdjApplication.longitude;
			double orderLat = orderInfo.getLat();
			double orderLng = orderInfo.getLng();

			if (myLat > 0 && myLng > 0 && orderLat > 0 && orderLng > 0) {
				double distance = LocationUtils.calculateSphericalDistance(myLat, myLng, orderLat, orderLng);
				if (!Double.isNaN(distance)) {
					if (distance < 100000) {
						String distanceDesc = "";
						if (distance > 1000) {
							distanceDesc = String.format("客户距您%.1f公里", distance * 1E-3);
						} else {
							distanceDesc = String.format("客户距您%.1f米", distance);
						}
						tvDistance.setVisibility(View.VISIBLE);
						tvDistance.setText(distanceDesc);
					}
				}
			}
			findViewById(R.id.order_type_iv).setVisibility(View.VISIBLE);
		}
		mAddressView = (TextView) findViewById(R.id.msg);
		mAddressView.setText(orderInfo.getAddress());
		mReceiveBtn = (Button) findViewById(R.id.positveBtn);
		mReceiveBtn.setOnClickListener(onClickListener);

		mRejectBtn = (Button) findViewById(R.id.rejectBtn);
		//只有金牌司机才能拒单
		if (member.isGold() && orderInfo.getOrderLevel() == 0) {
			mRejectBtn.setVisibility(View.VISIBLE);
			mRejectBtn.setOnClickListener(onClickListener);
		}

		NotificationHelper.showStatusNotification(1);

		AlertPlayer.vibrate();

		// The current player is stopped first so the static field is not overwritten while an
		// earlier player is still playing.
		stopSound();
		// The ring resource is chosen by the same otherMoney test that controls the distance
		// display.
		if (orderInfo.getOtherMoney() > 0) {
			playSound(Uri.parse("android.resource://" + AdjApplication.getInstance().getApplicationContext()
					.getPackageName() + "/2131034122"));
		} else {
			playSound(Uri.parse("android.resource://" + AdjApplication.getInstance().getApplicationContext()
					.getPackageName() + "/2131034120"));
		}

		// Any pending tick is cleared before the first one is scheduled, so only one countdown
		// chain runs.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Despite its name, this disables the keyguard; onDestroy re-enables it through mKeyguardLock.
	 */
	private void lockScreen() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguardLock = keyguardManager.newKeyguardLock("unLock");
		mKeyguardLock.disableKeyguard();
	}

	/**
	 * Handles a failed or lost accept: the order counts as missed, the status notification and the
	 * global order status go back to 0, and endOrder is left to close out the order.
	 */
	final void onFailed() {
		AdjApplication.isOrderDialogShowing = false;
		ToastHelper.showToast("请求失败");
		endOrder();
		countLostOrder();
		NotificationHelper.showStatusNotification(0);
		AdjApplication.setOrderStatus(0);
	}

	/**
	 * The ring stream is raised to its maximum before the alert loops on it. A null uri falls back
	 * to the default ringtone. Any exception is only printed, so the dialog carries on without
	 * sound.
	 */
	private static void playSound(Uri alert) {
		try {
			AudioManager audioManager = (AudioManager) AdjApplication.getInstance()
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_RING,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
					0);
			mediaPlayer = new MediaPlayer();

			if (alert == null) {
				alert = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
			mediaPlayer.setDataSource(AdjApplication.getInstance(), alert);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isReceiving makes only the first accept send a request. IntervalTime is the number of
	 * seconds elapsed: tapping while the button shows 22 sends 30 - 22 = 8, and min keeps the
	 * value at 30 or below.
	 */
	final void receiveOrder() {
		if (isReceiving) {
			return;
		}
		stopSound();
		isReceiving = true;
		com.analytics.tracker.EventTracker.onEvent(this, "receiv_order");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderInfo.getOrderId());
		params.put("ucode", member.getJobNumber());
		params.put("IntervalTime", String.valueOf(Math.min(30 - timeCount, 30)));

		sendOrderMessage(params, true);
		// isReceiving is not reset anywhere in this class, so after the first accept, further taps
		// and volume keys do nothing and the countdown does not resume.
		mReceiveBtn.setEnabled(false);
	}

	/**
	 * The status "5" parameter is sent only for a button reject; a timeout sends just the order id
	 * and ucode. The request is sent without waiting for a reply, and exit runs at once.
	 */
	final void rejectOrder(boolean isRejectFromBtn) {
		stopSound();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderInfo.getOrderId());
		params.put("ucode", member.getJobNumber());
		if (isRejectFromBtn)
			params.put("status", "5");

		sendOrderMessage(params, false);

		exit(isRejectFromBtn);
	}

	/**
	 * The held check covers the case where the timed wake lock has already expired.
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}


	/**
	 * 发送订单消息
	 *
	 * @param params 参数
	 */
	private void sendOrderMessage(HashMap<String, String> params, final boolean isReceiveOrder) {
		// The countdown is stopped first so a timeout cannot fire while the request is pending.
		handler.removeMessages(0);

		String url = "";
		if (isReceiveOrder) {
			url = ApiUrls.SERVER_URL + "/d/acceptOrder";
		} else {
			// For a no-response request the parameters go into the query string and also into
			// requestParams.
			url = ApiUrls.SERVER_URL + "/d/noResponseOrder?" + RequestParamUtil.toQueryString(params);
		}

		showProgressDialog();
		HttpRequestParams requestParams = new HttpRequestParams();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			requestParams.addParam(entry.getKey(), entry.getValue());
		}
		// Only an accept waits for the reply; cancellation, HTTP failure, a failed response and a
		// missing order all end in onFailed.
		if (isReceiveOrder) {
			RestHttpClient.postAsync(url, requestParams, new BaseRequestCallback<String>() {
				@Override
				public void onCancelled() {
					dismissProgressDialog();
					onFailed();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					dismissProgressDialog();
					processError(AdjOrderDialogActivity.this.TAG, error, msg);
					onFailed();
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					super.onSuccess(result);
					dismissProgressDialog();

					LogUtil.writeLog("order_receive", String.format("Receive Order Result: \n%s", result.result));
					LoggedOrderResponse orderResponse = new LoggedOrderResponse(result);
					if (orderResponse.isSuccess()) {
						Order newOrder = orderResponse.getOrder();
						if (newOrder != null) {
							// The reply is processed as this order only when its order id matches
							// the one shown.
							if (StringUtils.equals(orderInfo.getOrderId(),
									newOrder.getOrderId())) {// 判断订单号是否相同（防止错误处理其它订单）
								// Status 3 means this driver won the order. Any other status is
								// logged and handled as a failed accept.
								if (newOrder.getStatus() == 3) {// 判断是否中标
									AdjApplication.isOrderDialogShowing = false;
									ToastHelper.showToast("接单成功");

									Intent intent;
									// A BI order is converted and cached and opens
									// BiOrderArrivedActivity. Any other order copies the server's
									// fields into orderInfo, is cached, and opens the business or
									// regular arrived screen.
									if (newOrder.isBiOrder()) {
										intent = new Intent(AdjOrderDialogActivity.this,
												BiOrderArrivedActivity.class);
										BiOrder biOrder = AppointmentChecker.toBiOrder(newOrder);
										intent.putExtra("order_info", biOrder);
										ObjectFileStore.writeObject(AdjApplication.currentOrderCacheKey,
												biOrder);
									} else {
										orderInfo.setStatus(3);
										orderInfo.setVipMoney(newOrder.getVipMoney());
										orderInfo.setLng(newOrder.getLng());
										orderInfo.setLat(newOrder.getLat());
										orderInfo.setFromPhone(newOrder.getFromPhone());
										orderInfo.setOrderFrom(newOrder.getOrderFrom());
										orderInfo.setUcode(member
												.getJobNumber());
										orderInfo.setDriverPhone(member
												.getPhoneNumber());
										orderInfo.setCreateTime(newOrder.getCreateTime());
										orderInfo.setCarNumber(newOrder.getCarNumber());
										orderInfo.setCustomerName(newOrder.getCustomerName());
										orderInfo.setRemark(newOrder.getRemark());
										orderInfo.setActivityName(newOrder.getActivityName());
										orderInfo.setActivityMoney(newOrder.getActivityMoney());
										orderInfo.setFreeType(newOrder.getFreeType());
										orderInfo.setFreeDistance(newOrder.getFreeDistance());
										orderInfo.setFreeWait(newOrder.getFreeWait());
										orderInfo.setDriverLevelMoney(newOrder.getDriverLevelMoney());
										orderInfo.setNeedUploadPhoto(newOrder.isNeedUploadPhoto());
										orderInfo.setSendCarPhone(newOrder.getSendCarPhone());
										orderInfo.setMaxConcessionalMoney(newOrder.getMaxConcessionalMoney());
										orderInfo.setPlanEndAddress(newOrder.getPlanEndAddress());
										orderInfo.setNewOrderType(newOrder.getNewOrderType());
										// Business orders also take the begin and end points, the
										// sender details and the fixed driver amount from the
										// reply.
										if (orderInfo.isBusinessOrder()) {
											orderInfo.setSendCarUserName(newOrder.getSendCarUserName());
											orderInfo.setSendCarPhone(newOrder.getSendCarPhone());
											orderInfo.setIntroduce(newOrder.getIntroduce());
											orderInfo.setEndAddress(newOrder.getEndAddress());
											orderInfo.setEndLat(newOrder.getEndLat());
											orderInfo.setEndLng(newOrder.getEndLng());
											orderInfo.setBeginAddress(newOrder.getBeginAddress());
											orderInfo.setBeginLat(newOrder.getBeginLat());
											orderInfo.setBeginLng(newOrder.getBeginLng());
											orderInfo.setDriverPixedMoney(newOrder.getDriverPixedMoney());
										}
										ObjectFileStore.writeObject(AdjApplication.currentOrderCacheKey,
												orderInfo);
										if (orderInfo.isBusinessOrder()) {
											intent = new Intent(AdjOrderDialogActivity.this, AdjBusinessOrderArrivedActivity.class);
										} else {
											intent = new Intent(AdjOrderDialogActivity.this, AdjOrderArrivedActivity.class);
										}
										intent.putExtra("order_info", orderInfo);
									}

									// isCanceled and removeMessages make sure no tick runs after
									// this activity hands off to the next screen.
									isCanceled = true;
									handler.removeMessages(0);

									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									AdjOrderDialogActivity.this.startActivity(intent);
									finish();
									overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
									// All alerts are stopped before the accept ringtone plays once
									// (looping false).
									AlertPlayer.stopAll();
									AlertPlayer.playRingtone(Uri.parse("android.resource://" + AdjOrderDialogActivity.this.getPackageName()
											+ "/2131034121"), false);
								} else {// 未中标
									LogUtil.writeLog("error_status", "OrderDialog:" + newOrder.getStatus());
									onFailed();
								}
							} else {// 错失订单
								// The reply names a different order. Only a status of 3 is handled
								// here, as a missed order; any other status leaves the dialog as
								// it is.
								if (newOrder.getStatus() == 3) {// 判断是否中标
									AdjApplication.isOrderDialogShowing = false;
									ToastHelper.showToast("接单失败");
									handler.removeMessages(0);
									countLostOrder();
									endOrder();
								}
							}
						} else {// 未获取订单数据
							ToastHelper.showToast("未获取订单数据");
							onFailed();
						}
					} else {// 抢单失败
						onFailed();
					}
				}
			});
		} else {
			// The request has no callback, so its result is ignored.
			LogUtil.writeLog("order_receive", "Reject Order!");
			RestHttpClient.getAsyncWithParams(url, requestParams, null);
			AdjApplication.isOrderDialogShowing = false;
		}
	}

	/**
	 * Vibration is stopped only when a player exists; player errors are printed and swallowed.
	 */
	private static void stopSound() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			AlertPlayer.stopVibrate();
		}
	}

	@Override
	protected void onBroadCoastReceive(Intent intent) {
		// Only a cancel broadcast for the order shown here is handled, and DialogService is then
		// told that the order was cancelled before it was accepted.
		if (intent != null
				&& StringUtils.equals(intent.getAction(),
				"intent_key_order_cancel_before_receive")) {
			String orderId = intent.getStringExtra("OrderId");
			if (StringUtils.equals(orderInfo.getOrderId(),
					orderId)) {
				ToastHelper.showToast("客户已取消订单");
				endOrder();
				NotificationHelper.showStatusNotification(0);
				Intent statusRecoverIntent = new Intent(
						AdjOrderDialogActivity.this, DialogService.class);
				statusRecoverIntent.putExtra("order_id",
						"OrderCanceledBeforeReceive");
				startService(statusRecoverIntent);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.writeLog("order_receive", "onCreate...");
		// These window flags let the dialog appear over the lock screen and keep the screen lit
		// while it is shown.
		getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD | // 解锁屏锁
				LayoutParams.FLAG_TURN_SCREEN_ON | // 点亮屏幕
				LayoutParams.FLAG_KEEP_SCREEN_ON // 保持设备常开，并保持亮度不变。
				);
		setContentView(R.layout.adj_order_receive_layout);
		com.analytics.tracker.EventTracker.onEvent(this, "new_order");

		acquireWakeScreen();

		// The order comes from the intent extra or, failing that, from the file cache; the cached
		// copy is deleted after it is read, whether or not it was an Order.
		if (getIntent().hasExtra("order_info")) {
			orderInfo = (Order) getIntent().getSerializableExtra("order_info");
		} else if (getIntent().hasExtra("order_info_has_save")) {
			Object object = ObjectFileStore.readObject(AdjApplication.currentOrderCacheKey);
			if (object != null && object instanceof Order)
				orderInfo = (Order) object;
			ObjectFileStore.deleteObject(AdjApplication.currentOrderCacheKey);
		}

		// Without an order the activity finishes before init, so no countdown, sound or receiver
		// is started.
		if (orderInfo == null) {
			LogUtil.writeLog("order_receive", "order is null");
			ToastHelper.showToast("获取订单失败");
			finish();
			overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
		} else {
			AdjApplication.isOrderDialogShowing = true;
			timeCount = 30;
			LogUtil.writeLog("order_receive", "dialog order_id=" + orderInfo.getOrderId());
			member = AdjApplication.getInstance().getMember();
			// The cancel receiver is registered before init starts the countdown, so a cancel
			// broadcast is handled while the order is shown.
			registerReceiver("intent_key_order_cancel_before_receive");
			init();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared flags and gives back the wake lock, the keyguard and the player on
		// every exit path, including the accept path that bypasses exit.
		AdjMainHomeActivity.isNeedPostOnlineData = true;
		AdjApplication.isOrderDialogShowing = false;
		unregisterReceiver(locationReceiver);
		releaseWakeLock();
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
		stopSound();
		LogUtil.writeLog("order_receive", "onDestroy...");
		Logging.info("order_receive", "wxn--onDestroy...");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Either volume key accepts the order. Back returns false without reaching
		// super.onKeyDown, so the default back handling is skipped for that key.
		boolean b = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				receiveOrder();
				b = true;
				break;
			case KeyEvent.KEYCODE_BACK:

				break;

			default:
				b = super.onKeyDown(keyCode, event);
				break;
		}
		return b;
	}
}
