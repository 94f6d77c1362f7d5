/*
 * Update information parsed from JSON: a numeric version code and a display name, release notes, a
 * forced-update flag, a download address and a stop time. Each field takes its key from
 * @SerializedName. Renaming a field leaves parsing unchanged, but changing a key breaks it.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  更新
 */
public class VersionPojo  implements Serializable {

    /**
     * versionCode is the int from "Version"; versionName is the display string from "ShowVersion".
     */
    @SerializedName("Version")
    private int versionCode;
    @SerializedName("ShowVersion")
    private String versionName;

    @SerializedName("Content")
    private String content;

    /**
     * Kept as the raw int from "IsForcedUpdating"; what each value means is left to callers.
     */
    @SerializedName("IsForcedUpdating")
    private int forced;

    @SerializedName("UpdateAddress")
    private String url;

    /**
     * The stop time stays the unparsed string from "StopTime".
     */
    @SerializedName("StopTime")
    private String updateLimitTime;

    public String getContent() {
        return content;
    }

    public int getForced() {
        return forced;
    }

    public String getUpdateLimitTime() {
        return updateLimitTime;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForced(int forced) {
        this.forced = forced;
    }

    public void setUpdateLimitTime(String updateLimitTime) {
        this.updateLimitTime = updateLimitTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
