/*
 * Holds the balance figures for an account screen: a balance, a second money value, a driver score
 * and a rate kept as text.
 */
package com.ixbemex.entity;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

/**
 * 账户界面余额详情
 */
public class AmountInfo implements Serializable {

	/**
	 * 余额
	 */
	private float amount;
	
	/**
	 * 爱心币
	 */
	private double loveMoney;
	
	/**
	 * 司机评分
	 */
	private float driverScore;
	
	private String repealRate;

	public float getAmount() {
		return amount;
	}

	public float getDriverScore() {
		return driverScore;
	}

	public double getLoveMoney() {
		return loveMoney;
	}

	/**
	 * Replaces an empty value, or the text null in any letter case, with 0% and stores it back in
	 * the field, so later reads also see 0%.
	 */
	public String getRepealRate() {
		if(StringUtils.isEmpty(repealRate)
				|| StringUtils.equalsIgnoreCase("null", repealRate)){
			repealRate = "0%";
		}
		return repealRate;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setDriverScore(float driverScore) {
		this.driverScore = driverScore;
	}

	public void setLoveMoney(double loveMoney) {
		this.loveMoney = loveMoney;
	}

	public void setRepealRate(String repealRate) {
		this.repealRate = repealRate;
	}

}
