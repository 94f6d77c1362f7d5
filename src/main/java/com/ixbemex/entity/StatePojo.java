/*
 * Driver state carried as JSON, with the keys "LineType", "Drivercode" and "ErrorInfo" mapped to
 * type, driverCode and errorInfo. The two constructors differ only in whether an error text is
 * set; the shorter one leaves errorInfo null.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  司机状态
 */
public class StatePojo  implements Serializable {

    @SerializedName("LineType")
    private String type;

    @SerializedName("Drivercode")
    private String driverCode;

    @SerializedName("ErrorInfo")
    private String errorInfo;

    public StatePojo(String driverCode, String type) {
        this.driverCode = driverCode;
        this.type = type;
    }

    public StatePojo(String driverCode, String type, String errorInfo) {
        this.driverCode = driverCode;
        this.type = type;
        this.errorInfo = errorInfo;
    }

    public String getDriverCode() {
        return driverCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getType() {

        return type;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
