/*
 * Stand-in for the app's backend: one request, decoded from whichever of the app's encodings it
 * uses, with safecode / md5 / sign checked the way the app computes them (http/RequestParamUtil,
 * entity/ParamEntity).
 */
package com.ixbemex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    /** the app serializes with a plain Gson; the digests are taken over that text */
    private static final Gson APP_GSON = new Gson();

    public final HttpExchange exchange;
    public final String path;
    /** SAFE, PE, SIGN, JSON, FORM, MULTI, or the method (GET, POST) of a query-only call */
    public String encoding;
    public String action;
    public JsonElement data = new JsonObject();
    public final Map<String, String> form = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** set when a digest does not match; the handler is not called then */
    String error;

    Call(HttpExchange ex) throws Exception {
        exchange = ex;
        path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery());
        encoding = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("multipart/form-data")) {
            encoding = "MULTI";
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (text.startsWith("{")) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            if (o.has("sign")) {
                encoding = "SIGN";
                String sign = o.remove("sign").getAsString();
                check(sign, APP_GSON.toJson(o) + "YOUR_SIGN_KEY", "sign");
                data = o;
            } else if (o.has("md5") || o.has("action")) {
                pe(str(o, "action"), o.get("data"), str(o, "md5"));
            } else {
                // web/** requests (RequestBodyBuilder): the fields as raw JSON, no digest
                encoding = "JSON";
                data = o;
            }
            return;
        } else if (text.length() > 0) {
            encoding = "FORM";
            parseForm(text);
        }
        if (form.containsKey("params") && form.containsKey("safecode")) {
            encoding = "SAFE";
            check(form.get("safecode"), form.get("params") + "YOUR_API_SALT", "safecode");
            data = JsonParser.parseString(form.get("params"));
        } else if (form.containsKey("data") && form.containsKey("md5")) {
            pe(form.get("action"), JsonParser.parseString(form.get("data")), form.get("md5"));
        } else {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : form.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            data = o;
            action = form.get("action");
        }
    }

    /** {action, data, md5}: md5 = MD5(Gson(data) + salt) */
    private void pe(String action, JsonElement data, String md5) {
        encoding = "PE";
        this.action = action;
        this.data = data;
        check(md5, APP_GSON.toJson(data) + "YOUR_API_SALT", "md5");
    }

    private void check(String digest, String text, String name) {
        if (digest == null || !digest.equalsIgnoreCase(StubServer.md5(text))) {
            error = name + " 校验失败";
        }
    }

    /** A field of data, the key's case ignored; null when absent. */
    public String str(String key) {
        return data.isJsonObject() ? str(data.getAsJsonObject(), key) : null;
    }

    public static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        if (v == null) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) {
                    v = e.getValue();
                }
            }
        }
        if (v == null || v.isJsonNull()) {
            return null;
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private void parseForm(String text) throws Exception {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name, bytes);
            } else {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
