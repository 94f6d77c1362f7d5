package com.ixbemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixbemex.activity.AdjAppointmentOrderActivity;
import com.ixbemex.activity.AdjBusinessCircleDetailActivity;
import com.ixbemex.activity.AdjFeedBackListActivity;
import com.ixbemex.activity.AdjGuideActivity;
import com.ixbemex.activity.AdjMainHomeActivity;
import com.ixbemex.activity.AdjMainMapActivity;
import com.ixbemex.activity.AdjMoneyActivity;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ResponseCache;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.fragment.AdjAppointmentOrderFragment;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.location.LocationProcessor;
import com.ixbemex.service.LocationService;
import com.ixbemex.service.PushService;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.SocketUtil;
import com.lidroid.xutils.HttpUtils;
import com.ixbemex.stub.server.StubServer;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared support of the job tests (Robolectric): the server stand-in, started once on the
 * "server.port" setting and reseeded for each test, and the way a driver reaches the app: the
 * launcher, the login screen, the screen the login opens. HTTP runs on background threads and
 * answers on the main looper, so the waits idle the main looper until what they wait for is there.
 */
public final class JobTestSupport {

    /** Seeded drivers (stubs/server-data): A1001 may work; A1002 must verify the phone first. */
    public static final String UCODE = "A1001", PASSWORD = "123456";

    /**
     * Started once per JVM and then reused. server() starts it again only when it is not running.
     */
    private static StubServer server;
    /** Each activity next() started, with the activity that started it. */
    private static final Map<Activity, Activity> starters = new IdentityHashMap<Activity, Activity>();
    /** The services the system created for the app's startService calls (runServices), by class. */
    private static final Map<Class<?>, ServiceController<?>> services = new LinkedHashMap<Class<?>, ServiceController<?>>();
    /**
     * Never reset, so every startCommand in the JVM gets a fresh, increasing id.
     */
    private static int startId;

    private JobTestSupport() {
    }

    /** The running server stand-in, its data back to the seed, and the app as a new process finds it. Call it first in each test. */
    public static StubServer server() throws Exception {
        // Destroyed before newProcess, so whatever their onDestroy posts to the main looper is
        // dropped along with the rest.
        for (ServiceController<?> s : services.values()) {
            s.destroy();
        }
        services.clear();
        newProcess();
        if (server == null || !server.running()) {
            // The port comes from the server.port system property, and is 18080 when that is
            // unset.
            server = StubServer.start(Integer.getInteger("server.port", 18080));
        } else {
            // A running server keeps its port; only its data goes back to the seed.
            server.store.reset();
        }
        // Cleared here, so result() works only for activities that next() started in the current
        // test.
        starters.clear();
        return server;
    }

