/*
 * Runs the fare meter for one order that is in progress. Each location update goes through
 * processLocationChanged into the DistanceCalculator and raises totalDistance, which updateCostUI
 * turns into the mileage cost and setCostView into the total and cash amounts. Wait time is
 * counted by the TimedTextView timer and by broadcasts, and feeds the wait cost through
 * setWaitView. To end the drive, either OrderDistancePopup supplies a corrected distance or a
 * route search sets the final distance. Both paths then call finishDrive, which posts the endDrive
 * request, and onOrderResponse handles the reply. The Order object is shared state that is written
 * to the file cache after most changes, so a restart can resume the meter.
 */
package com.ixbemex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.amap.api.services.core.LatLonPoint;
import com.ixbemex.R;
import com.ixbemex.api.AlertPlayer;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.application.AppCrashHandler;
import com.ixbemex.base.BasePopupWindow;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.hotarea.CounterCache;
import com.ixbemex.location.DistanceCalculator;
import com.ixbemex.location.LocationUtils;
import com.ixbemex.location.RouteSearcher;
import com.ixbemex.pojo.Order;
import com.ixbemex.popup.OrderDistancePopup;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.util.TextUtil;
import com.ixbemex.util.UploadUtil;
import com.ixbemex.util.Utils;
import com.ixbemex.view.TimedTextView;
import com.analytics.tracker.EventTracker;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Also acts as the uncaught-exception handler for the thread that runs onCreate, so a crash writes
 * the order to the cache before the app restarts.
 */
