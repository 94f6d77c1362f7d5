package com.ixbemex.service;

import static com.ixbemex.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbemex.R;
import com.ixbemex.activity.AdjMessageActivity;
import com.ixbemex.activity.AdjNoticeDetailActivity;
import com.ixbemex.activity.AdjOrderArrivedActivity;
import com.ixbemex.activity.AdjOrderDialogActivity;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.pojo.Order;
import com.ixbemex.stub.server.StubServer;
import com.ixbemex.util.SharedPreferencesUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Receiving orders: the push socket, polling, the 30-second order offer; pushed notices; the connection dropping. */
@RunWith(RobolectricTestRunner.class)
public class OrderOfferJobsTest {

    private StubServer server;
    private Application app;
    /** The services the system created for the app's startService calls, by class. */
    private final Map<Class<?>, ServiceController<?>> services = new LinkedHashMap<Class<?>, ServiceController<?>>();
    private int startId;

    @Before
    public void setUp() throws Exception {
        server = server();
        app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.9087);
        l.setLongitude(116.4713);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    @After
    public void tearDown() {
        for (ServiceController<?> s : services.values()) {
            s.destroy();
        }
    }

    /** What the system does with the app's startService calls, for the services this device runs. */
    private void runServices(Class<?>... run) {
        List<Class<?>> running = Arrays.asList(run);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; shadowOf(Looper.getMainLooper()).idle()) {
            for (Class<?> type : running) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    if (!services.containsKey(type)) {
                        services.put(type, Robolectric.buildService(type.asSubclass(Service.class), i).create());
                    }
                    services.get(type).withIntent(i).startCommand(0, ++startId);
                }
            }
        }
    }

    /** Logs in, goes on duty on the home tab and returns the home tab. */
    private Activity onDuty() throws Exception {
        Activity main = login();
        runServices(LocationService.class);
        TabHost host = ((TabActivity) main).getTabHost();
        host.setCurrentTab(0);
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        ReflectionHelpers.setField(c.get(), "mParent", main);
        Activity home = c.setup().get();
        home.findViewById(R.id.start_work_tv).performClick();
        waitUntil(() -> "上班成功".equals(toast()));
        return home;
    }

    /** Runs the push service the app started and waits until the server has heard from it. */
    private PushService connect() {
        int acked = acked();
        runServices(LocationService.class, PushService.class);
        waitUntil(() -> acked() > acked);
        return (PushService) services.get(PushService.class).get();
    }

    private int acked() {
        synchronized (server.store) {
            return server.push.acked.size();
        }
    }

    /** Waits until something starts the activity (skipping others started meanwhile) and shows it. */
    private Activity started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return start(found[0]);
    }

    private JsonObject callOrder() {
        return server.dispatcher.callOrder(JsonParser.parseString(
                "{CellPhone:'13900000001',CustomerName:'陈先生',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4}").getAsJsonObject());
    }

    private int status(JsonObject order) {
        synchronized (server.store) {
            return server.store.order(order.get("OrderId").getAsString()).get("Status").getAsInt();
        }
    }

    @Test
    public void orderOverTheSocketRingsCountsDownAndIsAccepted() throws Exception {
        Uri ring = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.new_order);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
        onDuty();
        connect();
        JsonObject order = callOrder();

        Activity offer = started(AdjOrderDialogActivity.class);
        assertEquals("朝阳区建国路88号", ((TextView) offer.findViewById(R.id.msg)).getText().toString());
        assertTrue(ReflectionHelpers.<MediaPlayer>getStaticField(AdjOrderDialogActivity.class, "mediaPlayer").isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        idle(Duration.ofSeconds(1));
        assertEquals("接单 29 s", ((TextView) offer.findViewById(R.id.positveBtn)).getText().toString());

        offer.findViewById(R.id.positveBtn).performClick();
        Activity arrived = started(AdjOrderArrivedActivity.class);
        assertEquals(3, status(order));
        synchronized (server.store) {
            assertEquals("A1001", server.store.order(order.get("OrderId").getAsString()).get("Ucode").getAsString());
        }
        Order cached = (Order) ObjectFileStore.readObject(AdjApplication.currentOrderKey);
        assertEquals(order.get("OrderId").getAsString(), cached.getOrderId());
        assertEquals(3, cached.getStatus());
        assertTrue(offer.isFinishing());
        assertEquals(cached.getOrderId(), ((Order) arrived.getIntent().getSerializableExtra("order_info")).getOrderId());
    }

    @Test
    public void orderByPollingThatTimesOutIsMissed() throws Exception {
        synchronized (server.store) {
            server.store.driver(UCODE).addProperty("IsPolling", 1);
        }
        onDuty();
        assertTrue(AdjApplication.isPullServiceEnabled());
        JsonObject order = callOrder();
        AdjApplication.pullFailCount = 1; // an earlier pull failed: polling goes on
        // this device's socket stays down: the order comes by polling
        runServices(LocationService.class, PullService.class, OrderIntentService.class);

        Activity offer = started(AdjOrderDialogActivity.class);
        idle(Duration.ofSeconds(32)); // the 30 s run out
        Activity missed = started(AdjMessageActivity.class);
        assertEquals("您错失了一个订单！", ((TextView) missed.findViewById(R.id.content_tv)).getText().toString());
        assertTrue(offer.isFinishing());
        waitUntil(() -> status(order) == 4);
        assertTrue(SharedPreferencesUtil.getStringValue("lost_order_ids").contains(order.get("OrderId").getAsString()));
    }

    @Test
    public void goldDriverRejectsTheOffer() throws Exception {
        onDuty();
        connect();
        JsonObject order = callOrder();

        Activity offer = started(AdjOrderDialogActivity.class);
        offer.findViewById(R.id.rejectBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("订单已拒绝!", toast());
        assertTrue(offer.isFinishing());
        waitUntil(() -> status(order) == 5);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushedNoticeShowsANotificationThatOpensIt() throws Exception {
        onDuty();
        connect();
        JsonObject notice = server.dispatcher.addNotice("今晚加开夜班", "<p>22点后订单加价</p>");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = new Notification[1];
        waitUntil(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if ("今晚加开夜班".equals(String.valueOf(n.tickerText))) {
                    shown[0] = n;
                }
            }
            return shown[0] != null;
        });
        Activity detail = start(shadowOf(shown[0].contentIntent).getSavedIntent());
        assertTrue(detail instanceof AdjNoticeDetailActivity);
        waitUntil(() -> "今晚加开夜班".equals(((TextView) detail.findViewById(R.id.notice_title_tv)).getText().toString()));
        synchronized (server.store) {
            assertTrue(server.store.driver(UCODE).getAsJsonArray("ReadNotices").contains(notice.get("Id")));
        }
    }

    @Test
    public void connectionDropsAndComesBack() throws Exception {
        Activity home = onDuty();
        PushService push = connect();
        PushService.SocketThread thread = ReflectionHelpers.getField(push, "socketThread");

        server.stop();
        waitUntil(() -> thread.getSocket() == null);
        // nothing connects for 60 s: the watchdog's timer runs its task (here at once)
        new ConnectTimeoutTask(thread).run();
        waitUntil(() -> "网络异常，无法接单，请检查网络".equals(((TextView) home.findViewById(R.id.main_status_tv)).getText().toString()));
        assertEquals(View.GONE, home.findViewById(R.id.has_work_layout).getVisibility());

        server.listen(server.port());
        thread.interrupt(); // cuts the 20 s wait before the next attempt
        waitUntil(() -> home.findViewById(R.id.has_work_layout).getVisibility() == View.VISIBLE);
        assertEquals("网络连接正常", toast());
    }
}
