/*
 * Stand-in for the app's backend: running an accepted order - arrive (driverArrived), start and end
 * the drive (startDrive, endDrive), declare the fare (declarationThirdPartyOrder, paid from the
 * customer's VIP balance first), the payment state (refreshPayState), the driver's cancel
 * (cancelOrder), the supplementary order (supplementOrder), the spot-check photo
 * (updateOrderPhoto) and the rental customer's report (getCarBrandSeriesInfoList,
 * driverRentCustomerInfoSave). Prices come from the "tariff" of server-data.json unless the order
 * carries its own; VIP balances from "customers" (by CellPhone). The customer's payment is the
 * control call /control/pay?OrderId= (a tip order's tip, pushed to its driver as cmd 3 with
 * Status 15, or a declared order's rest).
 * Replies carry the whole order with "Error":"1"; "-1" when the order was cancelled.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OrderRunEndpoints implements StubServer.Area {

    /** statuses from which the driver may cancel (Order.isCanCanceled) */
    private static final List<Integer> CANCELLABLE = Arrays.asList(3, 9, 14, 15);
    /** statuses of an order still in the driver's hands */
    private static final List<Integer> ACTIVE = Arrays.asList(3, 9, 10, 11, 14, 15, 25, 26);

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store;

        // FORM driverArrived {OrderId, Status:"9"}: the reward (OtherMoney) stays only within LimitTime
        // minutes of the call
        s.action("driverArrived", c -> step(c, Arrays.asList(3, 15), o -> {
            o.addProperty("Status", 9);
            o.addProperty("ArrivedTime", Store.now());
            String ordered = Call.str(o, "OrderTime");
            if (ordered != null && minutesSince(ordered) > num(o, "LimitTime")) {
                o.addProperty("OtherMoney", 0);
            }
            return null;
        }));

        // FORM startDrive {OrderId, BeginLat, BeginLng, Status:"10", HasCallCustom, CallCustomTime, BusinessType}
        s.action("startDrive", c -> step(c, Arrays.asList(9), o -> {
            o.addProperty("Status", 10);
            o.addProperty("BeginTime", Store.now());
            copy(c, o, "BeginLat", "BeginLng", "HasCallCustom", "CallCustomTime");
            for (Map.Entry<String, JsonElement> e : store.object("tariff").entrySet()) {
                if (!o.has(e.getKey())) {
                    o.add(e.getKey(), e.getValue());
                }
            }
            return null;
        }));

        // FORM endDrive {OrderId, Mileage, EndAddress, EndTime, WaitTime, EndLat, EndLng, Status:"11", CodeStart, CodeEnd, IsChange}
        s.action("endDrive", c -> step(c, Arrays.asList(10), o -> {
            o.addProperty("Status", 11);
            o.addProperty("OldMileage", dbl(c, "Mileage"));
            o.addProperty("OldWaitTime", dbl(c, "WaitTime"));
            o.addProperty("EndDriveAddress", c.str("EndAddress"));
            o.addProperty("EndDriveLat", dbl(c, "EndLat"));
            o.addProperty("EndDriveLng", dbl(c, "EndLng"));
            o.addProperty("EndTime", Store.now());
            copy(c, o, "CodeStart", "CodeEnd", "IsChange");
            o.addProperty("VipPrice", vipBalance(o));
            return null;
        }));

        // FORM declarationThirdPartyOrder {...}: the VIP part comes off the customer's balance
        s.action("declarationThirdPartyOrder", c -> step(c, Arrays.asList(11, 25), o -> {
            double vip = "0".equals(c.str("IsCashPay")) ? dbl(c, "VipPayMoney") : 0;
            if (vip > vipBalance(o) + 0.005) {
                o.addProperty("VipPrice", vipBalance(o));
                return "VIP余额不够";
            }
            JsonObject customer = Store.find(store.array("customers"), "CellPhone", Call.str(o, "CellPhone"));
            if (vip > 0) {
                customer.addProperty("VipMoney", num(customer, "VipMoney") - vip);
            }
            for (String key : new String[] {"NewMileage", "NewWaitTime", "OldWaitPrice", "NewWaitPrice",
                    "OldMileagePrice", "NewMileagePrice", "CashPayMoney", "FixedPrice", "CusSubsidiesMoney",
                    "AppSubsidiesMoney", "ActivityMoney", "OtherMoney", "CodeStart", "CodeEnd", "DiscountMoney",
                    "DriverLevelMoney", "IsChange", "IsFixed"}) {
                o.addProperty(key, dbl(c, key));
            }
            o.addProperty("EndDriveAddress", c.str("EndAddress"));
            o.addProperty("EndDriveLat", dbl(c, "EndLat"));
            o.addProperty("EndDriveLng", dbl(c, "EndLng"));
            o.addProperty("VipPrice", vip);
            o.addProperty("IsVipPay", vip > 0 ? 1 : 0);
            o.addProperty("AmountCost", vip + dbl(c, "CashPayMoney") + dbl(c, "DiscountMoney"));
            o.addProperty("Status", 25);
            o.addProperty("Paid", dbl(c, "CashPayMoney") <= 0);
            return null;
        }));

        // PE refreshPayState {orderId} -> {orderId, paySuccess} (tip orders) and {OrderId, Status, DiscountMoney};
        // a declared order once paid is done (Status 30)
        s.action("refreshPayState", c -> {
            JsonObject o = store.order(c.str("orderId"));
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            int status = (int) num(o, "Status");
            boolean paid = status == 15 || status == 30 || o.has("Paid") && o.get("Paid").getAsBoolean();
            if (paid && (status == 25 || status == 26)) {
                o.addProperty("Status", status = 30);
            }
            JsonObject r = new JsonObject();
            r.addProperty("orderId", Call.str(o, "OrderId"));
            r.addProperty("paySuccess", paid);
            r.addProperty("OrderId", Call.str(o, "OrderId"));
            r.addProperty("Status", status);
            r.addProperty("DiscountMoney", num(o, "DiscountMoney"));
            return StubServer.ok(r);
        });

        // control: the customer pays - a tip order's tip (14 -> 15), a declared order's rest
        s.path("/control/pay", c -> {
            JsonObject o = store.order(c.str("OrderId"));
            if (o == null || !Arrays.asList(14, 25, 26).contains((int) num(o, "Status"))) {
                return StubServer.fail("没有待支付的订单");
            }
            if (num(o, "Status") == 14) {
                o.addProperty("Status", 15);
                s.push.send(Call.str(o, "Ucode"), 3, JsonParser.parseString(StubServer.ok(o)).getAsJsonObject());
            } else {
                o.addProperty("Paid", true);
            }
            return StubServer.ok(o);
        });

        // FORM cancelOrder {OrderId, Ucode, Type, Reason}
        s.action("cancelOrder", c -> {
            JsonObject o = store.order(c.str("OrderId"));
            if (o == null || !String.valueOf(c.str("Ucode")).equalsIgnoreCase(Call.str(o, "Ucode"))) {
                return StubServer.fail("订单不存在");
            }
            if (!CANCELLABLE.contains((int) num(o, "Status"))) {
                return StubServer.fail("订单当前状态不能取消");
            }
            o.addProperty("Status", 7);
            o.addProperty("Type", (int) dbl(c, "Type"));
            o.addProperty("Reason", c.str("Reason"));
            return reply(o);
        });

        // FORM supplementOrder {cellPhone, ucode, address, driverLat, driverLng}: an order already accepted
        s.action("supplementOrder", c -> {
            JsonObject driver = store.driver(c.str("ucode"));
            if (driver == null) {
                return StubServer.fail("司机不存在");
            }
            for (JsonElement e : store.orders()) {
                JsonObject o = e.getAsJsonObject();
                if (driver.get("Ucode").getAsString().equalsIgnoreCase(Call.str(o, "Ucode"))
                        && ACTIVE.contains((int) num(o, "Status"))) {
                    return StubServer.fail("您有未完成的订单，不能补单");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("OrderId", store.nextId("B"));
            o.addProperty("Ucode", driver.get("Ucode").getAsString());
            o.addProperty("Status", 3);
            o.addProperty("isSupplement", 1);
            o.addProperty("BusinessType", 1);
            o.addProperty("CellPhone", c.str("cellPhone"));
            o.addProperty("Address", c.str("address"));
            o.addProperty("Lat", dbl(c, "driverLat"));
            o.addProperty("Lng", dbl(c, "driverLng"));
            o.addProperty("OrderTime", Store.now());
            o.addProperty("VipPrice", vipBalance(o));
            store.orders().add(o);
            return reply(o);
        });

        // MULTI updateOrderPhoto {OrderID, Ucode, [FileData]}: without the file it asks whether time is left
        s.action("updateOrderPhoto", c -> {
            JsonObject o = store.order(c.str("OrderID"));
            if (o == null || !String.valueOf(c.str("Ucode")).equalsIgnoreCase(Call.str(o, "Ucode"))) {
                return StubServer.fail("订单不存在");
            }
            byte[] photo = c.files.get("FileData");
            if (photo == null) {
                String ended = Call.str(o, "EndTime");
                double limit = Double.parseDouble(Call.str(store.config(store.driver(c.str("Ucode"))), "photoTime"));
                return ended != null && minutesSince(ended) > limit ? StubServer.fail("TimeOut") : StubServer.ok(null);
            }
            o.addProperty("PhotoSize", photo.length);
            o.addProperty("PhotoTime", Store.now());
            return StubServer.ok(null);
        });

        // FORM getCarBrandSeriesInfoList {Id}: the brands, or the series of brand Id
        s.action("getCarBrandSeriesInfoList", c -> {
            JsonArray brands = store.array("carBrands");
            String id = c.str("Id");
            if (id == null || id.isEmpty()) {
                JsonArray list = new JsonArray();
                for (JsonElement e : brands) {
                    JsonObject b = e.getAsJsonObject().deepCopy();
                    b.remove("Series");
                    list.add(b);
                }
                return StubServer.ok(list);
            }
            JsonObject brand = Store.find(brands, "Id", id);
            return brand == null ? StubServer.fail("品牌不存在") : StubServer.ok(brand.get("Series"));
        });

        // FORM driverRentCustomerInfoSave {Sex, AgeStage, OrderId, CarBrand, CarSeries, Remark}
        s.action("driverRentCustomerInfoSave", c -> {
            JsonObject o = store.order(c.str("OrderId"));
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            JsonObject info = new JsonObject();
            copy(c, info, "Sex", "AgeStage", "CarBrand", "CarSeries", "Remark");
            o.add("RentCustomerInfo", info);
            return StubServer.ok(null);
        });
    }

    private interface Change {
        /** changes the order; returns the reply's Error when the step is refused (the reply then names the status asked for), else null */
        String apply(JsonObject order);
    }

    /** One step of the order: it must exist and stand in one of the statuses; a cancelled one answers "-1". */
    private String step(Call c, List<Integer> from, Change change) {
        JsonObject o = store.order(c.str("OrderId"));
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        int status = (int) num(o, "Status");
        if (status == 6 || status == 7) {
            JsonObject r = o.deepCopy();
            r.addProperty("Error", "-1");
            return StubServer.ok(r);
        }
        if (!from.contains(status)) {
            return StubServer.fail("订单状态不符");
        }
        String error = change.apply(o);
        JsonObject r = o.deepCopy();
        r.addProperty("Error", error == null ? "1" : error);
        if (error != null) {
            r.addProperty("Status", Integer.parseInt(c.str("Status")));
        }
        return StubServer.ok(r);
    }

    private static String reply(JsonObject o) {
        JsonObject r = o.deepCopy();
        r.addProperty("Error", "1");
        return StubServer.ok(r);
    }

    private double vipBalance(JsonObject order) {
        JsonObject customer = Store.find(store.array("customers"), "CellPhone", Call.str(order, "CellPhone"));
        return customer == null ? 0 : num(customer, "VipMoney");
    }

    private static void copy(Call c, JsonObject to, String... keys) {
        for (String key : keys) {
            to.addProperty(key, c.str(key));
        }
    }

    private static double dbl(Call c, String key) {
        String v = c.str(key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static double num(JsonObject o, String key) {
        String v = Call.str(o, key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static double minutesSince(String time) {
        try {
            return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000.0;
        } catch (Exception e) {
            return 0;
        }
    }
}
