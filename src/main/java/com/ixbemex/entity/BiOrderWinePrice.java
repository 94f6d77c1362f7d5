/*
 * Supplies the distance-based fare as one BiOrderPrice implementation. Four fields are filled
 * through setters: a start mileage and start price, plus a unit mileage and unit price.
 * computeDriveMoney passes them to Utils.calculateDriveCost.
 */
package com.ixbemex.entity;

import com.ixbemex.util.Utils;

public class BiOrderWinePrice implements BiOrderPrice{


    private int startMileage;//起步里程

    private float startPrice;//起步价格

    private int unitMileage;//单位里程

    private float unitPrice;//单位价格

    /**
     * 里程费
     */
    @Override
    public float computeDriveMoney(double mileage) {
        // The arguments do not follow the field order: mileage, start mileage, unit mileage, unit
        // price, then start price. Every field is zero until set.
        return Utils.calculateDriveCost(mileage, startMileage, unitMileage, unitPrice, startPrice);
    }

    public int getStartMileage() {
        return startMileage;
    }

    public float getStartPrice() {
        return startPrice;
    }

    public int getUnitMileage() {
        return unitMileage;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setStartMileage(int startMileage) {
        this.startMileage = startMileage;
    }

    public void setStartPrice(float startPrice) {
        this.startPrice = startPrice;
    }

    public void setUnitMileage(int unitMileage) {
        this.unitMileage = unitMileage;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }
}
