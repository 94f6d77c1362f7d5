/*
 * Runs each web request as a POST on a cached thread pool and hands the outcome to the main thread
 * through a handler on the main looper. send builds the post from the request's URL and the given
 * entity and reads the body as UTF-8. On status 200 it lets the request parse the body, and stores
 * the parsed response in ResponseCache under its class name before the callback runs, so onSuccess
 * can read it back. One shared instance holds the pooled HTTP client, the executor and the
 * handler.
 */
package com.ixbemex.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixbemex.cache.ResponseCache;
import com.ixbemex.web.request.ApiRequest;
import com.ixbemex.web.response.BaseResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Posts a web request off the main thread, parses the body with the request's response class,
 * keeps the parsed response in ResponseCache under its class name and reports on the main thread.
 */
public class RequestSender {

	private static RequestSender instance;

	private final HttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private RequestSender() {
		// Both limits are 20000 ms: a connect or a wait between reads that takes longer than 20 s
		// throws, which ends in the catch below with the client's exception message.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
	}

	public static synchronized RequestSender getInstance(Context context) {
		if (instance == null) {
			instance = new RequestSender();
		}
		return instance;
	}

	public void send(Context context, final ApiRequest request, final HttpEntity entity,
			final RequestCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String msg;
				boolean success = false;
				try {
					HttpPost post = new HttpPost(request.getUrl());
					post.setEntity(entity);
					HttpResponse response = httpClient.execute(post);
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					int status = response.getStatusLine().getStatusCode();
					// A non-200 status, e.g. 500, skips parsing and the cache and reports "HTTP
					// 500" through onFailed.
					if (status != HttpStatus.SC_OK) {
						msg = "HTTP " + status;
					} else {
						BaseResponse result = request.parseResponse(body);
						// Stored even when the envelope says the call failed, replacing any
						// earlier response of the same class.
						ResponseCache.getInstance().put(result.getClass().getName(), result);
						success = result.isSuccess();
						msg = result.getMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg = e.getMessage();
				}
				// Copied into finals so the main-thread runnable can capture them; success stays
				// false after any exception or non-200 status.
				final boolean ok = success;
				final String message = msg;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.onSuccess();
						} else {
							callback.onFailed(message);
						}
					}
				});
			}
		});
	}
}
