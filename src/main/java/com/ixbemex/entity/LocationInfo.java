package com.ixbemex.entity;

import java.io.Serializable;

/**
 * A place of a BiOrder (planned start/end, start, arrival, end): coordinates, address and the time
 * it was recorded.
 */
public class LocationInfo implements Serializable {

	private double lat;
	private double lng;
	private String address;
	private String time;

	public LocationInfo() {
	}

	/**
	 * time may be null; toBiOrder passes null for the planned places.
	 */
	public LocationInfo(double lat, double lng, String address, String time) {
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
