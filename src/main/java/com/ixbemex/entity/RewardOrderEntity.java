/*
 * Holds one tip order as Gson fills it: tip amount, type, remark, appointment and creation times,
 * state, and start and end addresses with coordinates. Fields with @SerializedName take that JSON
 * key; the rest match by field name. The two distance getters compute from the application's
 * current position on first use, then keep the value.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.Utils;

import java.io.Serializable;

public class RewardOrderEntity implements Serializable {

	private String orderId;
	/**
	 * Filled from the JSON key "tip", not "tipMoney".
	 */
	@SerializedName("tip")
	private int tipMoney;// 打赏钱

	@SerializedName("type")
	private int type;

	private String remark;// 打赏单备注

	@SerializedName("appointmentTime")
	private long appointTime;

	@SerializedName("endAddress")
	private String endAddress;

	@SerializedName("beginAddress")
	private String startAddress;

	@SerializedName("beginLat")
	private double startLatitude;
	@SerializedName("beginLng")
	private double startLongitude;

	@SerializedName("endLat")
	private double endLatitude;
	@SerializedName("endLng")
	private double endLongitude;

	private long createTime;// 单的创建时间

	private int state;

	private double endDistance;

	private double startDistance;

	public long getAppointTime() {
		return appointTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public double getEndDistance() {
		// Zero means "not computed", so a true 0 is recomputed on every call. Once nonzero, the
		// value stays fixed even if AdjApplication.latitude and longitude change. The raw distance
		// is scaled by 0.001, so 2500 becomes 2.5.
		if (endDistance == 0) {
			endDistance = Utils.getDistance(
					AdjApplication.latitude,
					AdjApplication.longitude, endLatitude,
					endLongitude)
					* 0.001;
		}

		return endDistance;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getRemark() {
		return remark;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public double getStartDistance() {
		// Same lazy rule as getEndDistance, measured to the start coordinates.
		if (startDistance == 0) {
			startDistance = Utils.getDistance(
					AdjApplication.latitude,
					AdjApplication.longitude, startLatitude,
					startLongitude)
					* 0.001;
		}

		return startDistance;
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

	public int getTipMoney() {
		return tipMoney;
	}

	public int getType() {
		return type;
	}

	public void setAppointTime(long appointTime) {
		this.appointTime = appointTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	/**
	 * A nonzero value set here replaces the computed distance; setting 0 makes the next getter
	 * call compute it again.
	 */
	public void setEndDistance(double endDistance) {
		this.endDistance = endDistance;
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public void setStartDistance(double startDistance) {
		this.startDistance = startDistance;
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

	public void setTipMoney(int tipMoney) {
		this.tipMoney = tipMoney;
	}

	public void setType(int type) {
		this.type = type;
	}


}
