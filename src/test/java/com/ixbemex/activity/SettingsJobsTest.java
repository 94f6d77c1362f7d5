/*
 * Robolectric tests that drive the settings screen and the screens reached from it against a
 * StubServer that is created fresh before each test. Most tests log in, open the settings item on
 * the Me tab, then click views and check the result in one of four places: the intents recorded by
 * the shadow application, SettingItemView values, list rows read after idling the looper, or the
 * stub server's store, which is only read inside synchronized(server.store). The helpers turn a
 * click into a comparable string and fetch list rows by adapter position. Rows are read only after
 * idle(Duration.ZERO), so the list reflects the latest adapter state, and each dialog is taken as
 * the latest one shown.
 */
package com.ixbemex.activity;

import static com.ixbemex.JobTestSupport.idle;
import static com.ixbemex.JobTestSupport.next;
import static com.ixbemex.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.ixbemex.JobTestSupport;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.stub.server.StubServer;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.view.SettingItemView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 17: the settings screen's items, log upload, offline map, driver profile, missed orders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private StubServer server;
    /**
     * The Robolectric application; shadowOf(app) records every activity start, and tapped() reads
     * those records.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        server = JobTestSupport.server();
    }

    /** Logs in, Me tab -> settings (AdjAccountCenterActivity). */
    private static Activity settings() {
        // Index 3 selects the Me tab; clicking item_setting there starts the settings screen,
        // which next(me) hands back.
        Activity me = JobTestSupport.tab(JobTestSupport.login(), 3);
        me.findViewById(R.id.item_setting).performClick();
        return next(me);
    }

    private static String value(Activity a, int id) {
        // The cast throws ClassCastException if the id belongs to a plain view rather than a
        // SettingItemView.
        return ((SettingItemView) a.findViewById(id)).getValue();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row the list shows at a position, after the list has laid itself out again. */
    private static View row(ListView list, int position) {
        // Idling first runs pending layout passes. getChildAt takes an index among the visible
        // children only, so the first visible position is subtracted, and a row scrolled out of
        // view comes back null.
        idle(Duration.ZERO);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String tapped(Activity a, int id) {
        // Clearing earlier starts ensures that the intent read below belongs to this click; if the
        // click starts nothing, getNextStartedActivity returns null and the next line throws.
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(id).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // An explicit intent yields its short class name, e.g. ".activity.AdjAlipayActivity"; an
        // implicit one yields action plus data, e.g. ACTION_CALL plus " tel:4000000000", and an
        // intent without data prints " null".
        return started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction() + " " + started.getDataString();
    }

    @Test
    public void settingsOpenTheSystemSettingsTheHotlineAndTheirScreens() {
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        // GPS is disabled before the screen opens, so the first value read is the off label.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity settings = settings();
        assertEquals("关闭", value(settings, R.id.gps_item));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " null", tapped(settings, R.id.gps_item));
        // the driver turns GPS on there and comes back
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pause then resume mimics returning from the system screen; the assertion after it shows
        // that the item rereads the provider state on resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        assertEquals("开启", value(settings, R.id.gps_item));

        assertEquals(Settings.ACTION_APN_SETTINGS + " null", tapped(settings, R.id.network_item));
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", tapped(settings, R.id.sj_hot_tel_item));
        assertEquals(".activity.AdjMonthStatisticActivity", tapped(settings, R.id.duizhangdan_item));
        assertEquals(".activity.AdjAlipayActivity", tapped(settings, R.id.recharge_item));
        assertEquals(".activity.OfflineMapActivity", tapped(settings, R.id.offline_item));
        assertEquals(".activity.AdjFeedBackListActivity", tapped(settings, R.id.feedback_item)); // isShowCard
        settings.findViewById(R.id.version_item).performClick();
        // The version check answers asynchronously, so the test polls for the toast instead of
        // reading it right after the click.
        waitUntil(() -> "已经是最新版本了！".equals(JobTestSupport.toast()));
    }

    @Test
    public void logsAreZippedAndUploaded() throws Exception {
        Activity settings = settings();
        // The app's log directory on the shadow external storage; log files are named
        // UCODE_tag_yyyy_MM_dd.txt.
        File logs = new File(Environment.getExternalStorageDirectory(), "log");
        waitUntil(logs::isDirectory); // the Me tab logs its web login
        LogUtil.writeLog("unfinished_order", "{}");
        // Snapshot of the files that exist before the upload; it is later compared with the file
        // list the server received.
        ArrayList<String> names = new ArrayList<String>(Arrays.asList(logs.list()));
        assertTrue(names.toString(), names.contains(JobTestSupport.UCODE + "_unfinished_order_" + DateUtil.format(System.currentTimeMillis(), "yyyy_MM_dd") + ".txt"));

        settings.findViewById(R.id.upload_log_item).performClick();
        // The upload only starts once the confirmation dialog's OK button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The short sleep lets the upload take its file list before "other" is written, so the
        // listing asserted below proves that only files present at that moment are deleted
        // afterwards.
        Thread.sleep(10);
        LogUtil.writeLog("other", "{}"); // written while the zip is on its way
        waitUntil(() -> "上传完成".equals(JobTestSupport.toast()));
        assertEquals(Arrays.asList(JobTestSupport.UCODE + "_other_" + DateUtil.format(System.currentTimeMillis(), "yyyy_MM_dd") + ".txt"),
                Arrays.asList(logs.list()));
        // No temporary "_log.zip" archive may remain beside the log directory once the upload is
        // done.
        assertEquals(0, logs.getParentFile().list((d, n) -> n.endsWith("_log.zip")).length);
        synchronized (server.store) {
            JsonObject upload = server.store.array("uploads").get(0).getAsJsonObject();
            assertEquals("1", upload.get("Type").getAsString());
            ArrayList<String> sent = new ArrayList<String>();
            upload.getAsJsonArray("Files").forEach(f -> sent.add(f.getAsString()));
            // Both lists are sorted because the order of entries in the archive is not part of the
            // contract.
            names.sort(null);
            sent.sort(null);
            assertEquals(names, sent); // the log files at the archive's root
        }
    }

    @Test
    public void anOfflineMapIsDownloadedThenRemoved() {
        Activity settings = settings();
        settings.findViewById(R.id.offline_item).performClick();
        // The cast succeeds only if the offline item really started OfflineMapActivity.
        OfflineMapActivity map = (OfflineMapActivity) next(settings);
        ExpandableListView cities = (ExpandableListView) map.findViewById(R.id.city_list_view);
        assertEquals("北京市", text(row(cities, 0), R.id.parent_title_tv)); // municipalities first
        assertEquals("广东省", text(row(cities, 2), R.id.parent_title_tv));

        // Clicking group 0 expands it, so Beijing's city row takes flat position 1 and the next
        // group moves to position 2.
        cities.performItemClick(row(cities, 0), 0, 0); // opens Beijing's cities
        View beijing = row(cities, 1);
        assertEquals("56.0M", text(beijing, R.id.parent_size_tv));
        beijing.performClick();
        // 200 ms of looper time lets the download report progress before its status is read.
        idle(Duration.ofMillis(200));
        assertEquals("(正在下载)", text(row(cities, 1), R.id.parent_status_tv));
        // Expanding the group now at position 2 puts its city at flat position 3.
        cities.performItemClick(row(cities, 2), 2, 2);
        row(cities, 3).performClick(); // Shanghai, while Beijing downloads: refused
        // Switching to the downloads tab hides the city list and shows the list of downloads.
        map.findViewById(R.id.radio_offline).performClick();
        ListView downloads = (ListView) map.findViewById(R.id.down_list_view);
        assertEquals(View.VISIBLE, downloads.getVisibility());
        assertEquals(View.GONE, cities.getVisibility());
        // One entry proves that the Shanghai tap was refused while Beijing was still downloading.
        assertEquals(1, downloads.getCount());
        // The pattern accepts 10% to 90% in steps of ten: the download is under way but not
        // finished.
        assertTrue(text(row(downloads, 0), R.id.ratio).matches("正在下载[1-9]0%"));

        // Three seconds of looper time let the download finish.
        idle(Duration.ofSeconds(3));
        assertEquals("北京市", text(row(downloads, 0), R.id.title));
        assertEquals("100%", text(row(downloads, 0), R.id.ratio));
        assertEquals("北京市", map.getMapManager().getDownloadOfflineMapCityList().get(0).getCity());

        row(downloads, 0).findViewById(R.id.remove).performClick();
        // Removal only happens after the positive button of the confirmation dialog is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertEquals(0, downloads.getCount());
        assertTrue(map.getMapManager().getDownloadOfflineMapCityList().isEmpty());
        map.findViewById(R.id.radio_city).performClick();
        // After removal, Beijing's city row no longer shows a download status.
        assertEquals(View.GONE, row(cities, 1).findViewById(R.id.parent_status_tv).getVisibility());
    }

    @Test
    public void theWaitingListIsRestoredWorkedOffAndSavedAgain() {
        // The file where the screen keeps its queue of waiting city codes.
        String path = AdjApplication.storageRootPath + "/acmeride/sj/cache/data/offline_city";
        // Three codes in queue order; "9999" matches no city.
        ObjectFileStore.writeObject(path, new ArrayList<String>(Arrays.asList("0571", "9999", "021")));
        // setup() runs create, start and resume, so the saved queue is read before the first
        // assertion.
        ActivityController<OfflineMapActivity> controller = Robolectric.buildActivity(OfflineMapActivity.class).setup();
        OfflineMapActivity map = controller.get();
        assertNull(ObjectFileStore.readObject(path)); // read once, then gone
        ListView downloads = (ListView) map.findViewById(R.id.down_list_view);
        assertEquals(2, downloads.getCount()); // the unknown code is dropped
        // Hangzhou keeps its place as the head of the queue, as in the saved file.
        assertEquals("杭州市", ((com.amap.api.maps.offlinemap.OfflineMapCity) downloads.getItemAtPosition(0)).getCity());

        ExpandableListView cities = (ExpandableListView) map.findViewById(R.id.city_list_view);
        cities.performItemClick(row(cities, 0), 0, 0);
        row(cities, 1).performClick(); // Beijing
        idle(Duration.ofSeconds(3)); // done: the head of the queue, Hangzhou, starts
        // Hangzhou, the head of the queue, starts only after Beijing finishes.
        assertEquals("杭州市", map.getMapManager().getDownloadingCityList().get(0).getCity());

        controller.pause().stop().destroy(); // the driver leaves: Shanghai still waits
        // Only Shanghai is written back: Beijing is done, and Hangzhou is already downloading.
        assertEquals(Arrays.asList("021"), ObjectFileStore.readObject(path));
        // A new instance reads the saved queue again, the way a later visit to the screen would.
        OfflineMapActivity again = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        again.findViewById(R.id.radio_offline).performClick();
        ListView restored = (ListView) again.findViewById(R.id.down_list_view);
        assertEquals(1, restored.getCount());
        assertEquals("上海市", text(row(restored, 0), R.id.title));
    }

    @Test
    public void driverProfileShowsTheDriverAndTakesALicenceType() {
        JobTestSupport.login();
        // no screen of the app opens the profile: it is started as the system would
        Activity info = JobTestSupport.start(new Intent(app, AdjDriverInfoActivity.class));
        assertEquals("王建国", value(info, R.id.item_name));
        assertEquals("男", value(info, R.id.item_sex));
        assertEquals("河北保定", value(info, R.id.item_native_place));
        assertEquals("110101198001010010", value(info, R.id.item_id_card));
        assertEquals("13800000001", value(info, R.id.item_drive_number));

        info.findViewById(R.id.item_license_type).performClick();
        Activity choice = next(info);
        assertEquals("驾照类型", ((TextView) choice.findViewById(R.id.title_tv)).getText().toString());
        ListView list = (ListView) choice.findViewById(R.id.list_view);
        // Position 4 holds the licence type "B2", as the assertion after the result shows.
        list.performItemClick(row(list, 4), 4, 4);
        assertTrue(choice.isFinishing());
        // The chooser's result is delivered to the profile screen, which then shows the new type.
        JobTestSupport.result(choice);
        assertEquals("B2", value(info, R.id.item_license_type));

        // the chooser marks the current type; tapping beside the list changes nothing
        info.findViewById(R.id.item_license_type).performClick();
        Activity again = next(info);
        ListView list2 = (ListView) again.findViewById(R.id.list_view);
        // The check icon marks only the current choice, at position 4; the row next to it stays
        // unmarked.
        assertEquals(View.VISIBLE, row(list2, 4).findViewById(R.id.listitem_dialog_icon).getVisibility());
        assertEquals(View.GONE, row(list2, 3).findViewById(R.id.listitem_dialog_icon).getVisibility());
        // A tap outside the list finishes the chooser without a new choice, so the type stays
        // "B2".
        again.findViewById(R.id.parent_layout).performClick();
        assertTrue(again.isFinishing());
        JobTestSupport.result(again);
        assertEquals("B2", value(info, R.id.item_license_type));
    }

    @Test
    public void missedOrdersAreListedWithTheirDetail() throws Exception {
        JobTestSupport.login();
        // a customer's call reaches A1001 and A1002; A1002 takes it
        synchronized (server.store) {
            // Both drivers are marked online so that the dispatched call reaches both of them.
            server.store.driver("A1001").addProperty("Online", 1);
            server.store.driver("A1002").addProperty("Online", 1);
        }
        JsonObject call = new JsonObject();
        call.addProperty("Address", "朝阳区三里屯路19号");
        call.addProperty("CellPhone", "13900000009");
        // The stub dispatcher creates the order and returns its id in "OrderId".
        String orderId = server.dispatcher.callOrder(call).get("OrderId").getAsString();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port()
                + "/d/acceptOrder").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("orderId=" + orderId + "&ucode=A1002&IntervalTime=3").getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"IsSuccess\":true"));
        // Missed order ids are stored as one comma-separated string; here it holds a leading comma
        // and a single id.
        SharedPreferencesUtil.saveStringValue("lost_order_ids", "," + orderId);

        // no screen of the app opens the list: it is started as the system would
        AdjMyLostOrderListActivity lost = (AdjMyLostOrderListActivity) JobTestSupport.start(
                new Intent(app, AdjMyLostOrderListActivity.class));
        // Three orders are expected: the new one plus the two dated orders asserted below.
        waitUntil(() -> lost.adapter.getCount() == 3);
        // The stored ids are cleared once the list has read them.
        assertEquals("", SharedPreferencesUtil.getStringValue("lost_order_ids"));
        assertEquals("未接订单列表", ((TextView) lost.findViewById(R.id.title_text)).getText().toString());
        assertEquals(orderId, lost.adapter.getItem(0).getOrderId()); // newest first
        assertEquals("D2401140004", lost.adapter.getItem(1).getOrderId());
        assertEquals("D2401120002", lost.adapter.getItem(2).getOrderId());

        ListView list = lost.list;
        list.performItemClick(row(list, 2), 2, 2); // the header row comes first
        Activity detail = next(lost);
        assertEquals("订单详情", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        // The detail screen shows the second list item, the D2401140004 order, with its time and
        // address.
        assertEquals("2024-01-14 23:40:00", ((TextView) detail.findViewById(R.id.custom_time_tv)).getText().toString());
        assertEquals("西城区金融街7号", ((TextView) detail.findViewById(R.id.custom_address_tv)).getText().toString());
    }
}
