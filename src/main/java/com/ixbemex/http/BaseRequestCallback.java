/*
 * Shared parent for the app's xUtils request callbacks. Success marks ThrottleTimer with the
 * current time, and failure resets it and writes a post_error log entry with the code, message and
 * request URL. processError turns an HTTP status into a user toast and writes a detailed error
 * log. Subclasses call super first and then update their own UI. The URL stored by setUrl is
 * filled in by RestHttpClient.postAsyncNotify before sending.
 */
package com.ixbemex.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.hotarea.ThrottleTimer;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

public class BaseRequestCallback<T> extends RequestCallBack<T> {

    /**
     * Set only through setUrl, which postAsyncNotify calls; requests sent by getAsyncWithParams
     * leave it null in processError's log.
     */
    private String url;

    /**
     * 当前类名
     */
    private String TAG = getClass().getSimpleName();

    @Override
    public void onFailure(HttpException error, String msg) {
        ThrottleTimer.getInstance().reset();
        Logging.info("BaseRequestCallBack", "onFailure:" + this.getRequestUrl());

        //记录请求错误
        LogUtil.writeLog("post_error", "base request error: code = " + error.getExceptionCode() + "\n message = " + error.getMessage() + "\n url = " + this.getRequestUrl());
    }

    @Override
    public void onSuccess(ResponseInfo<T> msg) {
        ThrottleTimer.getInstance().markNow();
        Logging.info("BaseRequestCallBack", "onSuccess:" + this.getRequestUrl());
    }

    /**
     * 错误处理
     *
     * @param tag   类名
     * @param error 错误
     */
    public void processError(final String tag, final HttpException error, String msg) {

        //获取错误码
        int statusCode = error.getExceptionCode();
        // Status 0 is treated as a timeout or a missing connection. Unlisted codes show their
        // number, for example 502 becomes "请求失败(Code：502)".
        switch (statusCode) {
            case 404:
                ToastHelper.showToast("您请求资源不存在，请稍候再试");
                break;

            case 500:
                ToastHelper.showToast("服务器暂时不能为您服务，请稍候再试");
                break;

            case 0:
                ToastHelper.showToast("请求超时，请检查您的网络");
                break;

            case 403:
                ToastHelper.showToast("您的请求被禁止，请稍候再试");
                break;

            default:
                ToastHelper.showToast(String.format("请求失败(Code：%s)", statusCode));
                break;
        }

        //打印错误信息
        error.printStackTrace();

        //日志输出
        Logging.error(tag, String.format("%s, 请求数据失败: %s", tag, msg));

        //写入日志
        if (error != null) {
            // Goes to the "error" log category, separate from the "post_error" entry that
            // onFailure writes.
            LogUtil.writeLog("error", String.format(" tag = %s\n exception code = %s\n message = %s\n s = %s\n url=%s", tag, error.getExceptionCode(), error.getMessage(), msg, url));
        } else {
            LogUtil.writeLog("error", String.format(" tag = %s\n s = %s\n url=%s", tag, msg, url));
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
