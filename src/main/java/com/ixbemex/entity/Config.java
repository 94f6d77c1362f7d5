/*
 * Holds app switches and settings read from JSON through Gson, with several keys renamed through
 * SerializedName, such as isShowGrabOrder to openGrabOrderMode. Field initializers set defaults: 2
 * for insuranceStatus, true for agreeProtocol and canModifyDistance, and "10" for photoTime. When
 * Gson builds the object through the implicit no-arg constructor, these defaults survive for any
 * key absent from the JSON. The getters return stored values, except getAdvertisementUrl, which
 * replaces a null with an empty string.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Config implements Serializable {

    /**
     * Stays 2 unless the isInsurance key or setInsuranceStatus supplies another value.
     */
    @SerializedName("isInsurance")
    private int insuranceStatus = 2;
    @SerializedName("isShowCard")
    private boolean canSaleRechargeableCard ;
    @SerializedName("isReceiveOrder")
    private boolean receiveOrder;
    @SerializedName("isShowInviteCustom")
    private boolean showInviteCustom;
    @SerializedName("isShowGrabOrder")
    private boolean openGrabOrderMode;
    /**
     * The JSON key qrcode maps here, so a renamed field must keep this annotation to stay filled.
     */
    @SerializedName("qrcode")
    private String userInfoUrl;
    @SerializedName("isShowTaskRoom")
    private boolean showTaskHall ;

    /**
     * Defaults to true, so a payload without isAgreeCriminal leaves it true.
     */
    @SerializedName("isAgreeCriminal")
    private boolean agreeProtocol  = true;

    @SerializedName("uploadAppInfo")
    private boolean uploadInstallAppInfo ;

    private String advertisementUrl;//广告链接

    /**
     * The fields below have no SerializedName, so their JSON keys are the field names themselves.
     * That includes isShowTasks, whose setter is setIsShowTasks.
     */
    private String cityContactTelephone;
    private boolean canModifyDistance =true;
    /**
     * Kept as a string, not a number. The default "10" is used when the JSON omits photoTime.
     */
    private String photoTime="10";
    private boolean isShowTasks;


    /**
     * Writes the empty string back into the field, so after the first call the field itself is no
     * longer null.
     */
    public String getAdvertisementUrl() {
        if(advertisementUrl == null){
            advertisementUrl = "";
        }
        return advertisementUrl;
    }

    public String getCityContactTelephone() {
        return cityContactTelephone;
    }

    public int getInsuranceStatus() {
        return insuranceStatus;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public String getUserInfoUrl() {
        return userInfoUrl;
    }

    public boolean isAgreeProtocol() {
        return agreeProtocol;
    }

    public boolean isCanModifyDistance() {
        return canModifyDistance;
    }

    public boolean isCanSaleRechargeableCard() {
        return canSaleRechargeableCard;
    }

    public boolean isOpenGrabOrderMode() {
        return openGrabOrderMode;
    }

    public boolean isReceiveOrder() {
        return receiveOrder;
    }

    public boolean isShowInviteCustom() {
        return showInviteCustom;
    }

    public boolean isShowTaskHall() {
        return showTaskHall;
    }

    public boolean isShowTasks() {
        return isShowTasks;
    }

    public boolean isUploadInstallAppInfo() {
        return uploadInstallAppInfo;
    }

    public void setAdvertisementUrl(String advertisementUrl) {
        this.advertisementUrl = advertisementUrl;
    }

    public void setAgreeProtocol(boolean agreeProtocol) {
        this.agreeProtocol = agreeProtocol;
    }

    public void setCanModifyDistance(boolean canModifyDistance) {
        this.canModifyDistance = canModifyDistance;
    }

    public void setCanSaleRechargeableCard(boolean canSaleRechargeableCard) {
        this.canSaleRechargeableCard = canSaleRechargeableCard;
    }

    public void setCityContactTelephone(String cityContactTelephone) {
        this.cityContactTelephone = cityContactTelephone;
    }

    public void setInsuranceStatus(int insuranceStatus) {
        this.insuranceStatus = insuranceStatus;
    }

    public void setIsShowTasks(boolean isShowTasks) {
        this.isShowTasks = isShowTasks;
    }

    public void setOpenGrabOrderMode(boolean openGrabOrderMode) {
        this.openGrabOrderMode = openGrabOrderMode;
    }

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
    }

    public void setReceiveOrder(boolean receiveOrder) {
        this.receiveOrder = receiveOrder;
    }

    public void setShowInviteCustom(boolean showInviteCustom) {
        this.showInviteCustom = showInviteCustom;
    }

    public void setShowTaskHall(boolean showTaskHall) {
        this.showTaskHall = showTaskHall;
    }

    public void setUploadInstallAppInfo(boolean uploadInstallAppInfo) {
        this.uploadInstallAppInfo = uploadInstallAppInfo;
    }

    public void setUserInfoUrl(String userInfoUrl) {
        this.userInfoUrl = userInfoUrl;
    }
}
