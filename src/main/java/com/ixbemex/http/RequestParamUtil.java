/*
 * Builds request parameters in three formats. The form format sends a JSON string as "params" with
 * a "safecode" MD5 digest of that string plus a fixed suffix; buildJsonParams reaches it by
 * serializing a String map with Gson. buildJsonEntity instead posts the map itself as a UTF-8 JSON
 * body, with a "sign" digest added inside it. toQueryString joins a map into key=value pairs.
 */
package com.ixbemex.http;

import com.google.gson.Gson;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 网络请求参数构建工具
 *
 */
public class RequestParamUtil {

    /**
     * 构建安全参数
     *
     * @param paramJson 参数json
     * @return 安全参数
     */
    public static HttpRequestParams buildSafeParams(String paramJson) {
        //声明
        HttpRequestParams safeParams = null;

        //构建
        try {
            //创建请求参数实体
            safeParams = new HttpRequestParams();
            //生成请求token
            String safeCode = MD5Util.toMD5(paramJson + "YOUR_API_SALT");
            // safecode is computed from the exact paramJson text sent alongside it, so the JSON
            // must not change after hashing.
            safeParams.addBodyParameter("params", paramJson);
            safeParams.addBodyParameter("safecode", safeCode);
            Logging.info("ParamUtil", String.format("adj--sj--params=%s&safecode=%s", paramJson, safeCode));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives null rather than a half-built object, so callers must
            // null-check.
            safeParams = null;
        }
        //返回参数实体
        return safeParams;
    }

    /**
     * 构建json参数
     *
     * @param params 参数
     * @return 安全参数
     */
    public static HttpRequestParams buildJsonEntity(Map params) {
        //声明参数实体
        HttpRequestParams httpRequestParam = null;

        //构建示例
        if (params == null) {
            // A null map gives empty params with no JSON body and no sign.
            httpRequestParam = new HttpRequestParams();
        } else {
            //创建json序列化工具
            Gson jsonSerializer = new Gson();

            //对参数签名
            params.put("sign", MD5Util.toMD5(jsonSerializer.toJson(params) + "YOUR_SIGN_KEY"));

            //构建参数实体
            try {
                // The sign was computed over the map before its own key was added, so the sent
                // JSON includes sign but the digest covers only the other entries. The caller's
                // map is changed in place.
                String jsonString = jsonSerializer.toJson(params);
                Logging.info("ParamBuilder", "adj--param: " + jsonString);
                LogUtil.writeResponse("param=" + jsonString);
                StringEntity requestParam = new StringEntity(jsonString, HTTP.UTF_8);
                httpRequestParam = new HttpRequestParams();
                httpRequestParam.setBodyEntity(requestParam);
                // The body is the JSON text encoded as UTF-8 and declared as application/json.
                httpRequestParam.setContentType("application/json");
            } catch (Exception e) {
                e.printStackTrace();
                httpRequestParam = null;
            }
        }

        return httpRequestParam;
    }

    /**
     * 构建URL请求query字符串
     *
     * @param params 参数集合
     * @return 请求字符串
     */
    public static String toQueryString(HashMap<String, String> params) {
        String queryString = "";
        if (params != null && params.size() != 0) {
            StringBuilder paramsBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // Drops the trailing "&", so {a=1, b=2} becomes "a=1&b=2". Pair order follows HashMap
            // iteration, and values are appended without URL-encoding.
            paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
            queryString = paramsBuilder.toString();
        }
        return queryString;
    }

    /**
     * 构建json格式的参数
     *
     * @param params 参数
     * @return json参数
     */
    public static HttpRequestParams buildJsonParams(Map<String, String> params) {
        //参数为空
        if (params == null) {
            // Unlike buildJsonEntity, a null map gives null here rather than empty params.
            return null;
        }
        //参数json字符串
        String paramJson = new Gson().toJson(params);
        return buildSafeParams(paramJson);
    }
}
