/*
 * Stand-in for the app's backend: its state, in memory, seeded from server-data.json (a test
 * resource, stubs/server-data). Records keep the JSON shapes the app reads: drivers as Member
 * (plus "Config", the driver's own settings), orders as Order (UpperCamelCase), notices as
 * NoticePojo. Callers hold the lock (the Store object) while they read or change it.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Store {

    public final JsonObject root;
    private int sequence = 1000;

    public Store(JsonObject root) {
        this.root = root;
    }

    public static Store load() throws Exception {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/server-data.json"), StandardCharsets.UTF_8);
        try {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    /** Back to the seed data (the job tests share one running server). */
    public synchronized void reset() throws Exception {
        JsonObject seed = load().root;
        for (String name : new java.util.ArrayList<String>(root.keySet())) {
            root.remove(name);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            root.add(e.getKey(), e.getValue());
        }
    }

    /** A top-level list of the data, made empty when the file has none. */
    public JsonArray array(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** A top-level object of the data, made empty when the file has none. */
    public JsonObject object(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    public JsonArray drivers() {
        return array("drivers");
    }

    public JsonArray orders() {
        return array("orders");
    }

    public JsonArray notices() {
        return array("notices");
    }

    /** The driver with this job number (case ignored, as the app upper-cases it), or null. */
    public JsonObject driver(String ucode) {
        return find(drivers(), "Ucode", ucode);
    }

    public JsonObject order(String orderId) {
        return find(orders(), "OrderId", orderId);
    }

    public static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            String v = Call.str(e.getAsJsonObject(), key);
            if (value != null && value.equalsIgnoreCase(v)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The driver's settings: the common "config" with the driver's own "Config" over it. */
    public JsonObject config(JsonObject driver) {
        JsonObject c = object("config").deepCopy();
        if (driver.has("Config")) {
            for (Map.Entry<String, JsonElement> e : driver.getAsJsonObject("Config").entrySet()) {
                c.add(e.getKey(), e.getValue());
            }
        }
        return c;
    }

    public boolean onDuty(JsonObject driver) {
        return driver.has("Online") && driver.get("Online").getAsInt() == 1;
    }

    /** A new id, unique while the server runs: prefix + date + number. */
    public String nextId(String prefix) {
        return prefix + new SimpleDateFormat("yyMMdd").format(new Date()) + (++sequence);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
