/*
 * Robolectric tests that drive the order screens against a StubServer, from arriving at the
 * customer through the meter, declaring, payment, cancellation, spot-check photos and the rental
 * report. The @Before step logs in and gives the location service a GPS fix. Each test then seeds
 * an order at a chosen status, on both the server and the app's order cache, through order(). It
 * taps views and checks three things: the screen text, the server's stored order read under the
 * store's lock through stored(), and the ObjectFileStore and CacheStore entries. Status numbers
 * trace the path: 3 accepted, 9 arrived, 10 driving, 11 ended, 25 declared, 30 paid, 7 cancelled,
 * and 14 then 15 for a tip order.
 */
package com.ixbemex.activity;

import static com.ixbemex.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.pojo.LostOrder;
import com.ixbemex.pojo.Order;
import com.ixbemex.service.LocationService;
import com.ixbemex.stub.server.StubServer;
import com.ixbemex.stub.server.Store;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of running an order, from the screen the accepted order opens (AdjOrderDialogActivity's accept). */
@RunWith(RobolectricTestRunner.class)
public class OrderRunJobsTest {

    /** the tariff of server-data.json, as startDrive hands it to the order */
    private static final String TARIFF = "StartMileage:10,StartPrice:39,UnitMileage:5,UnitPrice:20,WaitTime:30,WaitUnitTime:30,WaitUnitPrice:20";

    /**
     * Started fresh for each test; its store is shared with the server's threads, so the tests
     * touch it only inside synchronized (server.store).
     */
    private StubServer server;
    private Activity main;
    private LocationManager locationManager;

    @Before
    public void loginAndLocate() throws Exception {
        server = server();
        AdjApplication.currentLocation = null; // the app keeps the last fix in statics, which outlive a test
        main = login();
        // With the GPS provider on, the location service sees the last known fix set by fix().
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the driver stands at 39.9, 116.4; the location service the app started finds the fix
        fix(39.9, System.currentTimeMillis());
        runLocationService();
    }

    /** An order of A1001 in this status, as the step before leaves it: on the server and in the app's order cache. */
    private Order order(String json, int status) {
        // callOrder creates the order on the server from these fields; the returned object is the
        // store's live entry, so it is changed under the store lock.
        JsonObject o = server.dispatcher.callOrder(JsonParser.parseString(json).getAsJsonObject());
        synchronized (server.store) {
            // Status puts the order at the step under test, and Ucode assigns it to the logged-in
            // driver.
            o.addProperty("Status", status);
            o.addProperty("Ucode", UCODE);
        }
        Order order = Order.fromJson(o.toString());
        // Written under currentOrderCacheKey, which names the same file as orderCacheKey, so
        // screens and assertions using either key see this order.
        ObjectFileStore.writeObject(AdjApplication.currentOrderCacheKey, order);
        return order;
    }

    private static Activity open(Class<? extends Activity> screen, Order order) {
        // Screens take the order from the "order_info" extra.
        return start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order_info", order));
    }

    private JsonObject stored(String orderId) {
        synchronized (server.store) {
            // Deep copy, so assertions read a snapshot that server threads cannot change
            // afterwards.
            return server.store.order(orderId).deepCopy();
        }
    }

    /** A call of the stand-in's customer side. */
    private static String control(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.API_HOST + pathAndQuery).openConnection();
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // response body.
            return s.useDelimiter("\\A").next();
        }
    }

    private static void tapDialogOk() {
        // Taps OK on whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the value of a LabelTextView */
    private static String value(Activity a, int id) {
        // A LabelTextView keeps its label as child 0 and its value as child 1.
        return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(1)).getText().toString();
    }

    /** The device's GPS fix at this latitude (longitude 116.4), as the phone's location provider holds it. */
    private void fix(double lat, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(116.4);
        fix.setAccuracy(10);
        fix.setTime(time);
        // Replaces the provider's last known fix; distinct times let consecutive fixes count as
        // movement.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** What the system does with the app's latest startService of the location service; returns its intent. */
    private static Intent runLocationService() {
        Intent service = null;
        // Drains every queued startService and keeps the last LocationService intent, so its
        // extras (such as "interval") are the latest ones.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service = LocationService.class.getName().equals(i.getComponent().getClassName()) ? i : service;
        }
        // Creates the service and delivers that intent, then idles so its posted work runs.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        idle(Duration.ZERO);
        return service;
    }

    /** The intent of the startActivityForResult that asked for this (a screen's class, or an action). */
    private static Intent forResult(Activity a, String target) {
        // Discards non-matching requests while searching, and matches either by action or by
        // target class name.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (target.equals(i.intent.getAction()) || i.intent.getComponent() != null && target.equals(i.intent.getComponent().getClassName())) {
                return i.intent;
            }
        }
        throw new AssertionError("not started: " + target);
    }

    /** The home tab of the main screen, as its TabHost would start it (Robolectric's starts none). */
    private static Activity home(Activity main) {
        // setup() runs create, start and resume, which the TabHost would otherwise trigger.
        return Robolectric.buildActivity(AdjMainHomeActivity.class, new Intent(main, AdjMainHomeActivity.class)).setup().get();
    }

    private static void toastIs(String expected) {
        // The toast comes after an asynchronous server reply, so this polls instead of checking
        // once.
        waitUntil(() -> expected.equals(toast()));
    }

    @Test
    public void arriveCallNavigateAndWait() {
        // Status 3: accepted and heading to the customer.
        Order order = order("{CellPhone:'13900000001',CustomerName:'陈先生',Address:'朝阳区建国路88号',Lat:39.9144,Lng:116.4}", 3);
        AdjOrderArrivedActivity arrived = (AdjOrderArrivedActivity) open(AdjOrderArrivedActivity.class, order);
        // Only the first three and last four digits are shown: 13900000001 becomes 139****0001.
        assertEquals("139****0001", text(arrived, R.id.custom_phone_number_tv));

        arrived.findViewById(R.id.dial_phone_tv).performClick();
        Intent call = shadowOf(arrived).getNextStartedActivity();
        assertEquals("tel:13900000001", call.getDataString());
        // Dialing marks the cached order as having called the customer.
        assertTrue(((Order) ObjectFileStore.readObject(AdjApplication.orderCacheKey)).isHasCallCustom());

        arrived.findViewById(R.id.navigation_tv).performClick();
        Activity navigation = next(arrived);
        // The walking time comes back from the server's route answer after some delay, hence the
        // wait.
        waitUntil(() -> "21分钟".equals(text(navigation, R.id.route_walk)));

        arrived.findViewById(R.id.arrived_tv).performClick();
        tapDialogOk();
        waitUntil(() -> arrived.findViewById(R.id.wait_layout).getVisibility() == View.VISIBLE);
        assertEquals("司机已到达成功", toast());
        // After the confirm dialog, the server has the order at 9 (arrived).
        assertEquals(9, stored(order.getOrderId()).get("Status").getAsInt());

        arrived.findViewById(R.id.wait_tv).performClick();
        // 61.5 s of waiting makes the counter read 00:01:xx, and the cached order keeps whole
        // minutes, so 1.
        idle(Duration.ofMillis(61500));
        assertTrue(text(arrived, R.id.wait_tv).startsWith("00:01:"));
        Order waiting = (Order) ObjectFileStore.readObject(AdjApplication.orderCacheKey);
        assertEquals(1, waiting.getOldWaitTime());

        // back on the screen later: the wait goes on from the seconds kept under "owt_"
        CacheStore.getInstance().put("owt_" + order.getOrderId(), 150);
        AdjOrderArrivedActivity again = (AdjOrderArrivedActivity) open(AdjOrderArrivedActivity.class, waiting);
        assertTrue(text(again, R.id.wait_tv).startsWith("00:02:3"));
        assertEquals(2, again.orderInfo.getOldWaitTime());
    }

    @Test
    public void tipOrderArrivesOnlyOnceTheTipIsPaid() throws Exception {
        // On duty and connected, so the pushed payment reaches the open screen.
        onDuty(main);
        connect();
        // Gratuity is in hundredths, so 250 is shown as ¥2.5; status 14 means waiting for the tip.
        Order order = order("{CellPhone:'13900000001',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4,BusinessType:1,OrderType:8,Gratuity:250}", 14);
        AdjOrderArrivedActivity arrived = (AdjOrderArrivedActivity) open(AdjOrderArrivedActivity.class, order);
        assertEquals(View.GONE, arrived.findViewById(R.id.arrived_tv).getVisibility());

        // A refresh alone does not show the arrive button while the tip is unpaid.
        arrived.findViewById(R.id.order_refresh_tv).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the refresh is answered
        assertEquals(View.GONE, arrived.findViewById(R.id.arrived_tv).getVisibility());

        control("/control/pay?OrderId=" + order.getOrderId()); // the customer pays: pushed to the driver
        waitUntil(() -> arrived.findViewById(R.id.arrived_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, arrived.findViewById(R.id.wait_pay_tip_tv).getVisibility());
        assertTrue(text(arrived, R.id.order_create_time).endsWith("已付小费: ¥2.5"));
        // The push moves the cached order from 14 to 15.
        assertEquals(15, ((Order) ObjectFileStore.readObject(AdjApplication.orderCacheKey)).getStatus());
    }

    @Test
    public void driveWithTheMeterAndEndTheDrive() {
        Order order = order("{CellPhone:'13900000009',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4}", 9);
        // The wait time is set after order() wrote the cache, so the cache is written again to
        // carry the 40 minutes.
        order.setOldWaitTime(40);
        ObjectFileStore.writeObject(AdjApplication.orderCacheKey, order);
        AdjOrderArrivedActivity arrived = (AdjOrderArrivedActivity) open(AdjOrderArrivedActivity.class, order);
        arrived.findViewById(R.id.start_drive_tv).performClick();
        // Odometer reading at the start of the drive.
        arrived.editText.setText("1000");
        tapDialogOk();
        AdjOrderCalculatorActivity meter = (AdjOrderCalculatorActivity) next(arrived);
        // Status 10: driving.
        assertEquals(10, stored(order.getOrderId()).get("Status").getAsInt());
        assertEquals("等待：40分钟", text(meter, R.id.wait_time_tv));
        // With TARIFF, 40 minutes is 10 past the 30 free ones, which counts as one started
        // 30-minute unit at 20, so 20.0.
        assertEquals("费用：20.0元", text(meter, R.id.wait_cost_tv));

        // the location service the meter asks for (a fix every 2 s); the car goes north 25 x 500 m, a fix a minute
        for (int k = 1; k <= 25; k++) {
            fix(39.9 + 0.0045 * k, System.currentTimeMillis() + k * 60000L);
            if (k == 1) {
                // The meter asks the location service for a fix every 2000 ms.
                assertEquals(2000L, runLocationService().getLongExtra("interval", 0));
            }
            // Two seconds let the service take exactly one new fix per step.
            idle(Duration.ofSeconds(2));
        }
        assertEquals("12.5", text(meter, R.id.distance_tv));
        // 12.5 km is 2.5 past the 10 km start, one started 5 km unit: 39 + 20 = 59, plus 20 for
        // waiting gives 79.
        assertEquals("79", text(meter, R.id.money_tv));
        assertEquals("79", text(meter, R.id.cash_money_tv));

        meter.findViewById(R.id.gps_info_tv).performClick();
        assertEquals("GPS：已开启", text(next(meter), R.id.gps_state_tv));

        meter.findViewById(R.id.end_drive_tv).performClick();
        assertTrue(meter.mPopupWindow.isShowing());
        View popup = meter.mPopupWindow.getContentView();
        popup.findViewById(R.id.change_btn).performClick();
        ((EditText) popup.findViewById(R.id.distance_start_ed)).setText("1000");
        ((EditText) popup.findViewById(R.id.distance_end_et)).setText("1014.5");
        popup.findViewById(R.id.dialog_ok).performClick();
        assertEquals("14.5", text(meter, R.id.distance_tv)); // the odometer figure that is billed
        Activity detail = next(meter);
        JsonObject ended = stored(order.getOrderId());
        assertEquals(11, ended.get("Status").getAsInt());
        // OldMileage keeps the GPS distance of 12.5, while CodeStart keeps the odometer start.
        assertEquals(12.5, ended.get("OldMileage").getAsDouble(), 0.05);
        assertEquals(40, ended.get("OldWaitTime").getAsInt());
        assertEquals("1000.0", ended.get("CodeStart").getAsString());
        assertEquals("¥79.0", value(detail, R.id.total_money_tv));
    }

    @Test
    public void declareWithTooLittleVipBalanceThenCollectThePayment() throws Exception {
        // the customer's VIP balance is 30 now, the order still says 100
        Order order = order("{CellPhone:'13900000002',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4," + TARIFF
                + ",OldMileage:12.5,DisCountMoney:5,VipPrice:100,IsCamera:true}", 11);
        Activity detail = open(AdjOrderDetailActivity.class, order);
        // 12.5 km at TARIFF with no waiting gives 39 + 20 = 59.
        assertEquals("¥59.0", value(detail, R.id.total_money_tv));
        // 59 less the discount of 5 is 54, which the order's VipPrice of 100 covers in full.
        assertEquals("¥54.0", text(detail, R.id.vip_pay_tv));
        assertEquals("无需收取现金", text(detail, R.id.last_money_tv));
        detail.findViewById(R.id.customer_info_tv).performClick();
        assertEquals("139****0002", text(next(detail), R.id.custom_phone_number_tv));

        detail.findViewById(R.id.pay_tv).performClick();
        toastIs("VIP余额不足");
        // The server's balance of 30 now replaces the order's 100, leaving 54 - 30 = 24 in cash.
        assertEquals("¥30.0", text(detail, R.id.vip_pay_tv));
        assertEquals("¥24.00", text(detail, R.id.last_money_tv));

        Thread.sleep(2000); // the screen takes a second tap 2 s (wall clock) after the first
        detail.findViewById(R.id.pay_tv).performClick();
        Activity pay = next(detail);
        JsonObject declared = stored(order.getOrderId());
        // Status 25 (declared) is reached only on the second tap; the cash part is 24 and the
        // whole balance of 30 is drawn.
        assertEquals(25, declared.get("Status").getAsInt());
        assertEquals(24.0, declared.get("CashPayMoney").getAsDouble(), 0.001);
        synchronized (server.store) {
            assertEquals(0.0, Store.find(server.store.array("customers"), "CellPhone", "13900000002").get("VipMoney").getAsDouble(), 0.001);
        }
        assertEquals("应收现金：24.0元", text(pay, R.id.cash_money_tv));

        // Checked before and after the customer pays: first not yet paid, then paid.
        pay.findViewById(R.id.refresh_pay_btn).performClick();
        toastIs("乘客尚未支付");
        control("/control/pay?OrderId=" + order.getOrderId());
        pay.findViewById(R.id.refresh_pay_btn).performClick();
        toastIs("支付成功");
        assertEquals("乘客优惠：5.0元", text(pay, R.id.discount_money_tv));
        assertTrue(pay.isFinishing());
        // A paid order clears the order cache and becomes 30 on the server; with IsCamera set, its
        // id is kept as the pending spot-check photo.
        assertNull(ObjectFileStore.readObject(AdjApplication.orderCacheKey));
        assertEquals(30, stored(order.getOrderId()).get("Status").getAsInt());
        assertEquals(order.getOrderId(), CacheStore.getInstance().get(CacheStore.PHOTO_ORDER_KEY, String.class));
    }

    @Test
    public void cancelFromTheArrivedScreen() {
        Order order = order("{CellPhone:'13900000001',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4}", 3);
        AdjOrderArrivedActivity arrived = (AdjOrderArrivedActivity) open(AdjOrderArrivedActivity.class, order);
        arrived.findViewById(R.id.cancel_order_tv).performClick();
        Intent cancelIntent = forResult(arrived, AdjOrderCancelActivity.class.getName());
        Activity cancel = start(cancelIntent);
        cancel.findViewById(R.id.submit_tv).performClick();
        // Submitting with no reason chosen is refused.
        assertEquals("请选择取消原因", toast());

        ((RadioButton) cancel.findViewById(R.id.cancel_reason_rb2)).setChecked(true);
        ((EditText) cancel.findViewById(R.id.cancel_reason_et)).setText("电话关机");
        // The chosen reason's label and the typed text are joined with a space; reason 2 is stored
        // as Type 2 and the order as status 7.
        cancel.findViewById(R.id.submit_tv).performClick();
        waitUntil(cancel::isFinishing);
        JsonObject cancelled = stored(order.getOrderId());
        assertEquals(7, cancelled.get("Status").getAsInt());
        assertEquals(2, cancelled.get("Type").getAsInt());
        assertEquals("联系不上客户 电话关机", cancelled.get("Reason").getAsString());

        // Hands the cancel screen's result back, which finishes the arrived screen and clears the
        // order cache.
        shadowOf(arrived).receiveResult(cancelIntent, shadowOf(cancel).getResultCode(), null);
        assertTrue(arrived.isFinishing());
        assertNull(ObjectFileStore.readObject(AdjApplication.orderCacheKey));
    }

    @Test
    public void supplementaryOrderForAPhoneNumber() {
        Activity home = home(main);
        home.findViewById(R.id.add_order_layout).performClick();
        Activity newOrder = next(home);
        ((EditText) newOrder.findViewById(R.id.neworder_tv)).setText("1390000");
        newOrder.findViewById(R.id.openorderbtn).performClick();
        assertEquals("手机号码有误！", toast());

        ((EditText) newOrder.findViewById(R.id.neworder_tv)).setText("13900000001");
        newOrder.findViewById(R.id.openorderbtn).performClick();
        Activity arrived = next(newOrder);
        Order order = (Order) ObjectFileStore.readObject(AdjApplication.orderCacheKey);
        JsonObject created = stored(order.getOrderId());
        // The supplementary order starts at 3 for this driver, and the arrived screen opens on it.
        assertEquals(3, created.get("Status").getAsInt());
        assertEquals(UCODE, created.get("Ucode").getAsString());
        assertEquals("13900000001", created.get("CellPhone").getAsString());
        assertEquals("139****0001", text(arrived, R.id.custom_phone_number_tv));
    }

    /** An order ended minutesAgo that needs the spot-check photo, as the pay step leaves it; then the app starts again. */
    private Activity photoPicker(int minutesAgo) {
        Order order = order("{CellPhone:'13900000001',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4,IsCamera:true}", 30);
        synchronized (server.store) {
            server.store.order(order.getOrderId()).addProperty("EndTime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        }
        ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
        CacheStore.getInstance().put(CacheStore.PHOTO_ORDER_KEY, order.getOrderId());
        Activity home = home(start(new Intent(RuntimeEnvironment.getApplication(), AdjMainActivity.class)));
        idle(Duration.ofSeconds(5));
        return next(home);
    }

    /** The device's media store, which turns the camera's file into a content address when the camera is asked. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri u) { return null; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void spotCheckPhotoIsTakenAndUploaded() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
        AdjPhotoPickerActivity picker = (AdjPhotoPickerActivity) photoPicker(2);
        String orderId = CacheStore.getInstance().get(CacheStore.PHOTO_ORDER_KEY, String.class);
        picker.findViewById(R.id.pick_tv).performClick();
        // The camera path is set asynchronously before the capture intent goes out.
        waitUntil(() -> picker.mCameraImagePath != null);
        Intent camera = forResult(picker, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera writes its picture where the app asked
        try (FileOutputStream out = new FileOutputStream(picker.mCameraImagePath)) {
            // Writes a 400 x 529 JPEG at quality 90 where the app told the camera to save.
            Bitmap.createBitmap(400, 529, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.upload_tv).getVisibility());

        picker.findViewById(R.id.upload_tv).performClick();
        toastIs("上传成功");
        // A successful upload finishes the picker, stores a non-zero PhotoSize and clears the
        // pending order id.
        assertTrue(picker.isFinishing());
        assertTrue(stored(orderId).get("PhotoSize").getAsInt() > 0);
        assertNull(CacheStore.getInstance().get(CacheStore.PHOTO_ORDER_KEY, String.class));
    }

    @Test
    public void spotCheckPhotoTooLateEndsTheCheck() {
        // Twenty minutes after the end falls outside the upload window, while two minutes (above)
        // is inside it.
        Activity picker = photoPicker(20);
        picker.findViewById(R.id.pick_tv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        assertEquals("您未在指定时间内上传照片，视为本次抽检不合格",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        tapDialogOk();
        assertTrue(picker.isFinishing());
        // The failed check also clears the pending order id.
        assertNull(CacheStore.getInstance().get(CacheStore.PHOTO_ORDER_KEY, String.class));
    }

    @Test
    public void spotCheckWithNoPhotoAfterThreeFailedRequestsStaysPending() {
        Activity picker = photoPicker(2);
        String orderId = CacheStore.getInstance().get(CacheStore.PHOTO_ORDER_KEY, String.class);
        // With the server down, each of the three taps fails its request.
        server.stop();
        for (int i = 0; i < 3; i++) {
            picker.findViewById(R.id.pick_tv).performClick();
            idle(Duration.ofSeconds(1));
        }
        waitUntil(picker::isFinishing);
        // After three failures the picker finishes, but the order stays pending and no
        // photo_upload entry is cached.
        assertEquals(orderId, CacheStore.getInstance().get(CacheStore.PHOTO_ORDER_KEY, String.class));
        assertNull(ObjectFileStore.readObject(com.ixbemex.api.CachePathUtil.buildCachePath("data", "photo_upload")));
    }

    @Test
    public void rentalCustomerIsReportedAfterThePayment() {
        // a rental order (BusinessType 7) declared and already paid from the VIP balance
        Order order = order("{CellPhone:'13900000001',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4,BusinessType:7,Paid:true}", 25);
        Activity pay = open(AdjOrderPayActivity.class, order);
        pay.findViewById(R.id.refresh_pay_btn).performClick();
        waitUntil(pay::isFinishing);

        // on duty again, the app looks for an unfinished order and finds the report to make
        Activity home = home(main);
        // Going on duty looks for unfinished work and opens the customer report.
        home.findViewById(R.id.start_work_tv).performClick();
        Activity report = next(home);
        assertTrue(report instanceof AdjCustomerInfoReportActivity);
        waitUntil(() -> ((AdjCustomerInfoReportActivity) report).carBrandList != null);
        report.findViewById(R.id.sex_rba).performClick();
        report.findViewById(R.id.age_rbc).performClick();
        report.findViewById(R.id.submit_tv).performClick();
        // Sex and age alone are refused until a car brand is chosen.
        assertEquals("请选择汽车品牌", toast());

        choose(report, R.id.car_brand_tv, "丰", "丰田");
        waitUntil(() -> ((AdjCustomerInfoReportActivity) report).carSeriesList != null);
        // The series list loads after the brand is chosen, so it is waited for first.
        choose(report, R.id.car_series_tv, "", "卡罗拉");
        ((EditText) report.findViewById(R.id.edit_view)).setText(" 车况良好 ");
        report.findViewById(R.id.submit_tv).performClick();
        toastIs("提交成功");
        JsonObject info = stored(order.getOrderId()).getAsJsonObject("RentCustomerInfo");
        // age_rbc maps to "35~45", and the pending report key is cleared once the server accepts
        // it.
        assertEquals("{\"Sex\":\"男\",\"AgeStage\":\"35~45\",\"CarBrand\":\"丰田\",\"CarSeries\":\"卡罗拉\",\"Remark\":\"车况良好\"}", info.toString());
        assertNull(CacheStore.getInstance().get(CacheStore.CUSTOMER_CAR_INFO_KEY, String.class));
    }

    /** Taps the field, filters the chooser by the text and picks the item of that name. */
    private static void choose(Activity report, int field, String filter, String name) {
        report.findViewById(field).performClick();
        Intent intent = forResult(report, CarChoiceActivity.class.getName());
        Activity chooser = start(intent);
        ((EditText) chooser.findViewById(R.id.search_et)).setText(filter);
        // Lets the search filter apply before reading the list.
        idle(Duration.ofMillis(100));
        ListView list = (ListView) chooser.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.ixbemex.pojo.CarInfo) list.getAdapter().getItem(i)).getName())) {
                shadowOf(list).performItemClick(i);
            }
        }
        assertTrue(chooser.isFinishing());
        shadowOf(report).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    @Test
    public void meterCorrectionIsCheckedAgainstTheGpsDistance() {
        // MileageModifyRange 0.5 sets the floor at half of 12.5, so 6.25 km.
        Order order = order("{CellPhone:'13900000009',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4," + TARIFF + ",OldMileage:12.5,MileageModifyRange:0.5}", 11);
        AdjOrderDetailActivity detail = (AdjOrderDetailActivity) open(AdjOrderDetailActivity.class, order);
        detail.findViewById(R.id.change_distance_tv).performClick();
        View popup = detail.mPopupWindow.getContentView();
        ((EditText) popup.findViewById(R.id.distance_start_ed)).setText("1000");
        // Start 1000 with end 990 runs backwards; 2000.5 differs by over 1000; 1006 gives 6 km,
        // below 6.25. The popup stays open each time.
        String[][] refused = { { "990", "开始码表值不能大于结束码表值" }, { "2000.5", "码表相差太大，请正确输入" }, { "1006", "修改里程不得低于本次里程的一半" } };
        for (String[] r : refused) {
            ((EditText) popup.findViewById(R.id.distance_end_et)).setText(r[0]);
            popup.findViewById(R.id.dialog_ok).performClick();
            assertEquals(r[1], toast());
            assertTrue(detail.mPopupWindow.isShowing());
        }
        ((EditText) popup.findViewById(R.id.distance_end_et)).setText("1020");
        popup.findViewById(R.id.dialog_ok).performClick();
        assertFalse(detail.mPopupWindow.isShowing());
        // 1020 - 1000 is 20 km, accepted; 10 km past the start is two 5 km units, so 39 + 40 = 79.
        assertEquals("20.0 公里", value(detail, R.id.drive_distance_tv));
        assertEquals("¥79.0", value(detail, R.id.total_money_tv));
    }

    @Test
    public void changedDistanceAndLostOrderInfo() {
        Order order = order("{CellPhone:'13900000009',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4," + TARIFF + ",OldMileage:8}", 11);
        Activity detail = open(AdjOrderDetailActivity.class, order);
        // 8 km is within the 10 km start, so only the start price of 39 applies.
        assertEquals("¥39.0", value(detail, R.id.total_money_tv));
        // nothing opens the change screen; the detail screen takes its answer as request 1010
        Intent changeIntent = new Intent(detail, AdjOrderChangeActivity.class).putExtra("Distance", 8f).putExtra("WaitTime", 0);
        // Request code 1010 is the one the detail screen reads the change result from.
        detail.startActivityForResult(changeIntent, 1010);
        Activity change = next(detail);
        assertEquals("8.0", text(change, R.id.distance_et));
        ((EditText) change.findViewById(R.id.distance_et)).setText("");
        change.findViewById(R.id.ok_change_tv).performClick();
        // An empty distance is refused and the screen stays open.
        assertEquals("距离不可为空", toast());
        ((EditText) change.findViewById(R.id.distance_et)).setText("16");
        change.findViewById(R.id.ok_change_tv).performClick();
        assertTrue(change.isFinishing());
        shadowOf(detail).receiveResult(changeIntent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // 16 km is 6 past the start, two started 5 km units: 39 + 40 = 79.
        assertEquals("¥79.0", value(detail, R.id.total_money_tv));
        assertEquals("16.0 公里", value(detail, R.id.drive_distance_tv));

        // UPPER_CAMEL_CASE maps the capitalised JSON keys onto LostOrder's fields.
        LostOrder lost = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                .fromJson("{OrderId:'D1',Address:'海淀区中关村大街1号',OrderTime:'2024-01-15 21:03'}", LostOrder.class);
        Activity info = start(new Intent(main, AdjLostOrderInfoActivity.class).putExtra(AdjLostOrderInfoActivity.KEY_LOST_ORDER, lost));
        // The order time and address are shown exactly as given.
        assertEquals("2024-01-15 21:03", text(info, R.id.custom_time_tv));
        assertEquals("海淀区中关村大街1号", text(info, R.id.custom_address_tv));
        info.findViewById(R.id.top_back_btn).performClick();
        assertTrue(info.isFinishing());
    }
}
