/*
 * Drives the driver app end to end under Robolectric against a StubServer, whose dispatcher
 * places, cancels and pushes, and whose store holds the order state the app reports back. Each
 * test logs in and goes on duty through the shared job helpers, gets an order over the push socket
 * or by polling, and acts on the offer screen. It then checks the screens started, toasts, the
 * cached current order and the order status in the store. Work finishes asynchronously, so checks
 * go through waitUntil, and store reads synchronize on the store the stub also changes.
 */
package com.ixbemex.service;

import static com.ixbemex.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Receiving orders: the push socket, polling, the 30-second order offer; pushed notices; the connection dropping. */
@RunWith(RobolectricTestRunner.class)
public class OrderOfferJobsTest {

    private StubServer server;
    private Application app;
    @Before
    public void setUp() throws Exception {
        // A fresh stub server for each test; the application comes from Robolectric.
        server = server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Waits until something starts the activity (skipping others started meanwhile) and shows it. */
    private Activity started(Class<? extends Activity> type) {
        // A one-element array, because the waitUntil lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Drains started intents until one names the wanted class; intents for other
            // activities are consumed and lost for later calls.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Creates and shows the matched activity from its intent.
        return start(found[0]);
    }

    private JsonObject callOrder() {
        // Places a customer order through the stub dispatcher; the returned JSON carries the
        // OrderId that later store reads use.
        return server.dispatcher.callOrder(JsonParser.parseString(
                "{CellPhone:'13900000001',CustomerName:'陈先生',Address:'朝阳区建国路88号',Lat:39.9,Lng:116.4}").getAsJsonObject());
    }

    private int status(JsonObject order) {
        // The store is locked while reading, since the stub changes it from its own threads.
        synchronized (server.store) {
            return server.store.order(order.get("OrderId").getAsString()).get("Status").getAsInt();
        }
    }

    @Test
    public void orderOverTheSocketRingsCountsDownAndIsAccepted() throws Exception {
        Uri ring = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.new_order);
        // Registers a 3000 ms duration for the ring's data source, so the shadow player has media
        // info for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
        onDuty(login());
        connect();
        JsonObject order = callOrder();

        Activity offer = started(AdjOrderDialogActivity.class);
        assertEquals("朝阳区建国路88号", ((TextView) offer.findViewById(R.id.msg)).getText().toString());
        // The offer screen holds its player in a static field, read here by reflection.
        assertTrue(ReflectionHelpers.<MediaPlayer>getStaticField(AdjOrderDialogActivity.class, "mediaPlayer").isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        idle(Duration.ofSeconds(1));
        // One second after the offer appears, the accept button shows 29 seconds left of the 30.
        assertEquals("接单 29 s", ((TextView) offer.findViewById(R.id.positveBtn)).getText().toString());

        offer.findViewById(R.id.positveBtn).performClick();
        Activity arrived = started(AdjOrderArrivedActivity.class);
        // After the accept, the stub store holds status 3 for the order.
        assertEquals(3, status(order));
        synchronized (server.store) {
            assertEquals("A1001", server.store.order(order.get("OrderId").getAsString()).get("Ucode").getAsString());
        }
        // The accepted order is persisted under currentOrderKey with the same id and status 3, and
        // it is also passed to the arrived screen as order_info.
        Order cached = (Order) ObjectFileStore.readObject(AdjApplication.currentOrderKey);
        assertEquals(order.get("OrderId").getAsString(), cached.getOrderId());
        assertEquals(3, cached.getStatus());
        assertTrue(offer.isFinishing());
        assertEquals(cached.getOrderId(), ((Order) arrived.getIntent().getSerializableExtra("order_info")).getOrderId());

        // the customer cancels: the driver confirms the notice and the order screen ends
        server.dispatcher.cancelOrder(cached.getOrderId());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("客户已取消了订单！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitUntil(arrived::isFinishing);
        assertNull(ObjectFileStore.readObject(AdjApplication.currentOrderKey));
    }

    @Test
    public void offerEndsWhenTheCustomerCancelsIt() throws Exception {
        onDuty(login());
        connect();
        JsonObject order = callOrder();
        Activity offer = started(AdjOrderDialogActivity.class);

        server.dispatcher.cancelOrder(order.get("OrderId").getAsString());
        waitUntil(offer::isFinishing);
        assertEquals("客户已取消订单", toast());
        // A customer cancel during the offer leaves status 6 in the store and a toast.
        assertEquals(6, status(order));
    }

    @Test
    public void orderByPollingThatTimesOutIsMissed() throws Exception {
        synchronized (server.store) {
            // Flags the stub driver record for polling, which the check after login shows enables
            // the pull service.
            server.store.driver(UCODE).addProperty("IsPolling", 1);
        }
        onDuty(login());
        assertTrue(AdjApplication.isPullServiceEnabled());
        JsonObject order = callOrder();
        AdjApplication.pullFailCount = 1; // an earlier pull failed: polling goes on
        // this device's socket stays down: the order comes by polling
        runServices(LocationService.class, PullService.class, OrderIntentService.class);

        Activity offer = started(AdjOrderDialogActivity.class);
        // Idling 32 seconds passes the 30-second offer window, so the missed-order message screen
        // opens.
        idle(Duration.ofSeconds(32)); // the 30 s run out
        Activity missed = started(AdjMessageActivity.class);
        assertEquals("您错失了一个订单！", ((TextView) missed.findViewById(R.id.content_tv)).getText().toString());
        assertTrue(offer.isFinishing());
        // The missed order ends with status 4 in the store, and its id is kept in the
        // lost_order_ids preference.
        waitUntil(() -> status(order) == 4);
        assertTrue(SharedPreferencesUtil.getStringValue("lost_order_ids").contains(order.get("OrderId").getAsString()));
    }

    @Test
    public void goldDriverRejectsTheOffer() throws Exception {
        onDuty(login());
        connect();
        JsonObject order = callOrder();

        Activity offer = started(AdjOrderDialogActivity.class);
        offer.findViewById(R.id.rejectBtn).performClick();
        // Rejecting needs a second confirmation in a dialog before the toast shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("订单已拒绝!", toast());
        assertTrue(offer.isFinishing());
        waitUntil(() -> status(order) == 5);
        // After a reject, status 5 is set and no other screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushedNoticeShowsANotificationThatOpensIt() throws Exception {
        onDuty(login());
        connect();
        // Pushes a notice with a title and an HTML body; the returned JSON holds its Id.
        JsonObject notice = server.dispatcher.addNotice("今晚加开夜班", "<p>22点后订单加价</p>", null);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = new Notification[1];
        waitUntil(() -> {
            // Every poll scans all posted notifications and matches them by ticker text.
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if ("今晚加开夜班".equals(String.valueOf(n.tickerText))) {
                    shown[0] = n;
                }
            }
            return shown[0] != null;
        });
        // Opens the detail screen with the intent saved in the notification's content
        // PendingIntent, as a tap would.
        Activity detail = start(shadowOf(shown[0].contentIntent).getSavedIntent());
        assertTrue(detail instanceof AdjNoticeDetailActivity);
        waitUntil(() -> "今晚加开夜班".equals(((TextView) detail.findViewById(R.id.notice_title_tv)).getText().toString()));
        synchronized (server.store) {
            // The notice's Id appears in the driver's ReadNotices in the stub store.
            assertTrue(server.store.driver(UCODE).getAsJsonArray("ReadNotices").contains(notice.get("Id")));
        }
    }

    @Test
    public void connectionDropsAndComesBack() throws Exception {
        Activity home = onDuty(login());
        PushService push = connect();
        // The private socketThread field is read by reflection so the test can see and interrupt
        // the thread.
        PushService.SocketThread thread = ReflectionHelpers.getField(push, "socketThread");

        server.stop();
        // Once the server stops, the thread drops its socket, and getSocket returns null.
        waitUntil(() -> thread.getSocket() == null);
        // nothing connects for 60 s: the watchdog's timer runs its task (here at once)
        new ConnectTimeoutTask(thread).run();
        waitUntil(() -> "网络异常，无法接单，请检查网络".equals(((TextView) home.findViewById(R.id.main_status_tv)).getText().toString()));
        // While offline, the home screen shows the network-error status and hides the work layout.
        assertEquals(View.GONE, home.findViewById(R.id.has_work_layout).getVisibility());

        // Listens again on the same port, so the thread's next attempt reaches the same address.
        server.listen(server.port());
        thread.interrupt(); // cuts the 20 s wait before the next attempt
        waitUntil(() -> home.findViewById(R.id.has_work_layout).getVisibility() == View.VISIBLE);
        // After reconnecting, the work layout shows again and a toast reports the connection.
        assertEquals("网络连接正常", toast());
    }
}
