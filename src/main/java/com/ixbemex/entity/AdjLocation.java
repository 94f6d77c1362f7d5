/*
 * Holds one location fix with its coordinates, time, source, accuracy, speed and address parts. It
 * can be copied from an AMapLocation or filled through setters. Helpers decide whether a fix is
 * usable (isEffective, isCorrectType) and give integer micro-degree coordinates and a "lat,lng"
 * string.
 */
package com.ixbemex.entity;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

/**
 * One location fix as the app keeps it: sent in the location broadcast, stored per order in
 * sj_order_location and fed to DistanceCalculator.
 */
public class AdjLocation implements Serializable {

	/**
	 * Not filled from AMapLocation; it stays 0 until setId is called.
	 */
	private long id;
	private double latitude;
	private double longitude;
	private long time;
	/**
	 * Compared against "gps" by isGps; any other value counts as non-GPS.
	 */
	private String provider;
	/**
	 * A fix is usable when this is 1, 5 or 6; see isCorrectType.
	 */
	private int locationType;
	/**
	 * Radius in the provider's units; smaller is better, as used by isEffective.
	 */
	private float accuracy;
	/**
	 * Stored as a double, widened from the float that AMapLocation reports.
	 */
	private double speed;
	private String address;
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String districtCode;

	public AdjLocation() {
	}

	public AdjLocation(AMapLocation location) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.time = location.getTime();
		this.provider = location.getProvider();
		this.locationType = location.getLocationType();
		this.accuracy = location.getAccuracy();
		this.speed = location.getSpeed();
		this.address = location.getAddress();
		this.province = location.getProvince();
		this.city = location.getCity();
		this.cityCode = location.getCityCode();
		this.district = location.getDistrict();
		// The district code is taken from getAdCode.
		this.districtCode = location.getAdCode();
	}

	/**
	 * GPS fixes come from the "gps" provider.
	 */
	public boolean isGps() {
		return "gps".equals(provider);
	}

	/**
	 * Same accuracy limits as LocationUtils.isAccurateEnough: under 200 for GPS, under 2000
	 * otherwise.
	 */
	public boolean isEffective() {
		// With GPS, accuracy 150 passes and 250 fails; with another provider, 1500 passes and 2500
		// fails. Both limits are strict, so 200 on GPS fails.
		return isGps() ? accuracy < 200 : accuracy < 2000;
	}

	/**
	 * Fresh fixes only: 1 GPS, 5 wifi, 6 cell. Cached, offline and repeated fixes are rejected.
	 */
	public boolean isCorrectType() {
		return locationType == 1 || locationType == 5 || locationType == 6;
	}

	/**
	 * Longitude in millionths of a degree, for direction checks.
	 */
	public int getX() {
		// Example: 116.397128 gives 116397128. The cast truncates toward zero, and ±180 degrees
		// (180000000) fits within int range.
		return (int) (longitude * 1000000);
	}

	/**
	 * Latitude in millionths of a degree, for direction checks.
	 */
	public int getY() {
		// Example: 39.908692 gives 39908692; ±90 degrees fits easily in an int.
		return (int) (latitude * 1000000);
	}

	public String getLatLngStr() {
		// Example: "39.9,116.4", latitude first, using Java's default double formatting.
		return latitude + "," + longitude;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	@Override
	public String toString() {
		// Prints the provider under the "type" label, not the locationType number.
		return String.format("%s, %s, time : %s, type : %s, accuracy : %s, address : %s", latitude, longitude, time,
				provider, accuracy, address);
	}
}
