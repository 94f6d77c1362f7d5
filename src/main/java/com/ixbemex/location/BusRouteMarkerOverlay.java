/*
 * Draws a bus route on an AMap map with the SDK's BusRouteOverlay. Only the start and end marker
 * icons are changed, to the app's own drawables. The parent class draws everything else from the
 * BusPath and the two points given to the constructor.
 */
package com.ixbemex.location;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.ixbemex.R;

public class BusRouteMarkerOverlay extends BusRouteOverlay {

	public BusRouteMarkerOverlay(Context cxt, AMap amap, BusPath path,
								 LatLonPoint from, LatLonPoint to) {
		super(cxt, amap, path, from, to);
	}
	@Override
	public BitmapDescriptor getEndBitmapDescriptor() {
		// Each call loads a new descriptor from the nav_end drawable instead of reusing a cached
		// one.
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
