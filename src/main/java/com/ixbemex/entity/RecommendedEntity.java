/*
 * Holds the content for a recommendation screen: a title, a rule text, a QR code URL and an int
 * show flag. Gson maps showRemark, ruleRemark and jobUrl onto the renamed fields, while isShow
 * binds by its own field name.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendedEntity implements Serializable {

    @SerializedName("showRemark")
    private String recommendedTitle;
    @SerializedName("ruleRemark")
    private String recommendedRule;
    @SerializedName("jobUrl")
    private String qrCodeUrl;

    private int isShow;

    public RecommendedEntity(int isShow, String recommendedTitle, String recommendedRule, String qrCodeUrl) {
        this.isShow = isShow;
        this.recommendedTitle = recommendedTitle;
        this.recommendedRule = recommendedRule;
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getRecommendedRule() {
        return recommendedRule;
    }

    public String getRecommendedTitle() {
        return recommendedTitle;
    }

    /**
     * Returns an int despite the is prefix. Nothing in this class gives its values a meaning, so
     * callers compare the number themselves.
     */
    public int isShow() {
        return isShow;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setRecommendedRule(String recommendedRule) {
        this.recommendedRule = recommendedRule;
    }

    public void setRecommendedTitle(String recommendedTitle) {
        this.recommendedTitle = recommendedTitle;
    }

    public void setShow(int show) {
        isShow = show;
    }
}
