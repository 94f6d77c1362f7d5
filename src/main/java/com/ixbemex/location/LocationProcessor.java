/*
 * Turns each accepted fix into throttled side effects. These are a location upload at most every
 * 30 seconds, a reverse-geocode request when the fix has no address and the device has moved, and
 * an update of the app's stored city fields. For a logged-in driver there is also a server city
 * check every 10 minutes and a local forced-exit check every 30 seconds. Uploads and city checks
 * run on two separate single-thread executors, so each kind runs in order and never overlaps
 * itself. The city and exit timers and the current member are static and shared by all instances.
 */
package com.ixbemex.location;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.ixbemex.activity.AdjExitActivity;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.entity.Member;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.util.LogUtil;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LocationProcessor {

    private GeocodeSearch geocodeSearch;

    /**
     * Point of the last reverse-geocode request, not of the last fix; it is the reference for the
     * 50 movement test.
     */
    private AdjLocation lastLocation;

    private HotAreaManager areaResolver;

    private Executor uploadExecutor = Executors.newSingleThreadExecutor();

    private Executor checkExecutor = Executors.newSingleThreadExecutor();

    private long lastUploadTime;

    Context context;

    /**
     * Set when the first processor is created, so the first server city check waits at least 10
     * minutes.
     */
    private static long lastCityCheckTime;

    /**
     * Starts at 0, so the first fix normally runs the local exit check at once, since elapsed
     * realtime counts from boot.
     */
    private static long lastExitCheckTime;

    /**
     * Shared with LocationUploadTask, which reads it when the upload actually runs.
     */
    static Member currentMember;

    private static long startTime = System.currentTimeMillis();

    public LocationProcessor(Context context) {
        this.context = context;
        geocodeSearch = new GeocodeSearch(context);
        areaResolver = HotAreaManager.getInstance();
        if (lastCityCheckTime == 0) {
            lastCityCheckTime = SystemClock.elapsedRealtime();
        }
        currentMember = AdjApplication.getInstance().getMember();
    }

    private void uploadLocation(double lng, double lat, double accuracy, String provider, int areaId) {
        // Refreshed lazily in case no member was available when the processor was created.
        if (currentMember == null) {
            currentMember = AdjApplication.getInstance().getMember();
        }

        if (currentMember != null && AdjApplication.canUploadLocation() && AdjApplication.isLoggedIn()) {
            uploadExecutor.execute(new LocationUploadTask(this, lng, lat, accuracy, provider, areaId));
        }
    }

    private void requestAddress(LatLonPoint point) {
        // The 200 is the search radius passed to AMap's reverse geocoder. A new listener is set on
        // each request, and the result arrives in RegeocodeListener.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        geocodeSearch.setOnGeocodeSearchListener(new RegeocodeListener(this));
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Empty values are skipped, so a partial result never blanks a field filled earlier;
     * RegeocodeListener also calls this.
     */
    final void saveCityInfo(String city, String cityCode, String district, String districtCode) {
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(city)) {
            AdjApplication.cityName = city;
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(cityCode)) {
            AdjApplication.cityCode = cityCode;
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(district)) {
            AdjApplication.district = district;
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(districtCode)) {
            AdjApplication.districtCode = districtCode;
        }
    }

    /**
     * Re-reads the member from the application instead of using currentMember.
     */
    private void checkCity() {
        Member member = AdjApplication.getInstance().getMember();
        if (member != null) {
            LogUtil.writeLog("check_city", "start check...");
            checkExecutor.execute(new CityCheckTask(this, member));
        }

        if (member != null) {
            LogUtil.writeLog("check_city", Arrays.toString(member.getCityGroup()) + ":" + AdjApplication.cityName + ":"
                    + AdjApplication.district);
        }
    }

    private void forceExitIfOtherCity() {
        Member member = AdjApplication.getInstance().getMember();
        // A purely local check based on the member's own isSameCity flag, with no network request.
        if (member != null && !member.isSameCity()) {
            Intent intent = new Intent(context, AdjExitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_title", "强制退出");
            intent.putExtra("key_content", "系统检测到您现在处于异地登录，将强制退出！");
            context.startActivity(intent);
        }
    }

    public void processLocation(AdjLocation location) {
        double accuracy = location.getAccuracy();

        // lastUploadTime starts at 0, so the first fix uploads immediately. Later fixes within 30
        // seconds skip both the hot-area lookup and the upload. Example: fixes at 0, 10 and 31
        // seconds upload at 0 and 31.
        if (SystemClock.elapsedRealtime() - lastUploadTime > 30 * 1000) {
            LogUtil.writeLog("location_upload", location.toString());
            int areaId = areaResolver.checkLocation(location, context);
            uploadLocation(location.getLongitude(), location.getLatitude(), accuracy, location.getProvider(), areaId);
            lastUploadTime = SystemClock.elapsedRealtime();
        }

        String address = location.getAddress();
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(address)) {
            AdjApplication.address = address;
        } else if (lastLocation == null
                || LocationUtils.calculateSphericalDistance(lastLocation.getLatitude(), lastLocation.getLongitude(),
                location.getLatitude(), location.getLongitude()) >= 50) {
            requestAddress(new LatLonPoint(location.getLatitude(), location.getLongitude()));
            lastLocation = location;
        }

        saveCityInfo(location.getCity(), location.getCityCode(), location.getDistrict(), location.getDistrictCode());

        try {
            // Both checks run only while nothing is stored under objectStoreKey and the driver is
            // logged in. Each timer is reset only when its own check runs.
            if (ObjectFileStore.readObject(AdjApplication.objectStoreKey) == null && AdjApplication.isLoggedIn()) {
                if (SystemClock.elapsedRealtime() - lastCityCheckTime > 10 * 60 * 1000) {
                    checkCity();
                    lastCityCheckTime = SystemClock.elapsedRealtime();
                }

                if (SystemClock.elapsedRealtime() - lastExitCheckTime > 30 * 1000) {
                    forceExitIfOtherCity();
                    lastExitCheckTime = SystemClock.elapsedRealtime();
                }
            }
        } catch (Exception e) {
            // Any failure, including one from the object store read, is printed and swallowed so
            // that location handling goes on.
            e.printStackTrace();
        }
    }

}
