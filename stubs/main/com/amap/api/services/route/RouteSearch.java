// Stand-in for the AMap search SDK (not served): a route is the straight segment from start to
// end, with its real length (Location.distanceBetween) and a duration from it at a set speed of
// the mode (drive 30 km/h, bus 15 km/h, walk 4.5 km/h). The answer reaches the listener on the
// main looper with code 1000; a query without both points is answered with no path.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AMap, whose RouteSearch answers with road and transit paths from its search service, this
 * one ignores every query argument but the two points: bus mode, city and night flag, drive mode,
 * waypoints, avoid areas and road, and walk mode. The callback's listener is read only when the
 * posted answer runs.
 */
public class RouteSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Length in metres of the straight segment, or -1 without both points. */
    private static float distance(FromAndTo ft) {
        if (ft == null || ft.from == null || ft.to == null) {
            return -1;
        }
        float[] result = new float[1];
        Location.distanceBetween(ft.from.getLatitude(), ft.from.getLongitude(),
                ft.to.getLatitude(), ft.to.getLongitude(), result);
        return result[0];
    }

    /** Seconds to cover the metres at km/h. */
    private static long duration(float metres, double kmh) {
        // For example, 1000 m at 15 km/h is 1000 / (15 / 3.6) = 1000 / 4.1667 = 240 s.
        return Math.round(metres / (kmh / 3.6));
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        final float d = distance(query.fromAndTo);
        final List<BusPath> paths = new ArrayList<BusPath>();
        if (d >= 0) {
            paths.add(new BusPath(duration(d, 15)));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusRouteSearched(new BusRouteResult(paths, query.fromAndTo.from, query.fromAndTo.to),
                            AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final float d = distance(query.fromAndTo);
        final List<DrivePath> paths = new ArrayList<DrivePath>();
        if (d >= 0) {
            paths.add(new DrivePath(d, duration(d, 30)));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(new DriveRouteResult(paths, query.fromAndTo.from, query.fromAndTo.to),
                            AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final float d = distance(query.fromAndTo);
        final List<WalkPath> paths = new ArrayList<WalkPath>();
        if (d >= 0) {
            paths.add(new WalkPath(d, duration(d, 4.5)));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(new WalkRouteResult(paths, query.fromAndTo.from, query.fromAndTo.to),
                            AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
