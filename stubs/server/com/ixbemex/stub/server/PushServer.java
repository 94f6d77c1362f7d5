/*
 * Stand-in for the app's backend: the TCP push socket of service/PushService.
 * Frame both ways: [0xFF][cmd][body length, int32 big-endian][UTF-8 JSON][2 trailer bytes]
 * (util/SocketUtil). Bytes between frames are skipped up to the next 0xFF, so the trailer's value
 * does not matter on reading; this side writes 0x00 0x00.
 * From the app: cmd 1 status (after connect, and as heartbeat when idle) - recorded, answered with
 * a cmd 1 {"Error":"1","MessageId","Status","Ucode"}; cmd 5 acknowledgement {"MessageId"}.
 * To the app (send()): cmd 3 orders (offers, a customer's cancel, a tip paid), cmd 4 notices, cmd 7
 * a new appointment, cmd 8 a new order-pool order, cmd 9 a remind notice (Dispatcher).
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

    private final StubServer server;
    private ServerSocket serverSocket;
    private final Map<String, Socket> drivers = new ConcurrentHashMap<String, Socket>();
    /** MessageIds sent and not yet acknowledged, and those acknowledged */
    public final List<String> pending = new ArrayList<String>();
    public final List<String> acked = new ArrayList<String>();

    PushServer(StubServer server) {
        this.server = server;
    }

    void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = serverSocket.accept();
                    s.setTcpNoDelay(true);
                    new Thread(() -> read(s), "push-connection").start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "push-accept");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            for (Socket s : drivers.values()) {
                s.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends a message to a connected driver, with a new MessageId when it has none; false if not connected. */
    public boolean send(String ucode, int cmd, JsonObject msg) {
        Socket s = ucode == null ? null : drivers.get(ucode.toUpperCase());
        if (s == null) {
            return false;
        }
        // an envelope (cmd 3) carries the MessageId in its Result, the Order
        JsonObject carrier = msg.has("Result") ? msg.getAsJsonObject("Result") : msg;
        synchronized (server.store) {
            if (!carrier.has("MessageId")) {
                carrier.addProperty("MessageId", server.store.nextId("M"));
            }
            pending.add(carrier.get("MessageId").getAsString());
        }
        try {
            OutputStream out = s.getOutputStream();
            synchronized (s) {
                out.write(frame(cmd, StubServer.GSON.toJson(msg)));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            drivers.values().remove(s);
            return false;
        }
    }

    public static byte[] frame(int cmd, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + body.length).put((byte) 0xFF).put((byte) cmd).putInt(body.length)
                .put(body).put((byte) 0).put((byte) 0).array();
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            for (int b; (b = in.read()) != -1; ) {
                if (b != 0xFF) {
                    continue;
                }
                int cmd = in.readUnsignedByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8).trim();
                synchronized (server.store) {
                    onMessage(s, cmd, JsonParser.parseString(text).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            // connection dropped or a frame that is not JSON: the app reconnects
        } finally {
            drivers.values().remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void onMessage(Socket s, int cmd, JsonObject msg) {
        if (cmd == 1) {
            String ucode = Call.str(msg, "Ucode");
            JsonObject driver = server.store.driver(ucode);
            if (driver == null) {
                return;
            }
            ucode = driver.get("Ucode").getAsString().toUpperCase();
            drivers.put(ucode, s);
            String lat = Call.str(msg, "Lat") != null ? Call.str(msg, "Lat") : Call.str(msg, "latitude");
            String lng = Call.str(msg, "Lng") != null ? Call.str(msg, "Lng") : Call.str(msg, "longitude");
            if (lat != null && lng != null) {
                driver.addProperty("Lat", Double.parseDouble(lat));
                driver.addProperty("Lng", Double.parseDouble(lng));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Error", "1");
            String status = Call.str(msg, "Status");
            reply.addProperty("Status", status == null ? 0 : (int) Double.parseDouble(status));
            reply.addProperty("Ucode", ucode);
            send(ucode, 1, reply);
        } else if (cmd == 5) {
            String id = Call.str(msg, "MessageId");
            if (pending.remove(id)) {
                acked.add(id);
            }
        }
    }
}
