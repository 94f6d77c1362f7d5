/*
 * Stand-in for the app's backend: a driver's money - the balance and its detail list, the reward
 * and information-fee accounts, the amount refresh (driverAmount), recharging (an Alipay order,
 * the banner, a coupon code), selling a recharge to a customer (QR code, SMS check, the trade),
 * the banks, and withdrawals (the apply flow with its identity check, its progress list, and the
 * older withdrawal). The balance is the driver's "UsableMoney"; its parts, lists and withdrawals
 * are in "accounts" (by job number). A pay order waits in "payments", unpaid: the pay stand-ins
 * of the app never pay. Minimum withdrawal 100; the fee is the bank's Poundage, 1.5 % from 3000;
 * the older withdrawal keeps 2000 in the account, takes multiples of 100 and a fee of 10.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class MoneyEndpoints implements StubServer.Area {

    private static final int PAGE_SIZE = 10;

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store;

        // SAFE {ParamValue: ucode, pageIndex} -> BalanceListUtil
        s.path("/Driver/DriverAmountDetailList.aspx", c -> {
            JsonObject driver = store.driver(c.str("ParamValue"));
            if (driver == null) {
                return StubServer.fail("司机不存在");
            }
            JsonObject a = account(driver);
            JsonObject r = new JsonObject();
            for (String key : new String[] {"IsOpen", "Flag", "CashAmount", "YouHuiAmount", "InformationFeesAmount", "Deposit"}) {
                r.add(key, a.get(key));
            }
            r.addProperty("Amount", String.format("%.2f", num(driver, "UsableMoney")));
            r.addProperty("Count", a.getAsJsonArray("details").size());
            r.add("lstAmountDetail", page(a.getAsJsonArray("details"), c.str("pageIndex")));
            return StubServer.ok(r);
        });

        // FORM getActivityAccount / getFixedAccount {ucode, pageIndex} -> {Count, HeadTitle, List}
        s.action("getActivityAccount", c -> subAccount(c, "activityIncome"));
        s.action("getFixedAccount", c -> subAccount(c, "fixedAccount"));

        // FORM driverAmount {Ucode} -> AmountInfo {Amount, LoveMoney, DriverScore, RepealRate (MeEndpoints' rule)}
        s.action("driverAmount", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            if (driver == null) {
                return StubServer.fail("司机不存在");
            }
            JsonObject a = account(driver);
            JsonObject r = new JsonObject();
            r.addProperty("Amount", num(driver, "UsableMoney"));
            r.add("LoveMoney", a.get("LoveMoney"));
            r.add("DriverScore", a.get("DriverScore"));
            r.addProperty("RepealRate", String.format("%.1f%%", s.me.rate(driver, 1)));
            return StubServer.ok(r);
        });

        // SAFE {RechargeType:"1", From, Ucode, Amount} -> "amount|tradeNo" of an unpaid Alipay order
        s.path("/Driver/DriverPay.aspx", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            double amount = dbl(c.str("Amount"));
            if (driver == null || !"1".equals(c.str("RechargeType")) || amount <= 0) {
                return StubServer.fail("充值参数错误");
            }
            JsonObject p = payment(driver, null, amount, 1, "司机账户充值");
            return StubServer.ok(c.str("Amount") + "|" + p.get("TradeNo").getAsString());
        });

        // PE getBanner {ucode} -> {isShowBanner, skipUrl}
        s.action("getBanner", c -> {
            JsonObject r = store.object("banner").deepCopy();
            r.addProperty("skipUrl", "http://127.0.0.1:" + s.port() + "/" + r.get("skipUrl").getAsString());
            return StubServer.ok(r);
        });

        // the banner's page, and the page of a recharge code (what the customer's phone opens)
        s.path("/web/rechargeBanner.html", c -> page("充值活动", "充值即可参加本月充值活动，详情请咨询城市客服。"));
        s.path("/web/recharge", c -> {
            JsonObject p = Store.find(store.array("payments"), "TradeNo", c.str("tradeno"));
            return p == null ? page("代驾令充值", "二维码已失效")
                    : page("代驾令充值", String.format("充值金额 ¥%.2f，%s", num(p, "Amount"), p.get("Paid").getAsBoolean() ? "已支付" : "待支付"));
        });

        // SAFE {Source, Ucode, Youhuima}: the coupon's amount goes to the reward account
        s.path("/Driver/DriverDiscountRecharge.aspx", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            JsonObject coupon = Store.find(store.array("coupons"), "Code", c.str("Youhuima"));
            if (driver == null || coupon == null) {
                return StubServer.fail("优惠码不存在");
            }
            if (coupon.get("Used").getAsBoolean()) {
                return StubServer.fail("优惠码已使用");
            }
            coupon.addProperty("Used", true);
            coupon.addProperty("Ucode", driver.get("Ucode").getAsString());
            double amount = num(coupon, "Amount");
            JsonObject a = account(driver);
            a.addProperty("YouHuiAmount", round(num(a, "YouHuiAmount") + amount));
            JsonObject income = new JsonObject();
            income.addProperty("ActivityName", "优惠券充值");
            income.addProperty("CreaterTime", Store.now());
            income.addProperty("Amount", String.format("%.2f", amount));
            income.addProperty("AmountType", 1);
            income.addProperty("OrderId", "");
            income.addProperty("Status", 1);
            insertFirst(a.getAsJsonObject("activityIncome").getAsJsonArray("List"), income);
            move(driver, amount, 2, "优惠券充值");
            return StubServer.ok(null);
        });

        // PE createQrcodeInfo {ucode, amount (fen), infoFrom} -> {url}: the customer pays by the code
        s.action("createQrcodeInfo", c -> {
            JsonObject driver = store.driver(c.str("ucode"));
            double amount = dbl(c.str("amount")) / 100;
            if (driver == null || amount <= 0) {
                return StubServer.fail("金额错误");
            }
            JsonObject p = payment(driver, null, amount, 0, "代驾令充值");
            p.addProperty("InfoFrom", c.str("infoFrom"));
            JsonObject r = new JsonObject();
            r.addProperty("url", "http://127.0.0.1:" + s.port() + "/web/recharge?tradeno=" + p.get("TradeNo").getAsString());
            return StubServer.ok(r);
        });

        // PE checkMsg {cellPhone, verifyCode}: the code sendSms sent to the customer's phone
        s.action("checkMsg", c -> {
            String code = Call.str(store.object("smsCodes"), c.str("cellPhone"));
            if (code == null || !code.equals(c.str("verifyCode"))) {
                return StubServer.fail("验证码错误");
            }
            store.object("smsCodes").remove(c.str("cellPhone"));
            return StubServer.ok(null);
        });

        // PE createOrder {ucode, cellPhone, rechargeTarget, tradeType, tradeFrom, paymentType 1|2,
        // requestAmount (fen)} -> {tradeno} (Alipay) or the WeChat pay parameters
        s.action("createOrder", c -> {
            JsonObject driver = store.driver(c.str("ucode"));
            double amount = dbl(c.str("requestAmount")) / 100;
            int type = (int) dbl(c.str("paymentType"));
            if (driver == null || amount <= 0 || (type != 1 && type != 2)) {
                return StubServer.fail("生成交易号失败");
            }
            String tradeNo = payment(driver, c.str("cellPhone"), amount, type, "代驾令充值").get("TradeNo").getAsString();
            JsonObject r = new JsonObject();
            if (type == 1) {
                r.addProperty("tradeno", tradeNo);
            } else {
                r.addProperty("partnerId", "YOUR_WX_PARTNER_ID");
                r.addProperty("prepayId", tradeNo);
                r.addProperty("packages", "tradeno=" + tradeNo);
                r.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            }
            return StubServer.ok(r);
        });

        // FORM getBankList -> [BankPojo]
        s.action("getBankList", c -> StubServer.ok(store.array("banks")));

        // FORM getDriverBank {Ucode} -> CashAmountPojo: the saved card and what may be withdrawn
        s.action("getDriverBank", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            if (driver == null) {
                return StubServer.fail("司机不存在");
            }
            JsonObject a = account(driver);
            JsonObject r = a.has("Bank") ? a.getAsJsonObject("Bank").deepCopy() : new JsonObject();
            JsonObject bank = Store.find(store.array("banks"), "BankCode", Call.str(r, "BankCode"));
            if (bank != null) {
                r.add("BankName", bank.get("BankName"));
                r.add("BankTel", bank.get("BankTel"));
                r.add("Poundage", bank.get("Poundage"));
            }
            r.add("IsAmount", a.get("CashAmount"));
            return StubServer.ok(r);
        });

        // FORM checkDriverInfo {Ucode, IdCard, DriverName, Pwd (MD5 upper)}
        s.action("checkDriverInfo", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            if (driver == null || !String.valueOf(c.str("IdCard")).equalsIgnoreCase(Call.str(driver, "IdentificationCardcode"))
                    || !String.valueOf(c.str("DriverName")).equals(Call.str(driver, "DriverName"))) {
                return StubServer.fail("姓名或身份证号与账户不符");
            }
            if (!driver.get("Password").getAsString().equalsIgnoreCase(c.str("Pwd"))) {
                return StubServer.fail("密码错误");
            }
            return StubServer.ok(null);
        });

        // FORM postWithdrawalApply {Ucode, BankCode, BankCardNo, BankDetailName, CardHolder, Amount,
        // SerialNo} -> the message shown; amount and fee leave the cash account
        s.action("postWithdrawalApply", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            JsonObject bank = Store.find(store.array("banks"), "BankCode", c.str("BankCode"));
            if (driver == null || bank == null) {
                return StubServer.fail("请选择银行");
            }
            JsonObject a = account(driver);
            if (Store.find(a.getAsJsonArray("withdrawals"), "SerialNo", c.str("SerialNo")) != null) {
                return StubServer.fail("该申请已提交");
            }
            double amount = dbl(c.str("Amount"));
            if (amount < 100) {
                return StubServer.fail("提现金额不能小于100！");
            }
            double fee = round(amount >= 3000 ? amount * 0.015 : num(bank, "Poundage"));
            if (amount + fee > num(a, "CashAmount")) {
                return StubServer.fail("提现金额不能大于可提现余额！");
            }
            a.addProperty("CashAmount", round(num(a, "CashAmount") - amount - fee));
            move(driver, -(amount + fee), 1, String.format("提现（含手续费%.2f元）", fee));
            JsonObject saved = new JsonObject();
            for (String key : new String[] {"BankCode", "BankCardNo", "BankDetailName", "CardHolder"}) {
                saved.addProperty(key, c.str(key));
            }
            a.add("Bank", saved);
            withdrawal(a, amount, bank.get("BankName").getAsString(), c.str("BankCardNo")).addProperty("SerialNo", c.str("SerialNo"));
            return StubServer.ok(String.format("提现申请已提交，手续费%.2f元，预计3个工作日内到账", fee));
        });

        // FORM getWithdrawalCenter {ucode, pageIndex} -> {Count, List: [Withdraw]}, newest first
        s.action("getWithdrawalCenter", c -> {
            JsonObject driver = store.driver(c.str("ucode"));
            if (driver == null) {
                return StubServer.fail("司机不存在");
            }
            JsonArray all = account(driver).getAsJsonArray("withdrawals");
            JsonObject r = new JsonObject();
            r.addProperty("Count", all.size());
            r.add("List", page(all, c.str("pageIndex")));
            return StubServer.ok(r);
        });

        // SAFE {RechargeType:"24", From, Ucode, Amount}: the older withdrawal
        s.path("/Driver/DriverCash.aspx", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            double amount = dbl(c.str("Amount"));
            if (driver == null || !"24".equals(c.str("RechargeType")) || amount <= 0 || amount % 100 != 0) {
                return StubServer.fail("提现金额必须为整百");
            }
            if (amount > num(driver, "UsableMoney") - 2000) {
                return StubServer.fail("余额不足");
            }
            JsonObject a = account(driver);
            a.addProperty("CashAmount", round(num(a, "CashAmount") - amount - 10));
            move(driver, -(amount + 10), 1, "提现（含手续费10.00元）");
            String card = Call.str(driver, "BankcardCode");
            withdrawal(a, amount, "", card == null ? "" : card);
            return StubServer.ok(null);
        });
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
    }

    private String subAccount(Call c, String name) {
        JsonObject driver = store.driver(c.str("ucode"));
        if (driver == null) {
            return StubServer.fail("司机不存在");
        }
        JsonObject sub = account(driver).getAsJsonObject(name);
        JsonArray list = sub.getAsJsonArray("List");
        JsonObject r = new JsonObject();
        r.addProperty("Count", list.size());
        r.add("HeadTitle", sub.get("HeadTitle"));
        r.add("List", page(list, c.str("pageIndex")));
        return StubServer.ok(r);
    }

    /** The driver's account, made (all cash, no lists) when the data has none. */
    private JsonObject account(JsonObject driver) {
        JsonObject accounts = store.object("accounts");
        String ucode = driver.get("Ucode").getAsString();
        if (!accounts.has(ucode)) {
            JsonObject a = new JsonObject();
            a.addProperty("IsOpen", true);
            a.addProperty("Flag", 0);
            a.addProperty("CashAmount", num(driver, "UsableMoney"));
            a.addProperty("YouHuiAmount", 0);
            a.addProperty("InformationFeesAmount", 0);
            a.addProperty("Deposit", 0);
            a.addProperty("LoveMoney", 0);
            a.addProperty("DriverScore", 0);
            a.add("details", new JsonArray());
            for (String name : new String[] {"activityIncome", "fixedAccount"}) {
                JsonObject sub = new JsonObject();
                sub.addProperty("HeadTitle", "");
                sub.add("List", new JsonArray());
                a.add(name, sub);
            }
            a.add("withdrawals", new JsonArray());
            accounts.add(ucode, a);
        }
        return accounts.getAsJsonObject(ucode);
    }

    /** Moves the balance by change (yuan) and puts the row first in the detail list. */
    private void move(JsonObject driver, double change, int amountType, String remark) {
        double old = num(driver, "UsableMoney");
        double now = round(old + change);
        driver.addProperty("UsableMoney", now);
        JsonObject row = new JsonObject();
        row.addProperty("AmountType", amountType);
        row.addProperty("OrderId", "");
        row.addProperty("OldMoney", String.format("%.2f", old));
        row.addProperty("NowMoney", String.format("%.2f", now));
        row.addProperty("Amount", String.format("%.2f", Math.abs(change)));
        row.addProperty("PaymentType", change > 0 ? 1 : 2);
        row.addProperty("DateH", Store.now());
        row.addProperty("Remark", remark);
        insertFirst(account(driver).getAsJsonArray("details"), row);
    }

    private static JsonObject insertFirst(JsonArray list, JsonObject row) {
        list.add(row);
        for (int i = list.size() - 1; i > 0; i--) {
            list.set(i, list.get(i - 1));
        }
        list.set(0, row);
        return row;
    }

    /** An unpaid pay order (PaymentType 0 = the customer scans the code, 1 Alipay, 2 WeChat). */
    private JsonObject payment(JsonObject driver, String cellPhone, double amount, int type, String subject) {
        JsonObject p = new JsonObject();
        p.addProperty("TradeNo", store.nextId("T"));
        p.addProperty("Ucode", driver.get("Ucode").getAsString());
        p.addProperty("CellPhone", cellPhone);
        p.addProperty("Amount", round(amount));
        p.addProperty("PaymentType", type);
        p.addProperty("Subject", subject);
        p.addProperty("Paid", false);
        p.addProperty("CreateTime", Store.now());
        store.array("payments").add(p);
        return p;
    }

    private static JsonObject withdrawal(JsonObject account, double amount, String bankName, String cardNo) {
        JsonObject w = new JsonObject();
        w.addProperty("Amount", round(amount));
        w.addProperty("ApplyTime", Store.now());
        w.addProperty("create_time_string", Store.now());
        w.addProperty("BankName", bankName);
        w.addProperty("BankNo", cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo);
        w.addProperty("ExpectTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
        w.addProperty("Status", 0);
        return insertFirst(account.getAsJsonArray("withdrawals"), w);
    }

    private static JsonArray page(JsonArray list, String pageIndex) {
        int index = Math.max(1, (int) dbl(pageIndex));
        JsonArray r = new JsonArray();
        for (int i = (index - 1) * PAGE_SIZE; i < Math.min(list.size(), index * PAGE_SIZE); i++) {
            r.add(list.get(i));
        }
        return r;
    }

    private static double num(JsonObject o, String key) {
        return dbl(Call.str(o, key));
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
