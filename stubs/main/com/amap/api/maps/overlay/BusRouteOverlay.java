// Stand-in for the AMap 3D map SDK (not served): draws a bus route found by the search stand-in
// (markers at both ends of the segment; see SegmentOverlay).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends SegmentOverlay {
    /**
     * The path is stored but never drawn.
     */
    private final BusPath path;

    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(map, start, end);
        this.path = path;
    }
}
