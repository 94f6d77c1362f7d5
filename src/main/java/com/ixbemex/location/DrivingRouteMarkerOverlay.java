/*
 * Draws a driving route on an AMap map: DrivingRouteOverlay draws the DrivePath between the start
 * and end points. This subclass only replaces the start and end marker icons with the app's
 * nav_start and nav_end drawables.
 */
package com.ixbemex.location;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.ixbemex.R;

public class DrivingRouteMarkerOverlay extends DrivingRouteOverlay {

    public DrivingRouteMarkerOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint startPoint, LatLonPoint endPoint) {
        super(context, aMap, drivePath, startPoint, endPoint);
    }

    @Override
    public BitmapDescriptor getEndBitmapDescriptor() {
        // A new descriptor is loaded from the resource on every call.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.nav_end);
        return bitmap;
    }


    @Override
    public BitmapDescriptor getStartBitmapDescriptor() {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.nav_start);
        return bitmap;
    }

}
