/*
 * Stand-in for the app's backend: business, appointment, order-pool and enterprise (BI) orders.
 * - Business orders (BusinessType 6, FORM, the Order back with "Error":"1", "-1" when cancelled):
 *   startBussinessDrive {OrderId, BeginLat, BeginLng, Status:"10"}; declarationBusinessOrder
 *   {Ucode, OrderId, EndAddress, EndLat, EndLng, OperMoney, Status:"12", CarCode, CarType}.
 * - Appointment orders: "appointments" of server-data.json in the AppointmentOrderEntity JSON, plus
 *   the detail fields (customerName, sendName, sendPhone, receiveName, receivePhone, carNumber,
 *   introduce), "ucode" = the driver who booked it, "appointInMinutes" = appointmentTime from now
 *   (set on the first call). States: 0/40/41 open (40 = given back by a reassignment), 1 booked,
 *   11 made a formal order. PE getAppointmentOrder {ucode, pageIndex, lat, lng} (the open ones, with
 *   their distance), getAppointmentYetOrder {ucode, pageIndex} (the driver's), getAppointmentYetOrderDetail
 *   {ucode, orderId}, lootAppointmentOrder {ucode, orderId} (books it; refused after 3 reassignments),
 *   reassignment {ucode, orderId}, formalOrder {ucode, orderId} (state 11 and the driver's Order,
 *   Status 3, under the same id), newAppointment {ucode, lat, lng} -> {count, ayocount}.
 * - Order pool: "bookOrders" (Order JSON, CreateTime in ms). PE getBooksOrder {ucode, pageIndex,
 *   districtId, cityId, lat, lng} -> [RewardOrderEntity]; grabBooksOrder {ucode, orderId} -> the
 *   order becomes the driver's (Status 14 while its tip is unpaid, else 3) -> {estimateAmount = the tip}.
 * - BI orders (BusinessType 8/9) are Order JSON among the orders; their price rules ("DriveInfo", in
 *   the BiOrderDriveInfo JSON) are "biDriveInfo" unless the order carries its own. SIGN /bi/arrived
 *   {orderId, ucode, address, lat, lng} (Status 9), /bi/startDrive {.., waitTime, cityId} (10, the
 *   drive info back), /bi/endDrive {.., waitTime, mileage} (answered with Status 11; the fare follows
 *   the rules, so the order then waits for the customer's payment, 26: /control/pay), and
 *   /bi/unfinishedOrder {orderId, ucode}: answered in the BiOrder JSON.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public class BizOrderEndpoints implements StubServer.Area {

    private static final List<Integer> OPEN = Arrays.asList(0, 40, 41);

    private Store store;

    interface Change {
        void apply(JsonObject order);
    }

    /** a step of a BI order: changes it and returns the Result */
    interface BiStep {
        JsonElement apply(JsonObject order);
    }

    @Override
    public void register(StubServer s) {
        store = s.store;

        s.action("startBussinessDrive", c -> step(c.str("OrderId"), Arrays.asList(3, 9), o -> {
            o.addProperty("Status", 10);
            o.addProperty("BeginTime", Store.now());
            o.addProperty("BeginLat", c.str("BeginLat"));
            o.addProperty("BeginLng", c.str("BeginLng"));
            o.addProperty("IsFixed", 1);
        }));
        s.action("declarationBusinessOrder", c -> step(c.str("OrderId"), Arrays.asList(10), o -> {
            o.addProperty("Status", 12);
            o.addProperty("EndTime", Store.now());
            o.addProperty("EndDriveAddress", c.str("EndAddress"));
            o.addProperty("EndDriveLat", c.str("EndLat"));
            o.addProperty("EndDriveLng", c.str("EndLng"));
            o.addProperty("OperMoney", c.str("OperMoney"));
            o.addProperty("CarNumber", c.str("CarCode"));
            o.addProperty("CarType", c.str("CarType"));
        }));

        s.action("getAppointmentOrder", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : appointments()) {
                if (OPEN.contains(a.get("state").getAsInt())) {
                    JsonObject e = a.deepCopy();
                    e.addProperty("distance", metres(num(a, "beginLat"), num(a, "beginLng"), num(c, "lat"), num(c, "lng")));
                    list.add(e);
                }
            }
            return page(list);
        });
        s.action("getAppointmentYetOrder", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : appointments()) {
                if (mine(a, c) && a.get("state").getAsInt() != 0) {
                    list.add(a);
                }
            }
            return page(list);
        });
        s.action("getAppointmentYetOrderDetail", c -> {
            JsonObject a = appointment(c);
            return a == null || !mine(a, c) ? StubServer.fail("订单不存在") : StubServer.ok(a);
        });
        s.action("lootAppointmentOrder", c -> {
            JsonObject a = appointment(c);
            JsonObject d = store.driver(c.str("ucode"));
            if (a == null || d == null) {
                return StubServer.fail("订单不存在");
            }
            if (num(d, "Reassignments") >= 3) {
                return StubServer.fail("累计3次改派，抢预约单功能已封停");
            }
            if (!OPEN.contains(a.get("state").getAsInt())) {
                return StubServer.fail("订单已被抢");
            }
            a.addProperty("state", 1);
            a.addProperty("ucode", d.get("Ucode").getAsString());
            return StubServer.ok(a);
        });
        s.action("reassignment", c -> {
            JsonObject a = appointment(c);
            if (a == null || !mine(a, c)) {
                return StubServer.fail("订单不存在");
            }
            JsonObject d = store.driver(c.str("ucode"));
            d.addProperty("Reassignments", num(d, "Reassignments") + 1);
            a.addProperty("state", 40);
            a.remove("ucode");
            JsonObject o = store.order(c.str("orderId"));
            if (o != null) {
                o.addProperty("Status", 7);
            }
            return StubServer.ok(true);
        });
        s.action("formalOrder", c -> {
            JsonObject a = appointment(c);
            if (a == null || !mine(a, c) || a.get("state").getAsInt() != 1) {
                return StubServer.fail("订单不存在");
            }
            a.addProperty("state", 11);
            store.orders().remove(store.order(c.str("orderId")));
            store.orders().add(formal(a));
            return StubServer.ok(true);
        });
        s.action("newAppointment", c -> {
            int count = 0, mine = 0;
            for (JsonObject a : appointments()) {
                count += OPEN.contains(a.get("state").getAsInt()) ? 1 : 0;
                mine += mine(a, c) && a.get("state").getAsInt() == 1 ? 1 : 0;
            }
            JsonObject r = new JsonObject();
            r.addProperty("count", count);
            r.addProperty("ayocount", mine);
            return StubServer.ok(r);
        });

        s.action("getBooksOrder", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.array("bookOrders")) {
                JsonObject o = e.getAsJsonObject(), r = new JsonObject();
                r.addProperty("orderId", Call.str(o, "OrderId"));
                r.addProperty("tip", num(o, "Gratuity"));
                r.addProperty("type", num(o, "OrderType"));
                r.addProperty("remark", Call.str(o, "Remark"));
                r.addProperty("createTime", num(o, "CreateTime"));
                r.addProperty("beginAddress", Call.str(o, "Address"));
                r.addProperty("beginLat", num(o, "Lat"));
                r.addProperty("beginLng", num(o, "Lng"));
                r.addProperty("endAddress", Call.str(o, "EndAddress"));
                r.addProperty("endLat", num(o, "EndLat"));
                r.addProperty("endLng", num(o, "EndLng"));
                r.addProperty("startDistance", metres(num(o, "Lat"), num(o, "Lng"), num(c, "lat"), num(c, "lng")) / 1000);
                r.addProperty("endDistance", metres(num(o, "Lat"), num(o, "Lng"), num(o, "EndLat"), num(o, "EndLng")) / 1000);
                list.add(r);
            }
            return StubServer.ok(list);
        });
        s.action("grabBooksOrder", c -> {
            JsonArray pool = store.array("bookOrders");
            JsonObject o = Store.find(pool, "OrderId", c.str("orderId"));
            JsonObject d = store.driver(c.str("ucode"));
            if (o == null || d == null) {
                return StubServer.fail("订单已被抢走");
            }
            pool.remove(o);
            boolean tip = num(o, "Gratuity") > 0;
            o.addProperty("Status", tip ? 14 : 3);
            o.addProperty("Ucode", d.get("Ucode").getAsString());
            o.addProperty("DriverPhone", Call.str(d, "Phone"));
            o.addProperty("Error", "1");
            store.orders().add(o);
            JsonObject r = new JsonObject();
            r.addProperty("estimateAmount", tip ? (int) num(o, "Gratuity") : 0);
            return StubServer.ok(r);
        });

        s.path("/bi/arrived", c -> bi(c, Arrays.asList(3), o -> {
            o.addProperty("Status", 9);
            o.addProperty("ArrivedTime", Store.now());
            return toBi(o);
        }));
        s.path("/bi/startDrive", c -> bi(c, Arrays.asList(9), o -> {
            o.addProperty("Status", 10);
            o.addProperty("BeginTime", Store.now());
            o.addProperty("BiWaitTime", num(c, "waitTime"));
            if (!o.has("DriveInfo")) {
                o.add("DriveInfo", store.object("biDriveInfo").deepCopy());
            }
            return toBi(o).get("driveInfo");
        }));
        s.path("/bi/endDrive", c -> bi(c, Arrays.asList(10), o -> {
            o.addProperty("Status", 11);
            o.addProperty("EndTime", Store.now());
            o.addProperty("EndDriveAddress", c.str("address"));
            o.addProperty("BiWaitTime", num(c, "waitTime"));
            o.addProperty("BiDistance", num(c, "mileage"));
            JsonObject ended = toBi(o);
            o.addProperty("Status", 26);
            return ended;
        }));
        s.path("/bi/unfinishedOrder", c -> {
            for (JsonElement e : store.orders()) {
                JsonObject o = e.getAsJsonObject();
                if (String.valueOf(c.str("ucode")).equalsIgnoreCase(Call.str(o, "Ucode"))
                        && Arrays.asList(8, 9).contains((int) num(o, "BusinessType"))
                        && Arrays.asList(3, 9, 10, 11, 25, 26).contains((int) num(o, "Status"))
                        && (c.str("orderId") == null || c.str("orderId").equals(Call.str(o, "OrderId")))) {
                    return StubServer.ok(toBi(o));
                }
            }
            return StubServer.ok(null);
        });
    }

    /** A step of a business order: the Order back, "Error" "1", or "-1" when it was cancelled. */
    private String step(String orderId, List<Integer> from, Change change) {
        JsonObject o = store.order(orderId);
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        int status = (int) num(o, "Status");
        if (status != 6 && status != 7) {
            if (!from.contains(status)) {
                return StubServer.fail("订单状态不符");
            }
            change.apply(o);
        }
        JsonObject r = o.deepCopy();
        r.addProperty("Error", status == 6 || status == 7 ? "-1" : "1");
        return StubServer.ok(r);
    }

    /** A step of the driver's BI order, answered with the BiOrder. */
    private String bi(Call c, List<Integer> from, BiStep change) {
        JsonObject o = store.order(c.str("orderId"));
        if (o == null || !String.valueOf(c.str("ucode")).equalsIgnoreCase(Call.str(o, "Ucode"))) {
            return StubServer.fail("订单不存在");
        }
        if (!from.contains((int) num(o, "Status"))) {
            return StubServer.fail(num(o, "Status") == 6 || num(o, "Status") == 7 ? "订单已取消" : "订单状态不符");
        }
        return StubServer.ok(change.apply(o));
    }

    /** The BiOrder JSON of a stored order. */
    private JsonObject toBi(JsonObject o) {
        JsonObject b = new JsonObject(), base = new JsonObject();
        b.addProperty("orderId", Call.str(o, "OrderId"));
        b.addProperty("ucode", Call.str(o, "Ucode"));
        b.addProperty("orderFrom", num(o, "OrderFrom"));
        b.addProperty("businessType", num(o, "BusinessType"));
        b.addProperty("status", num(o, "Status"));
        b.addProperty("distance", num(o, "BiDistance"));
        b.addProperty("waitTime", num(o, "BiWaitTime"));
        JsonObject customer = Store.find(store.array("customers"), "CellPhone", Call.str(o, "CellPhone"));
        b.addProperty("vipMoney", customer == null ? 0 : num(customer, "VipMoney"));
        String[][] keys = { { "createTime", "OrderTime" }, { "appointTime", "AppointTime" }, { "fromPhone", "CellPhone" },
                { "customerName", "CustomerName" }, { "carNumber", "CarNumber" }, { "carType", "CarType" },
                { "receiveCarPhone", "ReceiveCarPhone" }, { "receiveCarUser", "ReceiveCarUserName" },
                { "sendCarPhone", "SendCarPhone" }, { "sendCarUser", "SendCarUserName" }, { "remark", "Remark" },
                { "introduce", "Description" } };
        for (String[] k : keys) {
            base.addProperty(k[0], Call.str(o, k[1]));
        }
        b.add("baseInfo", base);
        b.add("planStartLocationInfo", place(o, "Lat", "Lng", "Address"));
        b.add("planEndLocationInfo", place(o, "EndLat", "EndLng", "EndAddress"));
        if (o.has("DriveInfo")) {
            JsonObject info = o.getAsJsonObject("DriveInfo").deepCopy();
            info.addProperty("orderId", Call.str(o, "OrderId"));
            info.addProperty("status", num(o, "Status"));
            b.add("driveInfo", info);
        }
        return b;
    }

    private static JsonObject place(JsonObject o, String lat, String lng, String address) {
        JsonObject p = new JsonObject();
        p.addProperty("lat", num(o, lat));
        p.addProperty("lng", num(o, lng));
        p.addProperty("address", Call.str(o, address));
        return p;
    }

    /** The appointments, their appointmentTime set from appointInMinutes on first sight. */
    private List<JsonObject> appointments() {
        List<JsonObject> list = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : store.array("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("appointmentTime")) {
                a.addProperty("appointmentTime", System.currentTimeMillis() + (long) num(a, "appointInMinutes") * 60000);
            }
            list.add(a);
        }
        return list;
    }

    private JsonObject appointment(Call c) {
        appointments();
        return Store.find(store.array("appointments"), "orderId", c.str("orderId"));
    }

    private static boolean mine(JsonObject a, Call c) {
        return c.str("ucode") != null && c.str("ucode").equalsIgnoreCase(Call.str(a, "ucode"));
    }

    private static String page(JsonArray list) {
        JsonObject r = new JsonObject();
        r.addProperty("count", list.size());
        r.add("orderList", list);
        return StubServer.ok(r);
    }

    /** The formal order of a booked appointment: the driver's, accepted (Status 3). */
    private JsonObject formal(JsonObject a) {
        JsonObject o = new JsonObject();
        String[][] keys = { { "OrderId", "orderId" }, { "Ucode", "ucode" }, { "CustomerName", "customerName" },
                { "CellPhone", "sendPhone" }, { "Address", "beginAddress" }, { "Lat", "beginLat" }, { "Lng", "beginLng" },
                { "BeginAddress", "beginAddress" }, { "BeginLat", "beginLat" }, { "BeginLng", "beginLng" },
                { "EndAddress", "endAddress" }, { "EndLat", "endLat" }, { "EndLng", "endLng" },
                { "EndDriveAddress", "endAddress" }, { "EndDriveLat", "endLat" }, { "EndDriveLng", "endLng" },
                { "SendCarUserName", "sendName" }, { "SendCarPhone", "sendPhone" }, { "ReceiveCarUserName", "receiveName" },
                { "ReceiveCarPhone", "receivePhone" }, { "CarNumber", "carNumber" }, { "Description", "introduce" },
                { "Remark", "remark" }, { "BusinessType", "typeNum" } };
        for (String[] k : keys) {
            o.add(k[0], a.get(k[1]));
        }
        o.addProperty("Status", 3);
        o.addProperty("Error", "1");
        o.addProperty("OrderFrom", 2);
        o.addProperty("OrderTime", Store.now());
        o.addProperty("AppointTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(
                a.get("appointmentTime").getAsLong())));
        o.addProperty("IsFixed", 1);
        o.addProperty("FixedPrice", num(a, "estimateAmount") / 100);
        o.addProperty("Divided", num(a, "estimateAmount") / 100);
        return o;
    }

    private static double num(Call c, String key) {
        String v = c.str(key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static double num(JsonObject o, String key) {
        String v = Call.str(o, key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** The distance in metres between two points (great circle). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
