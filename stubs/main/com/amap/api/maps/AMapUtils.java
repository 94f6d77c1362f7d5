// Stand-in for the AMap 3D map SDK (not served): hand-off to the AMap navigation app. No such
// app exists here, so opening it always fails the way the SDK does when the app is missing.
package com.amap.api.maps;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.NaviPara;

public final class AMapUtils {
    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        throw new AMapException("navigation app not installed");
    }

    public static void getLatestAMapApp(Context context) {
        Log.i("AMapUtils", "navigation app download not available");
    }
}
