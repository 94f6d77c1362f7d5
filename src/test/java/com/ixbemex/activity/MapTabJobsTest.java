/*
 * Robolectric tests of the map tab against the stub server, with the Geocoder shadowed so every
 * fix reverse-geocodes to one city and district. Each test fakes a GPS fix, logs in, goes on duty
 * and opens tab 1. runLocationService stands in for the system: it delivers the app's startService
 * intents to one LocationService instance. The tests check the near-driver list and its driver
 * cards, together-back, hot-area entry and leave reports, and business circles. Assertions read
 * the stub store only through synchronized deep copies. They also read HotAreaManager's cache and
 * its two executors.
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
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.HotAreaCacheEntity;
import com.ixbemex.entity.HotAreaEntity;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.service.LocationService;
import com.ixbemex.stub.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The map tab: drivers near me, together-back, hot areas (entering, leaving), business circles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTabJobsTest.CityGeocoder.class)
public class MapTabJobsTest {

    /** The phone's geocoder: every point lies in 北京 朝阳区 (area code 010, district 110105). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * This replaces Geocoder.getFromLocation for the whole class, so the city and district
         * codes never depend on the coordinates or the network.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("北京市");
            a.setSubLocality("朝阳区");
            a.setAddressLine(0, "北京市朝阳区建国路");
            Bundle codes = new Bundle();
            codes.putString("cityCode", "010");
            // The app takes the district code from these extras; the hot-area test checks it
            // reached AdjApplication.districtCode.
            codes.putString("adCode", "110105");
            a.setExtras(codes);
            return Collections.singletonList(a);
        }
    }

    /** inside 国贸商圈 (area 1 of the seed), and just outside it */
    private static final double[] IN_AREA = { 39.9100, 116.4600 }, OUTSIDE = { 39.9087, 116.4713 };

    /**
     * The stub server is rebuilt before each test, so the tests share no store state.
     */
    private StubServer server;
    private Application app;
    /**
     * The service is built lazily on the first LocationService intent and reused, so later
     * startService calls reach the same instance, as on a device.
     */
    private ServiceController<LocationService> locationService;
    /**
     * This counter grows across a test so each delivered command has a new start id.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        server = server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The fix is set as the GPS provider's last known location with 10 m accuracy and the current
     * time. The app sees it when it next reads the location, so moving the driver means calling
     * fix and then letting time pass.
     */
    private void fix(double[] at) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(at[0]);
        l.setLongitude(at[1]);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** What the system does with the app's startService calls of the location service. */
    private void runLocationService() {
        Intent i;
        // This drains every queued startService intent; intents for other services are taken off
        // the queue and ignored.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (LocationService.class.getName().equals(i.getComponent().getClassName())) {
                if (locationService == null) {
                    locationService = Robolectric.buildService(LocationService.class, i).create();
                }
                locationService.withIntent(i).startCommand(0, ++startId);
            }
        }
        // After the commands are delivered, idle with a zero duration lets the posted work run
        // without moving the clock.
        idle(Duration.ZERO);
    }

    /** Logs in at the fix, goes on duty on the home tab and returns the map tab. */
    private AdjMainMapActivity mapOnDuty(double[] at) {
        // The fix must be in place before login, so the first location read already has a
        // position.
        fix(at);
        Activity main = login();
        runLocationService();
        // Tab 0 is the home tab, whose start-work button puts the driver on duty.
        Activity home = tab(main, 0);
        home.findViewById(R.id.start_work_tv).performClick();
        waitUntil(() -> "上班成功".equals(toast()));
        // Going on duty starts the location service again, so the new intents have to be delivered
        // too.
        runLocationService();
        return (AdjMainMapActivity) tab(main, 1);
    }

    private JsonObject driver() {
        // The store is locked while it is copied, so a request the stub handles at the same moment
        // cannot change it mid-copy. The copy also stays fixed while the assertions read it.
        synchronized (server.store) {
            return server.store.driver(UCODE).deepCopy();
        }
    }

    private JsonArray data(String name) {
        synchronized (server.store) {
            return server.store.array(name).deepCopy();
        }
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Row i of a list (its header rows skipped), as the list would show it. */
    private static View row(ListView list, int i) {
        ListAdapter a = list.getAdapter();
        // Adapter positions count the header rows, so i is shifted by the header count. A null
        // convertView makes the adapter build a fresh row.
        return a.getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static int rows(ListView list) {
        // Headers and footers are excluded; for example, a count of 4 with one header and one
        // footer gives 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Waits until the area manager's reports in flight are done: the test's minutes pass in moments, a driver's take minutes. */
    private static void reportsDone() throws Exception {
        // The executors are read by field name through reflection, so renaming either field in
        // HotAreaManager breaks this helper. Each get waits on an empty task queued behind the
        // pending reports and throws a TimeoutException after 10 seconds.
        for (String executor : new String[] { "singleExecutor", "leaveExecutor" }) {
            ((ExecutorService) ReflectionHelpers.getField(HotAreaManager.getInstance(), executor)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
    }

    /**
     * The ids come back in cache order. Before any cache exists the list is empty, so the polls
     * compare sizes instead of failing on null.
     */
    private static List<Integer> cachedAreaIds() {
        HotAreaCacheEntity cache = HotAreaManager.getInstance().loadAreaCache();
        List<Integer> ids = new ArrayList<Integer>();
        if (cache != null) {
            for (HotAreaEntity a : cache.getAreaList()) {
                ids.add(a.getId());
            }
        }
        return ids;
    }

    @Test
    public void nearDriversOnTheMapAsAListAndADriversCard() {
        AdjMainMapActivity map = mapOnDuty(OUTSIDE);
        ListView list = (ListView) map.findViewById(R.id.list_view);
        // on duty at 国贸: three drivers of the seed within 5 km and me; 孙涛 (19 km away) is not near
        waitUntil(() -> list.getAdapter().getCount() == 4 && map.mOverlayItems != null && map.mOverlayItems.size() == 4);
        // The driver's own entry is expected at index 3, the last of the four.
        assertEquals(UCODE, map.drivers.get(3).getUcode());
        assertEquals(View.GONE, map.findViewById(R.id.un_location_iv).getVisibility());

        map.findViewById(R.id.list_map_check_tv).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.list_layout).getVisibility());
        assertEquals("地图", text(map.findViewById(R.id.list_map_check_tv)));
        // This keeps the last index whose ucode is B2003, or -1 if none matches.
        int chen = -1;
        for (int i = 0; i < map.drivers.size(); i++) {
            chen = "B2003".equals(map.drivers.get(i).getUcode()) ? i : chen;
        }
        // The row is built straight from the adapter at that position and then clicked, which
        // opens the driver's card as the next activity.
        View row = list.getAdapter().getView(chen, null, list);
        assertEquals("陈磊", text(row.findViewById(R.id.name_view)));
        assertEquals("结伴中", text(row.findViewById(R.id.status_view)));
        list.performItemClick(row, chen, chen);

        Activity card = next(map);
        assertEquals("陈磊", text(card.findViewById(R.id.name_tv)));
        assertEquals("回通州，可拼车", text(card.findViewById(R.id.together_remark_tv)));
        assertEquals(View.VISIBLE, card.findViewById(R.id.call_btn).getVisibility());
        assertEquals("13800000023", text(card.findViewById(R.id.phone_tv)));
    }

    @Test
    public void togetherBackOnWithARemarkAndOff() {
        AdjMainMapActivity map = mapOnDuty(OUTSIDE);
        TextView together = (TextView) map.findViewById(R.id.together_back_tv);
        // Before the first tap the button offers to turn together-back on.
        assertEquals("开启结伴", together.getText().toString());

        together.performClick();
        Activity remark = next(map);
        assertTrue(remark instanceof AdjBackTogetherActivity);
        ((EditText) remark.findViewById(R.id.remark_et)).setText("回大兴");
        remark.findViewById(R.id.positive_tv).performClick();
        assertTrue(remark.isFinishing());
        // The finished remark screen's result is handed back to the map tab, which then sends the
        // request with the remark.
        result(remark);
        // the list of drivers the app then fetches shows me together (before the driver taps again)
        waitUntil(() -> "已结伴".equals(toast()) && map.drivers.stream().anyMatch(d -> UCODE.equals(d.getUcode()) && d.isTogether()));
        // OnDOService and GoWithRemark are the stub's fields for the driver's together state and
        // remark.
        assertEquals(1, driver().get("OnDOService").getAsInt());
        assertEquals("回大兴", driver().get("GoWithRemark").getAsString());
        assertEquals("关闭结伴", together.getText().toString());
        assertTrue(AdjApplication.getInstance().getMember().isTogether());

        // A second tap turns together-back off directly, with no remark screen.
        together.performClick();
        waitUntil(() -> "已取消结伴".equals(toast()));
        assertEquals(0, driver().get("OnDOService").getAsInt());
        assertEquals("开启结伴", together.getText().toString());
    }

    @Test
    public void hotAreasAreDrawnAndEnteringAndLeavingAnAreaIsReported() throws Exception {
        AdjMainMapActivity map = mapOnDuty(IN_AREA);
        // the reverse geocode gave the city and district codes, so the areas of the city came
        assertEquals("110105", AdjApplication.districtCode);
        // Two areas of the city have reached HotAreaManager's cache.
        waitUntil(() -> cachedAreaIds().size() == 2);
        ImageView areaIcon = (ImageView) map.findViewById(R.id.show_area_iv);
        // The shadow drawable records its resource id, which shows that the tap switches the icon
        // from area_normal to area_select.
        assertEquals(R.drawable.area_normal, shadowOf(areaIcon.getDrawable()).getCreatedFromResId());
        areaIcon.performClick();
        assertEquals(R.drawable.area_select, shadowOf(areaIcon.getDrawable()).getCreatedFromResId());

        // the next upload (at most every 30 s) finds the driver inside 国贸商圈
        idle(Duration.ofSeconds(40));
        // AreaId is read as a string and treated as null while it is absent, so the poll never
        // throws before the report lands.
        waitUntil(() -> "1".equals(driver().has("AreaId") ? driver().get("AreaId").getAsString() : null));
        reportsDone();
        // Once the report tasks are done, the manager's current area is area 1.
        assertEquals(1, HotAreaManager.getInstance().getCurrentArea().getId());

        // five minutes outside, counted by the uploads: leaveArea
        fix(OUTSIDE);
        // After 200 s outside, under five minutes, the driver still counts as inside, so AreaId
        // stays.
        idle(Duration.ofSeconds(200));
        assertTrue(driver().has("AreaId"));
        // The next 200 s brings the time outside to 400 s, past the five minutes, so the leave is
        // reported and AreaId is cleared.
        idle(Duration.ofSeconds(200));
        waitUntil(() -> !driver().has("AreaId"));
        reportsDone();
        // The first leave record names area 1 with leaveType "0".
        JsonObject leave = data("areaLeaves").get(0).getAsJsonObject();
        assertEquals("0", leave.get("leaveType").getAsString());
        assertEquals("1", leave.get("areaId").getAsString());

        // back in the same area: reported again
        fix(IN_AREA);
        // 40 s covers one 30-second upload interval, so re-entering the same area is reported
        // again.
        idle(Duration.ofSeconds(40));
        waitUntil(() -> driver().has("AreaId"));
    }

    @Test
    public void businessCircleSignUpTheCirclesAndTheStayHistory() {
        AdjMainMapActivity map = mapOnDuty(IN_AREA);
        waitUntil(() -> cachedAreaIds().size() == 2);
        // 40 s lets one upload run at the in-area fix, which triggers the entry.
        idle(Duration.ofSeconds(40));
        // entering an area with an activity that has places offers it
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The offer is started from the intent the app queued, as the system would start it.
        Activity offer = start(shadowOf(app).getNextStartedActivity());
        assertTrue(offer instanceof AdjShowCircleActivity);
        offer.findViewById(R.id.ok_btn).performClick();
        Activity detail = next(offer);
        // The place count is polled because it arrives after the detail screen opens; joining
        // lowers it from 3 to 2.
        waitUntil(() -> "3".equals(text(detail.findViewById(R.id.txt_num))));
        assertEquals("国贸商圈", text(detail.findViewById(R.id.txt_title)));
        assertEquals("我在圈内", text(detail.findViewById(R.id.distance_label_view)));

        detail.findViewById(R.id.txt_join).performClick();
        // The join waits for the confirmation dialog's OK before it is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitUntil(() -> "参加活动成功".equals(toast()));
        assertEquals("已参加", text(detail.findViewById(R.id.txt_join)));
        assertEquals("2", text(detail.findViewById(R.id.txt_num)));
        assertEquals(2, data("areaJoins").size());

        // the circles near me (the entry the map keeps hidden) and the history of my stays
        map.findViewById(R.id.hot_area_tv).performClick();
        Activity circles = next(map);
        ListView list = (ListView) circles.findViewById(R.id.list);
        // Both conditions are polled together, so the first row is read only after its count text
        // is set.
        waitUntil(() -> rows(list) == 2 && text(row(list, 0).findViewById(R.id.txt_less_count)).equals("还缺2名司机"));
        assertEquals("国贸商圈", text(row(list, 0).findViewById(R.id.txt_circle_name)));
        assertEquals("正驻扎在此商圈", text(row(list, 0).findViewById(R.id.txt_circle_distance)));
        assertEquals("暂无活动", text(row(list, 1).findViewById(R.id.txt_less_count)));

        // The city tab changes the page content; the stay history is the second ListView found in
        // it.
        circles.findViewById(R.id.radio_city).performClick();
        List<ListView> lists = new ArrayList<ListView>();
        waitUntil(() -> {
            // The list is cleared on each poll, so repeated walks of the view tree don't pile up
            // duplicates.
            lists.clear();
            collect(circles.findViewById(R.id.content), lists);
            return lists.size() == 2 && rows(lists.get(1)) == 2;
        });
        ListView history = lists.get(1);
        assertEquals("今天", text(row(history, 0).findViewById(R.id.date_str_tv)));
        assertEquals("国贸商圈", text(row(history, 0).findViewById(R.id.hot_area_name_tv)));
        View old = row(history, 1);
        // An older stay shows its month and day, and today's stay shows 今天.
        assertEquals("12月08日", text(old.findViewById(R.id.date_str_tv)));
        assertEquals("圈内驻扎：95分钟", text(old.findViewById(R.id.keep_time_tv)));
        assertEquals("参加活动：60分钟", text(old.findViewById(R.id.activity_time_tv)));
    }

    /**
     * The walk is depth-first in child order and does not descend into a ListView, so lists come
     * out in layout order.
     */
    private static void collect(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void areasChangedOnTheServerAreMergedIntoTheCache() {
        AdjMainMapActivity map = mapOnDuty(OUTSIDE);
        waitUntil(() -> cachedAreaIds().size() == 2);
        long first = HotAreaManager.getInstance().loadAreaCache().getLastUpdateTime();
        // The expected value is the seeded areas' updateTime, which the cache keeps as its last
        // update time.
        assertEquals(1700000100000L, first);
        // the city's areas change: 三里屯 is removed, 国贸 renamed, 望京 added
        synchronized (server.store) {
            JsonArray areas = server.store.array("hotAreas");
            for (JsonElement e : areas) {
                JsonObject a = e.getAsJsonObject();
                a.addProperty("updateTime", 1700000200000L);
                // Status 0 takes area 2 out of the city; every other area is renamed. All areas
                // get the newer updateTime.
                if (a.get("id").getAsInt() == 2) {
                    a.addProperty("status", 0);
                } else {
                    a.addProperty("areaName", "国贸CBD");
                }
            }
            // The new area copies index 1 of the list, so it keeps a center; the final assertion
            // checks that center survived the merge.
            JsonObject wangjing = areas.get(1).getAsJsonObject().deepCopy();
            wangjing.addProperty("id", 3);
            wangjing.addProperty("status", 1);
            wangjing.addProperty("areaName", "望京商圈");
            areas.add(wangjing);
        }
        // Finishing the map and reopening tab 1 from the parent rebuilds the map tab, which
        // fetches the areas again.
        map.finish();
        tab(map.getParent(), 1);
        // After the merge the cache holds 1 and 3 in that order: 2 is removed and 3 is appended.
        waitUntil(() -> cachedAreaIds().equals(java.util.Arrays.asList(1, 3)));
        HotAreaCacheEntity cache = HotAreaManager.getInstance().loadAreaCache();
        assertEquals(1700000200000L, cache.getLastUpdateTime());
        assertEquals("国贸CBD", cache.getAreaList().get(0).getName());
        assertNotNull(cache.getAreaList().get(1).getCenter());
    }
}
