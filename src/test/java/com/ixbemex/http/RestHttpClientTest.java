/*
 * Runs RestHttpClient.postAsync under Robolectric against a JDK HttpServer on a free loopback
 * port, started before and stopped after each test. The /api handler answers with the JSON
 * envelope and puts the posted form body in Result, so one test checks both the HttpResponse2
 * parse and the form encoding. The other posts to a port with no listener. Each callback stores
 * what it gets in an AtomicReference, and the test pumps the main looper until that is set.
 */
package com.ixbemex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestHttpClientTest {

    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress().
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // Answers with the envelope, echoing the posted form body as Result.
        server.createContext("/api", exchange -> {
            // The \A delimiter makes the whole request body a single token, so next() returns the
            // full form string.
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] body = ("{\"IsSuccess\":true,\"ErrorCode\":0,\"ErrorMsg\":\"\",\"Result\":\"" + form + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent before writing, so the client gets a Content-Length
            // rather than a chunked reply.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once, so the port is freed between tests.
        server.stop(0);
    }

    @Test
    public void postReachesOnSuccessWithTheEnvelopeParsed() throws Exception {
        // Set by the callback and read by the polling loop and asserts; null means no callback
        // yet.
        AtomicReference<HttpResponse2> response = new AtomicReference<>();
        HttpRequestParams params = new HttpRequestParams();
        params.put("action", "ping");
        RestHttpClient.postAsync(url(server.getAddress().getPort()), params, new BaseRequestCallback<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> msg) {
                // The base callback's own handling still runs before the response is recorded.
                super.onSuccess(msg);
                response.set(new HttpResponse2(msg));
            }
        });
        awaitMainLooper(response);
        assertTrue(response.get().isSuccess());
        assertEquals(0, response.get().getErrorCode());
        // The server echoes the raw request body, so this checks that the single param was sent
        // form-encoded as action=ping.
        assertEquals("action=ping", response.get().getResult());
    }

    @Test
    public void closedPortReachesOnFailureWithCodeZero() throws Exception {
        int closedPort;
        // Binding to port 0 and closing again gives a port that, once the socket is closed, has no
        // listener.
        try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
            closedPort = socket.getLocalPort();
        }
        AtomicReference<HttpException> failure = new AtomicReference<>();
        RestHttpClient.postAsync(url(closedPort), new HttpRequestParams(), new BaseRequestCallback<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                failure.set(error);
            }
        });
        awaitMainLooper(failure);
        // No HTTP reply arrives, so there is no status, and the exception code is expected to be
        // 0.
        assertEquals(0, failure.get().getExceptionCode());
    }

    private String url(int port) {
        return "http://" + loopback.getHostAddress() + ":" + port + "/api";
    }

    /** Lets the main looper run the callback once the background request posts it (bounded poll). */
    private static void awaitMainLooper(AtomicReference<?> done) throws InterruptedException {
        // Ten seconds from now; the loop also ends as soon as the reference is set.
        long deadline = System.currentTimeMillis() + 10000;
        while (done.get() == null && System.currentTimeMillis() < deadline) {
            // Runs the main-looper tasks queued so far, which is where the posted callback
            // executes.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the background request thread time to finish and post its callback.
            Thread.sleep(5);
        }
        assertTrue("no callback within 10 s", done.get() != null);
    }
}
