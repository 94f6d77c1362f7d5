/*
 * Prices a trip from a list of distance bands. Up to maxKm it charges the matching band's price;
 * beyond maxKm it charges the last band's price plus an extra amount from Utils.
 */
package com.ixbemex.entity;

import com.ixbemex.util.Utils;

import java.math.BigDecimal;
import java.util.List;

public class BiOrderStepPrice implements BiOrderPrice {

	private float maxKm;
	private int unitMileage;
	private float unitPrice;
	
	private List<BiOrderStep> steps;
	
	public BiOrderStepPrice() {
	}

	/**
	 * 获取超过阶梯价格最大里程后的费用
	 * @param distance
	 * @return
	 */
	public float computeOutOfMaxStepMoney(double distance){
		if(distance <= maxKm){
			return 0;
		}
		return Utils.calculateDriveCost(distance, maxKm, unitMileage, unitPrice, 0);
	}
	
	@Override
	public float computeDriveMoney(double distance) {
		float money = 0;
		if(steps == null || steps.isEmpty()){
			return money;
		}
		// Distances under 0.05 skip rounding and get the first band's price, since they would
		// round to 0 and match no band that starts at 0 or above.
		if(distance < 0.05){
			return steps.get(0).getPrice();
		}
		// Rounds to one decimal, half up (mode 4 is BigDecimal.ROUND_HALF_UP), so 3.46 becomes 3.5
		// before band matching.
		distance = new BigDecimal(distance).setScale(1, 4).floatValue();
		if(distance > maxKm){
			money = steps.get(steps.size()-1).getPrice();
		}else{
			for(BiOrderStep step : steps){
				// A distance that matches no band leaves money at 0.
				if(distance > step.getStart() && distance <= step.getEnd()){
					money = step.getPrice();
					break;
				}
			}
		}
		money += computeOutOfMaxStepMoney(distance);
		return money;
	}

	public float getMaxKm() {
		return maxKm;
	}

	public int getUnitMileage() {
		return unitMileage;
	}

	public float getUnitPrice() {
		return unitPrice;
	}

	public void setMaxKm(float maxKm) {
		this.maxKm = maxKm;
	}

	public void setUnitMileage(int unitMileage) {
		this.unitMileage = unitMileage;
	}

	public void setUnitPrice(float unitPrice) {
		this.unitPrice = unitPrice;
	}

	public List<BiOrderStep> getSteps() {
		return steps;
	}

	public void setSteps(List<BiOrderStep> steps) {
		this.steps = steps;
	}
}
