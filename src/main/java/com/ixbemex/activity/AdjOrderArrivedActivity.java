/*
 * Runs the screen a driver uses for one order while travelling to the customer, arriving and
 * waiting there, up to starting the drive. The Order comes from the launching Intent. initWaitTime
 * restores the seconds already waited, and setupView builds the layout from the order's status and
 * fields. Taps post two status changes through postOrderData: "driverArrived" with Status 9 and
 * "startDrive" with Status 10. The results come back in onOrderResponse, which updates the shared
 * orderInfo and rewrites it under AdjApplication.orderCacheKey. It then either switches to the
 * waiting layout or opens AdjOrderCalculatorActivity. The reward countdown, the wait counter and
 * the payment reminder are stopped in onDestroy and in the cancel paths.
 */
package com.ixbemex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.AlertPlayer;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.application.AppCrashHandler;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.LocationUtil;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.dialog.CustomDialog;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.hotarea.CounterCache;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.location.LocationUtils;
import com.ixbemex.pojo.Order;
import com.ixbemex.popup.OrderStatusPopup;
import com.ixbemex.textwatcher.TwoDecimalTextWatcher;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.NumberUtil;
import com.ixbemex.view.TimedTextView;
import com.analytics.tracker.EventTracker;

import org.apache.commons.lang3.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 司机已到达客户等待
 */
public class AdjOrderArrivedActivity extends AdjOrderBaseActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler {
    /**
     * Shows the remaining reward time as minutes and seconds. It is assigned in setupView after
     * the status-9 block, so nothing reads it before that point.
     */
    TextView mLimitTimeView;
    private TextView mOtherMoneyView;
    private TextView mAddressView;
    private TextView mPhoneView;
    /**
     * Only waitCustomOld creates this timer; startDrive and stopWaitCustomOld cancel it.
     */
    private Timer timer;
    /**
     * Request codes that onActivityResult matches. A cancel result ends the screen, and an upload
     * result clears the order's photo flag.
     */
    private static final int REQUEST_CODE_CANCEL = 1010;
    private static final int REQUEST_CODE_UPLOAD = 1011;
    /**
     * Seconds left in the reward window, set from the order's limit in minutes for status 3. The
     * timer thread decrements it and the UI thread reads it.
     */
    int limitTime;
    private Timer mCountDownTimer;
    /**
     * Per-order broadcast action built in onCreate from the order id. onBroadCoastReceive treats
     * matching intents as ticks of the wait counter.
     */
    private String actionWait;
    /**
     * Comes from the IsAppointmentOrder extra. When true, the screen leaves the global order
     * status alone, shows a back button, hides the arrived button and lets the back key work.
     */
    private boolean isAppointmentOrder;
    private View mArrivedView;
    private View mWaitLayoutView;
    TimedTextView mWaitTextView;
    /**
     * Seconds already waited at the pickup. initWaitTime computes it before setupView, so the wait
     * counter resumes from this value.
     */
    int waitTime = 0;
    /**
     * The order being served. It is changed in place and written back to ObjectFileStore after
     * each notable change, so a restarted screen can reload it. The cancel branch of
     * onOrderResponse sets it to null right before finish.
     */
    Order orderInfo;
    /**
     * Odometer input created anew for each start-drive dialog. It is kept in a field so the
     * positive-button callback can read it.
     */
    EditText editText = null;
    /**
     * Receives the total waited seconds from TimedTextView. It stores whole minutes on the cached
     * order and the exact seconds under "owt_" plus the order id in CacheStore. Example: 150
     * seconds gives oldWaitTime 2 and a CacheStore value of 150, so initWaitTime can recover the
     * 30 seconds the minute field drops.
     */
    private TimedTextView.OnMinuteChangeListener mOnTimeChangedListener = new TimedTextView.OnMinuteChangeListener() {
        @Override
        public void onMinuteChanged(int seconds) {
            orderInfo.setOldWaitTime(seconds / 60);
            ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
            Logging.info("wait_time", "wxn--------" + seconds);
            LogUtil.writeLog("wait_time", String.format("A已等待%s秒钟", seconds));
            CacheStore.getInstance().put("owt_" + orderInfo.getOrderId(), seconds);
        }
    };

