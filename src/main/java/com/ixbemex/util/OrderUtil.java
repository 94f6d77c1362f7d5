package com.ixbemex.util;

import java.io.Serializable;

/**
 * One row of the order list. Fields are named like the JSON keys; YearMonth groups the rows under
 * a month heading.
 */
public class OrderUtil implements Serializable {

	private String OrderId;
	private int State;
	private int BusinessType;
	private String BeginAddress;
	private String create_time_string;
	private float OtherMoney;
	private String SSMoney;
	/**
	 * Rows are grouped by this text. OtherMoney is the only amount held as a number.
	 */
	private String YearMonth;

	public String getBeginAddress() {
		return BeginAddress;
	}

	public int getBusinessType() {
		return BusinessType;
	}

	public String getCreate_time_string() {
		return create_time_string;
	}

	public String getOrderId() {
		return OrderId;
	}

	public float getOtherMoney() {
		return OtherMoney;
	}

	public String getSSMoney() {
		return SSMoney;
	}

	public int getState() {
		return State;
	}

	public String getYearMonth() {
		return YearMonth;
	}

}
