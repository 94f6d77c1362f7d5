/*
 * Runnable that sends a bodiless POST to a fixed URL through the Apache HttpClient. It logs the
 * status code and response body, or the exception message if any step fails. The call blocks, so
 * it belongs on a worker thread rather than the Android main thread.
 */
package com.ixbemex.service;

import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class HttpPostTask implements Runnable {
	final PushService pushService;
	
	  private void sendHttpRequest() {
	        try {
	            HttpClient httpClient = new DefaultHttpClient();
	            HttpPost httpPost = new HttpPost("http://www.test.com/");
	            HttpResponse response = httpClient.execute(httpPost);
	            
	            Logging.info("http_request", "success:" + response.getStatusLine().getStatusCode());
	            // EntityUtils.toString reads the whole body stream, so the body can be read only
	            // once per response.
	            Logging.info("http_request", "success:" + EntityUtils.toString(response.getEntity()));
	            
	            LogUtil.writeLog("http_request", "success");
	        } catch (Exception e) {
	            Logging.error("PushService", e.getMessage());
	            
	            Logging.info("http_request", "success!");
	            LogUtil.writeLog("http_request", "exception:" + e.getMessage());
	        }
	    }

	@Override
	public void run() {
		sendHttpRequest();
	}
	
	HttpPostTask(PushService pushservice){
		super();
		pushService = pushservice;
	}
}
