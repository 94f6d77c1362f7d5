/*
 * Shows the driver the fare breakdown of one trip, which arrives as a serialized Order extra. The
 * driver can change the distance and wait time or choose VIP-balance payment, then submit the
 * confirmed amounts to the server. onCreate first reconciles a locally recorded wait time, then
 * binds views (initView, setupView), fills them from the order (initData) and applies the
 * mileage-free display (checkIsFreeOrder). Each later edit mutates the shared orderInfo and
 * redraws through initData. report builds the request for postOrderData, and the reply in
 * onOrderResponse moves a status-25 order on to the payment screen.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.application.AppCrashHandler;
import com.ixbemex.base.BasePopupWindow;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.database.dao.OrderWaitTimeDao;
import com.ixbemex.entity.Member;
import com.ixbemex.popup.OrderDistancePopup;
import com.ixbemex.pojo.Order;
import com.ixbemex.pojo.OrderWaitTime;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Utils;
import com.ixbemex.view.LabelTextView;
import com.analytics.tracker.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情页面
 */
public class AdjOrderDetailActivity extends AdjOrderBaseActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler {

    /**
     * The order being shown. The checkbox listener, onChange and onOrderResponse mutate it in
     * place, and it is set to null once the server reports status 6 or 7.
     */
    Order orderInfo;
    private String orderId;
    /**
     * Time of the last submission in report, used to drop repeated taps within 2000 ms. It starts
     * at 0, so the first tap always passes.
     */
    private long time;
    private Member loginMember;
    /**
     * True when launched with the "order_detail_view" extra. It hides the payment and edit
     * controls and lets the back key work normally.
     */
    private boolean isOrderDetailView;

    /**
     * Label/value rows; the optional ones are shown only while their amount is positive.
     */
    private LabelTextView totalMoneyView;
    private LabelTextView otherMoneyView;
    private LabelTextView driveLevelMoneyView;
    private TextView vipMoneyView;
    private TextView lastMoneyView;

    private LabelTextView distanceMoneyView;
    private LabelTextView waitMoneyView;

    //trade_info
    private LabelTextView customSubsidiesView;// 地面贴价
    private LabelTextView appSubsidiesView;// app补贴
    private LabelTextView activityView;// 活动补贴
    private LabelTextView couponView;// 卡券
    private LabelTextView freeView;// 免费订单

    /**
     * Trip summary rows: start time, driven distance with one decimal, and wait minutes.
     */
    private LabelTextView mStartTimeTextView, mDriveDistanceTextView, mWaitTimeTextView;

