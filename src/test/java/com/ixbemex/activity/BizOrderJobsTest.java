/*
 * Drives the driver app's order flows end to end under Robolectric against a stub server that is
 * started fresh before each test. The flows covered are a business order from start to
 * declaration, booking and managing appointments, grabbing a pool order, and a BI order from
 * arrival through metering to payment. Each test reaches its screens through the shared helpers
 * (login, tab, next, waitUntil, idle, toast) and then checks both the UI and the server's store.
 * The server's threads also use that store, so every read or write here takes the store's lock,
 * and reads return deep copies.
 */
package com.ixbemex.activity;

import static com.ixbemex.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbemex.R;
import com.ixbemex.activity.bi.BiOrderArrivedActivity;
import com.ixbemex.activity.bi.BiOrderCalculatorActivity;
import com.ixbemex.activity.bi.BiOrderDetailActivity;
import com.ixbemex.adapter.RewardOrderAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.entity.BiOrder;
import com.ixbemex.entity.RewardOrderEntity;
import com.ixbemex.fragment.AdjAppointmentOrderFragment;
import com.ixbemex.hotarea.AppointmentChecker;
import com.ixbemex.hotarea.AppointmentManager;
import com.ixbemex.pojo.Order;
import com.ixbemex.service.LocationService;
import com.ixbemex.stub.server.Store;
import com.ixbemex.stub.server.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Business, appointment, order-pool and enterprise (BI) orders. */
@RunWith(RobolectricTestRunner.class)
public class BizOrderJobsTest {

    /**
     * Replaced before each test; its store and dispatcher hold the server-side state that the
     * assertions read.
     */
    private StubServer server;

    /**
     * Starts a new stub server per test and puts the driver at the fixed point (39.9, 116.4). The
     * BI test's fixes also start from that point.
     */
    @Before
    public void startServer() throws Exception {
        server = server();
        AdjApplication.latitude = 39.9;
        AdjApplication.longitude = 116.4;
    }

    /** An order of A1001 accepted the way AdjOrderDialogActivity accepts it: on the server (Status 3); the test caches it. */
    private JsonObject accepted(String json) {
        // The dispatcher creates the order as a customer call. It is then marked as accepted by
        // this driver under the store's lock, because the server's threads read the store too.
        JsonObject o = server.dispatcher.callOrder(JsonParser.parseString(json).getAsJsonObject());
        synchronized (server.store) {
            o.addProperty("Status", 3);
            o.addProperty("Ucode", UCODE);
            // Returns a copy, so callers can read it after the lock is released.
            return o.deepCopy();
        }
    }

    /**
     * Finds the element of the named store array whose key field equals id and copies it under the
     * lock. Returns null when nothing matches, so a test can assert that an entry was removed.
     */
    private JsonObject stored(String array, String key, String id) {
        synchronized (server.store) {
            JsonObject o = Store.find(server.store.array(array), key, id);
            return o == null ? null : o.deepCopy();
        }
    }

