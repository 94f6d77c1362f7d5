/*
 * Receives every fix from the AMap location client and filters it before passing it on. Null
 * fixes, fixes with an error code and fixes with a zero coordinate are logged and dropped. A fix
 * replaces AdjApplication.currentLocation only when none is stored yet, or when it is accurate
 * enough and newer. The stored fix, new or previous, is then broadcast as an AdjLocation and
 * handed to LocationProcessor if its coordinates look domestic.
 */
package com.ixbemex.location;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.util.LogUtil;

/**
 * 定位变化事件
 */
public class LocationChangeListener implements AMapLocationListener {
    /**
     * 标签
     */
    private static final String LOG_TAG = "LocationListener";
    /**
     * 上下文
     */
    private Context context;

    private LocationProcessor processor;

    /**
     * 构造函数
     */
    public LocationChangeListener(Context context) {
        this.context = context;
        // Each listener owns its own processor, so upload and address throttling is per listener,
        // while the city and exit check timers are static and shared.
        processor = new LocationProcessor(context);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            LogUtil.writeLog(LOG_TAG, "location is null");
            return;
        }

        String locInfo = LocationUtils.describeLocation(location);

        if (location.getLatitude() == 0 || location.getLongitude() == 0 || location.getErrorCode() != 0) {
            LogUtil.writeLog(LOG_TAG, String.format("location is empty! code is %s, location info is %s",
                    location.getErrorCode(), locInfo));
            return;
        }

        Log.i(LOG_TAG, "wxn--" + "on location: " + locInfo);

        AMapLocation oldLocation = AdjApplication.currentLocation;

        // 过滤掉不准确的定位，供处理位置信息
        if (oldLocation == null || (LocationUtils.isAccurateEnough(location) && location.getTime() > oldLocation.getTime())) {
            // When the new fix is rejected, the older stored fix is what gets broadcast and
            // processed below. A run of inaccurate fixes therefore repeats the last accepted one.
            oldLocation = location;
            AdjApplication.currentLocation = oldLocation;
            AdjApplication.latitude =oldLocation.getLatitude();
            AdjApplication.longitude =oldLocation.getLongitude();
        }

        String strLatitude = String.format("%f", oldLocation.getLatitude());
        String strLongitude = String.format("%f", oldLocation.getLongitude());
        // 判断是否是国内的点，否则当作没有
        if (strLatitude.matches("\\d{2}\\.\\d+") && strLongitude.matches("\\d{2,3}\\.\\d+")) {
            AdjLocation adjLocation = new AdjLocation(oldLocation);
            context.sendBroadcast(new Intent("com.ixbemex.ACTION_LOCATION_SERVICE").putExtra("location", adjLocation));
            processor.processLocation(adjLocation);
        } else {
            LogUtil.writeLog(LOG_TAG, "当前定位为非国内的点!");
        }


    }

}
