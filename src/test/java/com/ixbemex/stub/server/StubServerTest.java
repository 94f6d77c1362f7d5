package com.ixbemex.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbemex.api.ApiUrls;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(Integer.getInteger("server.port", 18080));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The form of AdjLoginActivity.postLogin: params = Gson(map), safecode = MD5(params + salt). */
    private JsonObject login(String ucode, String password) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Ucode", ucode.toUpperCase());
        params.put("Password", StubServer.md5(password).toUpperCase());
        params.put("IMEI", "860000000000001");
        params.put("NetType", "WIFI");
        params.put("PhoneModel", "robolectric(robolectric),15,1.0");
        String json = new Gson().toJson(params);
        String form = "params=" + URLEncoder.encode(json, "UTF-8")
                + "&safecode=" + URLEncoder.encode(StubServer.md5(json + "YOUR_API_SALT"), "UTF-8");
        HttpURLConnection post = (HttpURLConnection) new URL(ApiUrls.LOGIN).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String body = new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        JsonObject ok = login("a1001", "123456");
        assertTrue(ok.get("IsSuccess").getAsBoolean());
        JsonObject member = ok.getAsJsonObject("Result");
        assertEquals("A1001", member.get("Ucode").getAsString());
        assertEquals(server.port() + 1, member.get("Sport").getAsInt());
        assertFalse(member.has("Password"));

        JsonObject wrong = login("A1001", "654321");
        assertFalse(wrong.get("IsSuccess").getAsBoolean());
        assertEquals("工号或密码错误", wrong.get("ErrorMsg").getAsString());
    }

    @Test
    public void pushedOrderReachesTheDriver() throws Exception {
        server.store.driver("A1001").addProperty("Online", 1);
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.port() + 1);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        socket.getOutputStream().write(PushServer.frame(1, "{\"Ucode\":\"A1001\",\"Lat\":39.9,\"Lng\":116.4,\"Status\":1}"));
        assertEquals(1, readFrame(in).cmd);

        JsonObject call = new JsonObject();
        call.addProperty("CellPhone", "13900000002");
        call.addProperty("Address", "朝阳区建国路88号");
        JsonObject order = server.dispatcher.callOrder(call);

        Frame frame = readFrame(in);
        assertEquals(3, frame.cmd);
        JsonObject offer = frame.body.getAsJsonObject("Result");
        assertEquals(order.get("OrderId").getAsString(), offer.get("OrderId").getAsString());
        assertEquals(2, offer.get("Status").getAsInt());
        assertEquals("朝阳区建国路88号", offer.get("Address").getAsString());

        String messageId = offer.get("MessageId").getAsString();
        socket.getOutputStream().write(PushServer.frame(5, "{\"MessageId\":\"" + messageId + "\"}"));
        for (int i = 0; i < 100 && !server.push.acked.contains(messageId); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.push.acked.contains(messageId));
        socket.close();
    }

    private static class Frame {
        int cmd;
        JsonObject body;
    }

    /** [0xFF][cmd][length, int32 big-endian][JSON][2 trailer bytes] */
    private static Frame readFrame(DataInputStream in) throws Exception {
        assertEquals(0xFF, in.readUnsignedByte());
        Frame f = new Frame();
        f.cmd = in.readUnsignedByte();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        in.readFully(new byte[2]);
        f.body = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        return f;
    }
}