public class AdjOrderCalculatorActivity extends AdjOrderBaseActivity implements View.OnClickListener,
        Thread.UncaughtExceptionHandler {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; KEY_TIME_TIME holds
     * waitTime in seconds.
     */
    private static final String KEY_IS_GPS_ERROR = "key_is_gps_error";
    private static final String KEY_IS_NIGHT = "key_is_night";
    private static final String KEY_IS_WAITING = "key_is_waiting";
    private static final String KEY_ORDER_INFO = "key_order_info";
    private static final String KEY_TIME_TIME = "key_time_time";
    /**
     * Message codes for the handler below; WHAT_CHECK_GPS_IS_ERROR starts the warning check and
     * WHAT_GPS_ERROR drives the blinking.
     */
    private static final int WHAT_CALCULATOR_DISTANCE = 10100;
    private static final int WHAT_CHECK_GPS_IS_ERROR = 10101;
    private static final int WHAT_GPS_ERROR = 10102;
    private static long mGpsErrorTime;
    /**
     * Formats with no decimal places using DecimalFormat's default half-even rounding, so 12.6
     * shows as 13, 12.5 as 12 and 13.5 as 14.
     */
    private static DecimalFormat df = new DecimalFormat("###");
    /**
     * Per-order broadcast action built from the order id in onCreate and matched in
     * onBroadCoastReceive.
     */
    private String actionWait;
    /**
     * Seeded in init with the stored distance in metres and returns its running total in metres,
     * which callers divide by 1000.
     */
    DistanceCalculator distanceCalculator;
    /**
     * Becomes true only when a GPS fix has raised the distance; the delayed GPS check reads it.
     */
    boolean isGpsOK;
    private TextView mCashMoneyView;
    private TextView mCouponMoneyView;
    TextView mDistanceTextView;
    /**
     * Mileage cost for totalDistance, recomputed in init and in updateCostUI.
     */
    float mDriveCost;
    private TextView mEndDriveTextView;
    private TextView mEndWaitTextView;
    View mGpsErrorView;
    private View mGpsInfoView;
    private TextView mMoneyTextView;
    private TextView mOrderTypeView;
    private TextView mOtherMoneyView;
    /**
     * Popup for entering start and end distances by hand, shown only when the config allows
     * distance changes.
     */
    OrderDistancePopup mPopupWindow;
    private RouteSearcher mRouteSearch;
    private TextView mVipMoneyView;
    private TextView mWaitCostTextView;
    /**
     * Serves as both the start-waiting button and the running wait-time display.
     */
    TimedTextView mWaitTextView;
    private int mWaitTime;
    private TextView mWaitTimeTextView;
    /**
     * Wait cost recomputed from the order in setWaitView.
     */
    private float mWaiteCost;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Counts 500 ms blink ticks of the GPS warning.
     */
    int mWarnGpsErrorCount;
    Order orderInfo;
    /**
     * Metered distance in km; after init it is only ever replaced by a larger value.
     */
    double totalDistance;
    /**
     * Last location uploaded as a track point, used to space out the uploads.
     */
    private AdjLocation trackLocation;
    /**
     * Elapsed wait in seconds, kept so it survives a recreation through the saved Bundle.
     */
    int waitTime = 0;
    private boolean isWaiting = false;
    /**
     * Set from the orientation in onCreate; portrait uses line breaks in labels, landscape uses a
     * colon.
     */
    private boolean isPortMode = true;
    /**
     * Once true, location updates are ignored so the distance stops changing after the order ends.
     */
    private boolean isFinish = false;
    private boolean isNight = true;
    /**
     * Runs when the distance popup is submitted. If the driver confirmed, the distance is end
     * minus start (for example 100.0 and 112.5 give 12.5), and the order gets the new fee and
     * readings with IsChange 1. Otherwise the metered values are kept and IsChange is 0. Both
     * branches then end the drive.
     */
    private com.ixbemex.base.BasePopupWindow.ClickCallback mOnSubmitClickListener = new BasePopupWindow.ClickCallback() {

        @Override
        public void onClick() {
            if (mPopupWindow.isConfirmed()) {
                float startDistance = mPopupWindow.getStartDistance();
                float endDistance = mPopupWindow.getEndDistance();
                int waitTime = mPopupWindow.getWaitTime();
                float distance = endDistance - startDistance;
                mDistanceTextView.setText(String.format("%.1f", distance));

                float newFee = Utils.calculateDriveCost(distance, orderInfo);
                orderInfo.setStartCarDistance(startDistance);
                orderInfo.setEndCarDistance(endDistance);
                orderInfo.setNewMileageCost(newFee);
                orderInfo.setNewDistance((float) (distance));
                orderInfo.setNewWaitTime(waitTime);
                orderInfo.setIsChange(1);
            } else {
                orderInfo.setNewMileageCost(mDriveCost);
                orderInfo.setNewDistance((float) totalDistance);
                orderInfo.setNewWaitTime(orderInfo.getOldWaitTime());
                orderInfo.setNewWaitCost(orderInfo.getOldWaitCost());
                orderInfo.setIsChange(0);
            }
            // Called after the new fields are set, because finishDrive reads the start and end
            // readings and IsChange from the order.
            finishDrive();
        }

    };
    /**
     * The timer reports seconds, since initView configured it with minutes times 60. Integer
     * division gives whole minutes, so 150 s stores 2. The wait and total costs are then
     * recomputed from those minutes, and the order and a per-order "owt_" counter are cached.
     */
    private TimedTextView.OnMinuteChangeListener mOnTimeChangedListener = new TimedTextView.OnMinuteChangeListener() {

        @Override
        public void onMinuteChanged(int time) {
            waitTime = time;
            orderInfo.setOldWaitTime(time / 60);
            orderInfo.setNewWaitTime(time / 60);
            setWaitView();
            setCostView();
            ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
            Logging.info("wait_time", "wxn--------" + time);
            LogUtil.writeLog("wait_time", String.format("C已等待%s秒钟", time));
            CacheStore.getInstance().put("owt_" + orderInfo.getOrderId(), time);
        }

    };
    /**
     * The route distance comes in metres and is clamped to 0 when it is NaN or negative. The
     * straight-line distance from the order start is also in metres. The final distance is the
     * largest of route, straight line and meter, all in km. For example, a meter reading of 8.2
     * with a route of 9.1 and a straight line of 6.0 gives 9.1.
     */
    private RouteSearcher.SearchListener mRouteSearchListener = new RouteSearcher.SearchListener() {
        @Override
        public void onSearchCompleted(double distance) {
            if ((Double.isNaN(distance)) || (distance < 0.0D)) {
                distance = 0.0D;
            }
            distance /= 1000;
            LatLonPoint curPoint = distanceCalculator.getCurrentPoint();
            double lineDistance = LocationUtils.calculateSphericalDistance(orderInfo.getStartLat(), orderInfo.getStartLng(),
                    curPoint.getLatitude(), curPoint.getLongitude());
            // When the calculator's point is within 500 m of the start, the app-wide latest
            // coordinates are also measured and the larger distance is kept.
            if (lineDistance <= 500) {
                LogUtil.writeResponse(String.format("current location is : (%s, %s)",
                        AdjApplication.latitude, AdjApplication.longitude));
                lineDistance = Math.max(
                        lineDistance,
                        LocationUtils.calculateSphericalDistance(orderInfo.getStartLat(), orderInfo.getStartLng(),
                                AdjApplication.latitude, AdjApplication.longitude));
            }
            double lDistance = lineDistance / 1000;
            LogUtil.writeResponse(String.format("直线距离=%s, 路径规划里程=%s,计价器里程=%s", lDistance, distance, totalDistance));
            // Both values are saved before the max below replaces them.
            SharedPreferencesUtil.saveStringValue("order_real_distance", String.format("%.2f", totalDistance));
            SharedPreferencesUtil.saveStringValue("order_route_distance", String.format("%.2f", distance));
            distance = Math.max(distance, lDistance);
            totalDistance = Math.max(distance, totalDistance);
            // The cost is recomputed with the final distance before finishDrive copies it into the
            // order.
            updateCostUI();
            finishDrive();
        }
    };
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the distance carried in msg.obj as a toast and, when it is a Double, on
                // the wait button with one decimal.
                case WHAT_CALCULATOR_DISTANCE:
                    if (msg.obj != null && msg.obj instanceof Double) {
                        double distance = (Double) msg.obj;
                        ToastHelper.showToast("当前里程:" + distance);
                        mWaitTextView.setText(String.format("%.01f", distance));
                    } else {
                        ToastHelper.showToast("当前里程为:" + msg.obj);
                    }
                    break;
                case WHAT_CHECK_GPS_IS_ERROR:
                    // Posted five minutes after a fresh start. The warning appears only if no GPS
                    // fix has raised the distance and the total is still at most 0.1 km.
                    if (!isGpsOK && !(totalDistance > 0.1)) {
                        mGpsErrorView.setVisibility(View.VISIBLE);
                        mWarnGpsErrorCount = 0;
                        handler.sendEmptyMessageDelayed(WHAT_GPS_ERROR, 500);
                    } else {
                        mGpsErrorView.setVisibility(View.GONE);
                    }
                    break;
                case WHAT_GPS_ERROR:
                    // Blink the GPS warning for a while, then leave it shown
                    mWarnGpsErrorCount++;
                    // Each tick is 500 ms apart, so 120 ticks is about 60 seconds of blinking.
                    // After that the handler stops posting and the view stays visible.
                    if (mWarnGpsErrorCount >= 120) {
                        mGpsErrorView.setVisibility(View.VISIBLE);
                    } else {
                        handler.sendEmptyMessageDelayed(WHAT_GPS_ERROR, 500);
                        if (mGpsErrorView.getVisibility() == View.VISIBLE) {
                            mGpsErrorView.setVisibility(View.INVISIBLE);
                        } else {
                            mGpsErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the screen on and bright while the meter runs; the null check keeps it to one lock,
     * which onDestroy releases.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "adj");
            mWakeLock.acquire();
        }
    }

    /**
     * Stamps the end time as "yyyy-MM-dd HH:mm", copies the current meter costs and distance into
     * the order, and takes the end point from the app-wide latest location. It then posts the
     * endDrive request with Status "11". The reply arrives in onOrderResponse.
     */
    final void finishDrive() {
        EventTracker.onEvent(this, "finish_order");
        orderInfo.setEndTime(DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        orderInfo.setOldMileageCost(mDriveCost);
        orderInfo.setOldWaitCost(mWaiteCost);
        orderInfo.setOldDistance((float) totalDistance);

        orderInfo.setEndAddress(AdjApplication.address);
        orderInfo.setEndLat(AdjApplication.latitude);
        orderInfo.setEndLng(AdjApplication.longitude);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OrderId", orderInfo.getOrderId());
        params.put("Mileage", String.valueOf(orderInfo.getOldDistance()));
        params.put("EndAddress", String.valueOf(orderInfo.getEndAddress()));
        params.put("EndTime", orderInfo.getEndTime());
        params.put("WaitTime", String.valueOf(orderInfo.getOldWaitTime()));
        params.put("EndLat", String.valueOf(orderInfo.getEndLat()));
        params.put("EndLng", String.valueOf(orderInfo.getEndLng()));
        params.put("Status", "11");
        // CodeStart and CodeEnd hold the readings from the popup with one decimal; on the
        // route-search path they are whatever the order already holds.
        params.put("CodeStart", String.format("%.01f", orderInfo.getStartCarDistance()));
        params.put("CodeEnd", String.format("%.01f", orderInfo.getEndCarDistance()));
        params.put("IsChange", String.valueOf(orderInfo.getIsChange()));
        params.put("action", "endDrive");
        postOrderData(params);
    }

    /**
     * Needs initView to have run and orderInfo to be non-null, since it writes to the views. The
     * calculator is seeded with the stored distance in metres, for example 3.5 km as 3500, and
     * starts from the order's start point or a default location.
     */
    private void init() {
        totalDistance = orderInfo.getOldDistance();
        AdjLocation lastLocation = LocationUtils.getLocationOrDefault(orderInfo.getStartLat(), orderInfo.getStartLng());
        distanceCalculator = new DistanceCalculator(totalDistance * 1000, orderInfo.getOrderId(), lastLocation);
        mDriveCost = Utils.calculateDriveCost(totalDistance, orderInfo);
        mWaitTime = orderInfo.getOldWaitTime();
        mWaiteCost = Utils.calculateWaitCost(orderInfo);
        BigDecimal bDistance = new BigDecimal(totalDistance);
        // Truncates to one decimal, so 3.79 shows as 3.7, while later updates use %.1f and round
        // it to 3.8.
        double distance = bDistance.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
        mDistanceTextView.setText(String.valueOf(distance));
        mCouponMoneyView.setText(String.format("优惠券%s%s元", isPortMode ? "\n" : "：", df.format(orderInfo.getCoupon())));
        setCostView();
        setWaitView();
        findViewById(R.id.customer_info_tv).setOnClickListener(this);
        String vipMark = isPortMode ? "\n" : "：";
        String type = "普通订单";
        if (orderInfo.isVip()) {
            // A VIP balance above 500 is shown as a fixed text instead of the amount.
            String vipRemain = orderInfo.getVipMoney() > 500 ? "大于500" : String.format("%.01f",
                    orderInfo.getVipMoney());
            mVipMoneyView.setText(String.format("余额%s%s元", vipMark, vipRemain));
            type = "VIP订单";
        } else {
            mVipMoneyView.setText(String.format("余额%s0元", vipMark));
        }
        if (isPortMode) {
            // Free type 7 with free uses left shows a fixed second line, coloured and resized from
            // the end of the type label to the end of the text.
            if (orderInfo.getFreeType() == 7 && orderInfo.getFreeCount() > 0) {
                String content = String.format("%s\n温州农行卡部", type);
                TextUtil.addColorAndSize(mOrderTypeView, content, type.length(), content.length(), -100000, 12);
            } else {
                mOrderTypeView.setText(String.format("%s\n%s", type,
                        StringUtils.isEmpty(orderInfo.getCustomerName()) ? "未知" : orderInfo.getCustomerName()));
            }
        } else {
            mOrderTypeView.setText(type);
        }
        if (orderInfo.getOtherMoney() > 0) {
            mOtherMoneyView.setText(String.format("+%.0f", orderInfo.getOtherMoney()));
            mOtherMoneyView.setVisibility(View.VISIBLE);
        } else {
            mOtherMoneyView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the device's local hour: hours 6 to 17 give the day style, so 18:00 is night and 06:00
     * is day.
     */
    private void initStyle() {
        isNight = true;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour < 18) {
            isNight = false;
        }
        setStyle();
    }

    /**
     * Binds the views and click handlers; it must run before init and setStyle, which use these
     * fields. The wait timer starts from the stored minutes converted to seconds.
     */
    private void initView() {
        mDistanceTextView = (TextView) findViewById(R.id.distance_tv);
        mMoneyTextView = (TextView) findViewById(R.id.money_tv);
        mWaitCostTextView = (TextView) findViewById(R.id.wait_cost_tv);
        mWaitTimeTextView = (TextView) findViewById(R.id.wait_time_tv);
        mOrderTypeView = (TextView) findViewById(R.id.order_type_tv);
        mVipMoneyView = (TextView) findViewById(R.id.vip_money_tv);
        mCouponMoneyView = (TextView) findViewById(R.id.coupon_tv);
        mCashMoneyView = (TextView) findViewById(R.id.cash_money_tv);
        mEndWaitTextView = (TextView) findViewById(R.id.end_wait_tv);
        mEndWaitTextView.setOnClickListener(this);
        mWaitTextView = (TimedTextView) findViewById(R.id.wait_tv);
        mWaitTextView.setOnClickListener(this);
        mWaitTextView.configure(orderInfo.getOldWaitTime() * 60, "等候记时", mOnTimeChangedListener);

        mGpsInfoView = findViewById(R.id.gps_info_tv);
        mGpsInfoView.setOnClickListener(this);

        mEndDriveTextView = (TextView) findViewById(R.id.end_drive_tv);
        mEndDriveTextView.setOnClickListener(this);

        findViewById(R.id.style_tv).setOnClickListener(this);
        findViewById(R.id.icon_iv).setOnClickListener(this);

        mGpsErrorView = findViewById(R.id.gps_error_tv);

        mPopupWindow = new OrderDistancePopup(this);
        mPopupWindow.setClickListener(mOnSubmitClickListener);
        mOtherMoneyView = (TextView) findViewById(R.id.other_money_tv);
    }

    /**
     * Synchronized so overlapping updates can't interleave the calculator and total. While
     * waiting, fixes are not fed to the calculator, so the distance does not grow during a wait.
     */
    private synchronized void processLocationChanged(AdjLocation location) {
        if (isFinish) {
            return;
        }
        mGpsErrorTime = SystemClock.elapsedRealtime();
        mGpsInfoView.setVisibility(View.GONE);
        if (!isWaiting) {
            // The calculator returns metres, so 4250 becomes 4.25 km.
            double curDistance = distanceCalculator.addLocation(location) / 1000.0;
            if (Double.isNaN(curDistance)) {
                curDistance = 0;
            }
            // A result smaller than the current total is ignored, so the distance never goes down
            // here.
            if (curDistance > totalDistance) {
                // The new total is set before updateCostUI, so the display, the cache and the
                // drive cost use it.
                totalDistance = curDistance;
                updateCostUI();
                if (location.isGps()) {
                    isGpsOK = true;
                    mGpsErrorView.setVisibility(View.GONE);
                }

                // A track point is uploaded for the first fix and then only after moving more than
                // 200 by LocationUtils.distanceBetween.
                if (trackLocation == null || LocationUtils.distanceBetween(location, trackLocation) > 200) {
                    UploadUtil.writeDriveTrack(orderInfo.getOrderId(), location.getLongitude(), location.getLatitude());
                    trackLocation = location;
                }
                // The order is cached after each increase so a restart resumes from this distance.
                ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
            }
        }
    }

    private void releaseWakeLock() {
        if ((mWakeLock != null) && (mWakeLock.isHeld())) {
            mWakeLock.release();
            // Cleared so acquireWakeLock could create a new lock later.
            mWakeLock = null;
        }
    }

    /**
     * The total is the fixed price when the order is a constant drive, otherwise the mileage cost,
     * plus the wait cost. Cash adds other money and subtracts discount and VIP balance, floored at
     * 0. For example, drive 58, wait 10, other 5, discount 20 and VIP 30 give a total of 68 and
     * cash of 23; with VIP 100 cash is 0.
     */
    final void setCostView() {
        float wait = mWaiteCost;
        float moneyNeed = (orderInfo.getIsConstantDrive() == 1 ? orderInfo.getConstantMoney()
                : mDriveCost)
                + wait;
        mMoneyTextView.setText(df.format(moneyNeed));
        float cash = moneyNeed + orderInfo.getOtherMoney() - orderInfo.getDiscountMoney() - orderInfo.getVipMoney();
        if (cash < 0) {
            cash = 0;
        }
        mCashMoneyView.setText(String.format("%.0f", cash));
    }

    /**
     * Starts from the night values and overrides them for day. In landscape the style button shows
     * the icon of the other style, so day shows the night icon.
     */
    private void setStyle() {
        int backgroundColor = Color.parseColor("#191919");
        int layoutBackground = R.drawable.black_bg;
        int textColor = Color.WHITE;
        int styleIcon = R.drawable.day;
        int buttonBackground = R.drawable.btn_black_selector;
        int buttonTextColor = Color.WHITE;
        int icon = R.drawable.icon_and_text_white;
        // Day style: light background with green buttons
        if (!isNight) {
            layoutBackground = R.drawable.white_bg;
            textColor = Color.parseColor("#777777");
            backgroundColor = Color.WHITE;
            buttonBackground = R.drawable.btn_green_border_selector;
            styleIcon = R.drawable.night;
            icon = R.drawable.icon_and_text;
            buttonTextColor = Color.parseColor("#259c24");
        }
        findViewById(R.id.parent_layout).setBackgroundColor(backgroundColor);
        findViewById(R.id.icon_layout).setBackgroundResource(layoutBackground);
        if (isPortMode) {
            ((ImageView) findViewById(R.id.icon_iv)).setImageResource(icon);
        } else {
            TextView styleView = (TextView) findViewById(R.id.style_tv);
            Drawable drawable = getResources().getDrawable(styleIcon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            styleView.setCompoundDrawables(null, null, drawable, null);
            styleView.setTextColor(textColor);
        }

        mOrderTypeView.setBackgroundResource(layoutBackground);
        mOrderTypeView.setTextColor(textColor);

        mVipMoneyView.setBackgroundResource(layoutBackground);
        mVipMoneyView.setTextColor(textColor);

        mCouponMoneyView.setBackgroundResource(layoutBackground);
        mCouponMoneyView.setTextColor(textColor);

        ((TextView) findViewById(R.id.distance_title_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.money_title_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.cash_money_title_tv)).setTextColor(textColor);

        mWaitTextView.setTextColor(buttonTextColor);
        mEndDriveTextView.setTextColor(buttonTextColor);
        mEndWaitTextView.setTextColor(buttonTextColor);
        mWaitTextView.setBackgroundResource(buttonBackground);
        mEndDriveTextView.setBackgroundResource(buttonBackground);
        mEndWaitTextView.setBackgroundResource(buttonBackground);
        // The font is loaded from assets on every style change and applied to the three large
        // numbers.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-BoldCond.otf");
        mDistanceTextView.setTypeface(typeface);
        mMoneyTextView.setTypeface(typeface);
        mCashMoneyView.setTypeface(typeface);
    }

    /**
     * Recomputes the wait cost from the order and shows the stored whole minutes, not the live
     * seconds.
     */
    final void setWaitView() {
        mWaiteCost = Utils.calculateWaitCost(orderInfo);
        mWaitTimeTextView.setText(String.format("等待：%s分钟", orderInfo.getOldWaitTime()));
        mWaitCostTextView.setText(String.format("费用：%s元", mWaiteCost));
    }

    /**
     * The isShowing check keeps a second tap from opening the popup twice.
     */
    private void showPopupWindow(View parent) {
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.show(true, parent, totalDistance, orderInfo);
        }
    }

    /**
     * Needs mRouteSearch, which onCreate creates last. The result goes to mRouteSearchListener,
     * which then ends the drive.
     */
    final void startRouteSearch() {
        mRouteSearch.searchWalkRoute(
                new LatLonPoint(orderInfo.getStartLat(), orderInfo.getStartLng()),
                distanceCalculator.getCurrentPoint());
    }

    /**
     * Writes the current distance into both the old and new distance fields of the order. Wait
     * cost is recomputed here only for orders where isWenZhouBankOrder() is true. The distance is
     * stored in the cache under "o_d_" plus the order id.
     */
    final void updateCostUI() {
        mDistanceTextView.setText(String.format("%.1f", totalDistance));
        orderInfo.setOldDistance((float) totalDistance);
        orderInfo.setOldMileageCost(mDriveCost);
        orderInfo.setNewDistance((float) totalDistance);
        orderInfo.setNewMileageCost(mDriveCost);
        mDriveCost = Utils.calculateDriveCost(totalDistance, orderInfo);
        if (orderInfo.isWenZhouBankOrder()) {
            setWaitView();
        }
        setCostView();
        LogUtil.writeLog("order_calculator", String.format("total distance = %s, drive cost = %s", totalDistance,
                mDriveCost));
        CacheStore.getInstance().put("o_d_" + orderInfo.getOrderId(), totalDistance);
    }

    /**
     * Switches to the waiting layout: end-wait replaces end-drive and the wait button is disabled
     * while its timer runs. isWaiting also stops processLocationChanged from adding distance.
     */
    private void waitCustom() {
        isWaiting = true;
        mEndDriveTextView.setVisibility(View.GONE);
        mEndWaitTextView.setVisibility(View.VISIBLE);
        mWaitTextView.setEnabled(false);
        mWaitTime = orderInfo.getOldWaitTime();
        mWaitTextView.startTimer();
    }

    @Override
    protected void onBroadCoastReceive(Intent intent) {
        super.onBroadCoastReceive(intent);
        String action = intent.getAction();
        // The counter is in seconds and updates the display on each broadcast. Costs are
        // recomputed and the order cached only on whole minutes, so 180 s stores 3 minutes and
        // recomputes, while 181 s only updates the text.
        if (StringUtils.equals(actionWait, action)) {
            if (isWaiting) {
                long time = CounterCache.getInstance().getCounter(orderInfo.getOrderId());
                waitTime = (int) time;
                mWaitTextView.setText(DateUtil.formHourMinuteSecond(time));
                orderInfo.setOldWaitTime((int) (time / 60));
                if (time % 60 == 0) {
                    orderInfo.setOldWaitTime((int) (time / 60));
                    orderInfo.setNewWaitTime((int) (time / 60));
                    setWaitView();
                    setCostView();
                    ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
                }
            } else {
                mWaitTextView.setText("等候计时");
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.wait_tv:
                EventTracker.onEvent(this, "taximeter_time");
                orderInfo.setIsWaiting(true);
                // The stored minutes become seconds, so 4 minutes resumes at 240.
                waitTime = orderInfo.getOldWaitTime() * 60;
                waitCustom();
                break;
            case R.id.end_drive_tv:
                // With distance changes allowed the popup ends the drive; otherwise a confirmation
                // starts the route search, which ends it.
                if (AdjApplication.getInstance().getConfig().isCanModifyDistance()) {
                    showPopupWindow(view);
                } else {
                    DialogFactory.createDialog(this, "结束代驾", "确定要结束代驾吗?", "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    startRouteSearch();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
                break;
            case R.id.end_wait_tv:
                // Leaves the waiting state and saves it, so a restart does not resume waiting.
                orderInfo.setIsWaiting(false);
                isWaiting = false;
                mEndDriveTextView.setVisibility(View.VISIBLE);
                mEndWaitTextView.setVisibility(View.GONE);
                mWaitTextView.setEnabled(true);
                mWaitTextView.stopTimer();
                ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
                mWaitTextView.setText("等候计时");
                isWaiting = false;
                break;
            case R.id.gps_info_tv:
                startActivity(new Intent(this, AdjGpsErrorInfoActivity.class));
                break;
            case R.id.customer_info_tv:
                intent = new Intent(this, AdjCustomerInfoActivity.class);
                intent.putExtra("order_info", orderInfo);
                startActivity(intent);
                break;
            case R.id.icon_iv:
            case R.id.style_tv:
                EventTracker.onEvent(this, "taximeter_logo");
                // Flips between day and night regardless of the clock.
                isNight = !isNight;
                setStyle();
                break;
            case R.id.iv_recharge_card:
                startActivity(new Intent(this, AdjRechargeCardActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_order_calculator_layout);
        // Read before init and setStyle, which choose separators and icons from it.
        isPortMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        isFinish = false;
        checkLoginMember();
        Thread.currentThread().setUncaughtExceptionHandler(this);
        // Location updates every 2 seconds while metering; onDestroy sets them back to 5 seconds.
        startLocationService(2 * 1000L);
        if (getIntent().hasExtra("order_info")) {
            orderInfo = (Order) getIntent().getSerializableExtra("order_info");
        }
        // When no new distance was set yet and the cached order has the same id, its metered
        // distance, costs and wait are restored, so a restart continues the meter.
        if (orderInfo != null && orderInfo.getNewDistance() == 0) {
            Object order = ObjectFileStore.readObject(AdjApplication.orderCacheKey);
            if (order != null && order instanceof Order
                    && StringUtils.equals(((Order) order).getOrderId(), orderInfo.getOrderId())) {
                Order tempOrder = (Order) order;
                orderInfo.setOldDistance(tempOrder.getOldDistance());
                orderInfo.setOldMileageCost(tempOrder.getOldMileageCost());
                orderInfo.setOldWaitTime(tempOrder.getOldWaitTime());
                orderInfo.setOldWaitCost(tempOrder.getOldWaitCost());
            }
        }
        // Without an order the screen closes at once and none of the setup below runs.
        if (orderInfo == null) {
            ToastHelper.showToast("未知订单");
            finish();
        } else {
            actionWait = "com.aidaijia.WAIT_ORDER_" + orderInfo.getOrderId();
            registerReceiver("com.ixbemex.ACTION_LOCATION_SERVICE", actionWait);
            Logging.info(TAG, "order calculator create");
            // Saved flags are restored before init so the order of views and waiting state
            // matches.
            if (savedInstanceState != null) {
                isWaiting = savedInstanceState.getBoolean(KEY_IS_WAITING);
                isNight = savedInstanceState.getBoolean(KEY_IS_NIGHT);
                waitTime = savedInstanceState.getInt(KEY_TIME_TIME);
            }
            AdjApplication.setOrderStatus(orderInfo.getStatus());
            initView();
            init();
            acquireWakeLock();
            // A recreated screen reuses the saved style and GPS-warning state. A fresh start picks
            // the style from the clock, schedules the five-minute GPS check and resumes waiting if
            // the order says so.
            if (savedInstanceState != null) {
                setStyle();
                if (isWaiting) {
                    waitCustom();
                }
                mGpsErrorView.setVisibility(savedInstanceState.getBoolean(KEY_IS_GPS_ERROR) ? View.VISIBLE
                        : View.GONE);
            } else {
                initStyle();
                handler.sendEmptyMessageDelayed(WHAT_CHECK_GPS_IS_ERROR, 5 * 60 * 1000);
                if (orderInfo.isWaiting()) {
                    waitCustom();
                }
            }
            LogUtil.writeLog("order_calculator", "order calculator : " + this);
            if (AdjApplication.getInstance().getConfig().isCanSaleRechargeableCard()) {
                View rechargeView = findViewById(R.id.iv_recharge_card);
                rechargeView.setVisibility(View.VISIBLE);
                rechargeView.setOnClickListener(this);
            }
            // Created last; startRouteSearch needs it.
            mRouteSearch = new RouteSearcher();
            mRouteSearch.setListener(mRouteSearchListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mWaitTextView is non-null only when initView ran, which is also when the receivers were
        // registered.
        if (mWaitTextView != null) {
            mWaitTextView.stopTimer();
            unregisterReceiver(locationReceiver);
        }
        startLocationService(5000L);
        releaseWakeLock();
        // Pending GPS messages are removed so they don't touch views after the screen is gone.
        handler.removeMessages(WHAT_CHECK_GPS_IS_ERROR);
        handler.removeMessages(WHAT_GPS_ERROR);
        distanceCalculator = null;
        Logging.info(TAG, "order calculator destroy");
        LogUtil.writeLog("order_calculator", "destroy calculator : " + this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored while the meter is running
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(AdjLocation location) {
        processLocationChanged(location);
    }

    /**
     * Saves the order before the device shuts down.
     */
    @Override
    protected void onMobileShutdown() {
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
    }

    /**
     * Status 11 on success ends the drive: the order is updated and cached, the detail screen
     * opens, and a bundled ringtone plays. Status 7 or 6 ends the order and clears orderInfo. A
     * failed reply for status 11 only shows a toast.
     */
    @Override
    protected void onOrderResponse(Order order) {
        super.onOrderResponse(order);
        if (order.isSuccess() && StringUtils.equals(orderInfo.getOrderId(), order.getOrderId())) {
            if (order.getStatus() == 11) {
                ToastHelper.showToast("结束代驾成功");
                orderInfo.setVipMoney(order.getVipMoney());
                orderInfo.setCashMoney(order.getCashMoney());
                orderInfo.setStatus(11);
                AdjApplication.setOrderStatus(11);
                ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
                Intent intent = new Intent(this, AdjOrderDetailActivity.class);
                intent.putExtra("order_info", orderInfo);

                startActivity(intent);
                // Set so location updates that arrive during finish no longer change the distance.
                isFinish = true;
                finish();
                AlertPlayer.stopAll();
                AlertPlayer.playRingtone(Uri.parse("android.resource://" + getPackageName() + "/2131034119"),
                        false);
            } else if (order.getStatus() == 7
                    || order.getStatus() == 6) {
                endOrder();
                isFinish = true;
                AdjApplication.setOrderStatus(0);
                orderInfo = null;
                NotificationHelper.showStatusNotification(0);
            }
        } else {
            if (order.getStatus() == 11) {
                ToastHelper.showToast("结束代驾失败");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the base class whether this order already finished, using the order id.
        checkOrderIsFinished(orderInfo.getOrderId());
    }

    /**
     * Saves the flags that onCreate reads back, and caches the order as well.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_TIME_TIME, waitTime);
        outState.putBoolean(KEY_IS_WAITING, isWaiting);
        outState.putBoolean(KEY_IS_NIGHT, isNight);
        outState.putBoolean(KEY_IS_GPS_ERROR, mGpsErrorView.getVisibility() == View.VISIBLE ? true : false);
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Caches the order so the restarted app can resume the meter, then restarts and closes this
     * screen.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
        AppCrashHandler.getInstance().restartApp(getApplicationContext());
        finish();
    }
}
