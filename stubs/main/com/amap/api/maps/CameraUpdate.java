// Stand-in for the AMap 3D map SDK (not served): a change of the camera; fields left null/NaN
// keep the camera's current value.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final float tilt;
    private final float bearing;

    CameraUpdate(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    CameraPosition applyTo(CameraPosition now) {
        return new CameraPosition(target != null ? target : now.target,
                Float.isNaN(zoom) ? now.zoom : zoom,
                Float.isNaN(tilt) ? now.tilt : tilt,
                Float.isNaN(bearing) ? now.bearing : bearing);
    }
}