    /**
     * Sets a boolean on this driver's record. It goes into the Config object when config is true
     * and onto the record itself otherwise; tests call this before logging in.
     */
    private void driverSetting(boolean config, String key, boolean value) {
        synchronized (server.store) {
            JsonObject d = server.store.driver(UCODE);
            (config ? d.getAsJsonObject("Config") : d).addProperty(key, value);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tapDialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    /**
     * Polls until the latest toast equals expected, which suits toasts shown after an asynchronous
     * server reply.
     */
    private static void toastIs(String expected) {
        waitUntil(() -> expected.equals(toast()));
    }

    /**
     * Sends a GET to the stub server's control path and returns the whole body; the \A delimiter
     * makes the Scanner read everything as one token. The BI test uses it to mark an order paid
     * from outside the app.
     */
    private static String control(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.API_HOST + pathAndQuery).openConnection();
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the system does with the app's latest startService of the location service. */
    private static void runLocationService() {
        // Drains every started-service intent and keeps the last one aimed at LocationService;
        // intents for other services are skipped.
        Intent service = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service = LocationService.class.getName().equals(i.getComponent().getClassName()) ? i : service;
        }
        // Creates the service with that intent, runs onStartCommand with flags 0 and start id 1,
        // then runs any pending looper work.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        idle(Duration.ZERO);
    }

    /** The list of a screen once it shows this many rows (row 0 is the list's header). */
    private static ListView rows(View root, int count) {
        ListView list = (ListView) root.findViewById(R.id.list);
        // Because the header counts as one item, rows(view, 2) returns once at least 3 items
        // exist.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count + 1);
        return list;
    }

    private static void tapRow(ListView list, int position) {
        // Clicks by position and id with no row view, so the list's listener has to work from
        // those alone.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** The appointment screen opened from the home tab (shown to IsTuzki drivers). */
    private Activity appointments() {
        // IsTuzki is set before login so that the home tab shows the appointment entry.
        driverSetting(false, "IsTuzki", true);
        return appointments(tab(login(), 0));
    }

    private static Activity appointments(Activity home) {
        // Tapping the appointment entry starts the appointment screen, and next returns it.
        home.findViewById(R.id.order_appointment_layout).performClick();
        return next(home);
    }

    /** The tab the appointment screen shows. */
    private static AdjAppointmentOrderFragment shown(Activity appointments) {
        // Returns the first visible fragment. The cast fails if that fragment is not an
        // AdjAppointmentOrderFragment.
        for (Fragment f : ((FragmentActivity) appointments).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return (AdjAppointmentOrderFragment) f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void businessOrderStartsWithPlateAndCarTypeAndIsDeclared() {
        // Caches an accepted business order as the current order, then opens the arrived screen on
        // it as the app would after acceptance.
        login();
        Order order = Order.fromJson(accepted("{BusinessType:6,CustomerName:'吴总',CellPhone:'13900000003',Address:'海淀区中关村大街1号',"
                + "Lat:39.98,Lng:116.31,EndDriveAddress:'朝阳区建国路88号',ReceiveCarUserName:'吴总',ReceiveCarPhone:'13900000003',"
                + "FixedPrice:200,Divided:160}").toString());
        // Sets the begin address that the start-point navigation is expected to pass on.
        order.setBeginAddress("海淀区中关村大街1号");
        ObjectFileStore.writeObject(AdjApplication.currentOrderCacheKey, order);
        Activity arrived = start(new Intent(RuntimeEnvironment.getApplication(), AdjBusinessOrderArrivedActivity.class)
                .putExtra("order_info", order));
        arrived.findViewById(R.id.driver_start_item).performClick(); // navigation to the start point names it
        assertEquals("海淀区中关村大街1号", shadowOf(arrived).getNextStartedActivity().getStringExtra("custom_address"));

        arrived.findViewById(R.id.start_drive_tv).performClick();
        // The start dialog holds a single group of fields: child 0 is the plate and child 1 is the
        // car type.
        ViewGroup fields = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_layout)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("京a1234");
        ((EditText) fields.getChildAt(1)).setText("奥迪A6L");
        // A six-character plate is rejected with a toast and the dialog stays open, so the same
        // fields can be edited again.
        tapDialogOk();
        assertEquals("请输入正确的车牌号", toast());
        ((EditText) fields.getChildAt(0)).setText("京a12345");
        // A seven-character plate passes; the server later stores it upper-cased.
        tapDialogOk();

        Activity meter = next(arrived);
        assertEquals("开始代驾成功", toast());
        // Starting moves the stored status from 3 to 10. The meter then shows Divided (160), not
        // FixedPrice (200).
        assertEquals(10, stored("orders", "OrderId", order.getOrderId()).get("Status").getAsInt());
        assertEquals("160", text(meter, R.id.money_tv));
        assertEquals("朝阳区建国路88号", text(meter, R.id.end_address_tv));

        // Ending and confirming declares the order: the server gets status 12, the plate, the car
        // type and OperMoney equal to FixedPrice. The meter then finishes and the current-order
        // cache is cleared.
        meter.findViewById(R.id.end_drive_tv).performClick();
        tapDialogOk();
        toastIs("报单成功");
        JsonObject declared = stored("orders", "OrderId", order.getOrderId());
        assertEquals(12, declared.get("Status").getAsInt());
        assertEquals("京A12345", declared.get("CarNumber").getAsString());
        assertEquals("奥迪A6L", declared.get("CarType").getAsString());
        assertEquals(200.0, declared.get("OperMoney").getAsDouble(), 0.001);
        assertTrue(meter.isFinishing());
        assertNull(ObjectFileStore.readObject(AdjApplication.currentOrderCacheKey));
    }

    /** The appointment hall: an order is booked on the grab screen. */
    @Test
    public void bookAnAppointmentOrderFromTheHall() {
        // The driver goes on duty with the push socket connected so that the appointment added
        // below is pushed to the hall.
        driverSetting(false, "IsTuzki", true);
        Activity home = onDuty(login());
        connect();
        Activity appointments = appointments(home);
        ListView hall = rows(shown(appointments).getView(), 2);
        // Row 1 is the first order under the header.
        tapRow(hall, 1);
        Activity looter = next(appointments);
        String orderId = ((AppointmentOrderEntity) hall.getAdapter().getItem(1)).getOrderId();
        JsonObject offered = stored("appointments", "orderId", orderId);
        assertEquals(offered.get("beginAddress").getAsString(), text(looter, R.id.start_address_txt));
        // estimateAmount is held in hundredths and shown with two decimals; for example, 12000
        // shows as 120.00元.
        assertEquals(String.format("%.2f元", offered.get("estimateAmount").getAsInt() / 100.0), text(looter, R.id.price_txt));

        looter.findViewById(R.id.loot_btn).performClick();
        // A successful grab sets state 1 and this driver's ucode on the server, closes the grab
        // screen, and puts the order in the list AppointmentManager loads for argument 1.
        toastIs("抢单成功");
        JsonObject booked = stored("appointments", "orderId", orderId);
        assertEquals(1, booked.get("state").getAsInt());
        assertEquals(UCODE, booked.get("ucode").getAsString());
        assertTrue(looter.isFinishing());
        assertTrue(AppointmentManager.getInstance().loadOrders(1).stream().anyMatch(o -> orderId.equals(o.getOrderId())));

        // a customer books a new appointment: pushed to the drivers on duty, it tops the hall
        String added = server.dispatcher.addAppointment(JsonParser.parseString(
                "{typeNum:7,type:'短租',beginAddress:'东城区王府井',beginLat:39.914,beginLng:116.41,estimateAmount:12000}").getAsJsonObject()).get("orderId").getAsString();
        // Polls until the pushed appointment has become row 1 of the hall.
        waitUntil(() -> added.equals(((AppointmentOrderEntity) hall.getAdapter().getItem(1)).getOrderId()));
    }

    /**
     * My appointments: the one due within two hours becomes a formal order at once and resumes as
     * the business order it is; another one is given back (reassigned) from its detail.
     */
    @Test
    public void myAppointmentsTurnFormalBeforeTheirTimeOrAreReassigned() {
        Activity appointments = appointments();
        // Opening the My tab loads this driver's appointments. The wait below then sees the server
        // state of the due one reach 11, with a formal order in status 3 owned by this driver.
        appointments.findViewById(R.id.appointment_order_my).performClick();
        idle(Duration.ZERO);
        ListView my = rows(shown(appointments).getView(), 2);
        waitUntil(() -> stored("appointments", "orderId", "Y2401200003").get("state").getAsInt() == 11);
        JsonObject formal = stored("orders", "OrderId", "Y2401200003");
        assertEquals(3, formal.get("Status").getAsInt());
        assertEquals(UCODE, formal.get("Ucode").getAsString());

        shown(appointments).onRefresh(); // the driver pulls the list down
        // The instanceof check keeps the cast from failing while row 1 holds something other than
        // an appointment entity.
        waitUntil(() -> my.getAdapter().getItem(1) instanceof AppointmentOrderEntity
                && ((AppointmentOrderEntity) my.getAdapter().getItem(1)).getState() == 11);
        tapRow(my, 1);
        // Tapping a formal appointment opens an intermediate screen first, and that screen opens
        // the business arrived screen for it.
        Activity resume = next(appointments);
        Activity business = next(resume);
        assertEquals(AdjBusinessOrderArrivedActivity.class, business.getClass());
        assertEquals("褚总", text(business, R.id.custom_name));

        // Row 2 is the other appointment. Its detail offers reassigning, which sets state 40 and
        // removes the ucode.
        tapRow(my, 2);
        Activity detail = next(appointments);
        assertEquals("改派", text(detail, R.id.cancel_order_tv));
        detail.findViewById(R.id.cancel_order_tv).performClick();
        tapDialogOk();
        toastIs("改派成功");
        JsonObject given = stored("appointments", "orderId", "Y2401200004");
        assertEquals(40, given.get("state").getAsInt());
        assertFalse(given.has("ucode"));
    }

    @Test
    public void grabAnOrderFromThePoolAndGoToTheCustomer() throws Exception {
        // isShowGrabOrder is set in Config so that the home tab shows the pool entry.
        driverSetting(true, "isShowGrabOrder", true);
        Activity home = onDuty(login());
        connect();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_grab_order).getVisibility());
        home.findViewById(R.id.layout_grab_order).performClick();
        AdjOrderPoolActivity pool = (AdjOrderPoolActivity) next(home);
        ListView list = rows(pool.getWindow().getDecorView(), 2);
        // the nearest order first: its grab button opens 6 s after it shows
        RewardOrderAdapter.ViewHolder row = (RewardOrderAdapter.ViewHolder) list.getChildAt(1).getTag();
        RewardOrderEntity nearest = (RewardOrderEntity) pool.adapter.getItem((Integer) row.grabButton.getTag());
        assertEquals("P2401200002", nearest.getOrderId());
        // a new order goes to the pool: pushed to the drivers on duty, the pool shows it
        server.dispatcher.addPoolOrder(JsonParser.parseString("{OrderType:8,Gratuity:500,Address:'昌平区天通苑',Lat:40.07,Lng:116.42}").getAsJsonObject());
        // Waits for a third row, which is the order just pushed.
        rows(pool.getWindow().getDecorView(), 3);
        // Polls for up to 10 s of real time until the button reads 抢. Each round sleeps 200 ms and
        // advances the looper by 1 s; the assertion below fails if the text never changes.
        long until = System.currentTimeMillis() + 10000;
        while (!"抢".equals(row.grabButton.getText().toString()) && System.currentTimeMillis() < until) {
            sleep(200);
            idle(Duration.ofSeconds(1));
        }
        assertTrue(row.grabButton.isEnabled());
        row.grabButton.performClick();
        // The grab reply shows a popup window. By then the server has the order with this driver
        // and status 3, and the order is no longer in bookOrders.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("抢单成功，现在出发吧！", ((TextView) popup.findViewById(R.id.txt_message)).getText().toString());
        JsonObject grabbed = stored("orders", "OrderId", "P2401200002");
        assertEquals(UCODE, grabbed.get("Ucode").getAsString());
        assertEquals(3, grabbed.get("Status").getAsInt());
        assertNull(stored("bookOrders", "OrderId", "P2401200002"));

        // Confirming the popup opens the ordinary arrived screen and caches the grabbed order as
        // the current one.
        popup.findViewById(R.id.txt_ok).performClick();
        Activity arrived = next(pool);
        assertEquals(AdjOrderArrivedActivity.class, arrived.getClass());
        assertEquals("P2401200002", ((Order) ObjectFileStore.readObject(AdjApplication.currentOrderCacheKey)).getOrderId());
    }

    @Test
    public void biOrderArrivesDrivesEndsAndIsPaid() throws Exception {
        login();
        // VipPrice 30 is the balance that the detail's VIP figure is checked against. The order is
        // converted to a BiOrder and cached as current before the BI arrived screen opens.
        Order order = Order.fromJson(accepted("{BusinessType:8,OrderFrom:100,CustomerName:'严先生',CellPhone:'13900000002',VipPrice:30,"
                + "Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4,EndAddress:'海淀区中关村大街1号',EndLat:39.98,EndLng:116.31}").toString());
        BiOrder bi = AppointmentChecker.toBiOrder(order);
        ObjectFileStore.writeObject(AdjApplication.currentOrderCacheKey, bi);
        Activity arrived = start(new Intent(RuntimeEnvironment.getApplication(), BiOrderArrivedActivity.class).putExtra("order_info", bi));
        assertEquals("朝阳区建国路88号", text(arrived, R.id.driver_start_item));

        // Confirming arrival sets status 9 and reveals the start layout.
        arrived.findViewById(R.id.arrived_tv).performClick();
        tapDialogOk();
        waitUntil(() -> arrived.findViewById(R.id.start_layout).getVisibility() == View.VISIBLE);
        assertEquals(9, stored("orders", "OrderId", order.getOrderId()).get("Status").getAsInt());

        // Starting opens the BI meter and sets status 10. The order type label shows the category
        // and the customer name on two lines.
        arrived.findViewById(R.id.start_drive_tv).performClick();
        tapDialogOk();
        Activity meter = next(arrived);
        assertEquals(BiOrderCalculatorActivity.class, meter.getClass());
        assertEquals(10, stored("orders", "OrderId", order.getOrderId()).get("Status").getAsInt());
        assertEquals("大客户\n严先生", text(meter, R.id.order_type_tv));

        // the car goes north 46 x 500 m, a fix a minute, through the location service the meter asks for
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so that the service can read the last known fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (int k = 1; k <= 46; k++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Each step adds 0.0045 degrees of latitude (about 500 m) and one minute to the fix
            // time. 46 steps reach 0.207 degrees, about 23 km.
            fix.setLatitude(39.9 + 0.0045 * k);
            fix.setLongitude(116.4);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis() + k * 60000L);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            // The meter's startService is run only once, on the first fix. Later fixes are picked
            // up by the running service as the looper advances 2 s per step.
            if (k == 1) {
                runLocationService();
            }
            idle(Duration.ofSeconds(2));
        }
        // The distance item's second child shows kilometres with one decimal.
        assertEquals("23.0", ((TextView) ((ViewGroup) meter.findViewById(R.id.item_distance)).getChildAt(1)).getText().toString());

        meter.findViewById(R.id.end_drive_tv).performClick();
        tapDialogOk();
        // Ending opens the BI detail screen and sets status 26.
        Activity detail = next(meter);
        assertEquals(BiOrderDetailActivity.class, detail.getClass());
        assertEquals(26, stored("orders", "OrderId", order.getOrderId()).get("Status").getAsInt());
        // step price at 23 km: 100 for the steps (the company's), 20 for the 3 km past 20 km (the
        // customer's), which the customer's VIP balance of 30 covers
        assertEquals("应收现金：0.0元", text(detail, R.id.cash_money_tv));
        assertEquals("VIP支付：20.0元", text(detail, R.id.vip_money_tv));

        // The first refresh finds the order unpaid. The control call then marks it paid on the
        // server, so the second refresh succeeds, setting status 30 and clearing the current-order
        // cache.
        detail.findViewById(R.id.to_pay_btn).performClick();
        Activity pay = next(detail);
        pay.findViewById(R.id.refresh_pay_btn).performClick();
        toastIs("乘客尚未支付");
        control("/control/pay?OrderId=" + order.getOrderId());
        pay.findViewById(R.id.refresh_pay_btn).performClick();
        toastIs("支付成功");
        assertEquals(30, stored("orders", "OrderId", order.getOrderId()).get("Status").getAsInt());
        assertNull(ObjectFileStore.readObject(AdjApplication.currentOrderCacheKey));
    }
}
