/*
 * Represents one order for a driving job: its base details, planned and actual locations, pricing
 * rules and wait data. Several getters create an empty child object when the field is null, so
 * callers can chain calls on them, while endLocationInfo and arrivedLocationInfo are returned as
 * stored. The money methods ask the drive info for the customer total from the current distance
 * and waitTime, then split it into a VIP deduction and a cash part.
 */
package com.ixbemex.entity;

import com.ixbemex.R;

import java.io.Serializable;

public class BiOrder implements Serializable {

	private String orderId;
	private String ucode;
	private long id;
	private int orderFrom;
	private BiOrderBaseInfo baseInfo;
	private LocationInfo planStartLocationInfo;
	private LocationInfo planEndLocationInfo;
	private int businessType;
	private BiOrderDriveInfo driveInfo;
	private int status;
	private double distance;
	private LocationInfo startLocationInfo;
	private LocationInfo endLocationInfo;
	private LocationInfo arrivedLocationInfo;
	private int waitTime;
	private float waitCost;
	private float driverCost;
	private float customerCost;
	private boolean waiting;
	private float vipMoney;

	/**
	 * Clamps a negative stored value to 0 and writes it back, the same rule setVipMoney applies on
	 * input.
	 */
	public float getVipMoney() {
		if (vipMoney < 0) {
			vipMoney = 0;
		}
		return vipMoney;
	}

	public void setVipMoney(float vipMoney) {
		this.vipMoney = vipMoney < 0 ? 0 : vipMoney;
	}

	/**
	 * True only for status 3, 9, 14 or 15.
	 */
	public boolean isCanCanceled() {
		return status == 3 || status == 9 || status == 14 || status == 15;
	}

	public boolean isWineOrder() {
		return businessType == 8;
	}

	public boolean isBusinessOrder() {
		return businessType == 9;
	}

	/**
	 * Code 400 gets its own label; 100 and every other code fall back to the default label.
	 */
	public String getOrderFromName() {
		String oderFromName = "企业订单";
		switch (orderFrom) {
		case 400:
			oderFromName = "400订单";
			break;

		case 100:
			oderFromName = "企业订单";
			break;
		}
		return oderFromName;
	}

	/**
	 * Reads the field directly, so a negative value counts as not VIP without being clamped.
	 */
	public boolean isVip() {
		return vipMoney > 0;
	}

	/**
	 * Business type 8, the code isWineOrder tests, picks the wine icon; any other type keeps the
	 * business icon.
	 */
	public int getCustomIcon() {
		int wineIcon = R.drawable.busniess_order;
		if (businessType == 8) {
			wineIcon = R.drawable.order_type_wine;
		}
		return wineIcon;
	}

	public float getCustomerCost() {
		return customerCost;
	}

	public void setCustomerCost(float customerCost) {
		this.customerCost = customerCost;
	}

	public float getDriverCost() {
		return driverCost;
	}

	public void setDriverCost(float driverCost) {
		this.driverCost = driverCost;
	}

	public void setWaitCost(float waitCost) {
		this.waitCost = waitCost;
	}

	public BiOrder() {

	}

	public LocationInfo getArrivedLocationInfo() {
		return arrivedLocationInfo;
	}

	/**
	 * Created empty on first access, so this never returns null; getDriveInfo follows the same
	 * rule.
	 */
	public BiOrderBaseInfo getBaseInfo() {
		if (baseInfo == null) {
			baseInfo = new BiOrderBaseInfo();
		}
		return baseInfo;
	}

	public int getBusinessType() {
		return businessType;
	}

	public double getDistance() {
		return distance;
	}

	public BiOrderDriveInfo getDriveInfo() {
		if (driveInfo == null) {
			driveInfo = new BiOrderDriveInfo();
		}
		return driveInfo;
	}

	public LocationInfo getEndLocationInfo() {
		return endLocationInfo;
	}

	public long getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public LocationInfo getPlanEndLocationInfo() {
		if (planEndLocationInfo == null) {
			planEndLocationInfo = new LocationInfo();
		}
		return planEndLocationInfo;
	}

	public LocationInfo getPlanStartLocationInfo() {
		if (planStartLocationInfo == null) {
			planStartLocationInfo = new LocationInfo();
		}
		return planStartLocationInfo;
	}

	/**
	 * Unlike getEndLocationInfo and getArrivedLocationInfo, this getter and the two planned
	 * location getters never return null.
	 */
	public LocationInfo getStartLocationInfo() {
		if (startLocationInfo == null) {
			startLocationInfo = new LocationInfo();
		}
		return startLocationInfo;
	}

	public int getStatus() {
		return status;
	}

	public String getUcode() {
		return ucode;
	}

	public int getWaitTime() {
		return waitTime;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public void setArrivedLocationInfo(LocationInfo arrivedLocationInfo) {
		this.arrivedLocationInfo = arrivedLocationInfo;
	}

	public void setBaseInfo(BiOrderBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setDriveInfo(BiOrderDriveInfo driveInfo) {
		this.driveInfo = driveInfo;
	}

	public void setEndLocationInfo(LocationInfo endLocationInfo) {
		this.endLocationInfo = endLocationInfo;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPlanEndLocationInfo(LocationInfo planEndLocationInfo) {
		this.planEndLocationInfo = planEndLocationInfo;
	}

	public void setPlanStartLocationInfo(LocationInfo planStartLocationInfo) {
		this.planStartLocationInfo = planStartLocationInfo;
	}

	public void setStartLocationInfo(LocationInfo startLocationInfo) {
		this.startLocationInfo = startLocationInfo;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * Takes the customer total and, when both it and vipMoney are positive, subtracts vipMoney
	 * with a floor of 0: a total of 50 with VIP 30 gives 20, and with VIP 60 gives 0.
	 */
	public float computeCashMoney() {
		float money = getDriveInfo()
				.computeCustomerTotalMoney(distance, waitTime);
		if (money > 0 && vipMoney > 0) {
			money = Math.max(0, money - vipMoney);
		}
		return money;
	}

	/**
	 * Returns the smaller of vipMoney and the customer total, or 0 when vipMoney is not positive:
	 * a total of 50 with VIP 30 gives 30, and with VIP 60 gives 50. For a positive total, this and
	 * computeCashMoney add up to the total.
	 */
	public float computeVipMoney() {
		float money = 0;
		if (vipMoney <= 0) {
			return money;
		}
		money = getDriveInfo().computeCustomerTotalMoney(distance, waitTime);
		// VIP 金额最多抵扣到总额
		if (!(vipMoney > money)) {
			money = vipMoney;
		}
		return money;
	}
}
