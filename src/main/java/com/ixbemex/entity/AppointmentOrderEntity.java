/*
 * Models one reserved order parsed from JSON and adds display helpers over the raw fields.
 * Annotated fields take their SerializedName keys, while remark, orderId, state and distance use
 * their own names. The helpers turn the type into an icon, the state into whether the order can be
 * taken, the distance into a label and the appointment time into a warning flag.
 */
package com.ixbemex.entity;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.R;

import java.io.Serializable;

/**
 * @description 实体类
 * 				预约订单实体
 */

public class AppointmentOrderEntity implements Serializable {
	/**
	 * The JSON key typeNum feeds this int code, while the key type feeds the text field typeName.
	 */
	@SerializedName("typeNum")
	private int type;

	@SerializedName("appointmentTime")
	private long time;

	@SerializedName("endAddress")
	private String endAddress;

	@SerializedName("beginLat")
	private double startLatitude;

	@SerializedName("endLat")
	private double endLatitude;

	@SerializedName("beginLng")
	private double startLongitude;

	@SerializedName("endLng")
	private double endLongitude;

	@SerializedName("estimateAmount")
	private int price;

	@SerializedName("beginAddress")
	private String startAddress;

	@SerializedName("type")
	private String typeName;

	private String remark;

	private String orderId;

	private int state;

	/**
	 * True only for state 0, 40 or 41; every other state gives false.
	 */
	public boolean canLoot() {
		return state == 0 || state == 40 || state == 41;
	}

	// 距离
	private double distance;

	/**
	 * Treats distance as metres: below 1000 it prints whole metres, otherwise kilometres with two
	 * decimals, so 1500 gives 1.50公里, while 999.6 takes the first branch and prints 1000米.
	 */
	public String getDispalyDistance() {
		if (distance < 1000) {
			return String.format("%.0f米", distance);
		} else {
			// 单位公里
			return String.format("%.2f公里", distance * 0.001);
		}
	}

	public double getDistance() {
		return distance;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	/**
	 * Type 6, the code isBusinessOrder tests, picks the business icon; every other type, 7
	 * included, keeps the lease icon.
	 */
	public int getOrderIcon() {
		int orderIcon = R.drawable.order_type_lease_small;
		switch (type) {
		case 6:
			orderIcon = R.drawable.order_type_business_small;
			break;
		}
		return orderIcon;
	}

	// 订单号
	public String getOrderId() {
		return orderId;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Maps null, the empty string and the literal text null to an empty string.
	 */
	public String getRemark() {
		return StringUtils.isEmpty(remark)
						|| StringUtils.equals(remark, "null") ? ""
				: remark;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public double getStartLongitude() {
		return startLongitude;
	}

	public int getState() {
		return state;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean isBusinessOrder() {
		return type == 6;
	}

	public boolean isLeaseOrder() {
		return type == 7;
	}
	
	/**
	 * Time is read as epoch milliseconds; the result is true only when the appointment is still
	 * ahead and at most 7,200,000 ms (two hours) away.
	 */
	public boolean isNeedWarn() {
		long time2appointment = time - System.currentTimeMillis();
		return time2appointment > 0 && time2appointment <= 2 * 60 * 60 * 1000;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
