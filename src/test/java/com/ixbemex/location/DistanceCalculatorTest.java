package com.ixbemex.location;

import static org.junit.Assert.assertEquals;

import com.ixbemex.database.dao.OrderLocationDao;
import com.ixbemex.entity.AdjLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meter's distance rules (DistanceCalculator, points kept in sj_order_location). */
@RunWith(RobolectricTestRunner.class)
public class DistanceCalculatorTest {

    /**
     * Every fix shares this longitude, so each step runs along a meridian and its length comes
     * from latitude alone.
     */
    private static final double LNG = 116.4;
    /** about 500 m of latitude */
    private static final double STEP = 0.0045;

    /** A fix at this latitude and second: GPS (type 1) or network (type 5). */
    private static AdjLocation fix(double lat, long second, boolean gps, float accuracy) {
        AdjLocation l = new AdjLocation();
        l.setLatitude(lat);
        l.setLongitude(LNG);
        // The time is in milliseconds, so second 60 is 60000.
        l.setTime(second * 1000);
        l.setProvider(gps ? "gps" : "network");
        l.setLocationType(gps ? 1 : 5);
        l.setAccuracy(accuracy);
        return l;
    }

    private static AdjLocation gps(double lat, long second) {
        return fix(lat, second, true, 10);
    }

    private static double metres(double lat1, double lat2) {
        return LocationUtils.calculateSphericalDistance(lat1, LNG, lat2, LNG);
    }

    @Test
    public void gpsTrackCountsEveryStepAndResumesFromTheStoredPoints() {
        DistanceCalculator meter = new DistanceCalculator(0, "D1", gps(39.9, 0));
        meter.addLocation(gps(39.9 + STEP, 60));
        double total = meter.addLocation(gps(39.9 + 2 * STEP, 120));
        // Two steps of about 500 m make about 1000 m; the 0.5 m tolerance covers floating-point
        // rounding.
        assertEquals(metres(39.9, 39.9 + 2 * STEP), total, 0.5);
        assertEquals(2, OrderLocationDao.findByOrderId("D1").size());

        // the app restarted: the meter goes on from the km it had and the last stored point
        DistanceCalculator again = new DistanceCalculator(total, "D1", gps(39.9, 0));
        assertEquals(total + metres(39.9 + 2 * STEP, 39.9 + 3 * STEP), again.addLocation(gps(39.9 + 3 * STEP, 180)), 0.5);
    }

    @Test
    public void fixesThatCannotBeTrustedAreNotCounted() {
        DistanceCalculator meter = new DistanceCalculator(0, "D2", gps(39.9, 0));
        double base = meter.addLocation(gps(39.9 + STEP, 60));
        // Second 60 equals the last accepted time, so the fix is not newer.
        assertEquals(base, meter.addLocation(gps(39.9 + 2 * STEP, 60)), 0); // not newer than the last
        assertEquals(base, meter.addLocation(fix(39.9 + 2 * STEP, 120, true, 200)), 0); // GPS accuracy 200 m
        assertEquals(base, meter.addLocation(fix(39.9 + 2 * STEP, 120, false, 2000)), 0); // network accuracy 2 km
        AdjLocation cached = gps(39.9 + 2 * STEP, 120);
        cached.setLocationType(2);
        assertEquals(base, meter.addLocation(cached), 0); // a cached fix, not a fresh one
        // 0.000005 degrees of latitude is about 0.56 m.
        assertEquals(base, meter.addLocation(gps(39.9 + STEP + 0.000005, 120)), 0); // under 1 m
        // The base is still 39.9 + STEP at second 60, since rejected fixes do not move it: 500 m
        // in 10 s is 50 m/s.
        assertEquals(base, meter.addLocation(gps(39.9 + 2 * STEP, 70)), 0); // 500 m in 10 s: over 42 m/s
        // 0.0036 degrees is about 400 m, 40 m/s in 10 s, under the 42 m/s limit.
        double moved = meter.addLocation(gps(39.9 + STEP + 0.0036, 70)); // 400 m in 10 s still counts
        assertEquals(base + metres(39.9 + STEP, 39.9 + STEP + 0.0036), moved, 0.5);
    }

