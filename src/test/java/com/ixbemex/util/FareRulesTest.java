package com.ixbemex.util;

import static org.junit.Assert.assertEquals;

import com.ixbemex.pojo.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fare of an order from its prices (Utils.calculateDriveCost / calculateWaitCost, Order's totals). */
@RunWith(RobolectricTestRunner.class)
public class FareRulesTest {

    /** An order as startDrive hands it over: 39 for the first 10 km, 20 a started 5 km; 30 min free wait, 20 a started 30 min. */
    private static Order order(String more) {
        // An empty extra adds no trailing comma, so the JSON stays well formed.
        return Order.fromJson("{StartMileage:10,StartPrice:39,UnitMileage:5,UnitPrice:20,WaitTime:30,WaitUnitTime:30,WaitUnitPrice:20"
                + (more.isEmpty() ? "" : "," + more) + "}");
    }

    @Test
    public void startPriceCoversTheStartMileageThenEachStartedUnitCosts() {
        Order o = order("");
        assertEquals(39f, Utils.calculateDriveCost(0, o), 0f);
        assertEquals(39f, Utils.calculateDriveCost(10, o), 0f);
        assertEquals(39f, Utils.calculateDriveCost(10.04, o), 0f); // under 0.05 km over is not a started unit
        // 10.1 km is 0.1 km over the start mileage, one started unit: 39 + 20 = 59.
        assertEquals(59f, Utils.calculateDriveCost(10.1, o), 0f);
        // 15 km is exactly one unit over, still 59; 15.1 km starts a second unit, 79.
        assertEquals(59f, Utils.calculateDriveCost(15, o), 0f);
        assertEquals(79f, Utils.calculateDriveCost(15.1, o), 0f);
        assertEquals(0f, Utils.calculateDriveCost(12, order("UnitMileage:0")), 0f); // bad tariff: no fare rather than a crash
        // Wenzhou card activity (7) with free counts: 55 a 15 km block, 35/18 for the rest of one, 2.5 a km past the free blocks
        assertEquals(73f, Utils.calculateDriveCost(17, order("ActivitiyId:7,FreeCount:2")), 0f);
        // Two free 15 km blocks are 2 * 55 = 110; the remaining 10 km at 2.5 add 25, making 135.
        assertEquals(135f, Utils.calculateDriveCost(40, order("ActivitiyId:7,FreeCount:2")), 0f);
    }

    @Test
    public void waitIsFreeUpToTheAllowanceThenChargedPerStartedUnit() {
        assertEquals(0f, Utils.calculateWaitCost(order("OldWaitTime:30")), 0f);
        // 31 min is 1 min over the 30 free minutes, one started unit of 20.
        assertEquals(20f, Utils.calculateWaitCost(order("OldWaitTime:31")), 0f);
        // 60 min is 30 over, one full unit; 61 min is 31 over, two units, 40.
        assertEquals(20f, Utils.calculateWaitCost(order("OldWaitTime:60")), 0f);
        assertEquals(40f, Utils.calculateWaitCost(order("OldWaitTime:61")), 0f);
        assertEquals(0f, Utils.calculateWaitCost(order("OldWaitTime:61,WaitUnitPrice:0")), 0f);
        // For 61 min the count is 2, the same as the units charged.
        assertEquals(2, order("OldWaitTime:61").getWaitFreeCount());
    }

    @Test
    public void fixedPriceReplacesTheMileageButKeepsWaitAndOtherFees() {
        Order o = order("IsFixed:1,FixedPrice:100,OldMileage:30,OtherMoney:10,OldWaitTime:45");
        // The total uses the stored wait cost, so it must be set before getTotalMoney.
        o.setOldWaitCost(Utils.calculateWaitCost(o));
        // 100 fixed + 10 other + 20 wait (45 min is 15 over, one unit) = 130; the 30 km does not
        // count.
        assertEquals(130f, o.getTotalMoney(), 0f);
        // a changed distance is no change of a fixed price order's fare
        o.setNewDistance(35);
        assertEquals(0, o.getIsChange());
        assertEquals(1, order("OldMileage:30,NewMileage:35").getIsChange());
    }

    @Test
    public void subsidiesCouponAndDriverLevelComeOffAndTheVipBalancePaysFirst() {
        // 12.5 km = 59, 40 min wait = 20: 79; off: 3 + 2 + 5 + 5 = 15
        Order o = order("OldMileage:12.5,OldWaitTime:40,CusSubsidiesMoney:3,AppSubsidiesMoney:2,DisCountMoney:5,DriverLevelMoney:5,VipPrice:50,IsVipPay:1");
        o.setOldWaitCost(Utils.calculateWaitCost(o));
        assertEquals(79f, o.getTotalMoney(), 0f);
        assertEquals(15f, o.getDiscountMoney(), 0f);
        // 79 - 15 = 64 owed; the VIP balance pays 50 of it first, leaving 14 in cash.
        assertEquals(14f, o.getCashMoney(), 0f);
        assertEquals(50f, o.getDisplayVipMoney(), 0f);
        o.setVipMoney(100);
        assertEquals(0f, o.getCashMoney(), 0f);
        // A VIP balance of 100 covers the whole 64, so the VIP share shown is 64, not 100.
        assertEquals(64f, o.getDisplayVipMoney(), 0f);
        o.setIsVipPay(0);
        assertEquals(64f, o.getCashMoney(), 0f);
        assertEquals(0f, o.getDisplayVipMoney(), 0f);
        o.setCoupon(90);
        // A coupon of 90 exceeds the 64 owed, and cash drops to 0, not below.
        assertEquals(0f, o.getCashMoney(), 0f);
    }

    @Test
    public void activitiesTakeTheirShareOff() {
        // APP activity (2): its money
        assertEquals(8f, order("OldMileage:12.5,ActivitiyId:2,ActivityMoney:8").getDiscountMoney(), 0f);
        // mileage free order (1): the fare of the free km (capped by the drive), and the wait when free;
        // its driver-level money is not counted twice
        Order free = order("OldMileage:12.5,OldWaitTime:40,ActivitiyId:1,FreeMileage:10,IsFreeWait:1,DriverLevelMoney:5");
        free.setOldWaitCost(Utils.calculateWaitCost(free));
        assertEquals(54f, free.getFreeMoneyByMileage(), 0f);
        // The free share of 54 plus the driver-level 5, counted once, makes 59.
        assertEquals(59f, free.getDiscountMoney(), 0f);
        // 20 free km on an 8 km drive are capped at the drive's fare of 39.
        assertEquals(39f, order("OldMileage:8,ActivitiyId:1,FreeMileage:20").getFreeMoneyByMileage(), 0f);
    }
}
