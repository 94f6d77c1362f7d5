/*
 * Static front end over one shared xUtils HttpUtils, configured once with 20 s timeouts, a 20 s
 * cache expiry and one retry. The synchronous methods all go through executeSync and return
 * HttpResultConverter's result. The asynchronous GET appends the parameters and a timestamp to the
 * URL. The asynchronous POST variants all end in postAsyncNotify, which checks connectivity,
 * stores the URL on the callback and sends. When offline, both async paths call onCancelled on the
 * calling thread, and the fragment callbacks then roll back their page counters. ThrottleTimer is
 * marked on success and reset on failure, both here and in BaseRequestCallback.
 */
package com.ixbemex.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.HttpResult;
import com.ixbemex.hotarea.ThrottleTimer;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Rest API 客户端
 *
 */
public class RestHttpClient {

    /**
     * Every request shares this instance, so its settings and its cookie store apply to all of
     * them.
     */
    private static HttpUtils client = new HttpUtils();

    static {
        //客户端配置
        client.configSoTimeout(20000);
        client.configTimeout(20000);
        client.configCurrentHttpCacheExpiry(20000L);
        // Timeout and cache values are in milliseconds, so 20000 means 20 seconds.
        client.configRequestRetryCount(1);
    }

    /**
     * 执行网络请求
     *
     * @param method     请求方式 HttpRequest.HttpMethod.GET或HttpRequest.HttpMethod.POST
     * @param url        请求地址 AbsoluteUrl
     * @param httpParams 请求参数
     * @return 请求响应
     */
    public static HttpResult executeSync(HttpRequest.HttpMethod method, String url, RequestParams httpParams) {
        ResponseStream httpResponse = null;

        try {
            // If sendSync throws, httpResponse stays null and convert returns null, so callers get
            // null instead of a failed HttpResult.
            httpResponse = client.sendSync(method, url, httpParams);
            ThrottleTimer.getInstance().markNow();
        } catch (HttpException error) {
            Logging.info("RestHttpClient", "url=" + url);
            error.printStackTrace();
            Logging.error("RestHttpClient", "post sync error: " + error.getExceptionCode() + ":" + error.getMessage());

            LogUtil.writeLog("post_error", "post sync error: code = " + error.getExceptionCode() + "\n message = " + error.getMessage() + "\n url = " + url);
            // Resetting on failure mirrors BaseRequestCallback.onFailure, as markNow above mirrors
            // onSuccess.
            ThrottleTimer.getInstance().reset();
        }

        return HttpResultConverter.convert(httpResponse);
    }

    public static HttpResult requestSync(HttpRequest.HttpMethod method, String url, HttpRequestParams httpParams) {
        // Alias for executeSync that takes the app's parameter type.
        return executeSync(method, url, httpParams);
    }

    public static HttpResult getSync(String url) {
        return executeSync(HttpRequest.HttpMethod.GET, url, null);
    }

    public static HttpResult postSync(String url, HttpEntity entity) {
        HttpResult result = null;
        // A null entity sends a POST with no body parameters.
        if (entity != null) {
            HttpRequestParams entityParams = new HttpRequestParams();
            entityParams.setBodyEntity(entity);
            //发送带参数的 获取数据请求
            result = executeSync(HttpRequest.HttpMethod.POST, url, entityParams);
        } else {
            //发送一个普通的 获取数据请求
            result = executeSync(HttpRequest.HttpMethod.POST, url, null);
        }

        return result;
    }

    public static List<Cookie> getCookies2() {
        // Casts the library's client to DefaultHttpClient so that the cookies held by the shared
        // client can be read.
        DefaultHttpClient httpClient = (DefaultHttpClient) client.getHttpClient();
        return httpClient.getCookieStore().getCookies();
    }

    /**
     * 执行基本网络请求
     *
     * @param url          请求地址
     * @param responseCall 请求回调
     */
    public static void getAsync(String url, BaseRequestCallback responseCall) {
        getAsyncWithParams(url, null, responseCall);
    }

    /**
     * 执行带参数的网络请求
     *
     * @param url          请求地址
     * @param requestParam 请求参数
     * @param responseCall 请求回调
     */
    public static void getAsyncWithParams(String url, HttpRequestParams requestParam, BaseRequestCallback responseCall) {
        //网络不可连接
        if (com.ixbemex.common.NetworkHelper.isOffline()) {
            //网络异常
            ToastHelper.showToast("网络未连接");
            //执行取消回调
            if (responseCall != null) {
                // Called before any request goes out, so a callback such as InviteIncomeCallback
                // decrements pageIndex right away.
                responseCall.onCancelled();
            }
        } else {
            //构建请求参数
            if (requestParam != null) {

                //添加请求当前时间
                requestParam.addBodyParameter("t", String.valueOf(System.currentTimeMillis()));

                //拼接url
                url = String.format("%s?%s", url, requestParam.readBodyString());
            }

            // With params, a "t" timestamp is added and the encoded body text is appended after
            // "?". The parameters travel in the query string, and each call gets a different URL.
            Logging.info("RestHttpClient", "get url = " + url);

            //发送请求
            client.send(HttpRequest.HttpMethod.GET, url, responseCall);
        }
    }

    public static void postAsync(String url, HttpRequestParams params, BaseRequestCallback responseCall) {
        // Notification is on, so the offline toast is shown.
        postAsyncNotify(url, params, true, responseCall);
    }

    public static void post(String url, HttpRequestParams params, BaseRequestCallback responseCall) {
        // Alias for postAsync.
        postAsync(url, params, responseCall);
    }

    public static void sendRequest(String url, HttpRequestParams params, BaseRequestCallback responseCall) {
        // Alias for postAsync.
        postAsync(url, params, responseCall);
    }

    public static void postEntityAsync(String url, HttpEntity entity, BaseRequestCallback responseCall) {
        if (entity != null) {
            HttpRequestParams entityParams = new HttpRequestParams();
            entityParams.setBodyEntity(entity);
            postAsync(url, entityParams, responseCall);
        } else {
            // A null entity posts with null params.
            postAsync(url, null, responseCall);
        }
    }

    /**
     * 是否通知
     *
     * @param url            url地址
     * @param requestParams  请求参数
     * @param isNotification 是否通知
     * @param responseCall   请求回调
     */
    public static void postAsyncNotify(String url, HttpRequestParams requestParams, boolean isNotification, BaseRequestCallback responseCall) {
        if (com.ixbemex.common.NetworkHelper.isOffline()) {
            if (isNotification) {
                //提示用户
                ToastHelper.showToast("网络未连接");
            }

            //执行取消回调
            if (responseCall != null) {
                // Same offline cancel path as the GET method; with isNotification false, the toast
                // is skipped but the callback is still cancelled.
                responseCall.onCancelled();
            }
        } else {
            //记录请求地址
            if (responseCall != null) {
                // Saved so that processError can put the URL in its error log.
                responseCall.setUrl(url);
            }

            //发送post带参数请求
            client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCall);
        }
    }
}
