/*
 * Runs the on-screen fare meter for a chauffeured-driving order: it accumulates mileage from
 * location updates, times customer waiting, shows running totals and ends the order with the
 * server. Location callbacks go to processLocationChanged, which feeds the DistanceCalculator and
 * then calls updateMileageUI and updateCostUI. The wait timer's minute callback drives
 * updateWaitUI. Both paths write the order to the order cache file so the meter can resume. Ending
 * runs in a fixed order: a confirm dialog, then a walking-route search from the start point, then
 * the listener raises the mileage, then postDriveEnd posts it and opens the detail screen once the
 * server accepts.
 */
package com.ixbemex.activity.bi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.activity.AdjOrderBaseActivity;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AdjLocation;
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
import com.ixbemex.location.DistanceCalculator;
import com.ixbemex.location.LocationUtils;
import com.ixbemex.location.RouteSearcher;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.util.UploadUtil;
import com.ixbemex.view.SimpleTextView;
import com.ixbemex.view.TimedTextView;
import com.analytics.tracker.EventTracker;
import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;
import java.util.TreeMap;

/**
 * 代驾计价器Activity
 */
public class BiOrderCalculatorActivity extends AdjOrderBaseActivity implements View.OnClickListener {
    /**
     * Order being metered; its distance, wait minutes and waiting flag are kept current and
     * written to the cache file.
     */
    BiOrder orderInfo; // 订单对象
    private BiOrderBaseInfo baseInfo;
    private BiOrderDriveInfo driveInfo;
    private BiOrderWaitInfo waitInfo;
    /**
     * Running mileage in kilometres; it only grows, through location updates or the final route
     * check.
     */
    double totalDistance; // 总代驾里程
    /**
     * Point where the drive track was last uploaded; null until the first upload.
     */
    private AdjLocation trackLocation; // 最后一次保存跟踪路径的点
    private TextView mOrderTypeView, mVipMoneyView, mCouponMoneyView;
    private ImageView mStyleChangeView;
    private SimpleTextView mItemViewDistance, mItemViewTotalMoney, mItemViewCashMoney;
    private TextView mTextWaitTime, mTextWaitCost;
    private TimedTextView mBtnWaitTime;
    private TextView mBtnEndDrive;

    /**
     * True while the wait timer runs; mileage updates are ignored and the end button means
     * "continue driving".
     */
    private boolean isWaiting = false;
    DistanceCalculator distanceCalculator; // 代驾里程计算器
    private PowerManager.WakeLock mWakeLock;
    /**
     * Kept in seconds, while the order stores whole minutes.
     */
    long waitTime; // 订单现有的等待时间(单位：秒)
    /**
     * Set only after the server confirms the end, so late location callbacks stop adding mileage.
     */
    boolean isFinish = false; // 标识代驾订单是否已经结束,防止在结束订单时继续计费
    private boolean isNight = true;

    private RouteSearcher mRouteSearch;

