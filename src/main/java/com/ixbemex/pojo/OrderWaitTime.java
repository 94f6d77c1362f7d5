/*
 * Serializable record linking an order id and a ucode to a wait time held as a double, with an int
 * id and plain accessors; without annotations the field name watitime is also its JSON key under
 * Gson's default policy.
 */
package com.ixbemex.pojo;

import java.io.Serializable;

public class OrderWaitTime implements Serializable {
	private int id;
	private String orderId;
	private String ucode;
	private double watitime;

	public int getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getUcode() {
		return ucode;
	}

	public double getWatitime() {
		return watitime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public void setWatitime(double watitime) {
		this.watitime = watitime;
	}
}
