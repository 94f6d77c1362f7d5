/*
 * Stand-in for the app's backend: the home tab - going on and off duty (driverStatus sets the
 * driver's "Online", keeps its position, city and push client id, and counts its online time),
 * the prop in use (useGoods), today's figures (GetDriverDayInfo), leaving the hot area, the latest
 * notice with the unread count, the order-receiving self test (orderSelfTest, /d/testOrder), the
 * device fingerprint, the recommend-a-driver rule and history, receiving business orders, the
 * driver's settings, the location upload, the city check and the unfinished order.
 * Seed data: props {Ucode, GoodsName, Title, State, Times, ExpireTime, CancelCount, ImgUrl};
 * recommendRules by city {cityId, showRemark, ruleRemark, jobUrl (under this server), isShow};
 * recommendations {recommendUcode, createTime (ms), phoneNum, recommendedFrom (1 SMS, 2 WeChat), status}; cities
 * {CityId, CityName}. A driver's "ReadNotices" lists the notice ids it has read; "IsPolling" (2 =
 * no polling, the default) is what driverStatus answers.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HomeEndpoints implements StubServer.Area {

    /** statuses of an order the driver has taken and not yet finished */
    private static final List<Integer> UNFINISHED = Arrays.asList(3, 9, 10, 11, 12, 14, 15, 20, 21, 22, 25, 26);
    private static final List<Integer> FINISHED = Arrays.asList(11, 12, 14, 15, 25, 26, 30);

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store;

        // FORM driverStatus {Ucode, Status 0 on duty / 2 off duty / 1000 report; for 0 and 1000 also
        // Id, CityId, DriverName, CityName, CityCode, District, DistrictCode, Lat, Lng, VersionCode,
        // [IsAgreeCriminal], ClientId} -> {IsPolling}
        s.action("driverStatus", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            String status = c.str("Status");
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            if ("0".equals(status) || "1000".equals(status)) {
                for (String key : new String[] { "CityName", "CityCode", "District", "DistrictCode", "Lat", "Lng", "VersionCode", "ClientId" }) {
                    if (c.str(key) != null) {
                        d.addProperty(key, c.str(key));
                    }
                }
                if (c.str("IsAgreeCriminal") != null) {
                    config(d).addProperty("isAgreeCriminal", Boolean.parseBoolean(c.str("IsAgreeCriminal")));
                }
            }
            if ("0".equals(status)) {
                if (!store.onDuty(d)) {
                    d.addProperty("OnlineSince", System.currentTimeMillis());
                }
                d.addProperty("Online", 1);
            } else if ("2".equals(status)) {
                d.addProperty("OnlineSeconds", onlineSeconds(d));
                d.addProperty("OnlineDay", today());
                d.remove("OnlineSince");
                d.addProperty("Online", 0);
            } else if (!"1000".equals(status)) {
                return StubServer.fail("状态错误");
            }
            JsonObject r = new JsonObject();
            r.addProperty("IsPolling", d.has("IsPolling") ? d.get("IsPolling").getAsInt() : 2);
            return StubServer.ok(r);
        });

        // FORM useGoods {ucode} -> [PropInfo] of the props in use that have not expired
        s.action("useGoods", c -> {
            JsonArray r = new JsonArray();
            String now = Store.now();
            for (JsonElement e : store.array("props")) {
                JsonObject p = e.getAsJsonObject();
                if (String.valueOf(c.str("ucode")).equalsIgnoreCase(Call.str(p, "Ucode"))
                        && Call.str(p, "ExpireTime").compareTo(now) > 0) {
                    r.add(p);
                }
            }
            return StubServer.ok(r);
        });

        // SAFE {Ucode} -> {TimeTicks (s), OnlineTime (min), DayDriverCount, DayInCome}
        s.path("/Driver/GetDriverDayInfo.ashx", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            int count = 0;
            double income = 0;
            for (JsonElement e : store.orders()) {
                JsonObject o = e.getAsJsonObject();
                String end = Call.str(o, "EndTime");
                if (String.valueOf(Call.str(o, "Ucode")).equalsIgnoreCase(Call.str(d, "Ucode"))
                        && FINISHED.contains(o.get("Status").getAsInt()) && end != null && end.startsWith(today())) {
                    count++;
                    income += o.has("AmountCost") ? o.get("AmountCost").getAsDouble() : 0;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("TimeTicks", System.currentTimeMillis() / 1000);
            r.addProperty("OnlineTime", onlineSeconds(d) / 60);
            r.addProperty("DayDriverCount", count);
            r.addProperty("DayInCome", income);
            return StubServer.ok(r);
        });

        // PE leaveArea {ucode, leaveType 1 (off duty, any area) / 0 (the area areaId)} -> "true"
        s.action("leaveArea", c -> {
            JsonObject d = store.driver(c.str("ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            String area = Call.str(d, "AreaId");
            if ("0".equals(c.str("leaveType")) && !String.valueOf(c.str("areaId")).equals(area)) {
                return StubServer.ok("false");
            }
            if (area != null) {
                JsonObject log = new JsonObject();
                log.addProperty("Ucode", Call.str(d, "Ucode"));
                log.addProperty("areaId", area);
                log.addProperty("leaveType", c.str("leaveType"));
                log.addProperty("leaveTime", Store.now());
                store.array("areaLeaves").add(log);
                d.remove("AreaId");
            }
            return StubServer.ok("true");
        });

        // SAFE {ParamValue: ucode} -> the counts, all and unread by type, and the notices, newest first
        s.path("/Notice/LastNotice.aspx", c -> {
            JsonObject d = store.driver(c.str("ParamValue"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            int[] counts = new int[4];
            int[] unread = new int[4];
            for (JsonElement e : store.notices()) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                int type = n.get("NoticeType").getAsInt();
                boolean read = d.has("ReadNotices") && d.getAsJsonArray("ReadNotices").contains(n.get("Id"));
                n.addProperty("readState", read ? 1 : 0);
                counts[0]++;
                counts[type]++;
                unread[0] += read ? 0 : 1;
                unread[type] += read ? 0 : 1;
                list.add(n);
            }
            list.sort((a, b) -> Call.str(b, "create_time_string").compareTo(Call.str(a, "create_time_string")));
            JsonObject r = new JsonObject();
            String[] names = { "Notice", "Broadcast", "Rule", "Award" };
            for (int i = 0; i < 4; i++) {
                r.addProperty(names[i] + "Count", counts[i]);
                r.addProperty("UnRead" + names[i] + "Count", unread[i]);
            }
            r.add("NoticeList", StubServer.GSON.toJsonTree(list));
            return StubServer.ok(r);
        });

        // FORM orderSelfTest {Ucode, latitude, longitude, ClientId}: a test order waits for the
        // driver's GET /d/testOrder?ucode=, which hands it out once
        s.action("orderSelfTest", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            JsonObject order = new JsonObject();
            order.addProperty("OrderId", store.nextId("T"));
            order.addProperty("Status", 2);
            order.addProperty("Error", "1");
            order.addProperty("Address", "接单自测");
            order.addProperty("Lat", c.str("latitude"));
            order.addProperty("Lng", c.str("longitude"));
            order.addProperty("OrderTime", Store.now());
            store.object("testOrders").add(Call.str(d, "Ucode").toUpperCase(), order);
            return StubServer.ok(null);
        });
        s.path("/d/testOrder", c -> {
            JsonElement order = store.object("testOrders").remove(String.valueOf(c.str("ucode")).toUpperCase());
            return StubServer.ok(order);
        });

        // FORM uploadBlackBox {ucode, imei, blackBox}
        s.action("uploadBlackBox", c -> {
            JsonObject d = store.driver(c.str("ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            d.addProperty("BlackBox", c.str("blackBox"));
            d.addProperty("BlackBoxImei", c.str("imei"));
            return StubServer.ok(null);
        });

        // PE getRecommendRule {cityId} -> RecommendedEntity {showRemark, ruleRemark, jobUrl, isShow}
        s.action("getRecommendRule", c -> {
            JsonObject rule = Store.find(store.array("recommendRules"), "cityId", c.str("cityId"));
            if (rule == null) {
                JsonObject none = new JsonObject();
                none.addProperty("isShow", 0);
                return StubServer.ok(none);
            }
            JsonObject r = rule.deepCopy();
            r.addProperty("jobUrl", "http://127.0.0.1:" + s.port() + "/" + Call.str(rule, "jobUrl"));
            return StubServer.ok(r);
        });

        // PE getRecommendDriver {ucode} -> [RecommendedHistoryEntity] of this driver, newest first
        s.action("getRecommendDriver", c -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : store.array("recommendations")) {
                if (String.valueOf(c.str("ucode")).equalsIgnoreCase(Call.str(e.getAsJsonObject(), "recommendUcode"))) {
                    list.add(e.getAsJsonObject());
                }
            }
            list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            return StubServer.ok(StubServer.GSON.toJsonTree(list));
        });

        // FORM updateDriverRelationIsReciveOrderByUcode {Ucode, isReceiveOrder "true"/"false"}
        s.action("updateDriverRelationIsReciveOrderByUcode", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            config(d).addProperty("isReceiveOrder", Boolean.parseBoolean(c.str("isReceiveOrder")));
            return StubServer.ok(null);
        });

        // PE updateDriverDauthority {ucode, property, authorityValue}: one of the driver's settings
        s.action("updateDriverDauthority", c -> {
            JsonObject d = store.driver(c.str("ucode"));
            if (d == null || c.str("property") == null) {
                return StubServer.fail("参数错误");
            }
            config(d).add(c.str("property"), c.data.getAsJsonObject().get("authorityValue"));
            return StubServer.ok(null);
        });

        // SAFE {Id, Drivercode, Lng, Lat, Accuracy, Provider, AreaId}: the driver's last position
        s.path("/Driving/DrivingPosition.aspx", c -> {
            JsonObject d = store.driver(c.str("Drivercode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            d.addProperty("Lat", c.str("Lat"));
            d.addProperty("Lng", c.str("Lng"));
            d.addProperty("LocationTime", Store.now());
            return StubServer.ok(null);
        });

        // FORM checkDriverCity {Ucode, CityName, CityCode, District, DistrictCode, Lat, Lng} ->
        // "false" when the driver is neither in its own city (by name) nor in one of the city codes
        // of its CityGroup; "true" while the city is not known yet
        s.action("checkDriverCity", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            String at = c.str("CityName");
            if (at == null || at.isEmpty()) {
                return StubServer.ok("true");
            }
            JsonObject city = Store.find(store.array("cities"), "CityId", Call.str(d, "CityId"));
            boolean same = city != null && at.startsWith(Call.str(city, "CityName"));
            if (d.has("CityGroup") && c.str("CityCode") != null) {
                for (JsonElement e : d.getAsJsonArray("CityGroup")) {
                    same |= c.str("CityCode").equals(e.getAsString());
                }
            }
            return StubServer.ok(same ? "true" : "false");
        });

        // FORM driverUnfinished {Ucode, Status "1", [OrderId]} -> the driver's order taken and not
        // finished (that one when OrderId is given), or null
        s.action("driverUnfinished", c -> {
            for (JsonElement e : store.orders()) {
                JsonObject o = e.getAsJsonObject();
                if (String.valueOf(c.str("Ucode")).equalsIgnoreCase(Call.str(o, "Ucode"))
                        && UNFINISHED.contains(o.get("Status").getAsInt())
                        && (c.str("OrderId") == null || c.str("OrderId").equals(Call.str(o, "OrderId")))) {
                    return StubServer.ok(o);
                }
            }
            return StubServer.ok(null);
        });
    }

    /** The driver's own settings (its "Config"), made when it has none. */
    private static JsonObject config(JsonObject driver) {
        if (!driver.has("Config")) {
            driver.add("Config", new JsonObject());
        }
        return driver.getAsJsonObject("Config");
    }

    /** Seconds on duty today: the finished spells of today plus the running one. */
    private static long onlineSeconds(JsonObject d) {
        long seconds = today().equals(Call.str(d, "OnlineDay")) ? d.get("OnlineSeconds").getAsLong() : 0;
        if (d.has("OnlineSince")) {
            seconds += (System.currentTimeMillis() - d.get("OnlineSince").getAsLong()) / 1000;
        }
        return seconds;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