    @Test
    public void networkStepsCountLessTheWorseTheirAccuracy() {
        DistanceCalculator meter = new DistanceCalculator(0, "D3", gps(39.9, 0));
        double step = metres(39.9, 39.9 + STEP);
        // At accuracy 50 m a network step counts 0.97 of its length: about 485 of 500 m.
        double total = meter.addLocation(fix(39.9 + STEP, 60, false, 50));
        assertEquals(step * 0.97, total, 0.5);
        // Accuracy 250 m counts 0.92 and 1500 m counts 0.7, so three 500 m steps add about 485 +
        // 460 + 350.
        total = meter.addLocation(fix(39.9 + 2 * STEP, 120, false, 250));
        assertEquals(step * (0.97 + 0.92), total, 0.5);
        total = meter.addLocation(fix(39.9 + 3 * STEP, 180, false, 1500));
        assertEquals(step * (0.97 + 0.92 + 0.7), total, 0.5);
    }

    @Test
    public void aNetworkFixTurningBackIsDroppedUntilTheTurnIsConfirmed() {
        DistanceCalculator meter = new DistanceCalculator(0, "D4", fix(39.9, 0, false, 50));
        meter.addLocation(fix(39.9 + STEP, 60, false, 50));
        double north = meter.addLocation(fix(39.9 + 2 * STEP, 120, false, 50));
        // back south: dropped the first time, and so is the same point again
        assertEquals(north, meter.addLocation(fix(39.9 + STEP, 180, false, 50)), 0);
        assertEquals(north, meter.addLocation(fix(39.9 + STEP, 240, false, 50)), 0);
        // seeing the dropped point again reset the turn: the next turn back is dropped too, the one after counts
        assertEquals(north, meter.addLocation(fix(39.9 + STEP - 0.0001, 300, false, 50)), 0);
        // The dropped fixes never moved the reference point, so this step runs from 39.9 + 2 *
        // STEP back to 39.9, about 1000 m at 0.97.
        double south = meter.addLocation(fix(39.9, 360, false, 50));
        assertEquals(north + metres(39.9 + 2 * STEP, 39.9) * 0.97, south, 0.5);
        // a GPS fix is never taken for a turn back (a step from a network fix still counts 0.97)
        assertEquals(south + metres(39.9, 39.9 + STEP) * 0.97, meter.addLocation(gps(39.9 + STEP, 420)), 0.5);
    }

    @Test
    public void aGpsFixFarFromALoneNetworkStartRestartsTheTrack() {
        // The start is a single network fix with an accuracy of 1500 m.
        DistanceCalculator meter = new DistanceCalculator(0, "D5", fix(39.9, 0, false, 1500));
        // 0.05 degrees is about 5.56 km in 10 s, about 556 m/s; the total stays 0 and the GPS fix
        // becomes the new start.
        assertEquals(0, meter.addLocation(gps(39.95, 10)), 0); // 5.5 km in 10 s: the start was wrong
        // Only the GPS fix that restarted the track is left stored.
        assertEquals(1, OrderLocationDao.findByOrderId("D5").size());
        assertEquals(metres(39.95, 39.95 + STEP), meter.addLocation(gps(39.95 + STEP, 70)), 0.5);
    }

    @Test
    public void gpsOnlyMeterSkipsNetworkFixesAndStoresNothing() {
        // The fourth argument true makes the meter count GPS fixes only.
        DistanceCalculator meter = new DistanceCalculator(0, "D6", gps(39.9, 0), true);
        assertEquals(0, meter.addLocation(fix(39.9 + STEP, 60, false, 50)), 0);
        // The skipped network fix did not move the start, so the step runs from 39.9.
        assertEquals(metres(39.9, 39.9 + 2 * STEP), meter.addLocation(gps(39.9 + 2 * STEP, 120)), 0.5);
        assertEquals(0, OrderLocationDao.findByOrderId("D6").size());
    }
}
