/*
 * Requests walking routes from the AMap route search service and reports the length of the first
 * returned path. The constructor registers this object as the callback for its own RouteSearch,
 * and searchWalkRoute queues an asynchronous query. The result later arrives in
 * onWalkRouteSearched, which logs it and passes the distance, or -1 on failure, to whichever
 * listener is set at that moment. Because delivery is asynchronous, set the listener before
 * searching.
 */
package com.ixbemex.location;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

public class RouteSearcher implements RouteSearch.OnRouteSearchListener {
    private RouteSearch routeSearch;
    /**
     * May be null, in which case results are only logged.
     */
    private SearchListener listener;

    public RouteSearcher() {
        routeSearch = new RouteSearch(AdjApplication.getInstance().getApplicationContext());
        routeSearch.setRouteSearchListener(this);
    }

    public void searchWalkRoute(LatLonPoint startPoint, LatLonPoint endPoint) {
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // The 0 is the walk route mode passed to WalkRouteQuery.
        final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);

        // Logging happens after the query is queued, and is skipped if either point is null.
        if (startPoint != null && endPoint != null) {
            LogUtil.writeResponse(String.format("Search LatLng：start(%s, %s), end(%s, %s)", startPoint.getLatitude(),
                    startPoint.getLongitude(), endPoint.getLatitude(), endPoint.getLongitude()));
        }
    }

    /**
     * Bus results are ignored and never reach the listener.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {
        float distance = -1;
        // Only code 1000 reads paths. Codes 27, 32 and any other code just log a message and leave
        // the distance at -1.
        if (i == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                DrivePath dirveRoutePath = result.getPaths().get(0);
                distance = dirveRoutePath.getDistance();
            } else {
                Logging.info("AdjRouteSearch", "对不起，没有搜索到相关数据！");
            }
        } else if (i == 27) {
            Logging.info("AdjRouteSearch", "搜索失败,请检查网络连接！");
        } else if (i == 32) {
            Logging.info("AdjRouteSearch", "key验证无效！");
        } else {
            Logging.info("AdjRouteSearch", "未知错误，请稍后重试!错误码为" + i);
        }
        LogUtil.writeResponse(String.format("Result码为：%s, 导航距离：%s米", i, distance));
        if (listener != null) {
            listener.onSearchCompleted(distance);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int i) {
        float distance = -1;

        // Handled the same way as drive results: the distance stays -1 unless code 1000 comes with
        // at least one path, and the listener is called in every case.
        if (i == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                WalkPath dirveRoutePath = result.getPaths().get(0);
                distance = dirveRoutePath.getDistance();
            } else {
                Logging.info("AdjRouteSearch", "对不起，没有搜索到相关数据！");
            }
        } else if (i == 27) {
            Logging.info("AdjRouteSearch", "搜索失败,请检查网络连接！");
        } else if (i == 32) {
            Logging.info("AdjRouteSearch", "key验证无效！");
        } else {
            Logging.info("AdjRouteSearch", "未知错误，请稍后重试!错误码为" + i);
        }

        LogUtil.writeResponse(String.format("Result码为：%s, 导航距离：%s米", i, distance));
        if (listener != null) {
            listener.onSearchCompleted(distance);
        }
    }

    public interface SearchListener {
        /**
         * Receives the route length, or -1 when none was found. The float result is widened to
         * double.
         */
        void onSearchCompleted(double distance);
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }
}
