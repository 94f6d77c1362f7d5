/*
 * Serializable holder for one location sample tied to an order. It stores position, network type,
 * GPS speed, accuracy, address, current and total distance, and a time value. Every field has a
 * plain getter and setter, with no validation or defaults beyond Java's zero and null.
 */
package com.ixbemex.pojo;

import java.io.Serializable;

public class OrderDistance implements Serializable {

	/**
	 * id
	 */
	private long id;
	/**
	 * 纬度
	 */
	private double lat;
	/**
	 * 经度
	 */
	private double lng;

	/**
	 * 网络类型
	 */
	private int networktype;
	/**
	 * Order id is kept as text, so it is passed through as given.
	 */
	private String orderid;
	/**
	 * No unit is stated, and nothing here links totaldistance to currentdistance.
	 */
	private double totaldistance;
	/**
	 * 当前距离
	 */
	private double currentdistance;
	/**
	 * GPS速度
	 */
	private double gpsSpeed;
	/**
	 * 精度
	 */
	private double accuracy;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * Stored exactly as set. Its unit is not fixed by this class.
	 */
	private long time;

	public double getAccuracy() {
		return accuracy;
	}

	public String getAddress() {
		return address;
	}

	public double getCurrentdistance() {
		return currentdistance;
	}

	public double getGpsSpeed() {
		return gpsSpeed;
	}

	public long getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getNetworktype() {
		return networktype;
	}

	public String getOrderid() {
		return orderid;
	}

	public long getTime() {
		return time;
	}

	public double getTotaldistance() {
		return totaldistance;
	}

	public void setAccuracy(final double accuracy) {
		this.accuracy = accuracy;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	public void setCurrentdistance(final double currentdistance) {
		this.currentdistance = currentdistance;
	}

	public void setGpsSpeed(final double gpsSpeed) {
		this.gpsSpeed = gpsSpeed;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public void setLat(final double lat) {
		this.lat = lat;
	}

	public void setLng(final double lng) {
		this.lng = lng;
	}

	public void setNetworktype(final int networktype) {
		this.networktype = networktype;
	}

	public void setOrderid(final String orderid) {
		this.orderid = orderid;
	}

	public void setTime(final long time) {
		this.time = time;
	}

	public void setTotaldistance(final double totaldistance) {
		this.totaldistance = totaldistance;
	}

	@Override
	public String toString() {
		// Leaves out id, currentdistance and totaldistance. Doubles go through %s and print in
		// their default form, for example 116.4.
		return String
				.format("orderid=%s, lng=%s, lat=%s, type=%s, speed=%s, accuracy=%s, address=%s,time=%s",
						orderid, lng, lat, networktype, gpsSpeed, accuracy, address, time);
	}

}
