/*
 * Runs the driver's screen between accepting an order and starting the trip: it shows the
 * customer, route and vehicle, reports arrival, counts the customer wait and then reports the
 * start. onCreate reads the serialized order from the intent and keeps its base, drive and wait
 * parts in fields. It then runs setupView, bindData and initUI in that order, each relying on what
 * the previous step prepared. postArrived and postStart send location to the server, and each
 * accepted reply updates the shared orderInfo. After every change orderInfo is written to
 * ObjectFileStore under ORDER_CACHE_KEY, so a recreated screen resumes from it.
 */
package com.ixbemex.activity.bi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.activity.AdjMainHomeActivity;
import com.ixbemex.activity.AdjOrderBaseActivity;
import com.ixbemex.activity.AdjOrderCancelActivity;
import com.ixbemex.activity.AdjOrderNavigationActivity;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.dialog.CustomDialog;
import com.ixbemex.entity.BiOrder;
import com.ixbemex.entity.BiOrderBaseInfo;
import com.ixbemex.entity.BiOrderDriveInfo;
import com.ixbemex.entity.BiOrderWaitInfo;
import com.ixbemex.entity.LocationInfo;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.textwatcher.TwoDecimalTextWatcher;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Utils;
import com.ixbemex.util.ValidateUtil;
import com.ixbemex.view.AvatarItemView;
import com.ixbemex.view.NavigationView;
import com.ixbemex.view.TimedTextView;

import org.apache.commons.lang3.StringUtils;

import java.util.TreeMap;

/**
 * 订单已到达界面
 */
public class BiOrderArrivedActivity extends AdjOrderBaseActivity implements View.OnClickListener {
	/**
	 * Request code that lets onActivityResult recognise the result coming back from the cancel
	 * screen.
	 */
	private static final int REQUEST_CODE_CANCEL = 1010;
	BiOrder orderInfo;
	BiOrderBaseInfo baseInfo;
	private BiOrderDriveInfo driveInfo;
	private BiOrderWaitInfo waitInfo;
	private LocationInfo startLocationInfo;
	private LocationInfo endLocationInfo;
	private AvatarItemView itemCustomInfo;
	TextView viewCarNumber;
	TextView viewCarType;
	private TimedTextView viewWaitTime;
	private View viewStart;
	View viewArrived;
	View layoutStart;
	/**
	 * Elapsed customer wait in seconds, while the order stores whole minutes; onCreate seeds it as
	 * minutes times 60, so a stored 3 becomes 180 and the timer resumes from there.
	 */
	int waitTime = 0;
	/**
	 * Called by the wait timer on each minute change with total seconds. Integer division stores
	 * whole minutes on the order, so 125 seconds becomes 2. The order is then persisted, and the
	 * exact seconds are kept in CacheStore under "owt_" plus the order id.
	 */
	private TimedTextView.OnMinuteChangeListener mOnTimeChangedListener = new TimedTextView.OnMinuteChangeListener() {
		public void onMinuteChanged(int totalSeconds) {
			waitTime = totalSeconds;
			orderInfo.setWaitTime(totalSeconds / 60);
			ObjectFileStore.writeObject(AdjApplication.ORDER_CACHE_KEY, orderInfo);
			CacheStore.getInstance().put("owt_" + orderInfo.getOrderId(), totalSeconds);
		}
	};

