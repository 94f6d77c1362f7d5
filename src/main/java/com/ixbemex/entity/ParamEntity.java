/*
 * Wraps a request action and its data into the token, action, data and md5 JSON body, then returns
 * it as a UTF-8 HTTP entity.
 */
package com.ixbemex.entity;

import com.google.gson.Gson;
import com.ixbemex.util.Logging;
import com.ixbemex.util.MD5Util;

import java.io.Serializable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ParamEntity implements Serializable {
    /**
     * {
     * "token":"", // 校验token
     * "action":"", // 请求地址
     * "data":{}, // 请求参数
     * "md5":""  // 序列化后的data加盐进行md5
     * }
     */

    private String token;
    private String action;
    private Object data;
    private String md5;

    public ParamEntity() {
    }

    public ParamEntity(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    /**
     * md5 is computed first, over the JSON of data with a fixed salt appended, because the whole
     * object is serialized next and the digest must already be in it. This method never sets
     * token, so setToken has to be called beforehand. Gson leaves null fields out by default, so
     * an unset token drops that key from the body.
     */
    public HttpEntity buildParamEntity() {
        Gson serializer = new Gson();
        md5 = MD5Util.toMD5(serializer.toJson(data) + "YOUR_API_SALT");
        String param = serializer.toJson(this);
        // 请求体含token，只记录请求地址
        Logging.info("ParamEntity", "dev--action=" + action);
        try {
            return new StringEntity(param, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the entity is rethrown unchecked, so callers never
            // receive a null entity.
            throw new IllegalArgumentException("参数异常");
        }
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }

    public String getMd5() {
        return md5;
    }

    public String getToken() {
        return token;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
