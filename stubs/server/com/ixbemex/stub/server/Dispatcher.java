/*
 * Stand-in for the app's backend: the customer's side, which the app never calls. The control call
 * callOrder() (or POST /control/order with the same JSON) creates an order the way a customer's
 * call would and offers it to the drivers on duty: over the push socket (cmd 3, the envelope with
 * the Order) and queued for their /d/getOrder polling. cancelOrder() (/control/cancel?OrderId=) is
 * the customer's cancel: Status 6, pushed (cmd 3) to the order's driver, or to the drivers on duty
 * while it is still offered. addNotice() (POST /control/notice Title=, Content=, CityName=) stores a
 * notice and pushes it (cmd 4). addAppointment() (/control/appointment, the AppointmentOrderEntity
 * fields and appointInMinutes) and addPoolOrder() (/control/poolOrder, the Order fields) add a new
 * appointment or order-pool order and push it (cmd 7, cmd 8); addRemindNotice() (/control/remind
 * content=, startDateTime=, endDateTime=) pushes a remind notice (cmd 9). /control/sms?cellPhone=
 * shows the last SMS code sent to a phone. The control paths take form or query fields, e.g.
 * curl -d Address=... -d CellPhone=... -d Lat=39.9 -d Lng=116.4 http://127.0.0.1:18080/control/order
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
        s.path("/control/notice", c -> StubServer.ok(addNotice(c.str("Title"), c.str("Content"), c.str("CityName"))));
        s.path("/control/sms", c -> StubServer.ok(s.store.object("smsCodes").get(c.str("cellPhone"))));
        s.path("/control/cancel", c -> {
            JsonObject order = cancelOrder(c.str("OrderId"));
            return order == null ? StubServer.fail("订单不能取消") : StubServer.ok(order);
        });
        s.path("/control/appointment", c -> StubServer.ok(addAppointment(c.data.getAsJsonObject())));
        s.path("/control/poolOrder", c -> StubServer.ok(addPoolOrder(c.data.getAsJsonObject())));
        s.path("/control/remind", c -> StubServer.ok(addRemindNotice(c.data.getAsJsonObject())));
    }

    /** Sends the message to each driver on duty. */
    private void pushToOnDuty(int cmd, JsonObject msg) {
        for (JsonElement e : server.store.drivers()) {
            JsonObject driver = e.getAsJsonObject();
            if (server.store.onDuty(driver)) {
                server.push.send(driver.get("Ucode").getAsString(), cmd, msg.deepCopy());
            }
        }
    }

    /** The customer cancels an order not yet driven (Status 2 offered, 3, 9, 14, 15); null when it can't. */
    public JsonObject cancelOrder(String orderId) {
        synchronized (server.store) {
            JsonObject order = server.store.order(orderId);
            if (order == null || !Arrays.asList(2, 3, 9, 14, 15).contains(order.get("Status").getAsInt())) {
                return null;
            }
            order.addProperty("Status", 6);
            JsonObject push = JsonParser.parseString(StubServer.ok(order)).getAsJsonObject();
            if (order.has("Ucode")) {
                server.push.send(order.get("Ucode").getAsString(), 3, push);
            } else {
                pushToOnDuty(3, push);
            }
            return order;
        }
    }

    /** A customer books an appointment (open, state 0), appointInMinutes from now (60 unless given). */
    public JsonObject addAppointment(JsonObject fields) {
        synchronized (server.store) {
            JsonObject a = fields.deepCopy();
            a.addProperty("orderId", server.store.nextId("Y"));
            a.addProperty("state", 0);
            long minutes = a.has("appointInMinutes") ? a.get("appointInMinutes").getAsLong() : 60;
            a.addProperty("appointmentTime", System.currentTimeMillis() + minutes * 60000);
            server.store.array("appointments").add(a);
            pushToOnDuty(7, a);
            return a;
        }
    }

    /** A customer's order goes to the order pool, created now. */
    public JsonObject addPoolOrder(JsonObject fields) {
        synchronized (server.store) {
            JsonObject o = fields.deepCopy();
            o.addProperty("OrderId", server.store.nextId("P"));
            o.addProperty("CreateTime", System.currentTimeMillis());
            server.store.array("bookOrders").add(o);
            pushToOnDuty(8, o);
            return o;
        }
    }

    /** A remind notice (the RemindNotice JSON), shown from now for a day unless its times are given. */
    public JsonObject addRemindNotice(JsonObject fields) {
        synchronized (server.store) {
            JsonObject notice = fields.deepCopy();
            notice.addProperty("MsgId", server.store.array("remindNotices").size() + 1);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!notice.has("startDateTime")) {
                notice.addProperty("startDateTime", format.format(new Date(System.currentTimeMillis() - 60000)));
            }
            if (!notice.has("endDateTime")) {
                notice.addProperty("endDateTime", format.format(new Date(System.currentTimeMillis() + 86400000)));
            }
            server.store.array("remindNotices").add(notice);
            pushToOnDuty(9, notice);
            return notice;
        }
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

    /**
     * Stores a notice (the shape of NoticePojo) and pushes it to the drivers on duty. Its city is
     * cityName, or when null the city of the first driver on duty (of the first driver when none is).
     */
    public JsonObject addNotice(String title, String content, String cityName) {
        synchronized (server.store) {
            JsonObject notice = new JsonObject();
            int id = 1;
            for (JsonElement e : server.store.notices()) {
                id = Math.max(id, e.getAsJsonObject().get("Id").getAsInt() + 1);
            }
            if (cityName == null) {
                JsonObject driver = server.store.drivers().get(0).getAsJsonObject();
                for (JsonElement e : server.store.drivers()) {
                    if (server.store.onDuty(e.getAsJsonObject())) {
                        driver = e.getAsJsonObject();
                        break;
                    }
                }
                JsonObject city = Store.find(server.store.array("cities"), "CityId", Call.str(driver, "CityId"));
                cityName = city == null ? "" : Call.str(city, "CityName");
            }
            notice.addProperty("Id", id);
            notice.addProperty("Title", title);
            notice.addProperty("Content", content);
            notice.addProperty("NoticeType", 1);
            notice.addProperty("IsTop", 0);
            notice.addProperty("create_time_string", Store.now());
            notice.addProperty("CityName", cityName);
            server.store.notices().add(notice);
            JsonObject msg = new JsonObject();
            msg.addProperty("MsgId", id);
            msg.addProperty("MsgContent", title);
            pushToOnDuty(4, msg);
            return notice;
        }
    }
}
