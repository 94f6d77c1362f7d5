/*
 * Wraps a string response in the API's envelope. The constructor parses IsSuccess, ErrorCode,
 * ErrorMsg and Result once, and callers then check isSuccess and deserialize Result with Gson
 * through parseAsClass or parseAsType, or read a single field with getResultField. An empty or
 * unparsable body leaves success false, errorCode 0 and the message and result null. Failed
 * envelopes are copied to the post_error log.
 */
package com.ixbemex.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求响应包装类
 *
 */
public class HttpResponse2 {

    /**
     * 类名
     */
    protected String tag = getClass().getSimpleName();

    /**
     * 是否成功
     */
    protected boolean success;

    /**
     * 错误码
     */
    protected int errorCode;

    /**
     * 错误信息
     */
    protected String errorMsg;

    /**
     * 数据结果
     */
    protected String result;

    public HttpResponse2(ResponseInfo<String> msg) {

        //data不为空
        if (msg != null && !org.apache.commons.lang3.StringUtils.isEmpty(msg.result)) {
            //打印返回数据
            Logging.info(tag, "response result = " + msg.result);

            // Result is kept as text: optString turns a nested object or array into its JSON
            // string, which the parse methods later hand to Gson, and a missing key gives "".
            try {
                //解析json数据
                JSONObject jsonObject = new JSONObject(msg.result);

                //获取状态标识
                this.success = jsonObject.optBoolean("IsSuccess");

                //获取错误码
                this.errorCode = jsonObject.optInt("ErrorCode");

                //设置错误信息
                this.errorMsg = jsonObject.optString("ErrorMsg");

                //设置返回数据
                this.result = jsonObject.optString("Result");

                //注意，这里加了此方法才能判断"null"得
                if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase("null", result)) {
                    // org.json's optString renders a JSON null as the text "null", so it is mapped
                    // back to a real null here.
                    this.result = null;
                }

                //请求失败, 记录归类错误日志
                if (!this.success) {
                    // The whole raw body is logged, so the error code and message can be read
                    // later.
                    LogUtil.writeLog("post_error", msg.result);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logging.error(tag, "JsonSyntaxException: " + e.getMessage());
            }
        } else {
            //data为空
            Logging.info(tag, "empty response result");
        }
    }

    /**
     * 解析数据为对应类
     *
     * @param clz 类
     * @return 结果
     */
    public <T> T parseAsClass(Class clz) {
        //声明结果
        T entity = null;

        // The cast to T is unchecked; a syntax error is caught and null is returned, and a null or
        // empty result also gives null.
        try {
            //解析默认为对应类 e.g. ArticlePojo
            entity = (T) new Gson().fromJson(this.result, clz);
        } catch (JsonSyntaxException e) {
            //解析出错
            e.printStackTrace();
        }

        //返回结果
        return entity;
    }

    /**
     * 解析数据为对应类型, e.g 列表：new TypeToken<ArrayList<ArticlePojo>>(){}.getType()
     *
     * @param type 类型
     * @return 结果
     */
    public <T> T parseAsType(Type type) {
        //声明结果
        T entity = null;

        // Gson returns null for a null or empty result, so callers must null-check, as
        // InviteIncomeCallback does.
        try {
            //解析默认为对应类
            entity = new Gson().fromJson(this.result, type);
        } catch (JsonSyntaxException e) {
            //解析出错
            e.printStackTrace();
        }

        //返回结果
        return entity;
    }

    /**
     * 错误消息或默认错误消息
     *
     * @param defErrorMsg 默认错误信息
     * @return 错误信息
     */
    public String errorMsgOrDefault(String defErrorMsg) {
        // Falls back to the default when the message is empty, null or the text "null" in any
        // case. For example, a missing ErrorMsg gives "" and so the default.
        return org.apache.commons.lang3.StringUtils.isNotEmpty(this.errorMsg) && !org.apache.commons.lang3.StringUtils.equalsIgnoreCase(errorMsg, "null") ? this.errorMsg : defErrorMsg;
    }

    /**
     * 是否成功
     *
     * @return 是否成功
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getResultField(String name) {
        // Parses result again on every call; returns null when result is empty or is not a JSON
        // object, and "" when the field is missing.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(this.result)) {
            try {
                JSONObject jsonObject = new JSONObject(this.result);
                return jsonObject.optString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    public String getResult() {
        return result;
    }

}
