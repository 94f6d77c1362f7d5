/*
 * Owns one AMap location client configured for continuous, high-accuracy, GPS-first fixes, with
 * addresses on and mock locations off. Fixes are delivered to a LocationChangeListener. The
 * constructor creates and configures the client but does not start it. startLocation starts it;
 * stopLocation stops it, unregisters the listener and destroys it. All client access goes through
 * one lock, so start and stop calls from different threads do not interleave.
 */
package com.ixbemex.location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位service
 */
public class LocationService2 {
    private AMapLocationClient locationClient = null;
    //声明定位回调监听器
    private AMapLocationListener locationListener;
    private Object lock = new Object();
    private AMapLocationClientOption locationOption;

    /**
     * 构造函数
     */
    public LocationService2(Context context, long timeInterval) {
        // The client is built only here, once per instance.
        startClient(context, timeInterval);
    }

    private void startClient(Context context, long timeInterval) {
        synchronized (lock) {
            if (locationClient == null) {
                //初始化定位
                locationClient = new AMapLocationClient(context);
                //设置定位参数
                locationClient.setLocationOption(getLocationOption(timeInterval));
                //设置定位回调监听
                locationListener = new LocationChangeListener(context);
                locationClient.setLocationListener(locationListener);
            }
        }
    }

    public AMapLocationClientOption getLocationOption(long timeInterval) {
        // The option object is cached, so the interval from the first call is kept and later
        // arguments are ignored.
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息
            locationOption.setNeedAddress(true);
            //设置是否只定位一次
            locationOption.setOnceLocation(false);
            //设置是否强制刷新WIFI
            locationOption.setWifiActiveScan(true);
            //设置GPS优先，不允许模拟位置
            locationOption.setGpsFirst(true);
            locationOption.setMockEnable(false);
            // Time between continuous fixes, in milliseconds as AMap's option defines it.
            locationOption.setInterval(timeInterval);
        }

        return locationOption;
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        synchronized (lock) {
            // A client that is already started is skipped, so repeated start calls do nothing.
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.startLocation();
            }
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        synchronized (lock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stopLocation();
                // The listener is unregistered before onDestroy so that no fix reaches it from a
                // client being torn down.
                locationClient.unRegisterLocationListener(locationListener);
                locationClient.onDestroy();
            }
        }
    }

}