    /**
     * Counts the reward window down once per second, starting one second after scheduling. On each
     * whole minute it persists the remaining minutes. At zero it unlocks the arrived button, stops
     * this timer and drops the reward. Every 20 seconds it also checks the distance to the pickup
     * and unlocks the button early when close enough. Example: limitTime 600 shows 10:00, then
     * 09:59 after the first tick.
     */
    private void countDownLimitTime() {
        mLimitTimeView.setText(DateUtil.formatMinuteSecond(limitTime));
        mCountDownTimer = new Timer();
        mCountDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The decrement runs on the Timer thread, and the view update is posted to the UI
                // thread afterwards.
                limitTime--;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLimitTimeView.setText(DateUtil.formatMinuteSecond(limitTime));
                        // Example: at 540 seconds the order stores a limit of 9 minutes, so a
                        // restart resumes near the same point.
                        if (limitTime % 60 == 0) {
                            orderInfo.setLimitTime(limitTime / 60);
                            ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
                            // enableArrivedBtn(true) cancels this countdown as well as unlocking
                            // the button. The reward is zeroed so initRewardMoneyView hides the
                            // reward panel.
                            if (limitTime <= 0) {
                                enableArrivedBtn(true);
                                orderInfo.setOtherMoney(0f);
                                initRewardMoneyView();
                            }
                        }
                        // Both the device position and the order position must be positive to
                        // count as known. A zero or negative coordinate skips the distance check
                        // for this tick.
                        if (limitTime % 20 == 0) {
                            if (AdjApplication.latitude > 0 && AdjApplication.longitude > 0) {
                                if (orderInfo.getLat() > 0 && orderInfo.getLng() > 0) {
                                    double d = LocationUtils.calculateSphericalDistance(AdjApplication.latitude, AdjApplication.longitude, orderInfo.getLat(),
                                            orderInfo.getLng());
                                    LogUtil.writeLog("order_arrive", "d=" + d);
                                    // A NaN distance is ignored. Passing false unlocks the button
                                    // but keeps the countdown running, so the reward can still run
                                    // out at zero.
                                    if (!Double.isNaN(d) && d < 500D) {
                                        enableArrivedBtn(false);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Records the arrival time and address on the local order, then asks the server for Status 9.
     * The local status only changes when onOrderResponse receives a successful status 9.
     */
    final void driverArrived() {
        String currentTime = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:");
        orderInfo.setArrivedTime(currentTime);
        orderInfo.setArrivedAddress(AdjApplication.address);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("OrderId", orderInfo.getOrderId());
        map.put("Status", "9");
        map.put("action", "driverArrived");
        postOrderData(map);
    }

    /**
     * Makes the arrived button clickable and green. With forceInit it also cancels the reward
     * countdown. setBackgroundResource can replace the view's padding with the drawable's padding,
     * so 10dp is applied again afterwards.
     */
    final void enableArrivedBtn(boolean forceInit) {
        if (forceInit) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }

        mArrivedView.setClickable(true);
        mArrivedView.setBackgroundResource(R.drawable.btn_green_selector);
        int padding = dip2px(this, 10);
        mArrivedView.setPadding(padding, padding, padding, padding);
    }

    /**
     * When a reward remains, shows the result line with the amount and hides the countdown and the
     * offer text; otherwise hides the reward panel. Example: a reward of 20 shows "时限内抵达！客户奖20元",
     * because %.0f prints no decimals.
     */
    final void initRewardMoneyView() {
        View view = findViewById(R.id.other_money_view);
        if (orderInfo.getOtherMoney() > 0) {
            view.setVisibility(View.VISIBLE);
            mOtherMoneyView.setVisibility(View.GONE);
            mLimitTimeView.setVisibility(View.GONE);

            TextView textView = (TextView) findViewById(R.id.arrive_result_tv);
            textView.setVisibility(View.VISIBLE);
            if (orderInfo.getOtherMoney() > 0) {
                textView.setText(String.format("时限内抵达！客户奖%.0f元", orderInfo.getOtherMoney()));
            } else {
                textView.setText("未于时限内抵达，奖励取消");
                view.setBackgroundColor(Color.GRAY);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the largest of three sources: the cached order's minutes times 60, the exact seconds
     * in CacheStore, and the time elapsed since startWaitTime. Example: cached 3 minutes gives
     * 180, CacheStore holds 205, and waiting started 300 seconds ago, so waitTime is 300. Without
     * a cached Order, waitTime stays 0 and no source is checked.
     */
    private void initWaitTime() {
        Object object = ObjectFileStore.readObject(AdjApplication.orderCacheKey);
        if (object != null && object instanceof Order) {
            waitTime = ((Order) object).getOldWaitTime() * 60;
            // Reads the seconds that mOnTimeChangedListener stored. When they are larger, they
            // also correct the whole minutes on orderInfo.
            Integer waitSeconds = (Integer) CacheStore.getInstance().get("owt_" + orderInfo.getOrderId(), Integer.class);
            if (waitSeconds != null && waitTime < waitSeconds) {
                waitTime = waitSeconds;
                orderInfo.setOldWaitTime(waitTime / 60);
            }

            LogUtil.writeLog("wait_time", String.format("wait time = %s", waitTime));

            // The elapsed-time check lets the wait keep growing while the screen was gone, since
            // it measures from the recorded start rather than counting ticks.
            if (orderInfo.getStartWaitTime() > 0) {
                long t = (System.currentTimeMillis() - orderInfo.getStartWaitTime()) / 1000;
                if (waitTime < t) {
                    waitTime = (int) t;
                    LogUtil.writeLog("wait_time", "t=" + t);
                }
            }
        }
    }

    /**
     * An order with no appointment time can always start waiting. Otherwise waiting is allowed
     * only once the current time reaches the parsed appointment time.
     */
    private boolean isCanWait() {
        String appointTime = orderInfo.getAppointTime();
        if (!StringUtils.isNotEmpty(appointTime)) {
            return true;
        }

        long appointTimestamp = DateUtil.parseFullDate(appointTime).getTime();
        return (System.currentTimeMillis() >= appointTimestamp);
    }

    private View mWaitPayView;
    private TextView mTopRightTextView;
    private TextView mOrderTimeView;
    private View textRefresh;

    /**
     * Ignores other orders and orders without a tip. It moves the order to status 15 and swaps the
     * waiting-for-payment view for the arrived button. It shows the paid tip, persists the order
     * and cancels the pending call reminder. The tip amount is divided by 100.0, so 500 shows as
     * ¥5.0. mWaitPayView is assigned in onCreate for tip orders only, and the isTipOrder check
     * keeps this code on that path.
     */
    final void onTipMoneyPayStatusChanged(String orderId) {
        if (StringUtils.equals(orderId, orderInfo.getOrderId()) && orderInfo.isTipOrder()) {
            orderInfo.setStatus(15);
            mWaitPayView.setVisibility(View.GONE);
            mArrivedView.setVisibility(View.VISIBLE);
            String time = String.format("%s 已付小费: <font color='#ff6600'>¥%s</font>", orderInfo.getCreateTime(), orderInfo.getTipMoney() / 100.0);
            mOrderTimeView.setText(Html.fromHtml(time));
            mTopRightTextView.setVisibility(View.GONE);
            OrderStatusPopup orderPopup = new OrderStatusPopup(AdjOrderArrivedActivity.this);
            orderPopup.show(mArrivedView, R.drawable.success, "",
                    String.format("收到客户%s的小费<font color='#ff6600'>¥%s</font>元，赶紧去接驾吧", orderInfo.getDisplayPhone(), orderInfo.getTipMoney() / 100.0), "我知道了");
            ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
            handler.removeMessages(WHAT_REMIND_CALL);
        }
    }

    /**
     * Asks the server for the tip payment state of this order. It acts only when the result JSON
     * has paySuccess true, and then passes the orderId from the response, so an id that does not
     * match is dropped by onTipMoneyPayStatusChanged. Parse errors are printed and otherwise
     * ignored. The progress dialog is closed on success, failure and cancel.
     */
    private void refreshTipMoneyPayStatus() {
        showProgressDialog();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("orderId", orderInfo.getOrderId());
        RestHttpClient.postEntityAsync(ApiUrls.REFRESH_PAY_STATE_URL,
                new ParamEntity("refreshPayState", dataMap).buildParamEntity(), new BaseRequestCallback<String>() {
                    @Override
                    public void onCancelled() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        dismissProgressDialog();
                        processError(AdjOrderArrivedActivity.this.TAG, error, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        HttpResponse2 httpResponse2 = new HttpResponse2(response);
                        if (httpResponse2.isSuccess()) {
                            try {
                                if (StringUtils.isNotEmpty(httpResponse2.getResult())) {
                                    try {
                                        JSONObject json = new JSONObject(httpResponse2.getResult());
                                        String orderId = json.optString("orderId");
                                        boolean paySuccess = json.optBoolean("paySuccess", false);
                                        if (paySuccess) {
                                            onTipMoneyPayStatusChanged(orderId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JsonSyntaxException adException) {
                                adException.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Binds views and fills them from orderInfo. It depends on orderInfo being set and on
     * initWaitTime having already run. It picks a layout by status: status 9 shows the waiting
     * area, and status 3 with a live reward shows a grey locked arrived button plus the countdown.
     */
    private void setupView() {
        mOrderTimeView = (TextView) findViewById(R.id.order_create_time);
        mArrivedView = findViewById(R.id.arrived_tv);
        mWaitLayoutView = findViewById(R.id.wait_layout);
        mWaitTextView = (TimedTextView) findViewById(R.id.wait_tv);
        // Seeds the wait counter with the restored seconds, so a resumed wait keeps counting from
        // where it stopped.
        mWaitTextView.configure(waitTime, null, mOnTimeChangedListener);
        mPhoneView = (TextView) findViewById(R.id.custom_phone_number_tv);
        mAddressView = (TextView) findViewById(R.id.custom_address_tv);
        mTopRightTextView = (TextView) findViewById(R.id.cancel_order_tv);
        mTopRightTextView.setOnClickListener(this);
        mArrivedView.setOnClickListener(this);
        mWaitTextView.setOnClickListener(this);
        findViewById(R.id.start_drive_tv).setOnClickListener(this);
        findViewById(R.id.dial_layout).setOnClickListener(this);
        findViewById(R.id.dial_phone_tv).setOnClickListener(this);
        findViewById(R.id.navigation_layout).setOnClickListener(this);
        findViewById(R.id.navigation_tv).setOnClickListener(this);
        mPhoneView.setText(orderInfo.getDisplayPhone());
        mPhoneView.setOnClickListener(this);
        mAddressView.setText(orderInfo.getAddress());

        if (StringUtils.isNotEmpty(orderInfo.getCustomerName())) {
            TextView customNameTextView = (TextView) findViewById(R.id.custom_name_tv);
            customNameTextView.setVisibility(View.VISIBLE);
            customNameTextView.setText(orderInfo.getCustomerName());
        }

        String appointTime = orderInfo.getAppointTime();
        // The appointment time row appears only for orders where is400AddOrder is true and an
        // appointment time is set.
        if (orderInfo.is400AddOrder() && StringUtils.isNotEmpty(appointTime)) {
            findViewById(R.id.appoint_time_layout).setVisibility(View.VISIBLE);
            TextView appointTimeText = (TextView) findViewById(R.id.appoint_time_tv);
            appointTimeText.setText(DateUtil.format(DateUtil.parseFullDate(appointTime).getTime(), "MM月dd日 HH:mm"));
        }

        String carNumberStr = orderInfo.getCarNumber();
        if (StringUtils.isNotEmpty(carNumberStr)) {
            findViewById(R.id.car_number_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.car_number_tv)).setText(carNumberStr);
        }

        if (StringUtils.isNotEmpty(orderInfo.getRemark())) {
            findViewById(R.id.remark_layout).setVisibility(View.VISIBLE);
            setTextValue(R.id.order_remark_tv, orderInfo.getRemark());
        }

        ((TextView) findViewById(R.id.order_from_tv)).setText(orderInfo.getOrderFromName());
        ImageView iconImageView = ((ImageView) findViewById(R.id.order_from_iv));
        iconImageView.setImageResource(orderInfo.getOrderFromIcon());

        LogUtil.writeLog("wait_time", "status=" + orderInfo.getStatus());

        if (orderInfo.getStatus() == 9) {
            mArrivedView.setVisibility(View.GONE);
            mWaitLayoutView.setVisibility(View.VISIBLE);
            // The counter is restarted only when waiting had already begun. Otherwise it starts
            // when the driver taps the wait text.
            if (waitTime > 0 || orderInfo.getStartWaitTime() > 0) {
                waitCustom();
            }
        }

        mLimitTimeView = (TextView) findViewById(R.id.limit_time_tv);
        mOtherMoneyView = (TextView) findViewById(R.id.other_money_tv);
        if (orderInfo.getStatus() == 3) {
            // Converts minutes to seconds. Example: a limit of 5 gives 300.
            limitTime = orderInfo.getLimitTime() * 60;
            // A reward whose time has already run out is dropped. initRewardMoneyView then finds
            // zero and hides the panel.
            if (orderInfo.getOtherMoney() > 0 && limitTime <= 0) {
                orderInfo.setOtherMoney(0f);
                initRewardMoneyView();
            } else {
                if (orderInfo.getOtherMoney() > 0 && limitTime > 0) {
                    // The arrived button stays locked until the countdown ends or the distance
                    // check in countDownLimitTime unlocks it.
                    mArrivedView.setClickable(false);
                    mArrivedView.setBackgroundResource(R.drawable.btn_gray_selector);
                    int padding = dip2px(this, 10);
                    mArrivedView.setPadding(padding, padding, padding, padding);
                    findViewById(R.id.other_money_view).setVisibility(View.VISIBLE);
                    mOtherMoneyView.setText(String.format("时限内抵达\n奖%.0f元", orderInfo.getOtherMoney()));

                    if (limitTime > 0) {
                        countDownLimitTime();
                    }
                }
            }
        } else {
            if (orderInfo.getStatus() == 9) {
                if (orderInfo.getOtherMoney() > 0) {
                    initRewardMoneyView();
                }
            }
        }

        int fType = orderInfo.getFreeType();
        // Free type 1 shows a fixed enterprise note. Type 2 shows the activity discount: a name
        // "A" and an amount of 10 give "A，本单免10.0元", and the comma is added only when a name is
        // present.
        if (fType == 1 || fType == 2) {
            findViewById(R.id.activity_layout).setVisibility(View.VISIBLE);
            TextView activityTextView = (TextView) findViewById(R.id.activity_tv);
            String activityName = orderInfo.getActivityName();
            if (StringUtils.isNotEmpty(activityName)) {
                activityName += "，";
            }
            if (fType == 1) {
                activityTextView.setText("企业用户优惠，按结算时显示价格收费 ");
            } else if (fType == 2) {
                activityTextView.setText(String.format("%s本单免%.1f元", activityName, orderInfo.getActivityMoney()));
            }
        }

        // Appointment orders get a back button, and the arrived button is hidden.
        if (isAppointmentOrder) {
            View backView = findViewById(R.id.back_tv);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
            mArrivedView.setVisibility(View.GONE);
        }

        // For appointment orders the top-right action becomes reassignment, and onClick routes it
        // to showCancelDialog instead of the cancel screen.
        if (isAppointmentOrder || orderInfo.isAppointmentOrder()) {
            mTopRightTextView.setText("改派");
        }

        // The manual refresh button appears only for tip orders still awaiting payment (status
        // 14).
        if (orderInfo.isTipOrder() && orderInfo.getStatus() == 14) {
            textRefresh = findViewById(R.id.order_refresh_tv);
            textRefresh.setVisibility(View.VISIBLE);
            textRefresh.setOnClickListener(this);
        }
    }

    /**
     * Single-button prompt asking the driver to call the customer. The reminder message shows it
     * while the tip is still unpaid.
     */
    final void showCallDialog() {
        CustomDialog dialog = DialogFactory.createDialog(AdjOrderArrivedActivity.this, "联系客户", "客户还没有付小费，打个电话问问吧~", "我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation for reassigning an appointment order. Only the confirm button records the event
     * and posts the reassignment request, which postCancelAppointmentOrder handles.
     */
    private void showCancelDialog() {
        CustomDialog dialog = DialogFactory.createDialog(AdjOrderArrivedActivity.this, "申请改派", "改派订单对客户体验极差，因此累计3次改派，抢预约单功能将被封停3天！恶意改派，将封停账号!", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventTracker.onEvent(AdjOrderArrivedActivity.this, "order_duanzuGaipai");
                postCancelAppointmentOrder(orderInfo.getOrderId());
            }
        }, "取消");
        dialog.show();
    }

    /**
     * Created during field initialisation, so it runs on the thread that builds the activity. It
     * handles only the call reminder, and shows the dialog only if the order is still at status 14
     * when the message arrives.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REMIND_CALL:
                    if (orderInfo.getStatus() == 14) {
                        showCallDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private static final int WHAT_REMIND_CALL = 1200;

    /**
     * Requires GPS to be enabled; otherwise setGpsDialog is shown and nothing is posted. The local
     * begin coordinates prefer the last fix from onLocationChanged and fall back to the
     * application-wide position. The posted BeginLat and BeginLng are always taken from
     * AdjApplication. The call-customer flag and time recorded in onClick travel with the Status
     * 10 request. Local state changes wait for onOrderResponse.
     */
    final void startDrive() {
        if (LocationUtil.isGpsEnabled()) {
            EventTracker.onEvent(AdjOrderArrivedActivity.this, " start_Drive");
            if(mLastLocation != null){
                orderInfo.setBeginLng(mLastLocation.getLongitude());
                orderInfo.setBeginLat(mLastLocation.getLatitude());
                orderInfo.setBeginAddress(AdjApplication.address);
            }else {
                orderInfo.setBeginLng(AdjApplication.longitude);
                orderInfo.setBeginLat(AdjApplication.latitude);
                orderInfo.setBeginAddress(AdjApplication.address);
            }
            orderInfo.setBeginTime(DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("OrderId", orderInfo.getOrderId());
            map.put("BeginLat", String.valueOf(AdjApplication.latitude));
            map.put("BeginLng", String.valueOf(AdjApplication.longitude));
            map.put("Status", "10");
            map.put("action", "startDrive");
            map.put("HasCallCustom", String.valueOf(orderInfo.isHasCallCustom()));
            map.put("CallCustomTime", orderInfo.getCallCustomTime());
            map.put("BusinessType", "" + orderInfo.getBusinessType());
            postOrderData(map);
            // Stops the per-second timer of waitCustomOld if it was running.
            if (timer != null) {
                timer.cancel();
            }
            LogUtil.writeResponse(String.format("开始代驾：%s, %s", AdjApplication.latitude, AdjApplication.longitude));
        } else {
            setGpsDialog();
        }
    }

    /**
     * Cancels the reward countdown and clears the reference, so calling this again does nothing.
     */
    private void stopCountDownLimitTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Stops the TimedTextView wait counter; the null check covers calls made before setupView
     * bound it.
     */
    private void stopWaitCustom() {
        Logging.info(TAG, "stop wait custom");
        if (mWaitTextView != null) {
            mWaitTextView.stopTimer();
        }
    }

    private void stopWaitCustomOld() {
        Logging.info(TAG, "stop wait custom");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts the wait counter and removes the click listener, so later taps can neither restart it
     * nor reset startWaitTime.
     */
    private void waitCustom() {
        mWaitTextView.startTimer();
        mWaitTextView.setOnClickListener(null);
        EventTracker.onEvent(AdjOrderArrivedActivity.this, "newOrder_time");
    }

    /**
     * Counts waited seconds in waitTime on a Timer. It updates the minutes every tick and persists
     * the order only on each whole minute.
     */
    @Deprecated
    private void waitCustomOld() {
        mWaitTextView.setEnabled(false);
        mWaitTextView.setText(DateUtil.toTimeDateStr(waitTime));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                waitTime++;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mWaitTextView.setText(DateUtil.toTimeDateStr(waitTime));
                        orderInfo.setOldWaitTime(waitTime / 60);
                        if (waitTime % 60 == 0) {
                            ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
                            LogUtil.writeLog("wait_time", String.format("已等待%s分钟", waitTime / 60));
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Results other than RESULT_OK are ignored. A completed cancellation deletes the cached order
     * and stops both timers. It then flags the home screen to post its online data again and
     * closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CANCEL) {
            ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
            stopWaitCustom();
            stopCountDownLimitTime();
            AdjMainHomeActivity.isNeedPostOnlineData = true;
            finish();
        } else if (requestCode == REQUEST_CODE_UPLOAD) {
            orderInfo.setNeedUploadPhoto(false);
        }
    }

    @Override
    protected void onBroadCoastReceive(Intent intent) {
        super.onBroadCoastReceive(intent);
        String action = intent.getAction();
        // A tick for this order's wait counter reads the seconds from CounterCache. Example: 125
        // seconds stores 2 minutes. The order is persisted only when the seconds are a whole
        // number of minutes.
        if (StringUtils.equals(actionWait, action)) {
            long seconds = CounterCache.getInstance().getCounter(orderInfo.getOrderId());
            mWaitTextView.setText(DateUtil.formHourMinuteSecond(seconds));
            orderInfo.setOldWaitTime((int) (seconds / 60));
            if (seconds % 60 == 0) {
                ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
                LogUtil.writeLog("wait_time", String.format("已等待%s分钟", (int) (seconds / 60)));
            }
        } else if (StringUtils.equals("com.ixbemex.ACTION_REWARD_PAY_WARN", action)) {
            String orderId = intent.getStringExtra("OrderId");
            onTipMoneyPayStatusChanged(orderId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The call flag and time are saved before dialing, even when there is no number to
            // call and the case ends early. ACTION_CALL dials directly, which needs the call-phone
            // permission.
            case R.id.dial_layout:
            case R.id.dial_phone_tv:
            case R.id.custom_phone_number_tv:
                orderInfo.setHasCallCustom(true);
                orderInfo.setCallCustomTime(DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
                String sendPhone = orderInfo.getSendCarPhone();
                Logging.info(TAG, "adj--custom--send car phone : " + sendPhone);
                if (!StringUtils.isNotEmpty(sendPhone)) {
                    break;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse(String.format("tel:%s", sendPhone)));
                startActivity(intent);
                break;
            // Appointment orders go through the reassignment dialog. Other orders open the cancel
            // screen for a result, which onActivityResult handles.
            case R.id.cancel_order_tv:
                if (isAppointmentOrder || orderInfo.isAppointmentOrder()) {
                    showCancelDialog();
                } else {
                    Intent cancelActivity = new Intent(this, AdjOrderCancelActivity.class);
                    cancelActivity.putExtra("order_info", orderInfo.getOrderId());
                    startActivityForResult(cancelActivity, REQUEST_CODE_CANCEL);
                }
                break;
            // Asks for confirmation before posting the arrival.
            case R.id.arrived_tv:
                CustomDialog dialog = DialogFactory.createDialog(AdjOrderArrivedActivity.this, "我已到达", "是否已到达用户指定位置?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        driverArrived();
                    }
                }, "取消");
                dialog.show();
                break;
            // Passes the customer's coordinates and address to the navigation screen.
            case R.id.navigation_layout:
            case R.id.navigation_tv:
                intent = new Intent(this, AdjOrderNavigationActivity.class);
                intent.putExtra("custom_lat", orderInfo.getLat());
                intent.putExtra("custom_lng", orderInfo.getLng());
                intent.putExtra("custom_address", orderInfo.getAddress());
                startActivity(intent);
                break;
            // startWaitTime is set only here, before the counter starts, so initWaitTime can later
            // measure elapsed time from it.
            case R.id.wait_tv:
                if (isCanWait()) {
                    orderInfo.setStartWaitTime(System.currentTimeMillis());
                    waitCustom();
                } else {
                    ToastHelper.showToast("预约时间未到，不可等待！");
                }
                break;
            // When the config allows editing distance, the dialog holds an odometer field. The
            // field is prefilled to one decimal, so 1234.56 shows as "1234.6". Otherwise the
            // dialog shows a plain confirmation. The dialog cannot be dismissed by touching
            // outside it.
            case R.id.start_drive_tv:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("开始代驾").setMessage("");
                if (AdjApplication.getInstance().getConfig().isCanModifyDistance()) {
                    editText = new EditText(this);
                    editText.setHint("开始码表值");
                    editText.setBackgroundResource(R.drawable.bg_edit_selector);
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(this, 240), dip2px(this, 40));
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    editText.setLayoutParams(params);
                    editText.addTextChangedListener(new TwoDecimalTextWatcher(6));
                    if (orderInfo.getStartCarDistance() > 0) {
                        String value = String.format("%.01f", orderInfo.getStartCarDistance());
                        editText.setText(value);
                        editText.setSelection(value.length());
                    }
                    builder.setContentView(editText);
                } else {
                    builder.setMessage("确定要开始代驾吗？");
                }

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The config is checked again here. An unparseable entry is stored as the
                        // 0 default that is passed in, and then startDrive runs.
                        if (AdjApplication.getInstance().getConfig().isCanModifyDistance() && (editText != null)) {
                            String distance = editText.getText().toString();
                            orderInfo.setStartCarDistance(NumberUtil.createFloat(distance, 0f));
                        }
                        startDrive();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                CustomDialog customDialog = builder.create();
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.show();
                break;
            // The status check is repeated, since the button stays visible after the status
            // changes.
            case R.id.order_refresh_tv:
                if (orderInfo.isTipOrder() && orderInfo.getStatus() == 14) {
                    refreshTipMoneyPayStatus();
                }
                break;
            case R.id.back_tv:
                finish();
                break;
        }
    }

    /**
     * Sets up the screen for the order passed as "order_info". Without an order it shows a toast,
     * finishes and returns before anything else touches orderInfo. It sets this thread's
     * uncaught-exception handler so the order is saved if the app crashes. initWaitTime must run
     * before setupView. The receivers cover location, reward payment and this order's wait ticks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_order_arrived_layout);
        if (getIntent().hasExtra("order_info")) {
            this.orderInfo = (Order) getIntent().getSerializableExtra("order_info");
        }

        if (orderInfo == null) {
            ToastHelper.showToast("获取订单失败");
            finish();
            return;
        }
        isAppointmentOrder = getIntent().getBooleanExtra("IsAppointmentOrder", false);
        // Only regular orders update the global order status; appointment orders leave it
        // unchanged.
        if (!isAppointmentOrder) {
            AdjApplication.setOrderStatus(orderInfo.getStatus());
        }

        Thread.currentThread().setUncaughtExceptionHandler(this);
        initWaitTime();
        setupView();
        actionWait = "com.aidaijia.WAIT_ORDER_" + orderInfo.getOrderId();
        registerReceiver("com.ixbemex.ACTION_LOCATION_SERVICE",
                "com.ixbemex.ACTION_REWARD_PAY_WARN", actionWait);

        mOrderTimeView.setText(orderInfo.getCreateTime());
        if (orderInfo.isTipOrder()) {
            mWaitPayView = findViewById(R.id.wait_pay_tip_tv);
            // An unpaid tip order shows the waiting-for-payment view and schedules the call
            // reminder for 6 * 60 * 1000 = 360000 ms. Any earlier reminder is removed first, so
            // only one is pending.
            if (orderInfo.getStatus() == 14) {
                mWaitPayView.setVisibility(View.VISIBLE);
                mArrivedView.setVisibility(View.GONE);
                String time = String.format("%s 小费: <font color='#ff6600'>¥%s</font>", orderInfo.getCreateTime(), orderInfo.getTipMoney() / 100.0);
                mOrderTimeView.setText(Html.fromHtml(time));
                handler.removeMessages(WHAT_REMIND_CALL);
                handler.sendEmptyMessageDelayed(WHAT_REMIND_CALL, 6 * 60 * 1000);
            } else if (orderInfo.getStatus() == 15 && orderInfo.getTipMoney() > 0) {
                String time = String.format("%s 已付小费: <font color='#ff6600'>¥%s</font>", orderInfo.getCreateTime(), orderInfo.getTipMoney() / 100.0);
                mOrderTimeView.setText(Html.fromHtml(time));
            }
        }

        String address = orderInfo.getPlanEndAddress();
        // The planned end address is hidden when it is empty or is the literal text "null".
        if (StringUtils.isNotEmpty(address) && !StringUtils.equalsIgnoreCase(address, "null")) {
            findViewById(R.id.layout_end_address).setVisibility(View.VISIBLE);
            setTextValue(R.id.custom_end_address_tv, orderInfo.getPlanEndAddress());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering is skipped when orderInfo is null, which is the case after the early
        // return in onCreate. The pending reminder and both timers are stopped whatever the state.
        if (orderInfo != null) {
            unregisterReceiver(locationReceiver);
        }
        handler.removeMessages(WHAT_REMIND_CALL);
        stopWaitCustom();
        stopCountDownLimitTime();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For regular orders, returning false without calling super stops the back key from
        // closing the screen. Appointment orders get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isAppointmentOrder) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLocationChanged(AdjLocation location) {
        // Keeps the latest fix, which startDrive prefers over the application-wide coordinates.
        mLastLocation = location;
    }

    @Override
    protected void onMobileShutdown() {
        // Saves the order when the device is shutting down.
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
    }

    @Override
    public void onOrderCanceled() {
        // Stops both timers before closing, so no tick touches a finished screen.
        super.onOrderCanceled();
        stopWaitCustom();
        stopCountDownLimitTime();
        finish();
    }

    protected void onOrderCanceled(String orderId) {
        // Acts only for this order. It shows the cancellation notices, resets the global status to
        // 0, deletes the cached order and closes the screen.
        if (StringUtils.equals(orderId, orderInfo.getOrderId())) {
            NotificationHelper.showOrderCancelledNotification("订单已取消", "客户已取消了订单");
            AdjApplication.setOrderStatus(0);
            ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
            NotificationHelper.showStatusNotification(0);
            finish();
        }
    }

     @Override
    protected void onOrderResponse(Order response) {
        super.onOrderResponse(response);
        if (response.isSuccess() && StringUtils.equals(orderInfo.getOrderId(), response.getOrderId())) {
            switch (response.getStatus()) {
                case 6:
                case 7:
                    NotificationHelper.showOrderCancelledNotification("订单已取消", "客户已取消了订单");
                    AdjApplication.setOrderStatus(0);
                    ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
                    AdjApplication.removeOrder(orderInfo.getOrderId());
                    stopWaitCustom();
                    // orderInfo is cleared only after the last use on this path and just before
                    // finish.
                    orderInfo = null;
                    NotificationHelper.showStatusNotification(0);
                    finish();
                    break;
                case 9:
                    // Arrival confirmed: the reward countdown stops and the layout switches to the
                    // waiting state. The server's arrival time and reward are copied to the order.
                    // The order then moves to status 9 and is persisted.
                    stopCountDownLimitTime();
                    ToastHelper.showToast("司机已到达成功");

                    mArrivedView.setVisibility(View.GONE);
                    mWaitLayoutView.setVisibility(View.VISIBLE);
                    orderInfo.setArrivedTime(response.getArrivedTime());
                    orderInfo.setOtherMoney(response.getOtherMoney());
                    orderInfo.setStatus(9);
                    AdjApplication.setOrderStatus(9);
                    ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);

                    if (orderInfo.getOtherMoney() > 0) {
                        initRewardMoneyView();
                    }
                    break;
                case 10:
                    stopWaitCustom();
                    stopCountDownLimitTime();
                    ToastHelper.showToast("开始代驾成功");
                    // Copies the pricing and discount fields from the server so the calculator
                    // screen starts from them. The order is persisted as status 10 before the
                    // calculator opens.
                    orderInfo.setStartMileage(response.getStartMileage());
                    orderInfo.setStartPrice(response.getStartPrice());
                    orderInfo.setUnitMileage(response.getUnitMileage());
                    orderInfo.setUnitPrice(response.getUnitPrice());
                    orderInfo.setFreeWaitTime(response.getFreeWaitTime());
                    orderInfo.setWaitUnitTime(response.getWaitUnitTime());
                    orderInfo.setWaitUnitPrice(response.getWaitUnitPrice());
                    orderInfo.setBeginTime(response.getBeginTime());
                    orderInfo.setIsConstantDrive(response.getIsConstantDrive());
                    orderInfo.setConstantMoney(response.getConstantMoney());
                    orderInfo.setCusSubsidiesMoney(response.getCusSubsidiesMoney());
                    orderInfo.setAppSubsidiesMoney(response.getAppSubsidiesMoney());
                    orderInfo.setCoupon(response.getCoupon());
                    orderInfo.setFreeType(response.getFreeType());
                    orderInfo.setFreeWait(response.getFreeWait());
                    orderInfo.setFreeDistance(response.getFreeDistance());
                    orderInfo.setFreeCount(response.getFreeCount());
                    orderInfo.setFreeUnitMoney(response.getFreeUnitMoney());
                    orderInfo.setDistanceLowRate(response.getDistanceLowRate());
                    orderInfo.setStatus(10);
                    AdjApplication.setOrderStatus(10);
                    ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);

                    Intent calIntent = new Intent(this, AdjOrderCalculatorActivity.class);
                    calIntent.putExtra("order_info", orderInfo);
                    startActivity(calIntent);
                    finish();
                    // Sounds already playing are stopped first, so only the start-drive tone
                    // plays.
                    AlertPlayer.stopAll();
                    AlertPlayer.playRingtone(Uri.parse("android.resource://" + getPackageName() + "/2131034123"), false);
                    break;
            }
        } else {
            switch (response.getStatus()) {
                case 6:
                case 7:
                    ToastHelper.showToast(response.getError());
                    // A failed response with status 6 or 7 still shows the server error and closes
                    // the screen through onOrderCanceled.
                    onOrderCanceled();
                    AdjApplication.setOrderStatus(0);
                    break;
                case 9:
                    ToastHelper.showToast("司机已到达失败");
                    break;
                case 10:
                    ToastHelper.showToast("开始代驾失败");
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.writeLog("wait_time", "onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Appointment orders skip this check and keep the screen open.
        if (!isAppointmentOrder) {
            // Leaves the screen when this order has already gone to payment (AdjOrderPayActivity
            // sets currentOrderId) or the cached order is gone, for example after it was
            // cancelled elsewhere.
            if (StringUtils.equalsIgnoreCase(AdjApplication.currentOrderId, orderInfo.getOrderId()) || ObjectFileStore.readObject(AdjApplication.orderCacheKey) == null) {
                AdjApplication.setOrderStatus(0);
                AdjApplication.orderInProgress = false;
                finish();
            }
            // Runs even when finish() was just called above.
            checkOrderIsFinished(orderInfo.getOrderId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The order is written to the file store, not the Bundle; initWaitTime and the other
        // readers get it from that cache.
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
        AppCrashHandler.getInstance().handleCrash(getApplicationContext());
    }
}
