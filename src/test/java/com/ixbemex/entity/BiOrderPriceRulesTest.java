/*
 * Parses drive-info JSON with Gson into BiOrderDriveInfo and checks the driver price rules and how
 * an order's charges split between driver, customer and company. Rule 1 is a start price then 5 km
 * units, rule 2 a price per band then units past the last band, rule 3 a flat price, and rule 4
 * prices nothing. The last test sets pay types, distance, wait and VIP balance on a BiOrder,
 * checks each total, then changes the pay types.
 */
package com.ixbemex.entity;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Test;

/** The price rules of a BI order's drive info (wine, step, fixed) and who pays what. */
public class BiOrderPriceRulesTest {

    /**
     * A start price of 39 covers 10 km, then 20 per 5 km unit, so 23 km is 13 km past the start,
     * three units, and 39 + 60 = 99.
     */
    private static final String WINE = "{startMileage:10,startPrice:39,unitMileage:5,unitPrice:20}";
    /**
     * Bands 0–10 at 60 and 10–20 at 100 up to maxKm 20, then 20 per 5 km unit: 23 km gives 100 +
     * 20 = 120 and 25.1 km gives 100 + 2 × 20 = 140.
     */
    private static final String STEP = "{maxKm:20,unitMileage:5,unitPrice:20,steps:[{start:0,end:10,price:60},{start:10,end:20,price:100}]}";
    /**
     * A fragment spliced into the order JSON, not a whole object: 30 free minutes, then 20 per
     * started 30 minutes, so 65 minutes is 35 past free, two units, 40.
     */
    private static final String WAIT = "waitInfo:{waitUnitPrice:20,waitUnitTime:30,freeWaitTime:30}";

    private static BiOrderDriveInfo info(String json) {
        return new Gson().fromJson(json, BiOrderDriveInfo.class);
    }

    /**
     * Builds the rule number and its price JSON into one object, then calls getDriverComputePrice
     * and drops the result, as the order test does for both getters before computing.
     */
    private static BiOrderDriveInfo driverPrice(int type, String price) {
        BiOrderDriveInfo info = info("{driverComputeType:" + type + ",driverPrice:" + price + "}");
        info.getDriverComputePrice();
        return info;
    }

    @Test
    public void wineChargesTheStartPriceThenEachStartedUnit() {
        BiOrderDriveInfo wine = driverPrice(1, WINE);
        assertEquals(39, wine.computeDriverMileageMoney(0.5), 0.001);
        assertEquals(39, wine.computeDriverMileageMoney(10), 0.001);
        assertEquals(59, wine.computeDriverMileageMoney(12.3), 0.001);
        // a unit starts only 0.05 km past the last one
        assertEquals(59, wine.computeDriverMileageMoney(15.04), 0.001);
        assertEquals(79, wine.computeDriverMileageMoney(15.05), 0.001);
    }

    @Test
    public void stepTakesTheStepOfTheRoundedDistanceAndUnitsPastTheLastStep() {
        BiOrderDriveInfo step = driverPrice(2, STEP);
        assertEquals(60, step.computeDriverMileageMoney(0.01), 0.001);
        // 10.04 km still falls in the first band and 10.05 km in the second, matching a distance
        // rounded to one decimal before the band is chosen.
        assertEquals(60, step.computeDriverMileageMoney(10.04), 0.001);
        assertEquals(100, step.computeDriverMileageMoney(10.05), 0.001);
        assertEquals(100, step.computeDriverMileageMoney(20), 0.001);
        assertEquals(120, step.computeDriverMileageMoney(23), 0.001);
        assertEquals(140, step.computeDriverMileageMoney(25.1), 0.001);
    }

    @Test
    public void fixedIsTheSameWhateverTheDistance() {
        BiOrderDriveInfo fixed = driverPrice(3, "{fixedPrice:88}");
        assertEquals(88, fixed.computeDriverMileageMoney(0), 0.001);
        assertEquals(88, fixed.computeDriverMileageMoney(120), 0.001);
        // an unknown rule prices nothing
        assertEquals(0, driverPrice(4, WINE).computeDriverMileageMoney(12), 0.001);
    }

    /** The company pays the steps, the customer the units past them and, by waitPayType, the wait. */
    @Test
    public void customerPaysTheKilometresPastTheStepsAndTheWaitLessTheVipBalance() {
        BiOrder order = new BiOrder();
        order.setDriveInfo(info("{drivePayType:1,waitPayType:1,driverComputeType:1,customerComputeType:2,driverPrice:" + WINE
                + ",clientPrice:" + STEP + "," + WAIT + "}"));
        order.getDriveInfo().getDriverComputePrice();
        order.getDriveInfo().getClientComputePrice();
        order.setDistance(23);
        order.setWaitTime(65);
        BiOrderDriveInfo info = order.getDriveInfo();
        // driver: wine 23 km = 39 + 3 units; wait 65 min = 2 started half hours past the free 30
        assertEquals(99 + 40, info.computeDriverTotalMoney(23, 65), 0.001);
        // The customer rule is step, so the company's share is the 100 of the bands, and the
        // customer pays the 20 past maxKm plus the 40 wait, since waitPayType is 1.
        assertEquals(20 + 40, info.computeCustomerTotalMoney(23, 65), 0.001);
        assertEquals(100, info.computeBusinessTotalMoney(23, 65), 0.001);

        order.setVipMoney(80);
        // A VIP balance of 80 covers the whole 60 customer total, so no cash is due; with 25 the
        // VIP pays 25 and cash the remaining 35.
        assertEquals(0, order.computeCashMoney(), 0.001);
        assertEquals(60, order.computeVipMoney(), 0.001);
        order.setVipMoney(25);
        assertEquals(35, order.computeCashMoney(), 0.001);
        assertEquals(25, order.computeVipMoney(), 0.001);

        // the company paying the wait (waitPayType 2), or the driver the drive (drivePayType 2)
        info.setWaitPayType(2);
        assertEquals(20, info.computeCustomerTotalMoney(23, 65), 0.001);
        // The 40 wait moves to the company: 100 + 40.
        assertEquals(140, info.computeBusinessTotalMoney(23, 65), 0.001);
        info.setDrivePayType(2);
        assertEquals(0, info.computeCustomerTotalMoney(23, 65), 0.001);
        // The customer now owes nothing, and the business total holds the whole step price of 120
        // plus the 40 wait.
        assertEquals(160, info.computeBusinessTotalMoney(23, 65), 0.001);
    }
}
