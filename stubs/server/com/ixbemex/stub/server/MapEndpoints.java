/*
 * Stand-in for the app's backend: the map tab - the drivers on duty near a point, together-back
 * (结伴返程) on and off, the hot areas (商圈) of a city, entering an area (saveDriverAreaLog; leaving
 * is HomeEndpoints' leaveArea, which drops the driver's "AreaId"), the areas' activities, signing
 * up to one, and the driver's stay history.
 * Seed data: nearbyDrivers (drivers of the city on duty elsewhere, Member JSON with Lat/Lng);
 * hotAreas {id, level, areaName, areaPoints [{latitude, longitude}], status 1 enabled / 0 removed,
 * cityId, updateTime ms}; areaActivities {id, areaId, name, title, remark, driverCount places,
 * startTime, endTime "HH:mm" of each day, "24:00" = midnight}; past areaStays {Ucode, areaId,
 * start, end ms; no end while inside} and areaJoins {Ucode, areaId, activityId, activeTime, endTime,
 * joinTime} (the stay history). A driver keeps one place, lost when it leaves the area while the
 * activity runs.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class MapEndpoints implements StubServer.Area {

    /** how far "near" reaches, km */
    static final double NEAR_KM = 5;
    private static final String[] POJO_KEYS = { "Id", "DriverLevel", "State", "DriverName", "Phone", "DrivedYears", "Tel",
            "Photo", "Ucode", "GoWithRemark", "BirthPlace", "OnService", "Grade", "Rating", "IsInsurance", "DriveCount",
            "IsUserGoods" };

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store;

        // SAFE {Ucode, Longitude, Latitude} -> {OrderList: [DriverPojo]} of the drivers on duty
        // within NEAR_KM, nearest first (the asking driver too, when on duty)
        s.path("/Driver/GetNearDriverList.aspx", c -> {
            double lat = Double.parseDouble(c.str("Latitude")), lng = Double.parseDouble(c.str("Longitude"));
            TreeMap<Double, JsonObject> near = new TreeMap<Double, JsonObject>();
            List<JsonElement> all = new ArrayList<JsonElement>();
            store.drivers().forEach(all::add);
            store.array("nearbyDrivers").forEach(all::add);
            for (JsonElement e : all) {
                JsonObject d = e.getAsJsonObject();
                if (!store.onDuty(d) || Call.str(d, "Lat") == null || Call.str(d, "Lng") == null) {
                    continue;
                }
                double km = km(lat, lng, Double.parseDouble(Call.str(d, "Lat")), Double.parseDouble(Call.str(d, "Lng")));
                if (km <= NEAR_KM) {
                    near.put(km + near.size() * 1e-9, pojo(d, km));
                }
            }
            JsonObject r = new JsonObject();
            r.add("OrderList", StubServer.GSON.toJsonTree(new ArrayList<JsonObject>(near.values())));
            return StubServer.ok(r);
        });

        // SAFE {Remark, State "1" on / "0" off, Ucode}: the driver's together-back mode and remark
        s.path("/Driver/DriverAbout.aspx", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            boolean on = "1".equals(c.str("State"));
            d.addProperty("OnDOService", on ? 1 : 0);
            d.addProperty("GoWithRemark", on ? c.str("Remark") : "");
            return StubServer.ok(null);
        });

        // PE getArea {cityId, gdCityCode, gdRegionCode, lastUpdateTime} -> {areaList, lastUpdateTime}:
        // the city's areas changed after lastUpdateTime, removed ones (status 0) included
        s.action("getArea", c -> {
            long since = Long.parseLong(c.str("lastUpdateTime")), last = since;
            JsonArray list = new JsonArray();
            for (JsonElement e : store.array("hotAreas")) {
                JsonObject a = e.getAsJsonObject();
                long updated = a.get("updateTime").getAsLong();
                if (String.valueOf(c.str("cityId")).equals(Call.str(a, "cityId")) && updated > since) {
                    list.add(a);
                    last = Math.max(last, updated);
                }
            }
            JsonObject r = new JsonObject();
            r.add("areaList", list);
            r.addProperty("lastUpdateTime", last);
            return StubServer.ok(r);
        });

        // PE saveDriverAreaLog {ucode, areaId}: the driver is in the area from now on -> "true" when
        // the area has a running activity with places the driver has not taken
        s.action("saveDriverAreaLog", c -> {
            JsonObject d = store.driver(c.str("ucode"));
            JsonObject area = Store.find(store.array("hotAreas"), "id", c.str("areaId"));
            if (d == null || area == null) {
                return StubServer.fail(d == null ? "司机不存在" : "商圈不存在");
            }
            String areaId = c.str("areaId");
            if (!areaId.equals(Call.str(d, "AreaId"))) {
                d.remove("AreaId");
                closeStays(d);
                d.addProperty("AreaId", areaId);
                JsonObject stay = new JsonObject();
                stay.addProperty("Ucode", Call.str(d, "Ucode"));
                stay.addProperty("areaId", areaId);
                stay.addProperty("start", System.currentTimeMillis());
                store.array("areaStays").add(stay);
            }
            JsonObject circle = circle(area, d);
            return StubServer.ok(String.valueOf(circle.get("isExist").getAsBoolean()
                    && circle.get("surplusDriverCount").getAsInt() > 0 && !circle.get("isJoin").getAsBoolean()));
        });

        // PE getAreaDetail [{areaId}] -> [BusinessCirclePojo] of the known areas
        s.action("getAreaDetail", c -> {
            JsonArray r = new JsonArray();
            for (JsonElement e : c.data.getAsJsonArray()) {
                JsonObject area = Store.find(store.array("hotAreas"), "id", Call.str(e.getAsJsonObject(), "areaId"));
                if (area != null) {
                    r.add(circle(area, null));
                }
            }
            return StubServer.ok(r);
        });

        // PE getDriverActivity {ucode, areaId} -> BusinessCirclePojo, isJoin for this driver
        s.action("getDriverActivity", c -> {
            JsonObject d = store.driver(c.str("ucode"));
            JsonObject area = Store.find(store.array("hotAreas"), "id", c.str("areaId"));
            if (d == null || area == null) {
                return StubServer.fail(d == null ? "司机不存在" : "商圈不存在");
            }
            closeStays(d);
            return StubServer.ok(circle(area, d));
        });

        // PE signUp {areaId, ucode}: a place in the area's running activity -> HotLeaveInfoEntity
        // {areaId, hotName, startTime, endTime, leaveTime}; an earlier place elsewhere is given up
        s.action("signUp", c -> {
            JsonObject d = store.driver(c.str("ucode"));
            JsonObject area = Store.find(store.array("hotAreas"), "id", c.str("areaId"));
            if (d == null || area == null) {
                return StubServer.fail(d == null ? "司机不存在" : "商圈不存在");
            }
            closeStays(d);
            JsonObject circle = circle(area, d);
            if (!c.str("areaId").equals(Call.str(d, "AreaId"))) {
                return StubServer.fail("您不在该商圈内");
            } else if (!circle.get("isExist").getAsBoolean()) {
                return StubServer.fail("当前没有进行中的活动");
            } else if (circle.get("isJoin").getAsBoolean()) {
                return StubServer.fail("您已参加该活动");
            } else if (circle.get("surplusDriverCount").getAsInt() <= 0) {
                return StubServer.fail("人员已满");
            }
            JsonObject running = null;
            for (JsonElement e : circle.getAsJsonArray("activityList")) {
                if (e.getAsJsonObject().get("status").getAsInt() == 0) {
                    running = e.getAsJsonObject();
                }
            }
            long now = System.currentTimeMillis();
            for (Iterator<JsonElement> it = store.array("areaJoins").iterator(); it.hasNext(); ) {
                JsonObject j = it.next().getAsJsonObject();
                if (Call.str(d, "Ucode").equals(Call.str(j, "Ucode")) && j.get("endTime").getAsLong() >= now) {
                    it.remove();
                }
            }
            JsonObject join = new JsonObject();
            join.addProperty("Ucode", Call.str(d, "Ucode"));
            join.addProperty("areaId", c.str("areaId"));
            join.add("activityId", running.get("id"));
            join.add("activeTime", running.get("activeTime"));
            join.add("endTime", running.get("endTime"));
            join.addProperty("joinTime", now);
            store.array("areaJoins").add(join);
            JsonObject r = new JsonObject();
            r.addProperty("areaId", area.get("id").getAsInt());
            r.add("hotName", area.get("areaName"));
            r.add("startTime", running.get("activeTime"));
            r.add("endTime", running.get("endTime"));
            r.addProperty("leaveTime", 0);
            return StubServer.ok(r);
        });

        // PE getActivityDetailHistory {ucode} -> [HotKeepInfoEntity], one a day and area, newest
        // day first: minutes in the area and in the activities joined, finished stays counted,
        // a stay still going from lastCreateTime on (else lastCreateTime = currentTime)
        s.action("getActivityDetailHistory", c -> {
            JsonObject d = store.driver(c.str("ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            closeStays(d);
            long now = System.currentTimeMillis();
            TreeMap<String, List<JsonObject>> groups = new TreeMap<String, List<JsonObject>>(Collections.reverseOrder());
            for (JsonObject stay : of(d, "areaStays")) {
                String key = String.format("%013d/%s", dayStart(stay.get("start").getAsLong()), Call.str(stay, "areaId"));
                groups.computeIfAbsent(key, k -> new ArrayList<JsonObject>()).add(stay);
            }
            JsonArray r = new JsonArray();
            for (List<JsonObject> stays : groups.values()) {
                String areaId = Call.str(stays.get(0), "areaId");
                long day = dayStart(stays.get(0).get("start").getAsLong());
                JsonObject area = Store.find(store.array("hotAreas"), "id", areaId);
                JsonArray details = new JsonArray();
                long activityMinutes = 0;
                for (JsonObject j : of(d, "areaJoins")) {
                    if (areaId.equals(Call.str(j, "areaId")) && dayStart(j.get("activeTime").getAsLong()) == day) {
                        JsonObject a = Store.find(store.array("areaActivities"), "id", Call.str(j, "activityId"));
                        JsonObject detail = activity(a, j.get("activeTime").getAsLong(), j.get("endTime").getAsLong(), 0);
                        long from = Math.max(j.get("joinTime").getAsLong(), j.get("activeTime").getAsLong());
                        long[] kept = kept(stays, from, j.get("endTime").getAsLong());
                        detail.addProperty("totalTime", kept[0]);
                        detail.addProperty("lastCreateTime", kept[1]);
                        activityMinutes += kept[0];
                        details.add(detail);
                    }
                }
                long[] kept = kept(stays, 0, Long.MAX_VALUE);
                JsonObject info = new JsonObject();
                info.addProperty("areaId", Integer.parseInt(areaId));
                info.add("areaName", area == null ? null : area.get("areaName"));
                info.addProperty("createDate", day);
                info.addProperty("areaTotalTime", kept[0]);
                info.addProperty("lastCreateTime", kept[1]);
                info.addProperty("currentTime", now);
                info.addProperty("totalTime", activityMinutes);
                info.add("activityDetail", details);
                r.add(info);
            }
            return StubServer.ok(r);
        });
    }

    /**
     * Minutes the finished stays spent within [from, to], and where a stay still going counts
     * from (now when none is going).
     */
    private static long[] kept(List<JsonObject> stays, long from, long to) {
        long now = System.currentTimeMillis(), minutes = 0, since = now;
        for (JsonObject stay : stays) {
            long start = Math.max(from, stay.get("start").getAsLong());
            if (!stay.has("end")) {
                since = start <= Math.min(to, now) ? start : now;
            } else if (Math.min(to, stay.get("end").getAsLong()) > start) {
                minutes += (Math.min(to, stay.get("end").getAsLong()) - start) / 60000;
            }
        }
        return new long[] { minutes, since };
    }

    /**
     * Ends the driver's stays in an area it is no longer in (its "AreaId" changed or was dropped by
     * leaveArea: then at the time leaveArea logged), giving up a place in an activity running then.
     */
    private void closeStays(JsonObject d) {
        for (JsonObject stay : of(d, "areaStays")) {
            String areaId = Call.str(stay, "areaId");
            long start = stay.get("start").getAsLong(), end = System.currentTimeMillis();
            if (stay.has("end") || areaId.equals(Call.str(d, "AreaId"))) {
                continue;
            }
            for (JsonObject leave : of(d, "areaLeaves")) {
                long at = parse(Call.str(leave, "leaveTime"));
                if (areaId.equals(Call.str(leave, "areaId")) && at >= start / 1000 * 1000) {
                    end = Math.min(end, Math.max(at, start));
                }
            }
            stay.addProperty("end", end);
            for (Iterator<JsonElement> it = store.array("areaJoins").iterator(); it.hasNext(); ) {
                JsonObject j = it.next().getAsJsonObject();
                if (Call.str(d, "Ucode").equals(Call.str(j, "Ucode")) && areaId.equals(Call.str(j, "areaId"))
                        && j.get("activeTime").getAsLong() <= end && end <= j.get("endTime").getAsLong()) {
                    it.remove();
                }
            }
        }
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** BusinessCirclePojo of the area today; isJoin: d holds a place in its running activity. */
    private JsonObject circle(JsonObject area, JsonObject d) {
        long now = System.currentTimeMillis(), today = dayStart(now);
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        boolean exist = false, join = false;
        int surplus = 0;
        for (JsonElement e : store.array("areaActivities")) {
            JsonObject a = e.getAsJsonObject();
            if (!Call.str(area, "id").equals(Call.str(a, "areaId"))) {
                continue;
            }
            long start = today + minutes(Call.str(a, "startTime")) * 60000L;
            long end = today + minutes(Call.str(a, "endTime")) * 60000L;
            int taken = 0;
            for (JsonElement j : store.array("areaJoins")) {
                JsonObject jo = j.getAsJsonObject();
                if (Call.str(a, "id").equals(Call.str(jo, "activityId")) && jo.get("activeTime").getAsLong() == start) {
                    taken++;
                    join |= d != null && start <= now && now <= end && Call.str(d, "Ucode").equals(Call.str(jo, "Ucode"));
                }
            }
            int left = Math.max(0, a.get("driverCount").getAsInt() - taken);
            JsonObject activity = activity(a, start, end, left);
            list.add(activity);
            if (activity.get("status").getAsInt() == 0) {
                exist = true;
                surplus = left;
            }
        }
        r.addProperty("areaId", area.get("id").getAsInt());
        r.addProperty("isExist", exist);
        r.addProperty("surplusDriverCount", surplus);
        r.addProperty("isJoin", join);
        r.add("activityList", list);
        return r;
    }

    /** HotAreaActivityEntity of the activity's window [start, end]; status 0 running, 1 to come, 2 over. */
    private static JsonObject activity(JsonObject a, long start, long end, int left) {
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.add("id", a.get("id"));
        r.add("title", a.get("title"));
        r.add("name", a.get("name"));
        r.add("remark", a.get("remark"));
        r.addProperty("driverCount", left);
        r.addProperty("status", now < start ? 1 : now > end ? 2 : 0);
        r.addProperty("activeTime", start);
        r.addProperty("endTime", end);
        r.addProperty("totalTime", 0);
        r.addProperty("lastCreateTime", now);
        r.addProperty("currentTime", now);
        r.addProperty("isOpen", false);
        return r;
    }

    /** The driver as DriverPojo (UpperCamelCase) at km from the asking point. */
    private static JsonObject pojo(JsonObject d, double km) {
        JsonObject p = new JsonObject();
        for (String key : POJO_KEYS) {
            if (d.has(key)) {
                p.add(key, d.get(key));
            }
        }
        p.add("OnDoService", d.get("OnDOService"));
        p.add("OnLine", d.get("Online"));
        p.addProperty("Latitude", Double.parseDouble(Call.str(d, "Lat")));
        p.addProperty("Longitude", Double.parseDouble(Call.str(d, "Lng")));
        p.addProperty("distance", Math.round(km * 100) / 100.0);
        return p;
    }

    private List<JsonObject> of(JsonObject d, String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : store.array(name)) {
            if (Call.str(d, "Ucode").equalsIgnoreCase(Call.str(e.getAsJsonObject(), "Ucode"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** "HH:mm" as minutes of the day. */
    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