    /**
     * Robolectric makes a new Application for each test but keeps the JVM, so what a new process
     * of the app would not find is cleared here: what the last test's requests and timers still
     * post to the main looper (its screens' callbacks, which would act on this test's app) once
     * the requests in flight are back, and the statics of the app, back to their start values.
     */
    private static void newProcess() throws Exception {
        // The requests in flight finish first, so their callbacks are already in the main queue
        // when the stale handlers are collected below. A callback posted after the collection
        // would escape.
        settle(ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR"));
        Object areas = ReflectionHelpers.getStaticField(HotAreaManager.class, "instance");
        if (areas != null) {
            settle(ReflectionHelpers.getField(areas, "singleExecutor"));
            settle(ReflectionHelpers.getField(areas, "leaveExecutor"));
        }
        Set<Handler> stale = new HashSet<Handler>();
        // Walks the main MessageQueue's list directly, so the pending callbacks are removed
        // without being run.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            stale.add(m.getTarget());
        }
        for (Handler h : stale) {
            // A message with no target is a sync barrier and has no handler to clear.
            if (h != null) {
                h.removeCallbacksAndMessages(null);
            }
        }
        AdjApplication.latitude = AdjApplication.longitude = 0;
        AdjApplication.currentLocation = null;
        AdjApplication.address = AdjApplication.cityName = AdjApplication.cityCode = AdjApplication.district = AdjApplication.districtCode = null;
        AdjApplication.orderInProgress = AdjApplication.isOrderDialogShowing = AdjApplication.isRunning = AdjApplication.inService = false;
        AdjApplication.isFromOrderMessage = AdjApplication.isNeedUpdateOrder = AdjApplication.needRefreshOrderList = false;
        AdjApplication.advertisementShown = AdjApplication.orderCancelled = false;
        AdjApplication.currentOrderId = null;
        AdjApplication.appointPushCount = AdjApplication.rewardPushCount = AdjApplication.pullFailCount = 0;
        AdjApplication.recentOrderIds.clear();
        AdjMainHomeActivity.isNeedUpdateData = AdjMainHomeActivity.isNeedUpdateMember = false;
        AdjMainHomeActivity.isNeedPostOnlineData = AdjMainHomeActivity.isNeedUpdateLastNoticeData = false;
        AdjMainMapActivity.isNeedUpdateMap = AdjBusinessCircleDetailActivity.isNeedRefresh = AdjAppointmentOrderActivity.isShowInfo = false;
        AdjMoneyActivity.isNeedRefresh = AdjFeedBackListActivity.isNeedUpdate = AdjAppointmentOrderFragment.needRefresh = false;
        AdjAppointmentOrderFragment.pendingOrderId = LogUtil.jobNumber = null;
        SocketUtil.lastDataBuffer = null;
        HotAreaManager.showCircleDialog = false;
        PayTask.setPaidForTests(false);
        for (String[] f : new String[][] { { "activity.AdjMainActivity", "mFirstBackTime" }, { "activity.AdjMainMapActivity", "lastLocationTime" },
                { "activity.AdjOrderCalculatorActivity", "mGpsErrorTime" }, { "location.LocationProcessor", "lastCityCheckTime" },
                { "location.LocationProcessor", "lastExitCheckTime" }, { "hotarea.ThrottleTimer", "lastTime" },
                { "hotarea.AppointmentManager", "lastRequestTime" } }) {
            // Timestamps go back to 0, so throttles and the double-back check start as if they had
            // never been triggered.
            ReflectionHelpers.setStaticField(Class.forName("com.ixbemex." + f[0]), f[1], 0L);
        }
        for (String[] f : new String[][] { { "activity.AdjOrderDialogActivity", "mediaPlayer" }, { "location.LocationProcessor", "currentMember" },
                { "service.PushService", "driverNumber" }, { "hotarea.AppointmentManager", "instance" }, { "hotarea.HotAreaManager", "instance" },
                { "hotarea.HotAreaManager", "jobNumber" }, { "hotarea.HotAreaManager", "leaveInfo" }, { "hotarea.HotAreaManager", "activityLeaveInfo" },
                { "database.DatabaseManager", "instance" }, { "web.RequestSender", "instance" }, { "common.ToastHelper", "inflater" } }) {
            // Singletons and cached objects go to null, so their next use rebuilds them against
            // this test's Application.
            ReflectionHelpers.setStaticField(Class.forName("com.ixbemex." + f[0]), f[1], null);
        }
        for (String f : new String[] { "lastIntoAreaId", "leaveAreaId", "activityLeaveAreaId" }) {
            ReflectionHelpers.setStaticField(HotAreaManager.class, f, 0);
        }
        ReflectionHelpers.setStaticField(LocationProcessor.class, "startTime", System.currentTimeMillis());
        ReflectionHelpers.setStaticField(NotificationHelper.class, "notificationId", 10000);
        ((Map<?, ?>) ReflectionHelpers.getField(ResponseCache.getInstance(), "map")).clear();
    }

