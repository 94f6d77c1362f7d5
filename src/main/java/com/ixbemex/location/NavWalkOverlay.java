/*
 * Draws a walking route on an AMap map through WalkRouteOverlay, replacing only the start and end
 * markers with the nav_start and nav_end drawables.
 */
package com.ixbemex.location;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.ixbemex.R;

public class NavWalkOverlay extends WalkRouteOverlay {

    /**
     * Passes the path and both endpoints unchanged to the parent overlay.
     */
    public NavWalkOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, path, start, end);
    }

    @Override
    public BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.nav_end);
    }

    @Override
    public BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.nav_start);
    }
}
