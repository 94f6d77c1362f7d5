// Stand-in for the xUtils HTTP library (not served), written from the app's callers.
// Real HTTP through Apache HttpClient; send() works on a background thread and calls back on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());

    public HttpUtils configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
        return this;
    }

    /** This stand-in keeps no response cache. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, false));
        return this;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Unlike xUtils, whose send returns an HttpHandler through which the request can be cancelled,
     * this stub returns nothing, so a request cannot be cancelled and onCancelled is never called.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        if (callBack != null) {
            callBack.setRequestUrl(url);
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String body = null;
            HttpException error = null;
            try {
                ResponseStream stream = sendSync(method, url, params);
                try {
                    body = stream.readString();
                } finally {
                    stream.close();
                }
            } catch (HttpException e) {
                error = e;
            } catch (IOException e) {
                error = new HttpException(0, e.toString());
            }
            final String result = body;
            final HttpException failure = error;
            if (callBack != null) {
                mainHandler.post(() -> {
                    if (failure == null) {
                        callBack.onSuccess(new ResponseInfo<T>((T) result));
                    } else {
                        callBack.onFailure(failure, failure.getMessage());
                    }
                });
            }
        });
    }

    /** Throws with the HTTP status as code when the server answers 300 or above, with code 0 when nothing answered. */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpResponse response;
        try {
            HttpUriRequest request;
            if (method == HttpRequest.HttpMethod.POST) {
                HttpPost post = new HttpPost(url);
                if (params != null) {
                    post.setEntity(params.getEntity());
                }
                request = post;
            } else {
                request = new HttpGet(url);
            }
            response = httpClient.execute(request);
        } catch (IOException | RuntimeException e) {
            HttpException error = new HttpException(0, e.toString());
            error.initCause(e);
            throw error;
        }
        int code = response.getStatusLine().getStatusCode();
        if (code >= 300) {
            EntityUtils.consumeQuietly(response.getEntity());
            throw new HttpException(code, response.getStatusLine().getReasonPhrase());
        }
        return new ResponseStream(response);
    }
}
