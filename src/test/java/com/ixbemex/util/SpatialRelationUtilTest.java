package com.ixbemex.util;

import static org.junit.Assert.*;

import com.ixbemex.entity.AdjLatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Whether a position lies in a hot area (the polygon test HotAreaManager.checkLocation uses). */
public class SpatialRelationUtilTest {

    /**
     * Arguments come as lat, lng pairs; an odd count makes latLng[i + 1] run past the end and
     * throw.
     */
    private static List<AdjLatLng> polygon(double... latLng) {
        List<AdjLatLng> points = new ArrayList<AdjLatLng>();
        for (int i = 0; i < latLng.length; i += 2) {
            points.add(new AdjLatLng(latLng[i], latLng[i + 1]));
        }
        return points;
    }

    private static boolean in(List<AdjLatLng> area, double lat, double lng) {
        return SpatialRelationUtil.isPolygonContainsPoint(area, new AdjLatLng(lat, lng));
    }

    @Test
    public void pointsInsideOutsideAndOnTheBorderOfARectangle() {
        List<AdjLatLng> area = polygon(39.905, 116.455, 39.905, 116.470, 39.915, 116.470, 39.915, 116.455);
        assertTrue(in(area, 39.910, 116.460));
        // Just east of the east edge at 116.470.
        assertFalse(in(area, 39.9087, 116.4713));
        assertFalse(in(area, 39.920, 116.460));
        // Points on a corner or an edge count as inside.
        assertTrue(in(area, 39.905, 116.455)); // a corner
        assertTrue(in(area, 39.910, 116.470)); // on the east edge
        // An empty polygon contains nothing.
        assertFalse(in(polygon(), 39.910, 116.460));
    }

    /** A diamond: the ray of a point level with its side corners passes through a corner. */
    @Test
    public void aRayThroughACornerCountsOnce() {
        List<AdjLatLng> diamond = polygon(39.90, 116.46, 39.91, 116.47, 39.92, 116.46, 39.91, 116.45);
        assertTrue(in(diamond, 39.91, 116.46));
        // These points lie level with the side corners; counting the corner twice would wrongly
        // flip the result.
        assertFalse(in(diamond, 39.91, 116.48));
        assertFalse(in(diamond, 39.91, 116.44));
        assertFalse(in(diamond, 39.925, 116.46));
    }

    /** A U-shaped area: its notch is outside, its arms inside. */
    @Test
    public void theNotchOfAConcaveAreaIsOutside() {
        // The vertices run round the U, and the notch lies between 116.41 and 116.42 north of
        // 39.91.
        List<AdjLatLng> u = polygon(39.90, 116.40, 39.90, 116.43, 39.93, 116.43, 39.93, 116.42,
                39.91, 116.42, 39.91, 116.41, 39.93, 116.41, 39.93, 116.40);
        assertFalse(in(u, 39.92, 116.415));
        assertTrue(in(u, 39.92, 116.405));
        assertTrue(in(u, 39.92, 116.425));
        assertTrue(in(u, 39.905, 116.415));
    }
}
