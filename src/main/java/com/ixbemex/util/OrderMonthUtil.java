/*
 * Holds one order's fees within a month's list, read only through getters. It is Serializable, so
 * an instance can be written through Java serialization as a whole.
 */
package com.ixbemex.util;

import java.io.Serializable;

/**
 * One order of a month's statement with its fee breakdown, amounts kept as received.
 */
public class OrderMonthUtil implements Serializable {

	/**
	 * All nine fields are Strings, so an absent amount reads null rather than 0, and any
	 * arithmetic needs parsing first.
	 */
	private String OrderId;
	private String BeginAddress;
	private String create_time_string;
	private String SSMoney;
	private String PMoney;
	private String WaitMoney;
	private String Baoxian;
	private String CouponAmount;
	private String Gratuity;

	public String getBaoxian() {
		return Baoxian;
	}

	public String getBeginAddress() {
		return BeginAddress;
	}

	public String getCouponAmount() {
		return CouponAmount;
	}

	public String getCreate_time_string() {
		return create_time_string;
	}

	public String getGratuity() {
		return Gratuity;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getPMoney() {
		return PMoney;
	}

	public String getSSMoney() {
		return SSMoney;
	}

	public String getWaitMoney() {
		return WaitMoney;
	}

}
