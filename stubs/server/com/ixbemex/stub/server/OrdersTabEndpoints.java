/*
 * Stand-in for the app's backend: the orders tab, the monthly statements, the notices and the log
 * upload. Lists are built from the orders and notices the server holds. Rules:
 * - a driver's orders are those carrying its Ucode; "today" (OrderListType 1) are those ordered
 *   today, history (2) the earlier ones, newest first, 10 a page; statements count only finished
 *   orders (Status 30) and file them under the month of OrderTime;
 * - an order's fare (SSMoney of the list and detail) is AmountCost: driving fee + waiting fee,
 *   paid by VIP balance (VipPrice), cash (CashPayMoney) and coupon (DiscountMoney); the
 *   information fee is 20% of the fare, insurance Baoxian; the driver's income from an order is
 *   fare + tip (Gratuity, in cents) - information fee - insurance, so a month's Smoney is
 *   DaijiaFee + Money (waiting) + CouponAmount + Gratuity - Pmoney - Fhmoney;
 * - a notice is read once the driver opened its detail (the driver's "ReadNotices", kept by
 *   OrderOfferEndpoints' /Notice/D_NoticeDetail.aspx).
 * The pages of web/** (raw JSON) reach the same handlers as the params+safecode forms.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OrdersTabEndpoints implements StubServer.Area {

    private static final int PAGE = 10;
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store;

        // SAFE {Ucode, OrderListType "1" today / "2" history, pageIndex} -> {OrderCount, OrderList, TotalInfo}
        s.path("/Order/OrderList.aspx", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            String today = LocalDate.now().toString();
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject o : orders(d, false)) {
                if (day(o).equals(today) == "1".equals(c.str("OrderListType"))) {
                    JsonObject row = new JsonObject();
                    row.add("OrderId", o.get("OrderId"));
                    int status = (int) num(o, "Status");
                    // the list knows cancelled orders (6, 7) by its own codes 40 and 41
                    row.addProperty("State", status == 6 ? 40 : status == 7 ? 41 : status);
                    row.addProperty("BusinessType", (int) num(o, "BusinessType"));
                    row.addProperty("BeginAddress", begin(o));
                    row.addProperty("create_time_string", Call.str(o, "OrderTime"));
                    row.addProperty("OtherMoney", num(o, "OtherMoney"));
                    row.addProperty("SSMoney", money(num(o, "AmountCost")));
                    row.addProperty("YearMonth", month(o).replace("-", "年") + "月");
                    list.add(row);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("OrderCount", list.size());
            r.add("OrderList", page(list, c.str("pageIndex"), PAGE));
            r.add("TotalInfo", totals(d));
            return StubServer.ok(r);
        });

        // SAFE / web JSON {ParamValue: orderId} -> the order's detail
        s.path("/Order/OrderDetail.aspx", c -> {
            JsonObject o = store.order(c.str("ParamValue"));
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            JsonObject r = new JsonObject();
            int type = (int) num(o, "BusinessType");
            r.addProperty("OrderTypeName", type == 6 ? "商务代驾" : type == 7 ? "租赁代驾" : "酒后代驾");
            r.addProperty("FromCellphone", Call.str(o, "CellPhone"));
            r.addProperty("BeginAddress", begin(o));
            r.addProperty("EndAddress", Call.str(o, "EndDriveAddress"));
            r.addProperty("create_time_string", Call.str(o, "OrderTime"));
            r.addProperty("ReportOrderTime", Call.str(o, "EndTime"));
            r.addProperty("Lichen", num(o, "NewMileage"));
            r.addProperty("MileageMoney", money(num(o, "NewMileagePrice")));
            r.addProperty("WaitTime", String.valueOf((int) num(o, "NewWaitTime")));
            r.addProperty("WaitMoney", money(num(o, "NewWaitPrice")));
            r.addProperty("Gratuity", (int) num(o, "Gratuity"));
            r.addProperty("SSMoney", money(num(o, "AmountCost")));
            r.addProperty("BalanceAmount", money(num(o, "VipPrice")));
            r.addProperty("CashAmount", money(num(o, "CashPayMoney")));
            r.addProperty("ExistsCollectCtInfo", o.has("RentCustomerInfo"));
            r.addProperty("OtherMoney", num(o, "OtherMoney"));
            r.addProperty("AccountType", (int) num(o, "IsVipPay"));
            return StubServer.ok(r);
        });

        // FORM getOrderInfoDetail {OrderId}: a rental order, with the customer's phone as FromPhone
        s.action("getOrderInfoDetail", c -> {
            JsonObject o = store.order(c.str("OrderId"));
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            JsonObject r = o.deepCopy();
            r.add("FromPhone", o.get("CellPhone"));
            if (!r.has("EndAddress")) {
                r.add("EndAddress", o.get("EndDriveAddress"));
            }
            return StubServer.ok(r);
        });

        // SAFE {Ucode} -> the months with finished orders, newest first
        s.path("/Driver/DriverMonthStatistic.aspx", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            JsonArray months = new JsonArray();
            JsonObject sum = null;
            for (JsonObject o : orders(d, true)) {
                if (sum == null || !month(o).equals(Call.str(sum, "Smalldate"))) {
                    sum = new JsonObject();
                    sum.addProperty("Smalldate", month(o));
                    months.add(sum);
                }
                add(sum, "OrderNum", 1);
                add(sum, "DaijiaFee", driveFee(o));
                add(sum, "Money", num(o, "NewWaitPrice"));
                add(sum, "CouponAmount", num(o, "DiscountMoney"));
                add(sum, "Gratuity", num(o, "Gratuity") / 100);
                add(sum, "Pmoney", infoFee(o));
                add(sum, "Fhmoney", num(o, "Baoxian"));
                add(sum, "Smoney", income(o));
            }
            for (JsonElement e : months) {
                JsonObject m = e.getAsJsonObject();
                for (String key : new String[] {"DaijiaFee", "Money", "CouponAmount", "Gratuity", "Pmoney", "Fhmoney"}) {
                    m.addProperty(key, money(m.get(key).getAsDouble()));
                }
                m.addProperty("OrderNum", String.valueOf(m.get("OrderNum").getAsInt()));
                m.addProperty("Smoney", Math.round(m.get("Smoney").getAsDouble() * 100) / 100.0);
            }
            return StubServer.ok(months);
        });

        // SAFE / web JSON {Ucode, PageIndex, PageSize, SmallDate "yyyy-MM"} -> {OrderCount, OrderList}
        s.path("/Order/OrderMonthList.aspx", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null || c.str("SmallDate") == null) {
                return StubServer.fail("参数错误");
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject o : orders(d, true)) {
                if (month(o).equals(c.str("SmallDate"))) {
                    JsonObject row = new JsonObject();
                    row.add("OrderId", o.get("OrderId"));
                    row.addProperty("BeginAddress", begin(o));
                    row.addProperty("create_time_string", Call.str(o, "OrderTime"));
                    row.addProperty("SSMoney", money(driveFee(o)));
                    row.addProperty("PMoney", money(infoFee(o)));
                    row.addProperty("WaitMoney", money(num(o, "NewWaitPrice")));
                    row.addProperty("Baoxian", money(num(o, "Baoxian")));
                    row.addProperty("CouponAmount", money(num(o, "DiscountMoney")));
                    row.addProperty("Gratuity", money(num(o, "Gratuity") / 100));
                    list.add(row);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("OrderCount", list.size());
            String size = c.str("PageSize");
            r.add("OrderList", page(list, c.str("PageIndex"), size == null ? PAGE : Integer.parseInt(size)));
            return StubServer.ok(r);
        });

        // SAFE {Ucode, CityId, pageIndex, Type 0 all / 1 notice / 2 rule / 3 award} -> counts, unread counts, a page of the list
        s.path("/Notice/D_NoticeList.aspx", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            int type = c.str("Type") == null ? 0 : Integer.parseInt(c.str("Type"));
            int[] counts = new int[4];
            int[] unread = new int[4];
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : store.notices()) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                int t = n.get("NoticeType").getAsInt();
                boolean read = read(d, n);
                n.addProperty("readState", read ? 1 : 0);
                counts[0]++;
                counts[t]++;
                unread[0] += read ? 0 : 1;
                unread[t] += read ? 0 : 1;
                if (type == 0 || type == t) {
                    list.add(n);
                }
            }
            list.sort(Comparator.comparing((JsonObject n) -> -num(n, "IsTop"))
                    .thenComparing(n -> Call.str(n, "create_time_string"), Comparator.reverseOrder()));
            JsonObject r = new JsonObject();
            String[] names = { "Notice", "Broadcast", "Rule", "Award" };
            for (int i = 0; i < 4; i++) {
                r.addProperty(names[i] + "Count", counts[i]);
                r.addProperty("UnRead" + names[i] + "Count", unread[i]);
            }
            r.add("NoticeList", page(list, c.str("pageIndex"), PAGE));
            return StubServer.ok(r);
        });

        // MULTI updateFile {Type 1 log / 2 drive track, file}: kept with the names of the files a zip holds
        s.action("updateFile", c -> {
            byte[] file = c.files.get("file");
            if (file == null) {
                return StubServer.fail("没有文件");
            }
            JsonObject up = new JsonObject();
            up.addProperty("Type", c.str("Type"));
            up.addProperty("Size", file.length);
            up.addProperty("Time", Store.now());
            JsonArray names = new JsonArray();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    names.add(e.getName());
                }
            }
            up.add("Files", names);
            store.array("uploads").add(up);
            return StubServer.ok(null);
        });
    }

    /** The driver's orders, newest first; only the finished ones when asked. */
    private List<JsonObject> orders(JsonObject d, boolean finished) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : store.orders()) {
            JsonObject o = e.getAsJsonObject();
            if (Call.str(d, "Ucode").equalsIgnoreCase(Call.str(o, "Ucode")) && Call.str(o, "OrderTime") != null
                    && (!finished || num(o, "Status") == 30)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> Call.str(o, "OrderTime")).reversed());
        return list;
    }

    /** This week's, this and last month's finished orders, all of them, and the income. */
    private JsonObject totals(JsonObject d) {
        LocalDate now = LocalDate.now();
        String week = now.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString();
        String thisMonth = now.toString().substring(0, 7);
        String lastMonth = now.minusMonths(1).toString().substring(0, 7);
        int all = 0, weekCount = 0, monthCount = 0, lastCount = 0;
        double income = 0, monthIncome = 0;
        for (JsonObject o : orders(d, true)) {
            all++;
            income += income(o);
            weekCount += day(o).compareTo(week) >= 0 ? 1 : 0;
            lastCount += month(o).equals(lastMonth) ? 1 : 0;
            if (month(o).equals(thisMonth)) {
                monthCount++;
                monthIncome += income(o);
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("AllAmount", Math.round(income));
        t.addProperty("AllOrderCount", all);
        t.addProperty("MonthAmount", money(monthIncome));
        t.addProperty("PreMonthOrderCount", lastCount);
        t.addProperty("ThisMonthOrderCount", monthCount);
        t.addProperty("ThisWeekOrderCount", weekCount);
        return t;
    }

    private static String begin(JsonObject o) {
        return o.has("BeginAddress") ? Call.str(o, "BeginAddress") : Call.str(o, "Address");
    }

    /** the fare less the waiting fee and the coupon's part */
    private static double driveFee(JsonObject o) {
        return num(o, "AmountCost") - num(o, "NewWaitPrice") - num(o, "DiscountMoney");
    }

    private static double infoFee(JsonObject o) {
        return Math.round(num(o, "AmountCost") * 20) / 100.0;
    }

    private static double income(JsonObject o) {
        return num(o, "AmountCost") + num(o, "Gratuity") / 100 - infoFee(o) - num(o, "Baoxian");
    }

    private boolean read(JsonObject d, JsonObject notice) {
        return d.has("ReadNotices") && d.getAsJsonArray("ReadNotices").contains(notice.get("Id"));
    }

    private static void add(JsonObject sum, String key, double value) {
        sum.addProperty(key, (sum.has(key) ? sum.get(key).getAsDouble() : 0) + value);
    }

    private static String day(JsonObject o) {
        return Call.str(o, "OrderTime").substring(0, 10);
    }

    private static String month(JsonObject o) {
        return Call.str(o, "OrderTime").substring(0, 7);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static double num(JsonObject o, String key) {
        String v = Call.str(o, key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Page pageIndex (1-based; none = 1) of the list. */
    private static JsonArray page(List<JsonObject> list, String pageIndex, int size) {
        int p = pageIndex == null || pageIndex.isEmpty() ? 1 : Integer.parseInt(pageIndex);
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * size; i >= 0 && i < list.size() && i < p * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }
}