    /**
     * Timer callback: records the elapsed seconds, refreshes the wait and cost display, and
     * persists both the order and the raw seconds under "owt_" plus the order id.
     */
    private TimedTextView.OnMinuteChangeListener mOnTimeChangedListener = new TimedTextView.OnMinuteChangeListener() {
        @Override
        public void onMinuteChanged(int time) {
            waitTime = time;
            orderInfo.setWaitTime(time / 60);
            updateWaitUI();
            ObjectFileStore.writeObject(AdjApplication.orderCacheFile, orderInfo);
            // 将等待时间写入缓存
            CacheStore.getInstance().put("owt_" + orderInfo.getOrderId(), Integer.valueOf(time));
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to the superclass, so the default back handling does not
        // leave the meter.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void acquireWakeLock() {
        // Acquires only once, so repeated calls do not stack locks; the screen stays bright until
        // onDestroy releases it.
        if(mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "adj");
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Nulled after release so a later acquireWakeLock would create a fresh lock.
        if(mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Gets the route result that the end-of-drive flow waits for; it sets the final mileage, then
     * submits the end.
     */
    private RouteSearcher.SearchListener mRouteSearchListener = new RouteSearcher.SearchListener() {
        @Override
        public void onSearchCompleted(double distance) {
            // A negative or NaN route length counts as 0 m before the metres-to-kilometres
            // conversion.
            distance = (Double.isNaN(distance) || distance < 0) ? 0 : distance;
            distance = distance / 1000; // 转换成公里

            // 同时使用直线距离和路径规划里程当做补助
            LatLonPoint currentLatLon = distanceCalculator.getCurrentPoint();
            // Straight-line distance from the order start to the calculator's current point, in
            // metres.
            double lineDistance = LocationUtils.calculateSphericalDistance(orderInfo.getStartLocationInfo().getLat(), orderInfo
                    .getStartLocationInfo().getLng(), currentLatLon.getLatitude(), currentLatLon.getLongitude());
            // When that is 500 m or less, the app's global latest fix is also tried and the larger
            // distance is kept.
            if(lineDistance <= 500) {
                LogUtil.writeResponse(String.format("current location is : (%s, %s)", AdjApplication.latitude, AdjApplication.longitude));
                lineDistance = Math.max(lineDistance,
                        LocationUtils.calculateSphericalDistance(orderInfo.getStartLocationInfo().getLat(), orderInfo
                                .getStartLocationInfo().getLng(), AdjApplication.latitude, AdjApplication.longitude));
            }
            lineDistance = lineDistance / 1000;

            LogUtil.writeResponse(String.format("直线距离=%s, 路径规划里程=%s,计价器里程=%s", lineDistance, distance, totalDistance));

            // Stores the meter and route distances before they are merged below, so the raw values
            // stay on record.
            SharedPreferencesUtil.saveStringValue("order_real_distance", String.format("%.2f", totalDistance));
            SharedPreferencesUtil.saveStringValue("order_route_distance", String.format("%.2f", distance));

            totalDistance = Math.max(Math.max(lineDistance, distance), totalDistance);
            // Must run before postDriveEnd, because it copies totalDistance into the order, and
            // that order value is the mileage that gets posted.
            updateMileageUI();
            postDriveEnd(); // 结束代驾订单
        }
    };

    private void initStyle() {
        // Hours 6 to 17 select day style; e.g. 18:30 or 05:59 keeps night style.
        isNight = true;
        // 根据当前时间设定UI样式
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        if(currentHour >= 6 && currentHour < 18) {
            isNight = false;
        }
        setStyle();
    }

    /**
     * 结束代驾订单
     */
    final void postDriveEnd() {
        // Current global position and address are captured once, so the request and the saved end
        // location use the same values.
        showProgressDialog();

        final double lat = AdjApplication.latitude;
        final double lng = AdjApplication.longitude;
        final String address = AdjApplication.address;

        // 提交代驾结束的信息到服务端
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("orderId", orderInfo.getOrderId());
        params.put("ucode", AdjApplication.getInstance().getUcode());
        params.put("address", address);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("waitTime", orderInfo.getWaitTime());
        params.put("mileage", orderInfo.getDistance());

        HttpRequestParams httpRequestParams = RequestParamUtil.buildJsonEntity(params);
        RestHttpClient.postAsync(ApiUrls.BI_ORDER_END_DRIVE, httpRequestParams,
                new BaseRequestCallback<String>() {

                    @Override
                    public void onCancelled() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String strMsg) {
                        super.onFailure(error, strMsg);
                        processError(TAG, error, strMsg);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> t) {
                        super.onSuccess(t);
                        dismissProgressDialog();

                        LogUtil.writeResponse(t.result);
                        HttpResponse2 resp = new HttpResponse2(t);
                        // The order counts as ended only if the server returns this same order id
                        // with status 11; any other reply shows a failure toast and metering goes
                        // on.
                        if(resp.isSuccess()) {
                            BiOrder order = (BiOrder) resp.parseAsClass(BiOrder.class);
                            if(order != null && StringUtils.equals(order.getOrderId(), orderInfo.getOrderId())
                                    && order.getStatus() == 11) {
                                // Set before the cache write and screen switch, so location
                                // callbacks still arriving no longer change mileage.
                                isFinish = true; // 设置标识，在此之后不再继续计费
                                // 更新代驾订单的结束定位，并保存到本地
                                orderInfo.setStatus(11);
                                orderInfo.setEndLocationInfo(new LocationInfo(lat, lng, address, DateUtil.format(
                                        System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
                                ObjectFileStore.writeObject(AdjApplication.orderCacheFile, orderInfo);

                                startActivity(new Intent(BiOrderCalculatorActivity.this, BiOrderDetailActivity.class)
                                        .putExtra("order_info", orderInfo));
                                finish();
                            } else {
                                ToastHelper.showToast("结束代驾失败");
                            }
                        }

                    }

                });
    }

    private void bindData() {
        // A VIP balance above 500 shows as a fixed label; otherwise it is shown with one decimal,
        // e.g. 42 becomes "42.0". Non-VIP orders always show a zero balance.
        if(orderInfo.isVip()) {
            StringBuilder sb = new StringBuilder();
            sb.append("余额\n");
            String str;
            if(orderInfo.getVipMoney() > 500) {
                str = "大于500";
            } else {
                str = String.format("%.01f", orderInfo.getVipMoney());
            }
            sb.append(str).append("元");
            mVipMoneyView.setText(sb.toString());
        } else {
            mVipMoneyView.setText("余额\n0元");
        }
        mOrderTypeView.setText("大客户\n" + baseInfo.getCustomerName());
    }

    /**
     * 改变界面UI风格: 白天模式和夜晚模式
     */
    private void setStyle() {

        int textColor, timeButtonBg, parentLayoutBg, infoLayoutBg;
        int timeTextColor;
        final int ICON_DAY = R.drawable.icon_and_text;
        final int ICON_NIGHT = R.drawable.icon_and_text_white;

        // Night uses dark backgrounds with white text; day uses white backgrounds with grey text
        // and green button text. Both branches set the same views, so toggling back and forth is
        // consistent.
        if(isNight) {
            infoLayoutBg = R.drawable.black_bg;
            parentLayoutBg = Color.parseColor("#191919");
            timeButtonBg = R.drawable.btn_black_selector;
            textColor = Color.WHITE;
            timeTextColor = Color.WHITE;
            mStyleChangeView.setImageResource(ICON_NIGHT);
        } else {
            infoLayoutBg = R.drawable.white_bg;
            parentLayoutBg = Color.WHITE;
            timeButtonBg = R.drawable.btn_green_border_selector;
            textColor = Color.parseColor("#777777");
            timeTextColor = Color.parseColor("#259c24");
            mStyleChangeView.setImageResource(ICON_DAY);
        }
        findViewById(R.id.parent_layout).setBackgroundColor(parentLayoutBg);
        mStyleChangeView.setBackgroundResource(infoLayoutBg);
        mOrderTypeView.setBackgroundResource(infoLayoutBg);
        mOrderTypeView.setTextColor(textColor);
        mVipMoneyView.setBackgroundResource(infoLayoutBg);
        mVipMoneyView.setTextColor(textColor);
        mCouponMoneyView.setBackgroundResource(infoLayoutBg);
        mCouponMoneyView.setTextColor(textColor);

        mItemViewDistance.setTitleColor(textColor);
        mItemViewTotalMoney.setTitleColor(textColor);
        mItemViewCashMoney.setTitleColor(textColor);

        mBtnWaitTime.setTextColor(timeTextColor);
        mBtnEndDrive.setTextColor(timeTextColor);

        mBtnWaitTime.setBackgroundResource(timeButtonBg);
        mBtnEndDrive.setBackgroundResource(timeButtonBg);
    }

    private void setupView() {
        mStyleChangeView = (ImageView) findViewById(R.id.icon_iv);
        mOrderTypeView = (TextView) findViewById(R.id.order_type_tv);
        mVipMoneyView = (TextView) findViewById(R.id.vip_money_tv);
        mCouponMoneyView = (TextView) findViewById(R.id.coupon_tv);
        mItemViewDistance = (SimpleTextView) findViewById(R.id.item_distance);
        mItemViewTotalMoney = (SimpleTextView) findViewById(R.id.item_money);
        mItemViewCashMoney = (SimpleTextView) findViewById(R.id.item_cash);

        mTextWaitTime = (TextView) findViewById(R.id.wait_time_tv);
        mTextWaitCost = (TextView) findViewById(R.id.wait_cost_tv);
        mBtnWaitTime = (TimedTextView) findViewById(R.id.wait_tv);
        // The timer starts from the existing wait seconds, so waitTime must already be loaded from
        // the order before setupView runs.
        mBtnWaitTime.configure((int) waitTime, null, mOnTimeChangedListener);
        mBtnEndDrive = (TextView) findViewById(R.id.end_drive_tv);

        mBtnEndDrive.setOnClickListener(this);
        mBtnWaitTime.setOnClickListener(this);
        mStyleChangeView.setOnClickListener(this);
    }

    /**
     * 开始路径规划
     */
    final void startRouteSearch() {
        // The walk route runs from the order's start point to the calculator's latest point; the
        // result comes back in mRouteSearchListener.
        LatLonPoint start = new LatLonPoint(orderInfo.getStartLocationInfo().getLat(), orderInfo.getStartLocationInfo()
                .getLng());
        LatLonPoint end = distanceCalculator.getCurrentPoint();
        mRouteSearch.searchWalkRoute(start, end);
    }

    /**
     * 处理切换样式、等候计时和结束代驾的点击
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // The icon toggles between night and day styles, whatever the clock-based initial choice
        // was.
        case R.id.icon_iv: // 点击图标尝试切换日夜两种模式
            EventTracker.onEvent(this, "taximeter_logo");
            isNight = !isNight;
            setStyle();
            break;
        case R.id.wait_tv:
            // Waiting is allowed only if the order's wait info permits it.
            if(waitInfo.isCanWait()) {
                EventTracker.onEvent(this, "taximeter_time");
                waitCustom();
            } else {
                ToastHelper.showToast("此订单不可等待");
            }

            break;
        case R.id.end_drive_tv:
            // While waiting, this button resumes driving: the timer stops and the wait button is
            // enabled again so a new wait can start.
            if(isWaiting) { // 继续代驾，结束等待
                orderInfo.setWaiting(false);
                isWaiting = false;
                mBtnEndDrive.setText("结束代驾");
                mBtnWaitTime.stopTimer();
                mBtnWaitTime.setText("等候计时");
                mBtnWaitTime.setEnabled(true);
            } else { // 代驾中，结束订单
                // Ending needs confirmation; the route search it starts is what finally calls
                // postDriveEnd.
                DialogFactory.createDialog(this, "结束代驾", "确定要结束代驾吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        startRouteSearch();
                    }
                }, "取消").show();
            }
            break;
        }
    }

    /**
     * 开始等待计时，同时停止代驾计时
     */
    private void waitCustom() {
        isWaiting = true;
        orderInfo.setWaiting(true);
        mBtnEndDrive.setText("继续代驾");
        // The wait button is disabled so the timer cannot be started twice during one wait.
        mBtnWaitTime.setEnabled(false);
        mBtnWaitTime.startTimer();
    }

    /**
     * 停止等待计时
     */
    private void stopWaitCustom() {
        // Used on teardown; it stops the timer but leaves isWaiting unchanged.
        Logging.info(TAG, "stop wait custom");
        orderInfo.setWaiting(false);
        mBtnWaitTime.stopTimer();
    }

    /**
     * 更新当前代驾费用
     */
    private void updateCostUI() {
        // 当前订单总金额
        float totalMoney = driveInfo.computeDriverTotalMoney(totalDistance, orderInfo.getWaitTime());
        // Totals are computed from kilometres and whole wait minutes and shown rounded to whole
        // units.
        mItemViewTotalMoney.setValueText(String.format("%.0f", totalMoney));

        // 当前应缴金额
        float cashMoney = orderInfo.computeCashMoney();
        mItemViewCashMoney.setValueText(String.format("%.0f", cashMoney));
    }

    /**
     * 更新当前代驾里程
     */
    final void updateMileageUI() {
        // Keeps the order's distance equal to the meter, then caches it under "o_d_" plus the
        // order id for recovery.
        orderInfo.setDistance(totalDistance);
        mItemViewDistance.setValueText(String.format("%.1f", totalDistance));
        updateCostUI();
        CacheStore.getInstance().put("o_d_" + orderInfo.getOrderId(), Double.valueOf(totalDistance));
    }

    /**
     * 更新等待时间
     */
    final void updateWaitUI() {
        // Whole minutes only, e.g. 359 s gives 5 minutes and the matching wait cost.
        int min = (int) (waitTime / 60);
        orderInfo.setWaitTime(min);

        mTextWaitTime.setText(String.format("等待：%s分钟", min));
        // 当前等待费用
        float waitCost = waitInfo.getWaitCost(min);
        mTextWaitCost.setText(String.format("费用：%s元", waitCost));
        updateCostUI();
    }

    @Override
    public void onLocationChanged(AdjLocation location) {
        processLocationChanged(location);
    }

    /**
     * Synchronized so overlapping location callbacks cannot interleave mileage updates.
     */
    private synchronized void processLocationChanged(AdjLocation location) {
        if(isFinish || isWaiting) {
            return;
        }

        // The calculator reports metres; NaN is treated as 0 km, which never exceeds
        // totalDistance.
        double distance = distanceCalculator.addLocation(location) / 1000.0; // 计价器实时里程
        distance = Double.isNaN(distance) ? 0 : distance;

        // 避免定位漂移和卡停时不停增加里程，需要在里程有增长时才刷新计价器
        if(distance > totalDistance) {
            this.totalDistance = distance;
            updateMileageUI();

            // A track point is uploaded for the first update, and later only after moving more
            // than 200 from the last uploaded point.
            if(trackLocation == null || LocationUtils.distanceBetween(location, trackLocation) > 200) {
                UploadUtil.writeDriveTrack(orderInfo.getOrderId(), location.getLongitude(), location.getLatitude());
                trackLocation = location;
            }

            // Written only when mileage grew, so stationary updates do not touch the file.
            ObjectFileStore.writeObject(AdjApplication.orderCacheFile, orderInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi_order_calculator_layout);
        if(getIntent().hasExtra("order_info")) {
            orderInfo = (BiOrder) getIntent().getSerializableExtra("order_info");
        }

        // Without an order the screen closes before any service, receiver or wake lock is set up;
        // onDestroy relies on this.
        if(orderInfo == null) {
            ToastHelper.showToast("获取订单失败");
            finish();
        } else {

            // On a restart after process loss, cached wait time and distance are extracted before
            // the order's distance and wait time are read below.
            if(savedInstanceState != null) { // 恢复等待时间
                extractWaitTimeFromCache(orderInfo);
                extractDistanceFromCache(orderInfo);
            }

            baseInfo = orderInfo.getBaseInfo();
            driveInfo = orderInfo.getDriveInfo();
            waitInfo = driveInfo.getWaitInfo();

            isFinish = false;
            totalDistance = orderInfo.getDistance();
            waitTime = orderInfo.getWaitTime() * 60; // 将订单的等待时间（分钟）转换为秒

            AdjLocation startLocation = LocationUtils.getLocationOrDefault(orderInfo.getStartLocationInfo().getLat(),
                    orderInfo.getStartLocationInfo().getLng());
            // The calculator is seeded with the existing mileage in metres, so resumed orders
            // continue from their previous total.
            distanceCalculator = new DistanceCalculator(totalDistance * 1000, orderInfo.getOrderId(), startLocation);
            mRouteSearch = new RouteSearcher();
            mRouteSearch.setListener(mRouteSearchListener);

            // 启动定位服务
            startLocationService(2 * 1000L);

            setupView();
            initStyle();

            bindData();
            registerReceiver("com.ixbemex.ACTION_LOCATION_SERVICE");
            acquireWakeLock();

            // Draws the initial mileage, wait time and costs from the restored values.
            updateMileageUI();
            updateWaitUI();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the order so a recreated screen can restore it.
        ObjectFileStore.writeObject(AdjApplication.orderCacheFile, orderInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was set up when onCreate finished early for a missing order.
        if(orderInfo == null) {
            return;
        }
        stopWaitCustom();
        unregisterReceiver(locationReceiver);
        startLocationService(5 * 1000L); // 设置成每5秒钟更新一次定位
        releaseWakeLock();
        distanceCalculator = null;
        Logging.info(TAG, "order calculator destroy");
        LogUtil.writeLog("other", "b order calculator destroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so an order already ended elsewhere is caught.
        checkOrderIsFinished(orderInfo.getOrderId());
    }
}
