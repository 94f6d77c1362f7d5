// Stand-in for the AMap 3D map SDK (not served): shared part of the three route overlays. A
// route here is the straight segment the search stand-in answers, so the overlay puts a start
// and an end marker on the AMap and fits the camera to them.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

abstract class SegmentOverlay {
    private final AMap map;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private Marker startMarker;
    private Marker endMarker;
    private boolean nodeIconVisible = true;

    SegmentOverlay(AMap map, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.start = start;
        this.end = end;
    }

    /** Icons of the start and end markers; null is the map's default icon. */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }

    /**
     * Only the two end markers are added here, with no route line, unlike the AMap route overlays,
     * which also draw the path as lines.
     */
    public void addToMap() {
        startMarker = map.addMarker(new MarkerOptions().icon(getStartBitmapDescriptor()).position(latLng(start)));
        endMarker = map.addMarker(new MarkerOptions().icon(getEndBitmapDescriptor()).position(latLng(end)));
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            endMarker.remove();
        }
    }

    /** Centres on the segment at the largest zoom (3..19) that still shows both ends. */
    public void zoomToSpan() {
        double span = Math.max(Math.abs(start.getLatitude() - end.getLatitude()),
                Math.abs(start.getLongitude() - end.getLongitude()));
        float zoom = span <= 0 ? 19 : (float) Math.max(3, Math.min(19, Math.log(360 / span) / Math.log(2)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((start.getLatitude() + end.getLatitude()) / 2,
                (start.getLongitude() + end.getLongitude()) / 2), zoom));
    }

    /** A straight segment has no intermediate nodes, so this only records the choice. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    private static LatLng latLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
