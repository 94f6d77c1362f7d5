/*
 * Runnable that sends one HTTP POST to the test-order endpoint for the pull service's job number
 * and logs the status code; any failure is only logged.
 */
package com.ixbemex.service;

import com.ixbemex.api.ApiUrls;
import org.apache.commons.lang3.StringUtils;
import com.ixbemex.util.Logging;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

class TestOrderTask implements Runnable {

    final PullService pullService;

    TestOrderTask(PullService pullService) {
        this.pullService = pullService;
    }

    private void requestTestOrder() {
        try {
            // A null job number becomes an empty string. The current millisecond time is added as
            // t, which makes successive URLs distinct unless two are built within the same
            // millisecond.
            String requestUrl = String.format("%s/d/testOrder?ucode=%s&t=%s", ApiUrls.baseUrl,
                    StringUtils.trimToEmpty(pullService.jobNumber), System.currentTimeMillis());
            HttpPost post = new HttpPost(requestUrl);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(post);
            int status = httpResponse.getStatusLine().getStatusCode();
            Logging.info("http_request", "success:" + status);
        } catch (Exception e) {
            Logging.error("PullService", e.getMessage());
        }
    }

    @Override
    public void run() {
        requestTestOrder();
    }
}