    /** What the system does with the app's startService calls, for the services this device runs. */
    public static void runServices(Class<?>... run) {
        List<Class<?>> running = Arrays.asList(run);
        // The main looper is idled after each intent, so services started while handling one are
        // picked up in the same call. Intents for classes not listed are taken off the queue and
        // dropped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; shadowOf(Looper.getMainLooper()).idle()) {
            for (Class<?> type : running) {
                // Every started intent must name its component explicitly.
                if (type.getName().equals(i.getComponent().getClassName())) {
                    // One instance per class, created on its first intent. Later intents reach
                    // that instance's onStartCommand, as the system does.
                    if (!services.containsKey(type)) {
                        services.put(type, Robolectric.buildService(type.asSubclass(Service.class), i).create());
                    }
                    services.get(type).withIntent(i).startCommand(0, ++startId);
                }
            }
        }
    }

    /**
     * Goes on duty on the home tab of AdjMainActivity, the location service running on the phone's
     * GPS fix (39.9, 116.4 when the test set none), and returns the home tab.
     */
    public static Activity onDuty(Activity main) {
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fix the test set itself is kept.
        if (lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) == null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        runServices(LocationService.class);
        Activity home = tab(main, 0);
        home.findViewById(R.id.start_work_tv).performClick();
        // Going on duty is confirmed only by this toast.
        waitUntil(() -> "上班成功".equals(toast()));
        return home;
    }

    /** Runs the push service the app started and waits until the server has heard from it. */
    public static PushService connect() {
        // Counted before the services run, so only a new acknowledgement ends the wait.
        int acked = acked();
        runServices(LocationService.class, PushService.class);
        waitUntil(() -> acked() > acked);
        return (PushService) services.get(PushService.class).get();
    }

    private static int acked() {
        // The server handles the push on its own threads, so its store is read under the same lock
        // the tests use.
        synchronized (server.store) {
            return server.push.acked.size();
        }
    }

    /** Waits (at most 10 s) until what the app gave the executor to do is done. */
    private static void settle(ExecutorService executor) throws Exception {
        if (executor instanceof ThreadPoolExecutor) {
            // getActiveCount counts running tasks, not queued ones. After 10 s this returns
            // without failing.
            for (long end = System.currentTimeMillis() + 10000; ((ThreadPoolExecutor) executor).getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
        } else {
            // On a single-thread executor the no-op finishes only after the tasks queued before
            // it. The get throws TimeoutException after 10 s.
            executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
    }

    /** Runs what the main looper holds now, and what falls due within the next duration. */
    public static void idle(Duration duration) {
        // Moves only the looper's clock; no wall-clock time passes.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles the main looper until the condition holds (background HTTP answers), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so even a condition that already holds runs
            // what is pending once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The 10 s limit is wall-clock time, not the looper's clock.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives the background threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one, then creates, starts and shows that one. */
    public static Activity next(Activity from) {
        // Peeked first, so the wait consumes nothing. The get below takes the intent off the
        // queue, so the next call sees the following start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity started = start(shadowOf(from).getNextStartedActivity());
        starters.put(started, from);
        return started;
    }

    /** Hands the result of a finished activity to the one that started it, as the system does; returns that one. */
    public static Activity result(Activity finished) {
        // Null when finished was not started through next(), and then the call below fails.
        Activity caller = starters.get(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return caller;
    }

    /**
     * Switches AdjMainActivity to tab index and returns the tab's screen, created inside it (its
     * parent) as the TabActivity's activity manager would: Robolectric's TabHost starts none.
     */
    public static Activity tab(Activity main, int index) {
        TabHost host = ((TabActivity) main).getTabHost();
        host.setCurrentTab(index);
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // The parent is set before setup, so the screen's getParent() is main while it is
            // being created.
            shadowOf(c.get()).setParent(main);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what ends the app's process (System.exit) and returns true when it tried to, the JVM going on. */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable run) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so installing this manager changes nothing but
            // exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            run.run();
            return false;
        } catch (RuntimeException e) {
            // The exit may arrive wrapped by the code that called it, so the whole cause chain is
            // searched.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException && String.valueOf(t.getMessage()).startsWith("exit")) {
                    return true;
                }
            }
            throw e;
        } finally {
            // The previous manager comes back whether run returned, exited or threw.
            System.setSecurityManager(before);
        }
    }

    /** Creates, starts and shows the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Launches the app (AdjGuideActivity) on a phone with an IMEI and a mounted SD card, lets the
     * splash run out and returns the login screen.
     */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity guide = Robolectric.buildActivity(AdjGuideActivity.class).setup().get();
        // Advances only the looper's clock; no real time passes.
        idle(Duration.ofSeconds(7));
        return next(guide);
    }

    /** Types job number and password on the login screen and taps the login button. */
    public static void typeAndLogin(Activity login, String ucode, String password) {
        ((EditText) login.findViewById(R.id.job_number_et)).setText(ucode);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
    }

    /** Launches the app, logs in and returns the screen the login opens (AdjMainActivity, or the phone check). */
    public static Activity login(String ucode, String password) {
        Activity login = launch();
        typeAndLogin(login, ucode, password);
        return next(login);
    }

    /** Logs in as the seeded driver A1001 and returns AdjMainActivity. */
    public static Activity login() {
        return login(UCODE, PASSWORD);
    }

    /** The text of the latest toast (ToastHelper's own layout or a plain one), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // ToastHelper's layout shows its text in R.id.toast_message. A plain toast falls back to
        // ShadowToast's text.
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_message);
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** All the text a view shows, its children's included. */
    public static String text(View v) {
        if (v instanceof TextView) {
            // Any TextView, EditText and Button included, gives only its own text.
            return ((TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            // A ListView's rows are built from its adapter, so rows that were never laid out count
            // too.
            for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) {
                all.append(text(((ListView) v).getAdapter().getView(i, null, (ListView) v))).append(' ');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return all.toString();
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }
}