	/**
	 * Fills the customer, appointment, route, contact, remark and vehicle fields from baseInfo and
	 * the planned locations, so onCreate must assign those fields before calling it.
	 */
	private void bindData() {
		// 基本信息
		itemCustomInfo.setFirstValues(orderInfo.getBaseInfo().getCustomerName());
		itemCustomInfo.setSecondValues(orderInfo.getOrderFromName());
		itemCustomInfo.setSecondValueBackground(R.drawable.frame_gray2);
		itemCustomInfo.setIcon(orderInfo.getCustomIcon());
		// 预约时间
		setTextValue(R.id.tv_appoint_time, orderInfo.getBaseInfo().getAppointTime());
		// 出发地
		setTextValue(R.id.driver_start_item, startLocationInfo.getAddress());
		setTextValue(R.id.send_contact_name, baseInfo.getSendCarUser());
		setTextValue(R.id.send_contact_phone, baseInfo.getSendCarPhone());

		// 目的地
		setTextValue(R.id.driver_end_item, endLocationInfo.getAddress());
		setTextValue(R.id.receive_contact_name, baseInfo.getReceiveCarUser());
		setTextValue(R.id.receive_contact_phone, baseInfo.getReceiveCarPhone());

		setTextValue(R.id.remark_tv, baseInfo.getRemark());
		setTextValue(R.id.order_introduce, baseInfo.getIntroduce());

		viewCarNumber.setText(this.baseInfo.getCarNumber());
		viewCarType.setText(this.baseInfo.getCarType());
	}

	private void initUI() {
		// An order already at status 9 hides the arrived button and shows the start controls; if
		// it was waiting when stored, the timer starts again so the wait keeps counting.
		int orderStatus = orderInfo.getStatus();
		// 已到达
		if (orderStatus == 9) {
			viewArrived.setVisibility(View.GONE);
			layoutStart.setVisibility(View.VISIBLE);

			if (orderInfo.isWaiting()) {
				waitCustom();
			}
		}
	}

