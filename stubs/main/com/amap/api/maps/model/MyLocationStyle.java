// Stand-in for the AMap 3D map SDK (not served): how the own-location dot looks (kept, not drawn).
package com.amap.api.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
