/*
 * Shows an order's customer, vehicle, contacts and route, all taken from the launching Intent, and
 * lets the driver confirm the plate and vehicle type before posting a start-drive request.
 * onCreate reads the order and two mode flags, then setupView finds and wires the views, and
 * initData fills them. The order must be loaded before either of those runs. The info-only flag
 * turns the start button into a close button, and the appointment flag hides it and relabels the
 * left navigation item. A server reply with status 10 caches the order and hands it to the
 * calculator screen, while statuses 6 and 7 end the order locally.
 */
package com.ixbemex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.dialog.CustomDialog;
import com.ixbemex.hotarea.AppointmentManager;
import com.ixbemex.pojo.Order;
import com.ixbemex.textwatcher.TwoDecimalTextWatcher;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.Utils;
import com.ixbemex.util.ValidateUtil;
import com.ixbemex.view.NavigationView;
import com.analytics.tracker.EventTracker;

import java.util.HashMap;

public class AdjBusinessOrderArrivedActivity extends AdjOrderBaseActivity implements
        View.OnClickListener {
    private TextView mCustomNameView;
    TextView mCarNumberView;
    private TextView mCarTypeView;
    private TextView mAppointTimeView;

    private TextView mSendContactNameView;
    private TextView mSendContactPhoneView;
    private TextView mReceiveContactNameView;
    private TextView mReceiveContactPhoneView;
    private TextView mIntroduceView;
    private TextView mRemarkView;

    /**
     * Start and end rows double as buttons that open the navigation screen for that end of the
     * route.
     */
    private TextView mItemStartView;
    private TextView mItemEndView;

    /**
     * Taken from the Intent and then edited in place by the plate dialog, startDrive and geocode
     * results. It is set to null once the server reports the order cancelled.
     */
    Order orderInfo;
    /**
     * When true, the app-wide order status is left untouched, the start button is hidden, the left
     * item reads as a back control, and the back key keeps its base handling.
     */
    private boolean isAppointmentOrder;
    /**
     * Read-only mode: car editing is disabled, and both the start button and the right navigation
     * item just close the screen.
     */
    private boolean isOrderInfoView;

    /**
     * Stays null until initSearchListener runs, so searchLatLng depends on that call having
     * happened first.
     */
    private GeocodeSearch mSearch = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_bussiness_order_arrived_layout);
        // Defaults to false, so a caller that omits the extra gets the editable flow.
        isOrderInfoView = getIntent().getBooleanExtra("business_order_info_view", false);
        if (getIntent().hasExtra("order_info")) {
            orderInfo = (Order) getIntent().getSerializableExtra("order_info");
        }
        // Covers both a missing extra and a null payload; the early return skips all view setup
        // and receiver registration.
        if (orderInfo == null) {
            ToastHelper.showToast("获取订单失败");
            finish();
            return;
        }
        isAppointmentOrder = this.getIntent().getBooleanExtra("IsAppointmentOrder", false);
        // Only non-appointment orders publish their status to the application-wide state.
        if (!isAppointmentOrder) {
            AdjApplication.setOrderStatus(orderInfo.getStatus());
        }
        checkLoginMember();
        // setupView must run before initData, because initData writes into the views that
        // setupView looks up.
        setupView();
        initData();

        registerReceiver();
    }

    /**
     * Copies order fields into the views verbatim; any formatting comes from the Order getters.
     */
    private void initData() {
        mCustomNameView.setText(orderInfo.getCustomerName());
        mCarNumberView.setText(orderInfo.getCarNumber());
        mCarTypeView.setText(orderInfo.getCarType());
        mAppointTimeView.setText(orderInfo.getAppointTime());
        mIntroduceView.setText(orderInfo.getIntroduce());
        mSendContactNameView.setText(orderInfo.getSendCarUserName());
        mSendContactPhoneView.setText(orderInfo.getSendCarPhone());
        mReceiveContactNameView.setText(orderInfo.getReceiveCarUserName());
        mReceiveContactPhoneView.setText(orderInfo.getReceiveCarPhone());
        mRemarkView.setText(orderInfo.getRemark());
        mItemStartView.setText(orderInfo.getBeginAddress());
        mItemEndView.setText(orderInfo.getEndAddress());
    }

    private void initSearchListener() {
        // 地理编码查询
        mSearch = new GeocodeSearch(this);
    }

    /**
     * Geocodes an address within AdjApplication.cityName asynchronously and writes the coordinates
     * back onto the order. It does nothing if either the address or the city is empty.
     */
    private void searchLatLng(final String address) {
        if (StringUtils.isEmpty(address) || StringUtils.isEmpty(AdjApplication.cityName)) {
            return;
        }
        GeocodeQuery query = new GeocodeQuery(address, AdjApplication.cityName);
        // The listener is replaced on every call, and it captures this call's address for matching
        // the reply.
        mSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only the first candidate is used when the geocoder returns several matches.
                if (result != null && result.getGeocodeAddressList() != null
                        && !result.getGeocodeAddressList().isEmpty()) {
                    // 解析result获取经纬度结果
                    GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
                    LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();

                    String addressName = String.format("xx--纬度：%f 经度：%f, 地址：%s",
                            latLonPoint.getLatitude(), latLonPoint.getLongitude(),
                            geocodeAddress.getFormatAddress());

                    Logging.info(TAG, "查询经纬度为：" + addressName);

                    // Matching ignores case and is checked against the begin field first; if
                    // neither field matches, the coordinates are only logged.
                    if (StringUtils.equalsIgnoreCase(address, orderInfo.getAddress())) {
                        orderInfo.setBeginLat(latLonPoint.getLatitude());
                        orderInfo.setBeginLng(latLonPoint.getLongitude());
                    } else if (StringUtils.equalsIgnoreCase(address, orderInfo.getEndAddress())) {
                        orderInfo.setEndLat(latLonPoint.getLatitude());
                        orderInfo.setEndLng(latLonPoint.getLongitude());
                    }
                } else {
                    Logging.info(TAG, "xx--抱歉，未能找到结果");
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

            }

        });
        mSearch.getFromLocationNameAsyn(query);
        Logging.info(TAG, String.format("xx--开始搜索城市为[%s]地址为[%s]的经纬度", AdjApplication.cityName,
                address));
    }

    private void setupView() {
        mCustomNameView = (TextView) findViewById(R.id.custom_name);
        mCarNumberView = (TextView) findViewById(R.id.custom_car_number);
        mCarTypeView = (TextView) findViewById(R.id.custom_car_type);
        mAppointTimeView = (TextView) findViewById(R.id.appoint_time);
        mIntroduceView = (TextView) findViewById(R.id.order_introduce);

        mSendContactNameView = (TextView) findViewById(R.id.send_contact_name);
        mSendContactPhoneView = (TextView) findViewById(R.id.send_contact_phone);
        mReceiveContactNameView = (TextView) findViewById(R.id.receive_contact_name);
        mReceiveContactPhoneView = (TextView) findViewById(R.id.receive_contact_phone);
        mRemarkView = (TextView) findViewById(R.id.remark_tv);

        NavigationView navView = (NavigationView) findViewById(R.id.navigation_view);
        // Registers this activity as the click handler for two navigation bar items; onClick tells
        // them apart by view id.
        navView.setItemClickListener(1, this);
        navView.setItemClickListener(3, this);

        if (isAppointmentOrder) {
            navView.setLeftText("返回");
        }

        findViewById(R.id.send_contact_call_layout).setOnClickListener(this);
        findViewById(R.id.receive_contact_call_layout).setOnClickListener(this);
        // In info mode the car row gets no listener, so the plate dialog can only be reached from
        // the start button, which closes the screen instead.
        if (!isOrderInfoView) {
            findViewById(R.id.custom_car_layout).setOnClickListener(this);
        }
        findViewById(R.id.start_drive_tv).setOnClickListener(this);

        mItemStartView = (TextView) findViewById(R.id.driver_start_item);
        mItemEndView = (TextView) findViewById(R.id.driver_end_item);
        mItemStartView.setOnClickListener(this);
        mItemEndView.setOnClickListener(this);

        // Reuses the start button as a close action; onClick checks the same flag and finishes.
        if (isOrderInfoView) {
            navView.setRightText("关闭");
            findViewById(R.id.custom_car_edit).setVisibility(View.INVISIBLE);
            TextView startTextView = (TextView) findViewById(R.id.start_drive_tv);
            startTextView.setText("返回");
            startTextView.setTextColor(Color.DKGRAY);
            startTextView.setBackgroundResource(R.drawable.btn_gray_selector);
            int padding = dip2px(this, 10);
            // Padding is set after setBackgroundResource because a new background drawable can
            // replace the view's padding.
            startTextView.setPadding(padding, padding, padding, padding);
        }

        // Appointment orders cannot start driving from this screen.
        if (isAppointmentOrder) {
            findViewById(R.id.start_drive_tv).setVisibility(View.GONE);
        }

	}

	/**
	 * Asks for confirmation before reassigning the order. Only the positive button logs the
	 * tracking event and posts a cancellation for the current order id.
	 */
	private void showCancelDialog() {

		DialogFactory.createDialog(this, "申请改派",
				"改派订单对客户体验极差，因此累计3次改派，抢预约单功能将被封停3天！恶意改派，将封停账号!", "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						EventTracker.onEvent(
								AdjBusinessOrderArrivedActivity.this,
								"order_shangwuGaipai");
						postCancelAppointmentOrder(orderInfo.getOrderId());
					}
				}, "取消").show();
	}

	/**
	 * Marks the order as started and posts status 10 to the server; onOrderResponse handles the
	 * reply. When the base class has a last location, that location becomes the order's stored
	 * begin point. The request itself sends the application-wide latitude and longitude.
	 */
	final void startDrive() {
		if (mLastLocation != null) {
			orderInfo.setBeginLng(mLastLocation.getLongitude());
			orderInfo.setBeginLat(mLastLocation.getLatitude());
			orderInfo.setBeginAddress(AdjApplication.address);
		}
		// Minute precision only: pattern yyyy-MM-dd HH:mm carries no seconds.
		orderInfo.setBeginTime(DateUtil.format(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("OrderId", orderInfo.getOrderId());
		params.put(
				"BeginLat",
				String.valueOf(AdjApplication.latitude));
		params.put("BeginLng",
				String.valueOf(AdjApplication.longitude));
		params.put("Status", "10");
		params.put("action", "startBussinessDrive");
		postOrderData(params);

		// 取消预约单提醒
		AppointmentManager.getInstance().cancelReminder();
	}

    @Override
    public void onClick(View v) {
        // Kept final because the dialog callback reads it later to decide whether to go on to
        // startDrive.
        final int id = v.getId();
        Intent intent;
        switch (id) {

        // Both the car row and the start button open the same plate and type dialog, but only the
        // start button goes on to startDrive after validation passes.
        case R.id.custom_car_layout:
        case R.id.start_drive_tv:
            if (isOrderInfoView) {
                finish();
                return;
            }

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("请输入车牌号").setMessage("");
            final EditText carNumberZhen = new EditText(this);
            carNumberZhen.setHint("请输入车牌号");
            carNumberZhen.setBackgroundResource(R.drawable.bg_edit_selector);
            LinearLayout.LayoutParams parmar = new LinearLayout.LayoutParams(dip2px(this, 240),
                    dip2px(this, 40));
            parmar.gravity = Gravity.CENTER_HORIZONTAL;
            carNumberZhen.setLayoutParams(parmar);
            carNumberZhen.addTextChangedListener(new TwoDecimalTextWatcher(8));
            String carNumber = orderInfo.getCarNumber();
            if (StringUtils.isNotEmpty(carNumber)) {
                carNumberZhen.setText(carNumber);
                // Puts the cursor at the end of the prefilled plate, capped at 8. A 7-character
                // plate puts it at position 7.
                carNumberZhen.setSelection(Math.min(carNumber.length(), 8));
            }
            final EditText carTypeEdit = new EditText(this);
            parmar = new LinearLayout.LayoutParams(dip2px(this, 240), dip2px(this, 40));
            parmar.setMargins(0, Utils.px2dip(16), 0, 0);
            carTypeEdit.setHint("请输入车型号");
            carTypeEdit.setBackgroundResource(R.drawable.bg_edit_selector);
            parmar.gravity = Gravity.CENTER_HORIZONTAL;
            carTypeEdit.setLayoutParams(parmar);
            String carType = orderInfo.getCarType();
            if (StringUtils.isNotEmpty(carType)) {
                carTypeEdit.setText(carType);
            }

            ll.addView(carNumberZhen);
            ll.addView(carTypeEdit);
            builder.setContentView(ll);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The plate is trimmed and uppercased before validation, so "abc" is checked
                    // as "ABC".
                    String number = carNumberZhen.getText().toString().trim().toUpperCase();
                    String carType = carTypeEdit.getText().toString().trim();

                    // Each failed check returns before dialog.cancel(), so nothing is saved on the
                    // order.
                    if (StringUtils.isEmpty(number)) {
                        ToastHelper.showToast("请输入车牌号");
                        return;
                    }

                    if (!ValidateUtil.isCarNumber(number)) {
                        ToastHelper.showToast("请输入正确的车牌号");
                        return;
                    }
                    if (StringUtils.isEmpty(carType)) {
                        ToastHelper.showToast("请输入车型号");
                        return;
                    }

                    // The order and the plate view change only after all three checks pass; the
                    // car type view is not refreshed here.
                    dialog.cancel();
                    orderInfo.setCarNumber(number);
                    orderInfo.setCarType(carType);
                    mCarNumberView.setText(number);

                    if (id == R.id.start_drive_tv) {
                        startDrive();

                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            CustomDialog createDialog = builder.create();
            // Blocks outside taps so the dialog closes only through its buttons.
            createDialog.setCanceledOnTouchOutside(false);
            createDialog.show();

            break;

        // Outside info mode, the right item dials the hotline from string resources.
        case R.id.nav_right_tv:
            if (isOrderInfoView) {
                finish();
                return;
            }
            call(getString(R.string.sjhottel));
            break;
        case R.id.nav_left_tv:
            finish();
            break;

        case R.id.send_contact_call_layout:
            call(orderInfo.getSendCarPhone());
            break;

        case R.id.receive_contact_call_layout:
            call(orderInfo.getReceiveCarPhone());
            break;

        // Begin coordinates may come from the Intent, from startDrive or from a geocode result,
        // whichever wrote last.
        case R.id.driver_start_item:
            intent = new Intent(this, AdjOrderNavigationActivity.class);
            intent.putExtra("custom_lat", orderInfo.getBeginLat());
            intent.putExtra("custom_lng", orderInfo.getBeginLng());
            intent.putExtra("custom_address", orderInfo.getBeginAddress());
            startActivity(intent);
            break;

        case R.id.driver_end_item:
            intent = new Intent(this, AdjOrderNavigationActivity.class);
            intent.putExtra("custom_lat", orderInfo.getEndLat());
            intent.putExtra("custom_lng", orderInfo.getEndLng());
            intent.putExtra("custom_address", orderInfo.getEndAddress());
            startActivity(intent);
            break;

        }
	}

	@Override
	public void onOrderCanceled() {
		super.onOrderCanceled();
		finish();
	}

    /**
     * On failure only status 10 gets a message; other failed statuses are ignored here.
     */
    @Override
    protected void onOrderResponse(Order order) {
        super.onOrderResponse(order);
        if (order.isSuccess()) {
            switch (order.getStatus()) {
            case 10:
                ToastHelper.showToast("开始代驾成功");
                orderInfo.setIsConstantDrive(order.getIsConstantDrive());
                orderInfo.setConstantMoney(order.getConstantMoney());
                orderInfo.setStatus(10);
                AdjApplication.setOrderStatus(10);
                // The order with its constant-drive fields and status 10 is cached under
                // AdjApplication.cacheKey before moving on to the calculator.
                ObjectFileStore.writeObject(AdjApplication.cacheKey, orderInfo);
			Intent intent = new Intent(this,
					AdjBusinessOrderCalculatorActivity.class);
                intent.putExtra("order_info", orderInfo);
                startActivity(intent);
                // Finishing keeps this screen out of the back stack once driving has started.
                finish();
                break;
            // Statuses 6 and 7 both mean cancelled. Local state is reset to status 0 and the
            // status notification is shown with 0.
            case 6:
            case 7:
                ToastHelper.showToast("订单已取消");
                endOrder();
                AdjApplication.setOrderStatus(0);
                orderInfo = null;
                NotificationHelper.showStatusNotification(0);
                break;

            default:
                break;
            }
        } else {
            switch (order.getStatus()) {
            case 10:
                ToastHelper.showToast("开始代驾失败");
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For non-appointment orders the back key returns false without calling super, so the base
        // back handling never runs; appointment orders keep the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isAppointmentOrder)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location receiver the base class holds.
        unregisterReceiver(locationReceiver);
    }

}
