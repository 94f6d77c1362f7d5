/*
 * Holds twelve text fields with an order's descriptive details, such as times, phone numbers,
 * names and car data, each with a plain getter and setter. No value is parsed, checked or
 * defaulted here, so times stay as whatever string was stored and every getter can return null.
 */
package com.ixbemex.entity;

import java.io.Serializable;

/**
 * BiOrder.getBaseInfo creates an instance with every field null when the order has none, so
 * callers that reach this object through that getter always get an object but must still handle
 * null strings.
 */
public class BiOrderBaseInfo implements Serializable {

	private String createTime;
	private String appointTime;
	private String fromPhone;
	private String customerName;
	private String carNumber;
	private String carType;
	private String receiveCarPhone;
	private String receiveCarUser;
	private String sendCarPhone;
	private String sendCarUser;
	private String remark;
	private String introduce;

	public String getAppointTime() {
		return appointTime;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getCarType() {
		return carType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getFromPhone() {
		return fromPhone;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getReceiveCarPhone() {
		return receiveCarPhone;
	}

	public String getReceiveCarUser() {
		return receiveCarUser;
	}

	public String getRemark() {
		return remark;
	}

	public String getSendCarPhone() {
		return sendCarPhone;
	}

	public String getSendCarUser() {
		return sendCarUser;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setFromPhone(String fromPhone) {
		this.fromPhone = fromPhone;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setReceiveCarPhone(String receiveCarPhone) {
		this.receiveCarPhone = receiveCarPhone;
	}

	public void setReceiveCarUser(String receiveCarUser) {
		this.receiveCarUser = receiveCarUser;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSendCarPhone(String sendCarPhone) {
		this.sendCarPhone = sendCarPhone;
	}

	public void setSendCarUser(String sendCarUser) {
		this.sendCarUser = sendCarUser;
	}

}
