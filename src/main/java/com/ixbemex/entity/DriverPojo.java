/*
 * Holds one driver's profile, position and status as received through Gson, with a few fields
 * renamed by SerializedName. Several int codes are read through boolean helpers that compare them
 * with fixed values: isGold checks driverLevel for 1, isSafe checks safe for 1, isTogether checks
 * togetherBack for 1, and isUseGoods checks useGoods for 0. getDisplayDistance treats the distance
 * as kilometres and turns it into a label in metres or kilometres.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverPojo implements Serializable {

    private long id;

    @SerializedName("DriverLevel")
    private int driverLevel;

    private int state;

    private String driverName;

    private String phone;

    private String drivedYears;

    private String tel;

    /**
     * Read from the key OnDoService; isTogether treats only 1 as true.
     */
    @SerializedName("OnDoService")
    private int togetherBack;

    /**
     * Gson fills this from the key isEmpty; its accessors are isEmpty and setEmpty.
     */
    private boolean isEmpty;

    @SerializedName("distance")
    private double distance;

    private String photo;

    private double longitude;

    private double latitude;

    private String ucode;

    @SerializedName("GoWithRemark")
    private String togetherRemark;

    private String birthPlace;



    /**
     * onService, onLine and state are raw int codes with no helper methods here; their meaning is
     * left to callers.
     */
    private int onService;

    private int grade;

    @SerializedName("Rating")
    private int rating;

    /**
     * Read from the JSON key IsInsurance; isSafe reports true only for 1.
     */
    @SerializedName("IsInsurance")
    private int safe;


    private int driveCount;

    private int onLine ;

    /**
     * Starts at 1, which isUseGoods reads as false. A driver built through the no-arg constructor
     * whose JSON lacks IsUserGoods therefore counts as not carrying the items.
     */
    @SerializedName("IsUserGoods")
     private int useGoods = 1; //司机携带驾乘用品 0 是 1 否

    public String getBirthPlace() {
        return birthPlace;
    }

    /**
     * Below 1 the value is multiplied by 1000 and shown in metres, e.g. 0.35 gives "距离：350米内".
     * From 1 up it is shown in kilometres rounded to a whole number, e.g. 2.6 gives "距离：3千米内" and
     * exactly 1 gives "距离：1千米内". The number is formatted with the default locale.
     */
    public String getDisplayDistance() {
        if (distance < 1) {
            return String.format("距离：%.0f米内",(distance*1000));
        } else {
            return String.format("距离：%.0f千米内", distance);
        }

    }

    public double getDistance() {
        return distance;
    }

    public int getDriveCount() {
        return driveCount;
    }

    public String getDrivedYears() {
        return drivedYears;
    }

    public int getDriverLevel() {
        return driverLevel;
    }

    public String getDriverName() {
        return driverName;
    }

    public int getGrade() {
        return grade;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOnLine() {
        return onLine;
    }

    public int getOnService() {
        return onService;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public int getRating() {
        return rating;
    }

    public int getSafe() {
        return safe;
    }

    public int getState() {
        return state;
    }

    public String getTel() {
        return tel;
    }

    public int getTogetherBack() {
        return togetherBack;
    }

    public String getTogetherRemark() {
        return togetherRemark;
    }

    public String getUcode() {
        return ucode;
    }

    public int getUseGoods() {
        return useGoods;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Only driverLevel 1 counts; every other level, including the default 0, returns false.
     */
    public boolean isGold(){
        return driverLevel == 1;
    }

    public boolean isSafe() {
        return safe==1;
    }
    public boolean isTogether(){
        return togetherBack == 1;
    }

    /**
     * Inverted against the other helpers: 0 means true here, matching the field's own comment.
     */
    public boolean isUseGoods() {
        return useGoods == 0;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDriveCount(int driveCount) {
        this.driveCount = driveCount;
    }

    public void setDrivedYears(String drivedYears) {
        this.drivedYears = drivedYears;
    }

    public void setDriverLevel(int driverLevel) {
        this.driverLevel = driverLevel;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public void setOnService(int onService) {
        this.onService = onService;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setSafe(int safe) {
        this.safe = safe;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTogetherBack(int togetherBack) {
        this.togetherBack = togetherBack;
    }

    public void setTogetherRemark(String togetherRemark) {
        this.togetherRemark = togetherRemark;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setUseGoods(int useGoods) {
        this.useGoods = useGoods;
    }
}
