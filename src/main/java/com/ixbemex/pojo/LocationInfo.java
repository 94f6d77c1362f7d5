/*
 * A driver report that is written and never read, so it has setters only. The SerializedName keys
 * (Ucode, Phone, CityId, DriverName, Lat, Lng, Status) decide the JSON keys.
 */
package com.ixbemex.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Driver position report sent over the push socket (cmd 1) right after connecting. The keys match
 * the status report of HeartBeatTask.
 */
public class LocationInfo {

    /**
     * The driver's code, sent under "Ucode".
     */
    @SerializedName("Ucode")
    private String ucode;
    @SerializedName("Phone")
    private String phone;
    /**
     * Numeric city id; it defaults to 0 when never set.
     */
    @SerializedName("CityId")
    private int cityId;
    @SerializedName("DriverName")
    private String driverName;
    /**
     * The Lat/Lng keys carry the latitude and longitude fields; a missing setter call leaves 0.0.
     */
    @SerializedName("Lat")
    private double latitude;
    @SerializedName("Lng")
    private double longitude;
    /**
     * Driver state number, sent as "Status"; it defaults to 0.
     */
    @SerializedName("Status")
    private int status;

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
