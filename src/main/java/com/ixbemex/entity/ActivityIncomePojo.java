/*
 * Carries one income or expense record from a JSON response. Gson fills each field from the key in
 * its SerializedName rather than from its Java name, so remark comes from ActivityName and time
 * from CreaterTime. The class only stores values and does no checking or conversion.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityIncomePojo implements Serializable {
	/**
	 * 收支的备注信息
	 */
	@SerializedName("ActivityName")
	private String remark;

	/**
	 * 时间
	 */
	@SerializedName("CreaterTime")
	private String time;

	/**
	 * 金额
	 */
	@SerializedName("Amount")
	private String amount;

	/**
	 * 支付类型
	 */
	@SerializedName("AmountType")
	private int paymentType;

	/**
	 * 订单ID
	 */
	@SerializedName("OrderId")
	private String orderId;

	/**
	 * 状态
	 */
	@SerializedName("Status")
	private int state;

	/**
	 * The amount and the time stay exactly as the server text, so any arithmetic or date
	 * formatting has to parse them first.
	 */
	public String getAmount() {
		return amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public String getRemark() {
		return remark;
	}

	public int getState() {
		return state;
	}

	public String getTime() {
		return time;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