	final void postArrived() {
		showProgressDialog();
		// Location is read once from the application's latest values, so the same coordinates and
		// address go into the request and into the stored arrived location.
		double lat = AdjApplication.latitude;
		double lng = AdjApplication.longitude;
		String address = AdjApplication.address;
		// A TreeMap keeps the parameter keys in sorted order when RequestParamUtil builds the JSON
		// entity.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("orderId", orderInfo.getOrderId());
		params.put("ucode", AdjApplication.getInstance().getUcode());
		params.put("address", address);
		params.put("lat", lat);
		params.put("lng", lng);
		HttpRequestParams entity = RequestParamUtil.buildJsonEntity(params);
		RestHttpClient.postAsync(ApiUrls.ARRIVED_URL, entity, new BaseRequestCallback<String>() {
			@Override
			public void onCancelled() {
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException err, String errmsg) {
				super.onFailure(err, errmsg);
				processError(TAG, err, errmsg);
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();
				LogUtil.writeResponse(response.result);
				HttpResponse2 res = new HttpResponse2(response);
				if (res.isSuccess()) {
					BiOrder order = (BiOrder) res.parseAsClass(BiOrder.class);
					// A reply that parses to nothing, or names another order id, counts as failure
					// and leaves the order untouched.
					if (order == null || !StringUtils.equals(order.getOrderId(), orderInfo.getOrderId())) {
						ToastHelper.showToast("司机已到达失败");
						return;
					}
					// On acceptance the order moves to status 9 with an arrived location stamped
					// with the current time, the start layout replaces the arrived button, and the
					// order is persisted.
					orderInfo.setStatus(9);
					orderInfo.setArrivedLocationInfo(new LocationInfo(lat, lng, address,
							DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
					viewArrived.setVisibility(View.GONE);
					layoutStart.setVisibility(View.VISIBLE);
					ObjectFileStore.writeObject(AdjApplication.ORDER_CACHE_KEY, orderInfo);
				} else {
					String errMsg = res.errorMsgOrDefault("司机已到达失败");
					ToastHelper.showToast(errMsg);
				}
			}
		});
	}

	private void postStart() {
		showProgressDialog();
		double lat = AdjApplication.latitude;
		double lng = AdjApplication.longitude;
		String address = AdjApplication.address;
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("orderId", orderInfo.getOrderId());
		params.put("ucode", AdjApplication.getInstance().getUcode());
		params.put("address", address);
		params.put("lat", lat);
		params.put("lng", lng);
		// Sends the wait in the whole minutes last stored by the timer listener; startDrive stops
		// the timer just before calling this, so the value no longer changes.
		params.put("waitTime", orderInfo.getWaitTime());
		// cityId is added only when a login member is known.
		if (loginMember != null) {
			params.put("cityId", loginMember.getCityId());
		}
		HttpRequestParams entity = RequestParamUtil.buildJsonEntity(params);
		RestHttpClient.postAsync(ApiUrls.START_DRIVE_URL, entity, new BaseRequestCallback<String>() {
			@Override
			public void onCancelled() {
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException err, String errmsg) {
				super.onFailure(err, errmsg);
				processError(TAG, err, errmsg);
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();
				LogUtil.writeResponse(response.result);
				HttpResponse2 res = new HttpResponse2(response);
				if (res.isSuccess()) {
					BiOrderDriveInfo driveInfo = (BiOrderDriveInfo) res.parseAsClass(BiOrderDriveInfo.class);
					// The start is accepted only when the reply names this order and carries
					// status 10; otherwise a toast is shown and nothing changes.
					if (driveInfo == null || !StringUtils.equals(driveInfo.getOrderId(), orderInfo.getOrderId())
							|| driveInfo.getStatus() != 10) {
						ToastHelper.showToast("开始代驾失败");
						return;
					}
					driveInfo.getDriverComputePrice();
					driveInfo.getClientComputePrice();
					driveInfo.setDriverPrice(null);
					driveInfo.setClientPrice(null);
					// The order takes status 10, the server's drive info and a timestamped start
					// location. It is persisted and handed to the calculator screen, and finish
					// closes this screen.
					orderInfo.setStatus(10);
					orderInfo.setDriveInfo(driveInfo);
					orderInfo.setStartLocationInfo(new LocationInfo(lat, lng, address,
							DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
					ObjectFileStore.writeObject(AdjApplication.ORDER_CACHE_KEY, orderInfo);
					Intent intent = new Intent(BiOrderArrivedActivity.this, BiOrderCalculatorActivity.class);
					intent.putExtra("order_info", orderInfo);
					BiOrderArrivedActivity.this.startActivity(intent);
					finish();
				} else {
					String errMsg = res.errorMsgOrDefault("开始代驾失败");
					ToastHelper.showToast(errMsg);
				}
			}
		});
	}

	private void setupView() {
		((NavigationView) findViewById(R.id.navigation_view)).setItemClickListener(3, this);
		findViewById(R.id.nav_right_tv).setOnClickListener(this);
		itemCustomInfo = (AvatarItemView) findViewById(R.id.avatar_view);
		viewCarNumber = (TextView) findViewById(R.id.custom_car_number);
		viewCarType = (TextView) findViewById(R.id.custom_car_type);
		viewArrived = findViewById(R.id.arrived_tv);
		viewWaitTime = (TimedTextView) findViewById(R.id.wait_tv);
		viewWaitTime.configure(waitTime, null, mOnTimeChangedListener);
		viewStart = findViewById(R.id.start_drive_tv);
		layoutStart = findViewById(R.id.start_layout);
		viewArrived.setOnClickListener(this);
		viewWaitTime.setOnClickListener(this);
		viewStart.setOnClickListener(this);
		findViewById(R.id.driver_start_item).setOnClickListener(this);
		findViewById(R.id.driver_end_item).setOnClickListener(this);
		findViewById(R.id.custom_car_layout).setOnClickListener(this);
		findViewById(R.id.send_contact_call_layout).setOnClickListener(this);
		findViewById(R.id.receive_contact_call_layout).setOnClickListener(this);
	}

	/**
	 * 显示输入车牌号和车型号的对话框
	 * 
	 * @param isStart 确定后是否开始代驾
	 */
	private void showCarInfoEditDialog(final boolean isStart) {
		// Builds two edit fields stacked in a vertical layout and places them in a CustomDialog,
		// prefilled with the order's current car number and type.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		CustomDialog.Builder dialog = new CustomDialog.Builder(this);
		dialog.setTitle("请输入车牌号").setMessage("");
		final EditText carNumberEdit = new EditText(this);
		carNumberEdit.setHint("请输入车牌号");
		carNumberEdit.setBackgroundResource(R.drawable.bg_edit_selector);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(dip2px(this, 240), dip2px(this, 40));
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		carNumberEdit.setLayoutParams(params1);
		carNumberEdit.addTextChangedListener(new TwoDecimalTextWatcher(8));
		String carNumber = baseInfo.getCarNumber();
		if (StringUtils.isNotEmpty(carNumber)) {
			carNumberEdit.setText(carNumber);
			// Puts the cursor at the end of the prefilled number, capped at 8: a 10-character
			// number leaves the cursor at index 8.
			carNumberEdit.setSelection(Math.min(carNumber.length(), 8));
		}

		final EditText carTypeEdit = new EditText(this);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(dip2px(this, 240), dip2px(this, 40));
		params2.setMargins(0, Utils.px2dip(16), 0, 0);
		carTypeEdit.setHint("请输入车型号");
		carTypeEdit.setBackgroundResource(R.drawable.bg_edit_selector);
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		carTypeEdit.setLayoutParams(params2);
		String carType = baseInfo.getCarType();
		if (StringUtils.isNotEmpty(carType)) {
			carTypeEdit.setText(carType);
		}
		layout.addView(carNumberEdit);
		layout.addView(carTypeEdit);
		dialog.setContentView(layout);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The car number is trimmed and upper-cased before validation, so lower-case input
				// is accepted.
				String carNumber = carNumberEdit.getText().toString().trim().toUpperCase();
				String carType = carTypeEdit.getText().toString().trim();
				// The checks run in turn: empty number, number rejected by ValidateUtil, then
				// empty type. Each failure shows a toast; only when all pass is the dialog
				// cancelled and the values applied.
				if (StringUtils.isEmpty(carNumber)) {
					ToastHelper.showToast("请输入车牌号");
				} else if (!ValidateUtil.isCarNumber(carNumber)) {
					ToastHelper.showToast("请输入正确的车牌号");
				} else if (StringUtils.isEmpty(carType)) {
					ToastHelper.showToast("请输入车型号");
				} else {
					dialog.cancel();
					// baseInfo was taken from orderInfo.getBaseInfo() in onCreate; after the
					// labels update, the order is written back to the cache.
					baseInfo.setCarNumber(carNumber);
					baseInfo.setCarType(carType);
					viewCarNumber.setText(carNumber);
					viewCarType.setText(carType);
					// 保存缓存
					ObjectFileStore.writeObject(AdjApplication.ORDER_CACHE_KEY, orderInfo);
					// When opened with isStart true, a confirmed vehicle leads straight into
					// startDrive.
					if (isStart) {
						startDrive();
					}
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		CustomDialog dialog2 = dialog.create();
		// Touching outside does not close the dialog; only its buttons do.
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.show();
	}

	final void startDrive() {
		// The timer stops before posting, so the waited minutes sent with the start request are
		// fixed.
		stopWaitCustom();
		postStart();
	}

	private void stopWaitCustom() {
		Logging.info(TAG, "stop wait custom");
		// Clearing the waiting flag keeps initUI from restarting the timer if this order is loaded
		// again.
		orderInfo.setWaiting(false);
		viewWaitTime.stopTimer();
	}

	private void waitCustom() {
		orderInfo.setWaiting(true);
		// Disabling the wait view means a further tap cannot start the timer a second time.
		viewWaitTime.setEnabled(false);
		viewWaitTime.startTimer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a confirmed cancellation from the cancel screen: it drops the cached order,
		// stops the timer, sets the home screen's flag to post online data again, and closes this
		// screen.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CANCEL) {
			ObjectFileStore.deleteObject(AdjApplication.ORDER_CACHE_KEY);
			stopWaitCustom();
			AdjMainHomeActivity.isNeedPostOnlineData = true;
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消订单
		case R.id.nav_right_tv: {
			Intent intent = new Intent(this, AdjOrderCancelActivity.class);
			// Only the order id is passed under "order_info", unlike the serialized order this
			// screen itself receives under that key.
			intent.putExtra("order_info", orderInfo.getOrderId());
			startActivityForResult(intent, REQUEST_CODE_CANCEL);
			break;
		}
		// 发起方电话
		case R.id.send_contact_call_layout: {
			call(baseInfo.getSendCarPhone());
			break;
		}
		// 目标方电话
		case R.id.receive_contact_call_layout: {
			call(baseInfo.getReceiveCarPhone());
			break;
		}
		// 用户车辆
		case R.id.custom_car_layout: {
			showCarInfoEditDialog(false);
			break;
		}
		// 我已到达
		case R.id.arrived_tv: {
			// Asks for confirmation before postArrived sends the arrival.
			DialogFactory.createDialog(this, "我已到达", "是否已到达用户指定位置?", "确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							postArrived();
						}
					}, "取消").show();
			break;
		}
		// 开始代驾
		case R.id.start_drive_tv: {
			DialogFactory.createDialog(this, "开始代驾", "确定要开始代驾吗?", "确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							startDrive();
						}
					}, "取消").show();
			break;
		}
		// 导航到发起方
		case R.id.driver_start_item: {
			// Navigation targets the planned start location; the destination case below uses the
			// planned end location the same way.
			Intent intent = new Intent(this, AdjOrderNavigationActivity.class);
			intent.putExtra("custom_lat", startLocationInfo.getLat());
			intent.putExtra("custom_lng", startLocationInfo.getLng());
			intent.putExtra("custom_address", startLocationInfo.getAddress());
			startActivity(intent);
			break;
		}
		// 导航到目的地
		case R.id.driver_end_item: {
			Intent intent = new Intent(this, AdjOrderNavigationActivity.class);
			intent.putExtra("custom_lat", endLocationInfo.getLat());
			intent.putExtra("custom_lng", endLocationInfo.getLng());
			intent.putExtra("custom_address", endLocationInfo.getAddress());
			startActivity(intent);
			break;
		}
		// 等待
		case R.id.wait_tv: {
			// The wait timer starts only when the order's wait info allows waiting.
			boolean canWait = waitInfo.isCanWait();
			if (canWait) {
				waitCustom();
			} else {
				ToastHelper.showToast("此订单不可等待");
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bi_order_arrived_layout);
		checkLoginMember();
		// With no order in the intent, a toast is shown and the screen finishes without building
		// its views.
		if (getIntent().hasExtra("order_info")) {
			orderInfo = (BiOrder) getIntent().getSerializableExtra("order_info");
		}
		if (orderInfo == null) {
			ToastHelper.showToast("获取订单失败");
			finish();
		} else {
			// A non-null savedInstanceState means the screen is being recreated, so
			// extractWaitTimeFromCache runs on the order before waitTime is derived from it.
			if (savedInstanceState != null) {
				extractWaitTimeFromCache(orderInfo);
			}
			baseInfo = orderInfo.getBaseInfo();
			driveInfo = orderInfo.getDriveInfo();
			// waitInfo is read from the drive info, which onClick later consults for the wait
			// view.
			waitInfo = driveInfo.getWaitInfo();
			waitTime = orderInfo.getWaitTime() * 60;
			startLocationInfo = orderInfo.getPlanStartLocationInfo();
			endLocationInfo = orderInfo.getPlanEndLocationInfo();

			setupView();
			bindData();
			initUI();
			// 注册广播接收器
			registerReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未获取到订单时界面未初始化，也未注册广播
		if (orderInfo == null) {
			return;
		}
		// Stops the timer so it does not outlive the screen, then unregisters the receiver that
		// onCreate registered.
		stopWaitCustom();
		// 解除广播接收器
		unregisterReceiver(locationReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns false without reaching the superclass, so the base back
			// handling is skipped on this screen.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onOrderCanceled() {
		super.onOrderCanceled();
		// A cancellation reported through the base class stops the wait timer and closes the
		// screen.
		stopWaitCustom();
		finish();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns to the foreground, it checks whether this order has already
		// been finished.
		checkOrderIsFinished(orderInfo.getOrderId());
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The order is persisted whenever state is saved, so a recreated screen finds the latest
		// wait time and status in the cache.
		ObjectFileStore.writeObject(AdjApplication.ORDER_CACHE_KEY, orderInfo);
	}
}
