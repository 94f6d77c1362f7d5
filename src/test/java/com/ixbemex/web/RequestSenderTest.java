package com.ixbemex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixbemex.cache.ResponseCache;
import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.request.NoticeDetailRequest;
import com.ixbemex.web.response.NoticeDetailResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSenderTest {

    @Test
    public void requestGoesThroughSenderAndItsResponseReachesOnSuccess() throws Exception {
        // Listens where ApiConfig points (loopback, port from the "server.port" setting).
        int port = URI.create(ApiConfig.baseUrl).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AtomicReference<String> posted = new AtomicReference<>();
        // Answers the envelope with the notice whose id the JSON body asks for.
        server.createContext("/Notice/D_NoticeDetail.aspx", exchange -> {
            String json = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            posted.set(json);
            String id = json.replaceAll("\\D", "");
            byte[] body = ("{\"IsSuccess\":true,\"ErrorCode\":0,\"ErrorMsg\":\"\",\"Result\":"
                    + "{\"Id\":" + id + ",\"Title\":\"notice " + id + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AtomicReference<String> outcome = new AtomicReference<>();
            Application app = RuntimeEnvironment.getApplication();
            RequestSender.getInstance(app).send(app, new NoticeDetailRequest(),
                    RequestBodyBuilder.build("{\"NoticeId\":\"7\"}"), new RequestCallback() {
                        public void onSuccess() {
                            outcome.set("success");
                        }

                        public void onFailed(String msg) {
                            outcome.set("failed: " + msg);
                        }

                        public void onCanceled() {
                            outcome.set("canceled");
                        }
                    });
            long deadline = System.currentTimeMillis() + 10000;
            while (outcome.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals("success", outcome.get());
            assertEquals("{\"NoticeId\":\"7\"}", posted.get());
            NoticeDetailResponse response = (NoticeDetailResponse) ResponseCache.getInstance().get(
                    NoticeDetailResponse.class.getName(), null);
            assertTrue(response.isSuccess());
            assertEquals(7, response.getNotice().getId());
            assertEquals("notice 7", response.getNotice().getTitle());
        } finally {
            server.stop(0);
        }
    }
}
