// Stand-in for the AMap 3D map SDK (not served): a marker the map keeps (nothing is drawn).
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private Object object;
    private boolean visible = true;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker; map is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        this.position = options.position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Draws this marker above the others: it goes last in the map's list. */
    public void setToTop() {
        if (map.remove(this)) {
            map.add(this);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        map.remove(this);
    }
}
