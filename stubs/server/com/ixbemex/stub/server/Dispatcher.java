/*
 * Stand-in for the app's backend: the customer's side, which the app never calls. The control call
 * callOrder() (or POST /control/order with the same JSON) creates an order the way a customer's
 * call would and offers it to the drivers on duty: over the push socket (cmd 3, the envelope with
 * the Order) and queued for their /d/getOrder polling. addNotice() (POST /control/notice Title=,
 * Content=) stores a notice and pushes it (cmd 4). /control/sms?cellPhone= shows the last SMS code
 * sent to a phone. The control paths take form or query fields, e.g.
 * curl -d Address=... -d CellPhone=... -d Lat=39.9 -d Lng=116.4 http://127.0.0.1:18080/control/order
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dispatcher implements StubServer.Area {

    private final StubServer server;
    /** offers waiting for each driver's /d/getOrder, by job number */
    private final Map<String, Deque<JsonObject>> polls = new HashMap<String, Deque<JsonObject>>();

    Dispatcher(StubServer server) {
        this.server = server;
    }

    @Override
    public void register(StubServer s) {
        s.path("/d/getOrder", c -> {
            Deque<JsonObject> queue = polls.get(String.valueOf(c.str("ucode")).toUpperCase());
            while (queue != null && !queue.isEmpty()) {
                JsonObject offer = queue.poll();
                JsonObject order = s.store.order(offer.get("OrderId").getAsString());
                if (order != null && order.get("Status").getAsInt() == 2) {
                    return StubServer.ok(offer);
                }
            }
            return StubServer.ok(null);
        });
        s.path("/control/order", c -> StubServer.ok(callOrder(c.data.getAsJsonObject())));
        s.path("/control/notice", c -> StubServer.ok(addNotice(c.str("Title"), c.str("Content"))));
        s.path("/control/sms", c -> StubServer.ok(s.store.object("smsCodes").get(c.str("cellPhone"))));
    }

    /**
     * A customer's call: CellPhone, CustomerName, Address, Lat, Lng, and any other Order fields
     * (EndAddress, Remark, BusinessType, ...). With "Ucode" it goes to that driver only.
     * Returns the new order; its "OfferedTo" lists the drivers it reached.
     */
    public JsonObject callOrder(JsonObject call) {
        synchronized (server.store) {
            JsonObject order = new JsonObject();
            order.addProperty("OrderId", server.store.nextId("D"));
            order.addProperty("Status", 2);
            order.addProperty("Error", "1");
            order.addProperty("BusinessType", 1);
            order.addProperty("OrderFrom", 2);
            order.addProperty("OrderTime", Store.now());
            for (Map.Entry<String, JsonElement> e : call.entrySet()) {
                order.add(e.getKey(), e.getValue());
            }
            String only = Call.str(call, "Ucode");
            order.remove("Ucode");
            server.store.orders().add(order);
            List<String> offered = new ArrayList<String>();
            for (JsonElement e : server.store.drivers()) {
                JsonObject driver = e.getAsJsonObject();
                String ucode = driver.get("Ucode").getAsString().toUpperCase();
                if (server.store.onDuty(driver) && (only == null || only.equalsIgnoreCase(ucode))) {
                    JsonObject offer = order.deepCopy();
                    if (!polls.containsKey(ucode)) {
                        polls.put(ucode, new ArrayDeque<JsonObject>());
                    }
                    polls.get(ucode).add(offer);
                    server.push.send(ucode, 3, JsonParser.parseString(StubServer.ok(offer)).getAsJsonObject());
                    offered.add(ucode);
                }
            }
            order.add("OfferedTo", StubServer.GSON.toJsonTree(offered));
            return order;
        }
    }

    /** Stores a notice (the shape of NoticePojo) and pushes it to the drivers on duty. */
    public JsonObject addNotice(String title, String content) {
        synchronized (server.store) {
            JsonObject notice = new JsonObject();
            int id = 1;
            for (JsonElement e : server.store.notices()) {
                id = Math.max(id, e.getAsJsonObject().get("Id").getAsInt() + 1);
            }
            notice.addProperty("Id", id);
            notice.addProperty("Title", title);
            notice.addProperty("Content", content);
            notice.addProperty("NoticeType", 1);
            notice.addProperty("IsTop", 0);
            notice.addProperty("create_time_string", Store.now());
            server.store.notices().add(notice);
            for (JsonElement e : server.store.drivers()) {
                JsonObject driver = e.getAsJsonObject();
                if (server.store.onDuty(driver)) {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("MsgId", id);
                    msg.addProperty("MsgContent", title);
                    server.push.send(driver.get("Ucode").getAsString(), 4, msg);
                }
            }
            return notice;
        }
    }
}