    /**
     * Trigger for the distance popup. It is hidden in view-only mode or when the settings forbid
     * changing the distance.
     */
    private View modifyView;
    /**
     * Holds the VIP-pay checkbox. initView, initData, checkIsFreeOrder and onOrderResponse all set
     * its visibility, and the last one to run wins.
     */
    private View vipPayLayout;
    private CheckBox vipPayCheckBox;
    /**
     * Request code that onActivityResult accepts for a changed distance and wait time.
     */
    private static final int REQUEST_CODE_CHANGE_DISTANCE = 1010;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_order_detail_layout);
        // Without a usable order the screen toasts and finishes before any view is touched,
        // because every later step dereferences orderInfo.
        if (getIntent().hasExtra("order_info")) {
            orderInfo = (Order) getIntent().getSerializableExtra("order_info");
        }
        if (orderInfo == null) {
            ToastHelper.showToast("未知订单");
            finish();
            return;
        }
        // A logged-in member is required because report sends its job number as Ucode.
        loginMember = AdjApplication.getInstance().getLoginMember();
        if (loginMember == null) {
            ToastHelper.showToast("未登录");
            finish();
            return;
        }
        AdjApplication.setCurrentOrderStatus(orderInfo.getStatus());
        isOrderDetailView = getIntent().getBooleanExtra("order_detail_view", false);
        // Makes this activity the handler for the current thread's uncaught exceptions, so the
        // order is written to the cache before the crash handler runs.
        Thread.currentThread().setUncaughtExceptionHandler(this);
        orderId = orderInfo.getOrderId();

        /**
         * 如果本地记录的实际等待时间大于之前的等待时间，
         * 则更改等待时间为记录的实际等待时间，并重新计算等待费用
         **/
        OrderWaitTime waitData = OrderWaitTimeDao.findByOrderId(orderId);
        // Example: stored wait 12 and order wait 8 sets both old and new wait time to 12. Both old
        // and new wait cost become the same recalculated value, so the submission shows no change
        // for this correction. The cast drops any fraction of the stored value.
        if (waitData != null) {
            if (waitData.getWatitime() > orderInfo.getOldWaitTime()) {
                orderInfo.setOldWaitTime((int) waitData.getWatitime());
                orderInfo.setNewWaitTime((int) waitData.getWatitime());
                float waitCost = Utils.calculateWaitCost(orderInfo);
                orderInfo.setOldWaitCost(waitCost);
                orderInfo.setNewWaitCost(waitCost);
            }
        }

        // Order matters. initView must run first because initData writes to the views it binds.
        // checkIsFreeOrder runs after initData so it can override the VIP layout visibility that
        // initData just set.
        initView();
        setupView();
        initData();
        checkIsFreeOrder();

        // View-only mode hides every payment and edit control and shows a back button instead.
        if (isOrderDetailView) {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            findViewById(R.id.need_pay_layout).setVisibility(View.GONE);
            lastMoneyView.setVisibility(View.GONE);
            modifyView.setVisibility(View.GONE);
            findViewById(R.id.customer_info_tv).setVisibility(View.GONE);
            findViewById(R.id.back_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.back_tv).setOnClickListener(this);
            vipPayLayout.setVisibility(View.GONE);
        }

        // The settings flag can hide the distance editor even outside view-only mode.
        if (!AdjApplication.getInstance().getSettings().isCanModifyDistance()) {
            modifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles mileage-free orders only and leaves other orders untouched. It shows the free amount
     * in orange and shows VIP payment only if a VIP still owes money. Example: total 50 with 30
     * free leaves 20, so the layout shows; total 30 with 30 free hides it.
     */
    private void checkIsFreeOrder() {
        if (orderInfo.isFreeOrderByMileage()) {
            // 里程免单
            if (orderInfo.isVip() && (orderInfo.getTotalMoney() - orderInfo.getFreeMoneyByMileage()) > 0) {
                vipPayLayout.setVisibility(View.VISIBLE);
            } else {
                vipPayLayout.setVisibility(View.GONE);
            }

            freeView.setVisibility(View.VISIBLE);
            freeView.setValueText(String.format("¥%s", orderInfo.getFreeMoneyByMileage()));

            int color = getResources().getColor(R.color.color_ff7200);
            freeView.setLabelTextColor(color);
            freeView.setValueTextColor(color);
        }
    }

    /**
     * Redraws every amount from orderInfo. It runs again after each change, so the rows always
     * reflect the current fields.
     */
    final void initData() {
        Resources res = getResources();
        int color = res.getColor(R.color.color_ff7200);

        // 显示行程数据
        // 显示总费用
        totalMoneyView.setValueText(String.format("¥%s", orderInfo.getTotalMoney()));
        if (orderInfo.getOtherMoney() > 0) {
            otherMoneyView.setVisibility(View.VISIBLE);
            otherMoneyView.setValueText(String.format("¥%s", orderInfo.getOtherMoney()));
            otherMoneyView.setLabelTextColor(color);
            otherMoneyView.setValueTextColor(color);
        }
        if (orderInfo.getDriverLevelMoney() > 0) {
            driveLevelMoneyView.setVisibility(View.VISIBLE);
            driveLevelMoneyView.setValueText(String.format("¥%s", orderInfo.getDriverLevelMoney()));
            driveLevelMoneyView.setLabelTextColor(color);
            driveLevelMoneyView.setValueTextColor(color);
        }
        // 显示会员支付费用
        vipMoneyView.setText(String.format("¥%s", orderInfo.getDisplayVipMoney()));
        // 显示里程费用
        distanceMoneyView.setLabelText(String.format("里程费用[%.1f公里]:", orderInfo.getNewDistance()));
        distanceMoneyView.setValueText(String.format("¥%s", orderInfo.getNewMileageCost()));

        // 显示等待费用
        waitMoneyView.setLabelText(String.format("等待费用[%s分钟]:", orderInfo.getNewWaitTime()));
        waitMoneyView.setValueText(String.format("¥%s", orderInfo.getNewWaitCost()));

        // 现金费用

        if (orderInfo.getCashMoney() == 0) {
            lastMoneyView.setText("无需收取现金");
        } else {
            lastMoneyView.setText(String.format("¥%.02f", orderInfo.getCashMoney()));
        }
        // 贴价费用
        if (orderInfo.getCusSubsidiesMoney() > 0) {
            customSubsidiesView.setVisibility(View.VISIBLE);
            customSubsidiesView.setValueText(String.format("¥%s", orderInfo.getCusSubsidiesMoney()));
            customSubsidiesView.setLabelTextColor(color);
            customSubsidiesView.setValueTextColor(color);
        } else {
            customSubsidiesView.setVisibility(View.GONE);
        }
        // APP补贴费用
        if (orderInfo.getAppSubsidiesMoney() > 0) {
            appSubsidiesView.setVisibility(View.VISIBLE);
            appSubsidiesView.setValueText(String.format("¥%s", orderInfo.getAppSubsidiesMoney()));
            appSubsidiesView.setLabelTextColor(color);
            appSubsidiesView.setValueTextColor(color);
        } else {
            appSubsidiesView.setVisibility(View.GONE);
        }
        // 优惠券费用
        if (orderInfo.getCoupon() > 0) {
            couponView.setVisibility(View.VISIBLE);
            // The coupon uses one decimal, unlike the other rows, which print the raw value.
            couponView.setValueText(String.format("¥%.01f", orderInfo.getCoupon()));
            couponView.setLabelTextColor(color);
            couponView.setValueTextColor(color);
        } else {
            couponView.setVisibility(View.GONE);
        }
        if (orderInfo.getActivityMoney() > 0) {
            // The activity row takes its label from the order's activity name, not a fixed text.
            activityView.setLabelText(orderInfo.getActivityName());
            activityView.setValueText(String.format("¥%s", orderInfo.getActivityMoney()));
            activityView.setLabelTextColor(color);
            activityView.setValueTextColor(color);
            activityView.setVisibility(View.VISIBLE);
        } else {
            activityView.setVisibility(View.GONE);
        }


        // 折扣金额已覆盖总费用时不显示VIP支付
        if (orderInfo.getDiscountMoney() >= orderInfo.getTotalMoney()) {
            // Because this runs on every redraw, it overrides the visibility initView set.
            // checkIsFreeOrder may override it again afterwards.
            vipPayLayout.setVisibility(View.GONE);
        } else {
            vipPayLayout.setVisibility(orderInfo.isVip() ? View.VISIBLE : View.GONE);
        }
        mStartTimeTextView.setValueText(orderInfo.getBeginTime());
        // One decimal, so a distance of 12.345 displays as "12.3 公里".
        mDriveDistanceTextView.setValueText(String.format("%.1f 公里", orderInfo.getNewDistance()));// 行驶里程
        mWaitTimeTextView.setValueText(String.format("%s 分钟", orderInfo.getNewWaitTime()));

    }

    private void initView() {
        lastMoneyView = (TextView) findViewById(R.id.last_money_tv);
        totalMoneyView = (LabelTextView) findViewById(R.id.total_money_tv);
        otherMoneyView = (LabelTextView) findViewById(R.id.other_money_tv);
        driveLevelMoneyView = (LabelTextView) findViewById(R.id.driver_level_money_tv);
        vipMoneyView = (TextView) findViewById(R.id.vip_pay_tv);
        distanceMoneyView = (LabelTextView) findViewById(R.id.distance_cost_tv);
        waitMoneyView = (LabelTextView) findViewById(R.id.wait_cost_tv);
        customSubsidiesView = (LabelTextView) findViewById(R.id.custom_subsidies_tv);
        appSubsidiesView = (LabelTextView) findViewById(R.id.app_subsidies_tv);
        couponView = (LabelTextView) findViewById(R.id.coupon_tv);
        freeView = (LabelTextView) findViewById(R.id.free_order_tv);
        activityView = (LabelTextView) findViewById(R.id.activity_order_tv);
        mStartTimeTextView = (LabelTextView) findViewById(R.id.start_time_tv);
        mDriveDistanceTextView = (LabelTextView) findViewById(R.id.drive_distance_tv);
        mWaitTimeTextView = (LabelTextView) findViewById(R.id.wait_time_tv);
        vipPayCheckBox = (CheckBox) findViewById(R.id.vip_pay_cb);

        // Sets isVipPay before the first initData, so the first drawing already reflects VIP
        // payment. The listener is attached only after setChecked, so this call does not redraw
        // while vipPayLayout is still unbound.
        if (orderInfo.getVipMoney() > 0) {// 有VIP金额时默认设置为VIP余额支付.
            vipPayCheckBox.setChecked(true);
            orderInfo.setIsVipPay(1);
        }
        vipPayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the order's VIP-pay flag between 1 and 0 and redraws, so every amount read
                // through the order's getters reflects the choice.
                orderInfo.setIsVipPay(isChecked ? 1 : 0);
                initData();
            }
        });
        // Bound after the listener is set. initData reads this field, so no redraw may happen
        // before this line.
        vipPayLayout = findViewById(R.id.pay_type_layout);
        vipPayLayout.setVisibility(orderInfo.isVip() ? View.VISIBLE : View.GONE);

    }

    /**
     * 当改变后调用.
     */
    final void onChange(float distance, int waitTime) {
        float mileageCost = Utils.calculateDriveCost(distance, orderInfo);
        orderInfo.setNewDistance(distance);
        orderInfo.setNewWaitTime(waitTime);
        orderInfo.setIsChange(1);
        orderInfo.setNewMileageCost(mileageCost);
        initData();
        checkIsFreeOrder();
    }

    private void report() {

        // orderInfo is null after a status 6 or 7 reply, so the screen closes instead of
        // submitting.
        if (orderInfo == null) {
            finish();
            return;
        }

        // 两秒内不重复提交
        if (System.currentTimeMillis() - time < 2000) {
            return;
        }
        time = System.currentTimeMillis();
        EventTracker.onEvent(this, "tripCost_affirm");

        // The status is marked 25 locally before sending; the request also carries Status "25".
        orderInfo.setStatus(25);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Ucode", loginMember.getJobNumber());
        params.put("OrderId", orderInfo.getOrderId());
        params.put("EndAddress", orderInfo.getEndAddress());
        params.put("EndLat", String.valueOf(orderInfo.getEndLat()));
        params.put("EndLng", String.valueOf(orderInfo.getEndLng()));
        params.put("OldWaitTime", String.valueOf(orderInfo.getOldWaitTime()));
        params.put("NewWaitTime", String.valueOf(orderInfo.getNewWaitTime()));
        params.put("OldMileage", String.format("%.2f", orderInfo.getOldDistance()));
        params.put("NewMileage", String.format("%.2f", orderInfo.getNewDistance()));
        params.put("OldWaitPrice", String.format("%.2f", orderInfo.getOldWaitCost()));
        params.put("NewWaitPrice", String.format("%.2f", orderInfo.getNewWaitCost()));
        // For fixed-price orders, the constant price is sent as both the old and the new mileage
        // price instead of the computed costs.
        params.put("OldMileagePrice", String.valueOf((orderInfo.getIsConstantDrive() == 1) ? orderInfo.getConstantMoney() : orderInfo.getOldMileageCost()));
        params.put("NewMileagePrice", String.valueOf((orderInfo.getIsConstantDrive() == 1) ? orderInfo.getConstantMoney() : orderInfo.getNewMileageCost()));
        params.put("IsChange", String.valueOf(orderInfo.getIsChange()));
        params.put("VipPayMoney", String.format("%.2f", orderInfo.getDisplayVipMoney()));
        params.put("CashPayMoney", String.format("%.2f", orderInfo.getCashMoney()));
        params.put("IsFixed",String.valueOf(orderInfo.getIsConstantDrive()));
        params.put("FixedPrice", String.format("%.2f", orderInfo.getConstantMoney()));

        params.put("CusSubsidiesMoney", String.format("%.2f", orderInfo.getCusSubsidiesMoney()));//地面贴价
        params.put("AppSubsidiesMoney", String.format("%.2f", orderInfo.getAppSubsidiesMoney()));//APP补贴
        params.put("ActivityName", String.valueOf(orderInfo.getActivityName()));
        params.put("ActivityMoney", String.format("%.2f", orderInfo.getActivityMoney()));
        // A positive activity amount replaces the CusSubsidiesMoney entry put above, because
        // HashMap.put overwrites the same key. Example: subsidy 5 and activity 8 sends "8.00".
        if (orderInfo.getActivityMoney() > 0) {
            params.put("CusSubsidiesMoney", String.format("%.2f", orderInfo.getActivityMoney()));
        }

        // 是否现金支付
        params.put("IsCashPay",orderInfo.getIsVipPay() == 1 ? "0":"1" );
        // 其他费用
        params.put("OtherMoney",String.format("%.2f", orderInfo.getOtherMoney()) );
        // 订单状态
        params.put("Status","25");

        params.put("action", "declarationThirdPartyOrder");
        // 绝对里程
        params.put("CodeStart", String.format("%.02f", orderInfo.getStartCarDistance()));
        params.put("CodeEnd", String.format("%.02f", orderInfo.getEndCarDistance()));
        // 折扣金额和司机等级金额
        params.put("DiscountMoney", String.format("%.02f", orderInfo.getDiscountMoney()));
        params.put("DriverLevelMoney", String.format("%.02f", orderInfo.getDriverLevelMoney()));
        // The full request is logged as JSON before it is sent.
        LogUtil.writeResponse("确认订单金额请求数据：" + new Gson().toJson(params));
        // The reply comes back through onOrderResponse.
        postOrderData(params);
    }

    private void setupView() {
        // Binds the edit, pay and customer-info controls to this activity's onClick.
        modifyView = findViewById(R.id.change_distance_tv);
        modifyView.setOnClickListener(this);
        findViewById(R.id.pay_tv).setOnClickListener(this);
        findViewById(R.id.customer_info_tv).setOnClickListener(this);
    }

    /**
     * Created lazily on the first edit click and reused. showPopupWindow assumes it is non-null,
     * so it is only called from that branch.
     */
    OrderDistancePopup mPopupWindow;

    private BasePopupWindow.ClickCallback mOnSubmitClickListener = new BasePopupWindow.ClickCallback() {

        @Override
        public void onClick() {
            // Ignored unless the popup reports a confirmation. The distance is end minus start
            // odometer, e.g. 1000.0 to 1012.5 gives 12.5.
            if (mPopupWindow.isConfirmed()) {
                float startDistance = mPopupWindow.getStartDistance();
                float endDistance = mPopupWindow.getEndDistance();
                int waitTime = mPopupWindow.getWaitTime();
                orderInfo.setStartCarDistance(startDistance);
                orderInfo.setEndCarDistance(endDistance);
                onChange(endDistance - startDistance, waitTime);
            }
        }
    };

    private void showPopupWindow(View view) {
        // Prevents a second show while it is visible; the popup receives the original distance and
        // the order.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.show(false, view, orderInfo.getOldDistance(), orderInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_CHANGE_DISTANCE) {
            // -1 marks a missing extra, and both values are required.
            float distance = data.getFloatExtra("Distance", -1);
            int waitTime = data.getIntExtra("WaitTime", -1);
            if (distance == -1 || waitTime == -1) {
                return;
            }
            // An unchanged pair, compared exactly, returns early, so IsChange stays unset and no
            // redraw happens.
            if (distance == orderInfo.getNewDistance() && waitTime == orderInfo.getNewWaitTime()) {
                return;
            }
            onChange(distance, waitTime);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.customer_info_tv:
                intent = new Intent(this, AdjCustomerInfoActivity.class);
                // The customer screen gets the order as currently edited.
                intent.putExtra("order_info", orderInfo);
                startActivity(intent);
                break;
            case R.id.change_distance_tv:// 行程改价
                // Built once with the submit callback attached, then reused on later clicks.
                if (mPopupWindow == null) {
                    mPopupWindow = new OrderDistancePopup(this);
                    mPopupWindow.setClickListener(mOnSubmitClickListener);
                }
                showPopupWindow(v);
                break;
            case R.id.pay_tv:
                report();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In view-only mode every key, including back, gets the normal handling.
        if (isOrderDetailView) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Skipping super for the back key keeps it from closing the confirmation screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMobileShutdown() {
        // The current order is written to the application's order cache key.
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
    }

    @Override
    protected void onOrderResponse(Order order) {
        super.onOrderResponse(order);
        // Only successful replies for this same order are handled here; StringUtils.equals also
        // accepts null ids.
        if (order.isSuccess() && org.apache.commons.lang3.StringUtils.equals(orderInfo.getOrderId(), order.getOrderId())) {
            // Confirmed: copies the server's VIP and cash amounts, caches the order, opens the
            // payment screen with it and closes this one.
            if (order.getStatus() == 25) {
                ToastHelper.showToast("操作成功");
                orderInfo.setVipMoney(order.getVipMoney());
                orderInfo.setCashMoney(order.getCashMoney());
                orderInfo.setStatus(25);
                AdjApplication.setCurrentOrderStatus(25);
                ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
                Intent intent = new Intent(this, AdjOrderPayActivity.class);
                intent.putExtra("order_info", orderInfo);
                this.startActivity(intent);
                this.finish();
            } else if (order.getStatus() == 7 || order.getStatus() == 6) {
                // Status 7 or 6 ends the order, clears the global status and nulls orderInfo, so a
                // later report call only finishes.
                endOrder();
                AdjApplication.setCurrentOrderStatus(0);
                orderInfo = null;
                NotificationHelper.showStatusNotification(0);
            }
        } else if (order.getStatus() == 25) {
            // Matched case-insensitively. The server's VIP balance is applied and the amounts
            // redrawn, then VIP-layout visibility is reset by the VIP flag alone.
            if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase("VIP余额不够", order.getError())) {
                ToastHelper.showToast("VIP余额不足");
                orderInfo.setVipMoney(order.getVipMoney());
                initData();
                vipPayLayout.setVisibility(orderInfo.isVip() ? View.VISIBLE : View.GONE);
            } else {
                ToastHelper.showToast("报单失败");
            }
        } else {
            // Any other failure is only logged with the full reply.
            LogUtil.writeResponse("报单失败:" + new Gson().toJson(order));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Caches the order whenever the system saves instance state.
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Runs for exceptions on the thread set in onCreate. It prints the trace, caches the
        // order, then hands off to the application crash handler.
        ex.printStackTrace();
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, orderInfo);
        AppCrashHandler.getInstance().handleCrash(getApplicationContext());
    }


}
