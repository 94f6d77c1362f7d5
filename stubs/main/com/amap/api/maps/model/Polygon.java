// Stand-in for the AMap 3D map SDK (not served): a polygon the map keeps (nothing is drawn).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private boolean visible = true;

    /** Made by AMap.addPolygon. */
    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<LatLng>(options.points);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
