package com.ixbemex.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步请求结果
 */
public class HttpResult {

    /**
     * HTTP状态码
     */
    private int code;

    /**
     * 是否请求成功
     */
    private boolean success;

    /**
     * 响应内容
     */
    private String result;

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 解析响应内容的 IsSuccess 标识; result then holds the envelope's Result (its ErrorMsg when
     * IsSuccess is false), which the hot-area tasks read afterwards
     */
    public boolean parseResponse() {
        try {
            // This must run only once: result is replaced below, so a second call would parse the
            // inner text instead of the envelope.
            JSONObject envelope = new JSONObject(result);
            // A missing IsSuccess counts as false.
            boolean ok = envelope.optBoolean("IsSuccess");
            // A missing Result or ErrorMsg leaves result as an empty string.
            result = envelope.optString(ok ? "Result" : "ErrorMsg");
            return ok;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
