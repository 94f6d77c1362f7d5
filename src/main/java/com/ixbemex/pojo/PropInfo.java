/*
 * Serializable description of an item with a goods name, title, state, times, expiry time, image
 * URL and an order cancel count.
 */
package com.ixbemex.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PropInfo implements Serializable {

	/**
	 * Only this field is renamed for JSON, read from CancelCount; Gson uses the implicit no-arg
	 * constructor, so the initial 2 stays when the key is absent.
	 */
	@SerializedName("CancelCount")
	private int orderCancelCount = 2;
	/**
	 * These fields carry no annotation, so their JSON keys depend on the Gson naming policy in
	 * use.
	 */
	private String goodsName;
	private String title;
	private int state;
	private int times;
	private String expireTime;
	private String imgUrl;

	public String getExpireTime() {
		return this.expireTime;
	}

	public String getGoodsName() {
		return this.goodsName;
	}

	public String getImgUrl() {
		return this.imgUrl;
	}

	public int getOrderCancelCount() {
		return orderCancelCount;
	}

	public int getState() {
		return this.state;
	}

	public int getTimes() {
		return this.times;
	}

	public String getTitle() {
		return this.title;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setOrderCancelCount(int orderCancelCount) {
		this.orderCancelCount = orderCancelCount;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
