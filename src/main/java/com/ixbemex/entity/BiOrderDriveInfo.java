/*
 * Holds the pricing rules of one order and works out how its cost splits between driver, customer
 * and business. The driver and client price rules arrive as raw JSON objects. On first use they
 * are parsed into a wine, step or fixed price model, chosen by the matching compute type, and then
 * cached. The pay type fields decide who covers the wait fee and whether the part beyond the step
 * table's maximum goes to the customer. Wait costs come from a wait info object created on demand.
 */
package com.ixbemex.entity;

import com.google.gson.JsonObject;
import com.ixbemex.common.JsonHelper;

import java.io.Serializable;

public class BiOrderDriveInfo implements Serializable{

	private String orderId;
	/**
	 * 1客户，2司机
	 */
	private int drivePayType;
	/**
	 * 1客户，2司机
	 */
	private int waitPayType;
	/**
	 * 1 附近代驾酒包价，2 代驾企业阶梯价，3 代驾企业包价
	 */
	private int driverComputeType;
	/**
	 * 1 附近代驾酒包价，2 代驾企业阶梯价，3 代驾企业包价
	 */
	private int customerComputeType;
	
	/**
	 * Raw JSON for the driver and client rules; the getters below turn it into BiOrderPrice
	 * objects. Setting new JSON does not clear a price that is already cached.
	 */
	private JsonObject driverPrice;
	private JsonObject clientPrice;
	private BiOrderPrice driverComputePrice;
	private BiOrderPrice clientComputePrice;
	private BiOrderWaitInfo waitInfo;
	private int status;
	
	/**
	 * 阶梯价格下超过最大里程部分的费用
	 * @param distance 里程
	 * @return
	 */
	private float computeOutOfMaxStepMoney(double distance){
		// Returns 0 unless the drive pay type is 1, the customer compute type is 2 and the cached
		// client price is a step price. It reads the field directly, so the client JSON must
		// already have been parsed through getClientComputePrice.
		if(drivePayType != 1){
			return 0;
		}
		if(customerComputeType != 2){
			return 0;
		}
		if(clientComputePrice == null){
			return 0;
		}
		if(!(clientComputePrice instanceof BiOrderStepPrice)){
			return 0;
		}
		return ((BiOrderStepPrice)clientComputePrice).computeOutOfMaxStepMoney(distance);
	}
	
	/**
	 * 根据里程计算司机端金额
	 * @param distance
	 * @return
	 */
	public float computeDriverMileageMoney(double distance){
		float money = 0;
		// This goes through getDriverComputePrice, so the raw JSON is parsed into the cached
		// field when it has not been filled yet.
		if(getDriverComputePrice() != null){
			money = driverComputePrice.computeDriveMoney(distance);
		}
		return money;
	}
	
	/**
	 * 根据里程，时间等，计算司机收益
	 * @param distance
	 * @param waitTime
	 * @return
	 */
	public float computeDriverTotalMoney(double distance, int waitTime){
		float money = 0;
		money = computeDriverMileageMoney(distance);
		// Adds the wait cost whatever waitPayType says, unlike the customer and business totals.
		money += getWaitInfo().getWaitCost(waitTime);
		return money;
	}
	
	/**
	 * 根据里程计算客户端金额，在阶梯收费情况下，有一部分金额可能需要司机端支付
	 * @param distance
	 * @return
	 */
	public float computeClientMileageMoney(double distance){
		float money = 0;
		// This also goes through getClientComputePrice, so the raw JSON is parsed when needed.
		if(getClientComputePrice() != null){
			money = clientComputePrice.computeDriveMoney(distance);
		}
		return money;
	}
	
	/**
	 * 计算客户应付金额：超出阶梯最大里程的费用，加上由客户支付的等待费用
	 * @param distance
	 * @param waitTime
	 * @return
	 */
	public float computeCustomerTotalMoney(double distance, int waitTime){
		//超过里程阶梯最大收费
		float money = computeOutOfMaxStepMoney(distance);
		// Wait pay type 1 puts the wait fee on the customer; type 2 puts it on the business total
		// instead.
		if(waitPayType == 1){
			money += getWaitInfo().getWaitCost(waitTime);
		}
		return money;
	}
	
