package com.ixbemex.entity;

import java.io.Serializable;

/**
 * One point of a hot area outline (and its center). The fields are public because
 * SpatialRelationUtil reads them directly.
 */
public class AdjLatLng implements Serializable {

	public double latitude;
	public double longitude;

	/**
	 * Stored as given, with no range check.
	 */
	public AdjLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
