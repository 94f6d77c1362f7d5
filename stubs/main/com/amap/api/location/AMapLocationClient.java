// Stand-in for the AMap location SDK (not served): location is a device, so this reads the fixes
// android's LocationManager holds (a Robolectric run sets them through its shadow) and delivers
// one on the main looper at once and then every interval of the option. It takes the GPS and/or
// network provider as the mode says, the GPS fix first when asked, else the newer one; with no
// fix it delivers an AMapLocation whose error code is nonzero.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Reads only the last fixes the providers hold and never locates afresh, unlike the SDK
     * client.
     */
    private AMapLocation locate() {
        Location gps = null;
        Location network = null;
        try {
            if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
                gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
                network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            return new AMapLocation(2);
        }
        Location fix = gps == null || (!option.gpsFirst && network != null && network.getTime() > gps.getTime())
                ? network : gps;
        if (fix == null) {
            return new AMapLocation(1);
        }
        if (!option.mockEnable && fix.isFromMockProvider()) {
            return new AMapLocation(3);
        }
        return new AMapLocation(fix);
    }
}