	/**
	 * 计算商家应付金额
	 * @param distance
	 * @param waitTime
	 * @return
	 */
	public float computeBusinessTotalMoney(double distance, int waitTime){
		// Calling computeClientMileageMoney first also parses the client price that
		// computeOutOfMaxStepMoney needs in its cache. The difference is floored at 0, so a client
		// mileage of 120 with 20 beyond the maximum gives 100.
		float money = computeClientMileageMoney(distance) - computeOutOfMaxStepMoney(distance);
		money = Math.max(money, 0);
		if(waitPayType == 2){
			money += getWaitInfo().getWaitCost(waitTime);
		}
		return money;
	}
	
	/**
	 * 获取司机端计算说明
	 * @return
	 */
	public BiOrderPrice getDriverComputePrice() {
		// Parses only when nothing is cached and raw JSON exists. A compute type other than 1, 2
		// or 3 leaves the cache null, so the parse is tried again on every later call.
		if(driverComputePrice == null && driverPrice != null){
			String json = driverPrice.toString();
			// 1 附近代驾酒包价，2 代驾企业阶梯价，3 代驾企业包价
			BiOrderPrice computePrice = null;
			switch (driverComputeType) {
			case 1:
				computePrice = (BiOrderPrice) JsonHelper.parseJson(json, BiOrderWinePrice.class);
				break;
			case 2:
				computePrice = (BiOrderPrice) JsonHelper.parseJson(json, BiOrderStepPrice.class);
				break;
			case 3:
				computePrice = (BiOrderPrice) JsonHelper.parseJson(json, BiOrderFixedPrice.class);
				break;
			}
			driverComputePrice = computePrice;
		}
		return driverComputePrice;
	}
	/**
	 * 获取客户端计算说明
	 * @return
	 */
	public BiOrderPrice getClientComputePrice() {
		// Same lazy parse as the driver side, but the model is chosen by customerComputeType.
		if(clientComputePrice == null && clientPrice != null){
			String json = clientPrice.toString();
			// 1 附近代驾酒包价，2 代驾企业阶梯价，3 代驾企业包价
			BiOrderPrice computePrice = null;
			switch (customerComputeType) {
			case 1:
				computePrice = (BiOrderPrice) JsonHelper.parseJson(json, BiOrderWinePrice.class);
				break;
			case 2:
				computePrice = (BiOrderPrice) JsonHelper.parseJson(json, BiOrderStepPrice.class);
				break;
			case 3:
				computePrice = (BiOrderPrice) JsonHelper.parseJson(json, BiOrderFixedPrice.class);
				break;
			}
			clientComputePrice = computePrice;
		}
		return clientComputePrice;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public BiOrderDriveInfo() {
	}
	public int getDrivePayType() {
		return drivePayType;
	}
	public int getWaitPayType() {
		return waitPayType;
	}
	public int getDriverComputeType() {
		return driverComputeType;
	}
	public int getCustomerComputeType() {
		return customerComputeType;
	}
	public JsonObject getDriverPrice() {
		return driverPrice;
	}
	public JsonObject getClientPrice() {
		return clientPrice;
	}
	/**
	 * Created empty on first access, so wait cost calls never meet a null.
	 */
	public BiOrderWaitInfo getWaitInfo() {
		if(waitInfo == null){
			waitInfo = new BiOrderWaitInfo();
		}
		return waitInfo;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setDrivePayType(int drivePayType) {
		this.drivePayType = drivePayType;
	}
	public void setWaitPayType(int waitPayType) {
		this.waitPayType = waitPayType;
	}
	public void setDriverComputeType(int driverComputeType) {
		this.driverComputeType = driverComputeType;
	}
	public void setCustomerComputeType(int customerComputeType) {
		this.customerComputeType = customerComputeType;
	}
	public void setDriverPrice(JsonObject driverPrice) {
		this.driverPrice = driverPrice;
	}
	public void setClientPrice(JsonObject clientPrice) {
		this.clientPrice = clientPrice;
	}
	public void setDriverComputePrice(BiOrderPrice driverComputePrice) {
		this.driverComputePrice = driverComputePrice;
	}
	public void setClientComputePrice(BiOrderPrice clientComputePrice) {
		this.clientComputePrice = clientComputePrice;
	}
	public void setWaitInfo(BiOrderWaitInfo waitInfo) {
		this.waitInfo = waitInfo;
	}

	
}
