/*
 * Stand-in for the app's backend: the Me tab - city ranking and the weekly/monthly ranking list,
 * comments and the credit figures (cancel and refusal records), accident insurance, invited
 * customers and their awards, promotion counts, feedback with its replies, and the web pages the
 * app opens in its WebView (those of a driver need the cookie of the web login).
 * Seed data: drivers' DriveCount (drives before the orders held here), EntryDate, InviteCode;
 * cities; comments {Ucode, Content, Rating, Time, BeginAddress, ArrivalMinutes}; repeals {Ucode,
 * Type 1 cancel / 2 refusal, OperTime, Reason, Address}; insurance by job number {Status 0-3,
 * Month of the application}; invites {Ucode, Phone, CreateTime}; inviteAwards {Ucode, CreateTime,
 * Amount, OrderId}; feedbacks (FeedBackPojo plus Ucode and Replies [{Content, CreateTime,
 * UserName}]). POST /control/feedbackReply Id=, Content= answers a feedback as the service.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeEndpoints implements StubServer.Area {

    private static final List<Integer> FINISHED = Arrays.asList(11, 12, 14, 15, 25, 26, 30);

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store;

        // FORM getDriverCityRanking {Ucode} -> {InductionDay, OrderNumber, GenerationDrivingNumber, CurrentCityRank, CityName}
        s.action("getDriverCityRanking", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            String entry = Call.str(d, "EntryDate");
            JsonObject r = new JsonObject();
            r.addProperty("InductionDay", entry == null ? 0 : ChronoUnit.DAYS.between(LocalDate.parse(entry), LocalDate.now()));
            r.addProperty("OrderNumber", finished(d, null) + records(d, 1).size());
            r.addProperty("GenerationDrivingNumber", finished(d, null));
            int lower = 0, others = 0;
            for (JsonObject o : cityDrivers(d)) {
                if (o != d) {
                    others++;
                    lower += finished(o, null) < finished(d, null) ? 1 : 0;
                }
            }
            r.addProperty("CurrentCityRank", percent(lower, others));
            JsonObject city = Store.find(store.array("cities"), "CityId", Call.str(d, "CityId"));
            r.addProperty("CityName", city == null ? "" : Call.str(city, "CityName"));
            return StubServer.ok(r);
        });

        // SAFE {UCode, RequestType 0 week / else month, PageIndex} -> {RankCount, DriverCount, Drivers[OrderRank]}
        s.path("/Driver/DriverRank.aspx", c -> {
            JsonObject d = store.driver(c.str("UCode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            LocalDate now = LocalDate.now();
            LocalDate from = "0".equals(c.str("RequestType")) ? now.with(DayOfWeek.MONDAY) : now.withDayOfMonth(1);
            List<JsonObject> list = cityDrivers(d);
            list.sort((a, b) -> finished(a, from) != finished(b, from) ? finished(b, from) - finished(a, from)
                    : Call.str(a, "Ucode").compareTo(Call.str(b, "Ucode")));
            List<JsonObject> ranks = new ArrayList<JsonObject>();
            for (JsonObject o : list) {
                JsonObject rank = new JsonObject();
                rank.add("Photo", o.get("Photo"));
                rank.add("DriverName", o.get("DriverName"));
                rank.add("Ucode", o.get("Ucode"));
                rank.addProperty("OrderCount", finished(o, from));
                rank.add("Grade", o.get("Grade"));
                ranks.add(rank);
            }
            JsonObject r = new JsonObject();
            r.addProperty("RankCount", list.indexOf(d) + 1);
            r.addProperty("DriverCount", list.size());
            r.add("Drivers", page(ranks, c.str("PageIndex"), 10));
            return StubServer.ok(r);
        });

        // SAFE {ParamValue: ucode, pageIndex} -> the comment summary and a page of comments
        s.path("/Driver/DriverComment.aspx", c -> {
            JsonObject d = store.driver(c.str("ParamValue"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            List<JsonObject> comments = comments(d, false);
            int praise = comments(d, true).size(), minutes = 0;
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject o : comments) {
                minutes += o.get("ArrivalMinutes").getAsInt();
                JsonObject comment = new JsonObject();
                comment.add("Content", o.get("Content"));
                comment.add("Time", o.get("Time"));
                comment.add("Rating", o.get("Rating"));
                list.add(comment);
            }
            JsonObject r = new JsonObject();
            r.addProperty("CommentCount", comments.size());
            r.addProperty("PraiseCount", praise);
            r.addProperty("Fav", comments.isEmpty() ? 0 : Math.round(praise * 1000.0 / comments.size()) / 10.0);
            r.addProperty("HighPraiseRate", percent(praise, comments.size()));
            r.addProperty("AvgVelocity", comments.isEmpty() ? "0" : String.format("%.1f", minutes / (double) comments.size()));
            r.add("CommentList", page(list, c.str("pageIndex"), 10));
            for (int type = 1; type <= 2; type++) {
                String name = type == 1 ? "Repeal" : "Reject";
                double mine = rate(d, type);
                int lower = 0, others = 0;
                for (JsonObject o : cityDrivers(d)) {
                    if (o != d) {
                        others++;
                        lower += rate(o, type) < mine ? 1 : 0;
                    }
                }
                r.addProperty(name + "Rate", String.format("%.1f%%", mine));
                r.addProperty(name + "CompareRate", percent(lower, others));
            }
            return StubServer.ok(r);
        });

        // FORM getHighPraise / getAvgVelocity {Ucode, PageIndex, PageSize} -> [CommentPojo]
        for (String action : new String[] {"getHighPraise", "getAvgVelocity"}) {
            s.action(action, c -> {
                JsonObject d = store.driver(c.str("Ucode"));
                if (d == null) {
                    return StubServer.fail("司机不存在");
                }
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject o : comments(d, action.equals("getHighPraise"))) {
                    JsonObject pojo = new JsonObject();
                    pojo.add("BeginAddress", o.get("BeginAddress"));
                    pojo.add("Time", o.get("Time"));
                    pojo.add("ReviewRating", o.get("Rating"));
                    pojo.addProperty("ArrivalTime", o.get("ArrivalMinutes").getAsInt() + "分钟");
                    list.add(pojo);
                }
                return StubServer.ok(page(list, c.str("PageIndex"), Integer.parseInt(c.str("PageSize"))));
            });
        }

        // FORM getOrderCancelOrRefuse {ucode, pageIndex, Type 1 cancel / 2 refusal} -> {Count, HeadTitle, List[RepealPojo]}
        s.action("getOrderCancelOrRefuse", c -> {
            JsonObject d = store.driver(c.str("ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            int type = "1".equals(c.str("Type")) ? 1 : 2;
            List<JsonObject> list = records(d, type);
            JsonObject r = new JsonObject();
            r.addProperty("Count", list.size());
            r.addProperty("HeadTitle", String.format("共%s%d单，%s率%.1f%%。", type == 1 ? "撤单" : "拒单",
                    list.size(), type == 1 ? "撤单" : "拒单", rate(d, type)));
            r.add("List", page(list, c.str("pageIndex"), 20));
            return StubServer.ok(r);
        });

        // FORM getInsuranceStutasByUcode {Ucode} -> 0 none, 1 applying, 2 insured + auto-buy, 3 insured, auto-buy off
        s.action("getInsuranceStutasByUcode", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            return d == null ? StubServer.fail("司机不存在") : StubServer.ok(insurance(d).get("Status").getAsInt());
        });

        // FORM insuranceBuy {Ucode, IsBuy}: buying applies for next month (once a month); IsBuy false stops auto-buy
        s.action("insuranceBuy", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            JsonObject ins = insurance(d);
            int status = ins.get("Status").getAsInt();
            if ("true".equals(c.str("IsBuy"))) {
                if (status != 0 && status != 3) {
                    return StubServer.fail("本月已申购");
                }
                ins.addProperty("Status", 1);
                ins.addProperty("Month", LocalDate.now().toString().substring(0, 7));
            } else {
                if (status != 2) {
                    return StubServer.fail("未开启自动购买");
                }
                ins.addProperty("Status", 3);
            }
            return StubServer.ok(null);
        });

        // FORM getInviteCusRecord / getInviteCusAward {ucode, pageSize, pageIndex} -> [InviteCustomPojo / InviteIncomePojo] + CusCount, SumAmount
        for (String action : new String[] {"getInviteCusRecord", "getInviteCusAward"}) {
            s.action(action, c -> {
                JsonObject d = store.driver(c.str("ucode"));
                if (d == null) {
                    return StubServer.fail("司机不存在");
                }
                List<JsonObject> awards = of(d, "inviteAwards");
                double sum = 0;
                for (JsonObject o : awards) {
                    sum += o.get("Amount").getAsDouble();
                }
                List<JsonObject> list = action.equals("getInviteCusRecord") ? of(d, "invites") : awards;
                JsonObject r = JsonParser.parseString(StubServer.ok(page(list, c.str("pageIndex"),
                        Integer.parseInt(c.str("pageSize"))))).getAsJsonObject();
                r.addProperty("CusCount", of(d, "invites").size());
                r.addProperty("SumAmount", sum);
                return StubServer.GSON.toJson(r);
            });
        }

        // SAFE {Ucode, NowOrderCount, OldOrderCount} -> orders of invited customers, this month and before
        s.path("/Order/OrderCountByAdmin.aspx", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            String month = LocalDate.now().toString().substring(0, 7);
            int now = 0, old = 0;
            for (JsonObject o : of(d, "inviteAwards")) {
                if (Call.str(o, "CreateTime").startsWith(month)) {
                    now++;
                } else {
                    old++;
                }
            }
            JsonObject r = new JsonObject();
            r.add("Ucode", d.get("Ucode"));
            r.addProperty("NowOrderCount", String.valueOf(now));
            r.addProperty("OldOrderCount", String.valueOf(old));
            return StubServer.ok(r);
        });

        // SAFE {Ucode, pageIndex} -> the driver's feedback; {Id, pageIndex} -> the replies to one
        s.path("/Driver/GetDriverFeedBack.ashx", c -> {
            JsonObject r = new JsonObject();
            if (c.str("Id") != null) {
                JsonObject f = Store.find(store.array("feedbacks"), "Id", c.str("Id"));
                if (f == null) {
                    return StubServer.fail("反馈不存在");
                }
                List<JsonObject> replies = list(f.getAsJsonArray("Replies"));
                r.addProperty("FeedBackCount", replies.size() + 1);
                r.add("feedBacklist", page(replies, c.str("pageIndex"), 10));
            } else {
                JsonObject d = store.driver(c.str("Ucode"));
                if (d == null) {
                    return StubServer.fail("司机不存在");
                }
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject f : of(d, "feedbacks")) {
                    JsonObject item = f.deepCopy();
                    item.remove("Replies");
                    list.add(0, item);
                }
                r.addProperty("FeedBackCount", list.size());
                r.add("feedBacklist", page(list, c.str("pageIndex"), 10));
            }
            return StubServer.ok(r);
        });

        // SAFE {DriverName, Content, FeedBackTypeId, Ucode, CellphoneType, AppVeision, Id (0 new, else the one followed up), OrderId} -> Id
        s.path("/Driver/DriverFeedback.aspx", c -> {
            JsonObject d = store.driver(c.str("Ucode"));
            String content = c.str("Content");
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            if (content == null || content.length() < 15) {
                return StubServer.fail("反馈需要满15字");
            }
            long id = c.str("Id") == null ? 0 : Long.parseLong(c.str("Id"));
            JsonObject f;
            if (id > 0) {
                f = Store.find(store.array("feedbacks"), "Id", String.valueOf(id));
                if (f == null || !d.get("Ucode").equals(f.get("Ucode"))) {
                    return StubServer.fail("反馈不存在");
                }
                f.getAsJsonArray("Replies").add(reply(content, null));
            } else {
                int type = Integer.parseInt(c.str("FeedBackTypeId"));
                if (type < 1 || type > 4 && type < 11 || type > 16) {
                    return StubServer.fail("请选择问题类型");
                }
                for (JsonElement e : store.array("feedbacks")) {
                    id = Math.max(id, e.getAsJsonObject().get("Id").getAsLong());
                }
                f = new JsonObject();
                f.addProperty("Id", ++id);
                f.add("Ucode", d.get("Ucode"));
                f.addProperty("FeedbackTypeId", type);
                f.addProperty("Content", content);
                f.addProperty("CreateTime", Store.now());
                f.addProperty("OrderId", c.str("OrderId"));
                f.addProperty("CellphoneType", c.str("CellphoneType"));
                f.addProperty("AppVeision", c.str("AppVeision"));
                f.add("Replies", new JsonArray());
                store.array("feedbacks").add(f);
            }
            f.addProperty("State", 0);
            return StubServer.ok(id);
        });

        // FORM updateDriverFeedbackStateById {Id, State}: 1 = solved
        s.action("updateDriverFeedbackStateById", c -> {
            JsonObject f = Store.find(store.array("feedbacks"), "Id", c.str("Id"));
            if (f == null) {
                return StubServer.fail("反馈不存在");
            }
            f.addProperty("State", Integer.parseInt(c.str("State")));
            return StubServer.ok(null);
        });

        s.path("/control/feedbackReply", c -> {
            JsonObject f = Store.find(store.array("feedbacks"), "Id", c.str("Id"));
            if (f == null) {
                return StubServer.fail("反馈不存在");
            }
            JsonObject reply = reply(c.str("Content"), "客服");
            f.getAsJsonArray("Replies").add(reply);
            f.add("DriverBackeContent", reply.get("Content"));
            f.add("BackTime", reply.get("CreateTime"));
            return StubServer.ok(f);
        });

        registerPages(s);
    }

    /** The web pages (WebView types 1-17); those of a driver answer "请先登录" without the web-login cookie. */
    private void registerPages(StubServer s) {
        String[][] pages = {
            {"question", "常见问题", "", "接单后请尽快联系客户；到达后点击“我已到达”开始计算等候时间。"},
            {"makeMoney", "赚钱攻略", "", "夜间与节假日订单多，热区等候更容易接单。"},
            {"driveNote", "代驾须知", "", "服务前检查车辆外观，服务中遵守交通规则，结束后与客户确认费用。"},
            {"beans", "爱心币", "me", "LoveMoney"},
            {"score", "代驾分", "me", "DriverScore"},
            {"goods", "爱心商城", "me", "LoveMoney"},
            {"insuranceTerms", "人身意外险条款", "", "保险期间内，被保险人因意外伤害身故或伤残，保险人按约定给付保险金。保费8元/月。"},
            {"disabilityTable", "伤残意外表", "", "一级伤残给付100%，二级90%，三级80%，依次递减至十级10%。"},
            {"rating", "规则详情", "", "排名按完成单数计算，领先比例为同城完成单数低于您的司机所占的比例。"},
            {"personalInfo", "个人信息", "me", ""},
            {"rechargeHistory", "历史记录", "me", "details"},
            {"rechargeRule", "提成规则", "", "每单按订单金额的20%收取信息费，从余额中扣除。"},
            {"userGuide", "使用指南", "", "上班后即可接收派单；点击订单进入服务流程。"},
            {"customInfo", "客户信息", "me", "order"},
            {"taskHall", "任务大厅", "me", "tasks"},
        };
        for (String[] p : pages) {
            s.path("/web/" + p[0] + ".html", c -> {
                StringBuilder body = new StringBuilder();
                if (p[2].isEmpty()) {
                    body.append("<p>").append(p[3]).append("</p>");
                } else {
                    JsonObject d = session(c);
                    if (d == null) {
                        return html(p[1], "<p>请先登录</p>");
                    }
                    JsonObject account = store.object("accounts").getAsJsonObject(Call.str(d, "Ucode"));
                    body.append("<p>").append(Call.str(d, "DriverName")).append(' ').append(Call.str(d, "Ucode")).append("</p>");
                    if (p[3].equals("LoveMoney") || p[3].equals("DriverScore")) {
                        body.append("<p>").append(p[1]).append("：<b id=\"value\">")
                                .append(account == null ? "0" : Call.str(account, p[3])).append("</b></p>");
                    } else if (p[3].equals("details") && account != null) {
                        for (JsonElement e : account.getAsJsonArray("details")) {
                            JsonObject o = e.getAsJsonObject();
                            body.append("<p>").append(Call.str(o, "DateH")).append(' ').append(Call.str(o, "Remark"))
                                    .append(' ').append(Call.str(o, "Amount")).append("</p>");
                        }
                    } else if (p[3].equals("order")) {
                        JsonObject o = store.order(c.form.get("OrderId"));
                        body.append(o == null ? "<p>订单不存在</p>" : "<p>订单 " + Call.str(o, "OrderId") + " 客户 "
                                + Call.str(o, "CustomerName") + " " + Call.str(o, "CellPhone") + "</p>");
                    } else if (p[3].equals("tasks")) {
                        body.append("<p>暂无任务</p>");
                    } else if (p[3].isEmpty()) {
                        body.append("<p>手机 ").append(Call.str(d, "Phone")).append("</p>");
                    }
                    body.append("<button onclick=\"JavaRoot.jsFinish()\">完成</button>");
                }
                return html(p[1], body.toString());
            });
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** The driver of the web session the cookie "uid" names, or null. */
    private JsonObject session(Call c) {
        String cookies = String.valueOf(c.exchange.getRequestHeaders().getFirst("Cookie"));
        for (String cookie : cookies.split(";\\s*")) {
            if (cookie.startsWith("uid=")) {
                JsonElement ucode = store.object("webSessions").get(cookie.substring(4));
                return ucode == null ? null : store.driver(ucode.getAsString());
            }
        }
        return null;
    }

    private static JsonObject reply(String content, String userName) {
        JsonObject r = new JsonObject();
        r.addProperty("Content", content);
        r.addProperty("CreateTime", Store.now());
        r.addProperty("UserName", userName);
        return r;
    }

    private JsonObject insurance(JsonObject d) {
        JsonObject all = store.object("insurance");
        String ucode = Call.str(d, "Ucode");
        if (!all.has(ucode)) {
            JsonObject ins = new JsonObject();
            ins.addProperty("Status", 0);
            all.add(ucode, ins);
        }
        JsonObject ins = all.getAsJsonObject(ucode);
        // the company buys on the 25th of the month applied in: after that month the driver is insured
        if (ins.get("Status").getAsInt() == 1 && Call.str(ins, "Month").compareTo(LocalDate.now().toString().substring(0, 7)) < 0) {
            ins.addProperty("Status", 2);
        }
        return ins;
    }

    /** Drives finished: the seeded DriveCount plus finished orders here, or only the orders ended since a day. */
    private int finished(JsonObject d, LocalDate since) {
        int n = since == null && d.has("DriveCount") ? d.get("DriveCount").getAsInt() : 0;
        for (JsonElement e : store.orders()) {
            JsonObject o = e.getAsJsonObject();
            String end = Call.str(o, "EndTime");
            if (Call.str(d, "Ucode").equalsIgnoreCase(Call.str(o, "Ucode")) && o.has("Status") && FINISHED.contains(o.get("Status").getAsInt())
                    && (since == null || end != null && end.compareTo(since.toString()) >= 0)) {
                n++;
            }
        }
        return n;
    }

    /** Cancels (type 1) per order taken, refusals (type 2) per order offered, in percent. */
    double rate(JsonObject d, int type) {
        int cancels = records(d, 1).size(), refusals = records(d, 2).size();
        int taken = finished(d, null) + cancels;
        int base = type == 1 ? taken : taken + refusals;
        return base == 0 ? 0 : (type == 1 ? cancels : refusals) * 100.0 / base;
    }

    private List<JsonObject> records(JsonObject d, int type) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : of(d, "repeals")) {
            if (o.get("Type").getAsInt() == type) {
                list.add(o);
            }
        }
        return list;
    }

    private List<JsonObject> comments(JsonObject d, boolean praiseOnly) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : of(d, "comments")) {
            if (!praiseOnly || o.get("Rating").getAsInt() > 3) {
                list.add(o);
            }
        }
        return list;
    }

    /** The records of a seed list that belong to the driver. */
    private List<JsonObject> of(JsonObject d, String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : list(store.array(name))) {
            if (Call.str(d, "Ucode").equalsIgnoreCase(Call.str(o, "Ucode"))) {
                list.add(o);
            }
        }
        return list;
    }

    private List<JsonObject> cityDrivers(JsonObject d) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : list(store.drivers())) {
            if (String.valueOf(Call.str(d, "CityId")).equals(Call.str(o, "CityId"))) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : part * 100 / whole) + "%";
    }

    /** Page index (from 1) of the given size. */
    private static JsonArray page(List<JsonObject> list, String index, int size) {
        JsonArray page = new JsonArray();
        int from = (Math.max(1, index == null ? 1 : Integer.parseInt(index)) - 1) * size;
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            page.add(list.get(i));
        }
        return page;
    }
}
