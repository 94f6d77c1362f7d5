/*
 * Tests the main screen and home tab against a fresh stub server. The areas covered are the tab
 * layout and double back to exit, going on and off duty and the reasons it is refused, and the
 * location service's upload, address lookup and city check. They also cover resuming an unfinished
 * order, notices, the order-receiving self test, the device fingerprint upload, driver
 * recommending and the business-order setting. Geocoder answers come from the PlaceGeocoder
 * shadow, and the device fix is set on the shadowed LocationManager before the location service
 * runs. Driver-record reads and writes take the store's lock, because the stub server's threads
 * use the store too.
 */
package com.ixbemex.activity;

import static com.ixbemex.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.pojo.Order;
import com.ixbemex.service.LocationService;
import com.ixbemex.stub.server.StubServer;
import com.ixbemex.util.SharedPreferencesUtil;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The main screen and the home tab: on and off duty, the location service, notices, self test, recommending, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.PlaceGeocoder.class)
public class HomeJobsTest {

    /** The phone's geocoder, answering every point with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so the shadow and the tests share it. setUp resets it to empty because its value
         * would otherwise carry over from one test to the next.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The point and maxResults are ignored, so every lookup gets the same list.
            return addresses;
        }
    }

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = server();
        app = RuntimeEnvironment.getApplication();
        PlaceGeocoder.addresses = Collections.emptyList();
    }

    /** The device's fix, as the phone's location provider would hold it. */
    private void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables GPS and stores a fix with 10 m accuracy stamped with the current time, so it is
        // current when the service reads it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private JsonObject driver() {
        synchronized (server.store) {
            // A copy of this driver's record, read under the store's lock.
            return server.store.driver(UCODE).deepCopy();
        }
    }

    /**
     * Writes a numeric field on this driver's record. Tests call it before login so that the app
     * loads the changed value.
     */
    private void setDriver(String key, Number value) {
        synchronized (server.store) {
            server.store.driver(UCODE).addProperty(key, value);
        }
    }

    private static void pressBack(Activity a) {
        // A full back press is a key down followed by a key up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Activity home(Activity main) {
        return tab(main, 0);
    }

    private static void toastIs(String expected) {
        waitUntil(() -> expected.equals(toast()));
    }

    @Test
    public void mainScreenHasFourTabsAndBackTwiceExits() {
        AdjMainActivity main = (AdjMainActivity) login();
        // Lists the four tabs in order. Below, onNewIntent with TabIndex switches to the given
        // tab.
        Class<?>[] tabs = { AdjMainHomeActivity.class, AdjMainMapActivity.class, AdjMyOrderActivity.class, AdjMainMyActivity.class };
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], tab(main, i).getClass());
        }
        main.onNewIntent(new Intent().putExtra("TabIndex", 1));
        assertEquals(1, main.getCurrentTabIndex());

        // The first back press only shows a hint toast and keeps the activity; the second one
        // finishes it.
        pressBack(main);
        assertEquals("再按一次返回键退出程序", toast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void goOnDutyAndOffDuty() {
        // The fix is set and the service is run before going on duty so that currentLocation is
        // filled; without a fix the app refuses, as the next test shows.
        fix(39.9087, 116.4713);
        Activity main = login();
        runServices(LocationService.class);
        assertNotNull(AdjApplication.currentLocation);
        Activity home = home(main);

        home.findViewById(R.id.start_work_tv).performClick();
        toastIs("上班成功");
        // Once on duty, the server record has Online 1 and the fix's latitude.
        assertEquals(1, driver().get("Online").getAsInt());
        assertEquals("39.9087", driver().get("Lat").getAsString());
        assertTrue(AdjApplication.isOnline());
        assertEquals(View.VISIBLE, home.findViewById(R.id.has_work_layout).getVisibility());
        waitUntil(() -> home.findViewById(R.id.prop_info_view).getVisibility() == View.VISIBLE);
        assertEquals("免责卡", ((TextView) home.findViewById(R.id.prop_name_tv)).getText().toString());
        assertEquals("已取消1单", ((TextView) home.findViewById(R.id.order_cancel_count_tv)).getText().toString());
        // the prop's countdown shows the hours, minutes and seconds left to its expiry
        long hoursLeft = Duration.between(java.time.LocalDateTime.now(), java.time.LocalDateTime.parse("2027-12-31T23:59:59")).toHours();
        waitUntil(() -> text(home, R.id.prop_time_tv).matches("\\d+:[0-5]\\d:[0-5]\\d"));
        assertEquals(hoursLeft, Long.parseLong(text(home, R.id.prop_time_tv).split(":")[0]), 1);
        waitUntil(() -> ((TextView) home.findViewById(R.id.online_time_tv)).getText().toString().contains("今日在线"));

        // on duty, the push socket brings a new appointment, a new pool order and a remind notice
        connect();
        server.dispatcher.addAppointment(JsonParser.parseString("{typeNum:7,type:'短租',beginAddress:'东城区王府井',beginLat:39.914,beginLng:116.41}").getAsJsonObject());
        waitUntil(() -> "1".equals(text(home, R.id.order_appointment_push_conut_tv)));
        server.dispatcher.addPoolOrder(JsonParser.parseString("{OrderType:8,Gratuity:500,Address:'昌平区天通苑',Lat:40.07,Lng:116.42}").getAsJsonObject());
        waitUntil(() -> "1".equals(text(home, R.id.order_reward_push_conut_tv)));
        server.dispatcher.addRemindNotice(JsonParser.parseString("{content:'今晚22点后接单奖励翻倍'}").getAsJsonObject());
        waitUntil(() -> home.findViewById(R.id.remind_aixinbi_view).getVisibility() == View.VISIBLE);
        assertTrue(text(home, R.id.remind_aixinbi_view).contains("今晚22点后接单奖励翻倍"));

        // AreaId is set before going off duty, and the last wait checks that the server drops it
        // once the driver is off duty.
        setDriver("AreaId", 7);
        home.findViewById(R.id.end_work_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        toastIs("下班成功");
        assertEquals(0, driver().get("Online").getAsInt());
        assertFalse(AdjApplication.isOnline());
        assertEquals(View.GONE, home.findViewById(R.id.has_work_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.un_work_layout).getVisibility());
        assertEquals("当前状态：下班休息中", ((TextView) home.findViewById(R.id.main_status_tv)).getText().toString());
        waitUntil(() -> !driver().has("AreaId"));
    }

    @Test
    public void goingOnDutyIsRefusedForLowBalanceDisabledOrNoFix() {
        // UsableMoney 150 is under 200, so a dialog explains the refusal. After each change the
        // test logs in again so the home tab is built from the new record.
        setDriver("UsableMoney", 150);
        Activity home = home(login());
        home.findViewById(R.id.start_work_tv).performClick();
        assertEquals("您的总余额不足200元，无法上线，请先充值！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

        setDriver("UsableMoney", 860);
        setDriver("IsDisable", 1);
        home = home(login());
        home.findViewById(R.id.start_work_tv).performClick();
        assertEquals("您已经被系统禁用，请联系司机部！", toast());

        // With the balance and the account in order but no fix set, the app asks the driver to
        // wait for the location and the server keeps Online 0.
        setDriver("IsDisable", 0);
        home = home(login());
        home.findViewById(R.id.start_work_tv).performClick();
        assertEquals("正在获取到当前位置，请稍候", toast());
        assertEquals(0, driver().get("Online").getAsInt());
    }

    @Test
    public void locationIsUploadedLookedUpAndAnotherCityForcesExit() {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("浦东新区");
        address.setAddressLine(0, "上海市浦东新区世纪大道1号");
        // The geocoder answers any point with a Shanghai address, and the fix is placed there as
        // well.
        PlaceGeocoder.addresses = Collections.singletonList(address);
        fix(31.2304, 121.4737);
        Activity home = home(login());
        runServices(LocationService.class);

        // The address line appears on the home tab, and the city name is stored in the
        // application.
        waitUntil(() -> ((TextView) home.findViewById(R.id.address_tv)).getText().toString().contains("世纪大道1号"));
        assertEquals("上海市", AdjApplication.cityName);

        // off duty the service locates every 30 minutes; it uploads at most every 30 s and checks
        // the city every 10 minutes (A1001 works in 北京)
        idle(Duration.ofMinutes(31));
        waitUntil(() -> driver().has("Lat") && "31.2304".equals(driver().get("Lat").getAsString()));
        // peek leaves the intent in place, so getNextStartedActivity below can still read its
        // message.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && AdjExitActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals("系统检测到您现在处于异地登录，将强制退出！", shadowOf(app).getNextStartedActivity().getStringExtra("key_content"));
    }

    @Test
    public void unfinishedOrderIsResumedWhenGoingOnDutyAgain() {
        JsonObject order = server.dispatcher.callOrder(JsonParser.parseString(
                "{CellPhone:'13900000001',CustomerName:'陈先生',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4}").getAsJsonObject());
        synchronized (server.store) {
            // An order in status 10 belonging to this driver, with OnService 1 on the record, is
            // what going on duty resumes. It opens the calculator screen and caches the order
            // under orderCacheKey.
            order.addProperty("Status", 10);
            order.addProperty("Ucode", UCODE);
        }
        setDriver("OnService", 1);
        fix(39.9087, 116.4713);
        Activity main = login();
        runServices(LocationService.class);
        Activity home = home(main);
        home.findViewById(R.id.start_work_tv).performClick();
        toastIs("上班成功");
        Activity resumed = next(home);
        assertTrue(resumed instanceof AdjOrderCalculatorActivity);
        Order cached = (Order) ObjectFileStore.readObject(AdjApplication.orderCacheKey);
        assertEquals(order.get("OrderId").getAsString(), cached.getOrderId());

        // an order the customer cancelled meanwhile: the check screen says so and closes
        synchronized (server.store) {
            // Status 7 is set and the cache deleted, so AdjTempActivity has to ask the server. The
            // server reports the order as cancelled, and the screen toasts and finishes.
            order.addProperty("Status", 7);
        }
        ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
        Activity temp = start(new Intent(app, AdjTempActivity.class));
        toastIs("订单已被取消");
        assertTrue(temp.isFinishing());
    }

    @Test
    public void latestNoticeAndUnreadCount() {
        Activity main = login();
        idle(Duration.ofMinutes(6)); // the notice is fetched when 5 minutes have passed since the last time
        Activity home = home(main);
        waitUntil(() -> home.findViewById(R.id.notice_count_tv).getVisibility() == View.VISIBLE
                && "2".equals(((TextView) home.findViewById(R.id.notice_count_tv)).getText().toString()));
        assertEquals("春节期间服务安排", ((TextView) home.findViewById(R.id.notice_title_tv)).getText().toString());
        home.findViewById(R.id.notice_item_a).performClick();
        // Tapping the first notice starts its detail screen with notice_id 1.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(AdjNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getLongExtra("notice_id", 0));
    }

    @Test
    public void orderReceivingSelfTestAndErrorLog() {
        AdjMainHomeActivity home = (AdjMainHomeActivity) home(login());
        home.findViewById(R.id.order_test_layout).performClick();
        // This content view is kept and read again after the second click, so the same view is
        // reused.
        View popup = home.mPopupWindow.getContentView();
        waitUntil(() -> "接单流程正常".equals(((TextView) popup.findViewById(R.id.title_tv)).getText().toString()));
        assertEquals("正常", ((TextView) popup.findViewById(R.id.result_step_4)).getText().toString());
        // After a passing self test, no test order for this driver is left in testOrders.
        synchronized (server.store) {
            assertFalse(server.store.object("testOrders").has(UCODE));
        }

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the second run fails at once, without any wait, and the popup
        // offers the error log.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.mPopupWindow.dismiss();
        home.findViewById(R.id.order_test_layout).performClick();
        assertEquals("抱歉请稍候再试", ((TextView) popup.findViewById(R.id.title_tv)).getText().toString());
        popup.findViewById(R.id.network_error_log).performClick();
        Activity log = next(home);
        assertEquals("网络异常记录", ((TextView) log.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void deviceFingerprintIsUploadedOnce() {
        home(login());
        // Seven seconds let the delayed fingerprint upload run; afterwards both the server field
        // and the local preference flag are set.
        idle(Duration.ofSeconds(7));
        waitUntil(() -> driver().has("BlackBox"));
        waitUntil(() -> SharedPreferencesUtil.getBooleanValue("TongDun"));
    }

    @Test
    public void recommendADriver() {
        Activity home = home(login());
        // The recommend banner text comes from the server, and its layout is shown once the text
        // arrives.
        waitUntil(() -> "推荐司机入职，每人奖励300元".equals(((TextView) home.findViewById(R.id.recommended_notice_txt)).getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.recommended_lin).getVisibility());
        home.findViewById(R.id.recommended_btn).performClick();
        Activity recommended = next(home);
        assertNotNull(((ImageView) recommended.findViewById(R.id.iv_recommended_code)).getDrawable());

        recommended.findViewById(R.id.recommended_rule_btn).performClick();
        Activity rule = next(recommended);
        assertTrue(((TextView) rule.findViewById(R.id.recommended_rule_txt)).getText().toString().contains("推荐人获得300元奖励"));

        recommended.findViewById(R.id.recommended_history_btn).performClick();
        Activity history = next(recommended);
        ListView list = (ListView) history.findViewById(R.id.list);
        // Waits until the history list holds at least two items.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

        recommended.findViewById(R.id.recommended_sms_btn).performClick();
        Activity sms = next(recommended);
        ((EditText) sms.findViewById(R.id.phone_edit)).setText("13600000033");
        sms.findViewById(R.id.top_right_tv).performClick();
        assertEquals("已发送邀请", toast());
        assertEquals("13600000033", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().endsWith("/web/job.html"));
    }

    @Test
    public void receiveBusinessOrdersOrNot() {
        Activity main = login();
        Activity me = tab(main, 3);
        me.findViewById(R.id.item_setting).performClick();
        Activity settings = next(me);
        settings.findViewById(R.id.business_order_item).performClick();
        Activity setting = next(settings);
        View toggle = setting.findViewById(R.id.business_order_toggle_btn);
        // The toggle is driven by a touch down and a touch up at the same instant, both at (0, 0),
        // rather than by a click.
        long t = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Turning the setting off asks for confirmation. Confirming sets isReceiveOrder to false
        // both in the server's Config and in the app's order setting.
        assertEquals("确定不接商务订单吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        toastIs("操作已成功");
        assertFalse(driver().getAsJsonObject("Config").get("isReceiveOrder").getAsBoolean());
        assertFalse(AdjApplication.getInstance().getOrderSetting().isReceiveOrder());
    }
}
