/*
 * Holds one order's waiting-fee settings and turns a wait length into a fee through
 * Utils.calculateWineWaitCost. The free wait time starts at 30 and waiting starts as allowed,
 * until the setters change them.
 */
package com.ixbemex.entity;

import com.ixbemex.util.Utils;

import java.io.Serializable;

public class BiOrderWaitInfo implements Serializable {


    private float waitUnitPrice;//等待单价

    private int waitUnitTime;//等待单位时间

    private int freeWaitTime = 30;//司机免费等待时间

    private boolean canWait = true;

    public int getFreeWaitTime() {
        return freeWaitTime;
    }

    /**
     * 获取等待费用
     *
     * @param waitSeconds 等待时间
     * @return 等待费用
     */
    public float getWaitCost(int waitSeconds) {
        // Passes the seconds first, then the free time, unit time and unit price held here, in
        // that order. The setters must run before this call, because the fee comes from these
        // values.
        return Utils.calculateWineWaitCost(waitSeconds, freeWaitTime, waitUnitTime, waitUnitPrice);

    }

    public float getWaitUnitPrice() {
        return waitUnitPrice;
    }

    public int getWaitUnitTime() {
        return waitUnitTime;
    }

    public boolean isCanWait() {
        return canWait;
    }

    public void setCanWait(boolean canWait) {
        this.canWait = canWait;
    }

    public void setFreeWaitTime(int freeWaitTime) {
        this.freeWaitTime = freeWaitTime;
    }

    public void setWaitUnitPrice(float waitUnitPrice) {
        this.waitUnitPrice = waitUnitPrice;
    }

    public void setWaitUnitTime(int waitUnitTime) {
        this.waitUnitTime = waitUnitTime;
    }
}
