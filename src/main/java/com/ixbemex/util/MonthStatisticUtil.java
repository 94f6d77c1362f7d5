package com.ixbemex.util;

import java.io.Serializable;

/**
 * Statement of one month: Smalldate names the month, Smoney is the total; the other amounts are
 * kept as received.
 */
public class MonthStatisticUtil implements Serializable {

	private String Smalldate;
	/**
	 * OrderNum is kept as text like most amounts.
	 */
	private String OrderNum;
	/**
	 * Only the total is a number; the other amounts are strings, shown as received and not summed
	 * here.
	 */
	private float Smoney;
	private String DaijiaFee;
	private String Pmoney;
	private String Money;
	private String Fhmoney;
	private String CouponAmount;
	private String Gratuity;

	public String getCouponAmount() {
		return CouponAmount;
	}

	public String getDaijiaFee() {
		return DaijiaFee;
	}

	public String getFhmoney() {
		return Fhmoney;
	}

	public String getGratuity() {
		return Gratuity;
	}

	public String getMoney() {
		return Money;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public String getPmoney() {
		return Pmoney;
	}

	public String getSmalldate() {
		return Smalldate;
	}

	public float getSmoney() {
		return Smoney;
	}

}
