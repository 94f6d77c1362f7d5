// Stand-in for the AMap search SDK (not served): a bus route: duration in seconds.
package com.amap.api.services.route;

public class BusPath {
    private final long duration;

    BusPath(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
