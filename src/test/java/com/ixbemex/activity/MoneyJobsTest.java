/*
 * Robolectric tests that log in as the driver and tap through the balance, recharge, card-sale and
 * withdrawal screens against the stub server from JobTestSupport. Each test first calls
 * server(balance) to build the stub and optionally seed the driver's balance, then opens screens
 * with me(), money() and tap(), and uses waitUntil to poll for the asynchronous loads. Results are
 * checked in two places: on screen (view texts, toasts, dialogs, started intents) and in the
 * stub's JSON store (payments, driver and account records). PayTask's static paid flag is shared
 * by every test, so the @After method resets it to false and the failing-payment checks rely on
 * that default.
 */
package com.ixbemex.activity;

import static com.ixbemex.JobTestSupport.next;
import static com.ixbemex.JobTestSupport.text;
import static com.ixbemex.JobTestSupport.toast;
import static com.ixbemex.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbemex.JobTestSupport;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.stub.server.Store;
import com.ixbemex.stub.server.StubServer;
import com.ixbemex.view.LabelEditView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The money jobs, each from the login on, as the driver taps through them. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * Set only by server(balance); driver(), account() and lastPayment() read it, so each test
     * must call server(...) before using them.
     */
    private StubServer server;

    /**
     * Runs after every test so that a test setting the paid flag to true cannot make a later
     * test's payments succeed.
     */
    @After
    public void unpaid() {
        // With the flag false, the payment tasks in these tests end in the 支付失败 toast and leave
        // the stored payment unpaid.
        PayTask.setPaidForTests(false);
    }

    /** The server with A1001's balance (and cash account) set, when given. */
    private StubServer server(double balance) throws Exception {
        // Replaces the field with a fresh stub, so no store state carries over from an earlier
        // test.
        server = JobTestSupport.server();
        // A negative balance keeps the stub's seeded amounts; server(-1) is used for that, and
        // server(5000) puts 5000 into both UsableMoney and CashAmount.
        if (balance >= 0) {
            driver().addProperty("UsableMoney", balance);
            account().addProperty("CashAmount", balance);
        }
        return server;
    }

    private JsonObject driver() {
        // The driver record in the stub's store, keyed by the shared test user code; tests read
        // UsableMoney from it after each server call.
        return server.store.driver(JobTestSupport.UCODE);
    }

    private JsonObject account() {
        // The cash and reward account of the same user, kept under the store's accounts object and
        // keyed by user code.
        return server.store.object("accounts").getAsJsonObject(JobTestSupport.UCODE);
    }

    private JsonObject lastPayment() {
        // Recorded payments in the order they arrived; the last one belongs to the most recent pay
        // attempt.
        JsonArray all = server.store.array("payments");
        // Needs at least one payment in the store; an empty array makes get(-1) throw.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** Logs in and opens the Me tab. */
    private Activity me() {
        // JobTestSupport.login returns the main screen, which is cast here to a tab host.
        TabActivity main = (TabActivity) JobTestSupport.login();
        main.getTabHost().setCurrentTab(3);
        // Reads the intent held by the now-current tab spec and starts it through
        // JobTestSupport.start, so the caller gets the Me screen itself rather than the tab host.
        return JobTestSupport.start(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    /** Me tab → 我的余额, once the balance list is in. */
    private Activity money() {
        // Taps the balance item on Me and takes the screen that tap opens.
        Activity money = tap(me(), R.id.item_money);
        // in() returns null until the list adapter holds the header with the cash amount, so this
        // waits for the balance data to load.
        waitUntil(() -> in(money, R.id.cash_amount_tv) != null);
        return money;
    }

    private static Activity tap(Activity on, int id) {
        // Clicks synchronously, then asks JobTestSupport.next for the activity the click started.
        on.findViewById(id).performClick();
        return next(on);
    }

    /** A view of the balance list's header (the list holds it, drawn or not). */
    private static View in(Activity money, int id) {
        // Header views are reached through the adapter, because findViewById on the activity may
        // not find a header that has not been laid out.
        ListView list = (ListView) money.findViewById(R.id.list);
        // Guards against a null adapter while the balance is still loading; in that case the loop
        // never runs and null comes back.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each position's view is built fresh (convertView null), and the first one containing
            // the id wins.
            View v = list.getAdapter().getView(i, null, list).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static int rows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.list);
        // Counts only the wrapped adapter's rows, so the header is excluded; this depends on the
        // list having a header, because otherwise the adapter is not a HeaderViewListAdapter and
        // the cast fails.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void type(Activity a, int id, String text) {
        // A LabelEditView gets its inner edit field filled; any other id must be an EditText.
        View v = a.findViewById(id);
        (v instanceof LabelEditView ? ((LabelEditView) v).getInputEdit() : (EditText) v).setText(text);
    }

    /** Taps and waits for the toast the tap shows. */
    private static void tapForToast(Activity a, int id, String expected) {
        // Clears earlier toasts so the wait below cannot succeed on a toast from an earlier tap.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Blocks until this tap's toast appears, then compares its exact text.
        waitUntil(() -> toast() != null);
        assertEquals(expected, toast());
    }

    @Test
    public void balanceShowsTheAccountsAndTheirLists() throws Exception {
        // Uses the stub's own balances: 700.50 cash and 120.00 reward, with a UsableMoney of 860.5
        // according to the recharge test.
        server(-1);
        Activity money = money();
        assertEquals("860.50", text(money, R.id.total_cost_tv));
        assertEquals("700.50元", text(in(money, R.id.cash_amount_tv)));
        assertEquals("120.00元", text(in(money, R.id.youhui_amount_tv)));
        assertEquals(3, rows(money));
        assertTrue(text(money, R.id.list).contains("+78.00"));

        in(money, R.id.relative_layout_youhui_amount).performClick();
        Activity reward = next(money);
        waitUntil(() -> rows(reward) == 2);
        assertEquals("奖励账户的钱可用于抵扣信息费，不可提现", text(reward, R.id.txt_notification));
        String rewards = text(reward, R.id.list);
        // The reward list must show the new-driver reward at +70.00 and must not contain a -50.00
        // entry.
        assertTrue(rewards, rewards.contains("新司机奖励") && rewards.contains("+70.00") && !rewards.contains("-50.00"));

        in(money, R.id.relative_layout_information_amount).performClick();
        Activity fees = next(money);
        waitUntil(() -> rows(fees) == 2);
        assertTrue(text(fees, R.id.list).contains("公司补贴"));
    }

    @Test
    public void rechargeRunsUpToTheUnpaidPaymentAndACouponAddsToTheBalance() throws Exception {
        server(-1);
        Activity alipay = tap(money(), R.id.btn_recharge);
        type(alipay, R.id.pay_money_et, "500");
        // The paid flag is false, so the payment fails, yet the stub still holds a 500 payment
        // marked unpaid and the balance stays at 860.5.
        tapForToast(alipay, R.id.positive_tv, "支付失败");
        JsonObject payment = lastPayment();
        assertEquals(500, payment.get("Amount").getAsDouble(), 0);
        assertFalse(payment.get("Paid").getAsBoolean());
        assertEquals(860.5, driver().get("UsableMoney").getAsDouble(), 0);

        alipay.findViewById(R.id.iv_jiaohaong_banner).performClick();
        // Waits for the banner tap to start a web view; peek leaves the intent queued so that
        // getNextStartedActivity can take it.
        waitUntil(() -> shadowOf(alipay).peekNextStartedActivity() != null);
        Intent banner = shadowOf(alipay).getNextStartedActivity();
        // Web view type 14 with a URL ending in the recharge-banner page.
        assertEquals(14, banner.getIntExtra("web_view_type", 0));
        assertTrue(banner.getStringExtra("url").endsWith("/web/rechargeBanner.html"));

        // AdjRechargeActivity (Alipay or coupon) has no starter in the app
        Activity recharge = JobTestSupport.start(new Intent(alipay, AdjRechargeActivity.class));
        // The coupon entry opens the coupon screen; YH50 is the code the stub accepts here.
        Activity coupon = tap(recharge, R.id.coupon_recharge_layout);
        type(coupon, R.id.coupon_code_et, "YH50");
        tapForToast(coupon, R.id.positive_tv, "充值成功");
        assertTrue(coupon.isFinishing());
        // 860.5 + 50 = 910.5 on the driver, and the reward account grows from 120 to 170, so the
        // coupon adds 50 to both.
        assertEquals(910.5, driver().get("UsableMoney").getAsDouble(), 0);
        assertEquals(170, account().get("YouHuiAmount").getAsDouble(), 0);
    }

    @Test
    public void rechargeAmountLimitsShowTheirMessages() throws Exception {
        server(-1);
        // Opens the Alipay recharge screen directly, without the balance screen.
        Activity alipay = JobTestSupport.start(new Intent(me(), AdjAlipayActivity.class));
        // The checks run in order: empty, below 300, above 2000, then a balance of 3000 or more;
        // each one stops before a payment is sent.
        tapForToast(alipay, R.id.positive_tv, "充值金额不能为空！");
        type(alipay, R.id.pay_money_et, "299.99");
        tapForToast(alipay, R.id.positive_tv, "最少充值300元");
        type(alipay, R.id.pay_money_et, "2000.01");
        tapForToast(alipay, R.id.positive_tv, "最多充值2000元");
        type(alipay, R.id.pay_money_et, "2000");
        // Sets only the app's cached member, not the stub, so the 3000 cap is checked on the
        // client from that cached value.
        AdjApplication.getInstance().getLoginMember().setUsableMoney(3000);
        tapForToast(alipay, R.id.positive_tv, "余额满3千暂时够用啦，不必再充了!");
        // None of the four rejected attempts reached the stub's payments.
        assertEquals(0, server.store.array("payments").size());

        // The card-sale screen has wider limits: at least 1 yuan and at most 100000.
        Activity card = JobTestSupport.start(new Intent(alipay, AdjRechargeCardActivity.class));
        type(card, R.id.pay_money_et, "0.99");
        tapForToast(card, R.id.tv_next, "最少充值1元");
        type(card, R.id.pay_money_et, "100000.5");
        tapForToast(card, R.id.tv_next, "最多充值10万元");
        // Neither rejected amount opened the next screen.
        assertEquals(null, shadowOf(card).peekNextStartedActivity());
    }

    @Test
    public void aPaidRechargeAddsTheAmountToTheDriversBalance() throws Exception {
        server(-1);
        Activity alipay = JobTestSupport.start(new Intent(me(), AdjAlipayActivity.class));
        // Set before the tap so that the pay task reports success.
        PayTask.setPaidForTests(true);
        type(alipay, R.id.pay_money_et, "300.5");
        tapForToast(alipay, R.id.positive_tv, "支付成功");
        // 860.5 + 300.5 = 1161.0, read from the app's cached member after the success toast.
        assertEquals(1161.0, AdjApplication.getInstance().getLoginMember().getUsableMoney(), 0.001);
    }

    @Test
    public void sellingARechargeShowsTheCodeChecksTheCustomerAndStopsAtTheUnpaidPayment() throws Exception {
        server(-1);
        // On Me, item_feedback is the entry that opens the card-sale screen.
        Activity card = tap(me(), R.id.item_feedback);
        type(card, R.id.pay_money_et, "2.09");
        Activity code = tap(card, R.id.tv_next);
        // The code screen is ready once its QR image has a drawable.
        waitUntil(() -> ((ImageView) code.findViewById(R.id.iv_code)).getDrawable() != null);
        assertEquals("¥2.09", text(code, R.id.tv_money));
        // Showing the code already records a 2.09 payment in the stub.
        assertEquals(2.09, lastPayment().get("Amount").getAsDouble(), 0);

        // Selling to a customer goes through a phone and SMS check first.
        Activity check = tap(card, R.id.tv_recharge_for_customer);
        type(check, R.id.ed_custom_phone, "13900000002");
        tapForToast(check, R.id.btn_send_verification_code, "验证码已发送到客户手机，注意查收。");
        type(check, R.id.ed_validation_code, "000000");
        type(check, R.id.pay_money_et, "1.05");
        // A wrong code gives 验证码错误 and stays on the screen.
        tapForToast(check, R.id.tv_next, "验证码错误");
        // The code the stub actually sent is read from its smsCodes map for that phone.
        type(check, R.id.ed_validation_code, server.store.object("smsCodes").get("13900000002").getAsString());
        Activity choice = tap(check, R.id.tv_next);
        assertEquals("1.05", text(choice, R.id.tv_pay_money));

        // The flag is false, so the payment fails and the choice screen stays open.
        tapForToast(choice, R.id.tv_pay, "支付失败");
        assertFalse(choice.isFinishing());
        JsonObject payment = lastPayment();
        assertEquals("13900000002", payment.get("CellPhone").getAsString());
        assertEquals(1.05, payment.get("Amount").getAsDouble(), 0);
        assertFalse(payment.get("Paid").getAsBoolean());
        // The customer's VipMoney is asserted at 30 after the failed payment, so the unpaid 1.05
        // is not counted.
        assertEquals(30, Store.find(server.store.array("customers"), "CellPhone", "13900000002").get("VipMoney").getAsDouble(), 0);

        // Switching to WeChat pay: the tap gives the not-installed toast, yet the stub records a
        // payment with PaymentType 2.
        choice.findViewById(R.id.layout_wxpay).performClick();
        tapForToast(choice, R.id.tv_pay, "您未安装微信客户端");
        assertEquals(2, lastPayment().get("PaymentType").getAsInt());

        Activity more = tap(card, R.id.top_right_tv);
        more.findViewById(R.id.recharge_rule_item).performClick();
        // The recharge-rule item opens web view type 13.
        assertEquals(13, shadowOf(more).getNextStartedActivity().getIntExtra("web_view_type", 0));
    }

    @Test
    public void aPaidCardSaleOpensTheResultScreen() throws Exception {
        server(-1);
        Activity me = me();
        // Starts the pay-choice screen directly, passing the phone and a float amount; 88f is
        // later shown as 88.00.
        Intent intent = new Intent(me, AdjRechargePayChoiceActivity.class).putExtra("custom_phone", "13900000001").putExtra("recharge_money", 88f);
        Activity choice = JobTestSupport.start(intent);
        PayTask.setPaidForTests(true);
        // With the flag true, the pay tap opens the result screen and finishes the choice screen.
        Activity result = tap(choice, R.id.tv_pay);
        assertEquals("您已为13900000001成功充值88.00元", text(result, R.id.tv_recharge_info));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void withdrawalTakesAmountAndFeeFromTheCashAccountAndShowsInProgress() throws Exception {
        server(-1);
        Activity money = money();
        in(money, R.id.relative_layout_cash_amount).performClick();
        Activity apply = next(money);
        waitUntil(() -> "中国工商银行".equals(text(apply, R.id.card_name_tv)));
        assertEquals("6222020200001234567", ((LabelEditView) apply.findViewById(R.id.input_bank_card)).getInputText());
        // For the bank loaded here (中国工商银行), 200 costs a 2.00 fee.
        type(apply, R.id.input_money, "200");
        assertEquals("本次提现手续费2.00元", text(apply, R.id.txt_brokerage_amount));
        Activity auth = tap(apply, R.id.btn_with_draw);

        type(auth, R.id.input_user_name, "王建国");
        type(auth, R.id.input_user_card, "110101198001010010");
        type(auth, R.id.input_user_password, "123456");
        auth.findViewById(R.id.btn_verify).performClick();
        // Waits until the latest dialog is the confirmation that carries dialog_ok, not some
        // earlier dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        String shown = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("提现申请已提交，手续费2.00元"));
        // Amount and fee come off both balances: 860.5 − 200 − 2 = 658.5 and 700.5 − 202 = 498.5.
        assertEquals(658.5, driver().get("UsableMoney").getAsDouble(), 0);
        assertEquals(498.5, account().get("CashAmount").getAsDouble(), 0);

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // OK on the dialog opens the withdrawal-progress list, where the new request is the only
        // row.
        Activity progress = next(auth);
        waitUntil(() -> rows(progress) == 1);
        assertTrue(text(progress, R.id.list).contains("中国工商银行/尾号4567/200.00元"));
    }

    @Test
    public void withdrawalMinimumCapAndFeeFollowTheBank() throws Exception {
        // Seeds 5000 so that the cap and the fee tiers can be reached.
        server(5000);
        Activity money = money();
        in(money, R.id.relative_layout_cash_amount).performClick();
        Activity apply = next(money);
        waitUntil(() -> "中国工商银行".equals(text(apply, R.id.card_name_tv)));
        // With 5000 the hint offers 4925.00 as the most that can be withdrawn.
        assertEquals("本次可提现余额4925.00元", ((LabelEditView) apply.findViewById(R.id.input_money)).getInputEdit().getHint().toString());
        View button = apply.findViewById(R.id.btn_with_draw);
        // The limits follow from the typed text: 99 is below the 100 minimum and disables the
        // button, 2999 costs 2.00, 3000 costs 45.00, and 4926 exceeds 4925 and disables the button
        // again.
        type(apply, R.id.input_money, "99");
        assertEquals("提现金额最少100元", text(apply, R.id.txt_brokerage_amount));
        assertFalse(button.isEnabled());
        type(apply, R.id.input_money, "2999");
        assertEquals("本次提现手续费2.00元", text(apply, R.id.txt_brokerage_amount));
        assertTrue(button.isEnabled());
        type(apply, R.id.input_money, "3000");
        assertEquals("本次提现手续费45.00元", text(apply, R.id.txt_brokerage_amount));
        type(apply, R.id.input_money, "4926");
        assertEquals("提现金额超限", text(apply, R.id.txt_brokerage_amount));
        assertFalse(button.isEnabled());

        Activity banks = tap(apply, R.id.layout_choice_bank);
        ListView list = (ListView) banks.findViewById(R.id.list_view);
        waitUntil(() -> text(list).contains("招商银行"));
        // Clicks every row whose view text contains 招商银行; rows with a null item are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null && text(list.getAdapter().getView(i, null, list)).contains("招商银行")) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(banks.isFinishing());
        // The finished picker's result is only recorded on its shadow, so it is handed back to the
        // apply screen by hand.
        shadowOf(apply).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        // Retyping the amount recomputes the fee for the new bank: the same 2999 costs 5.00 at
        // 招商银行 against 2.00 before.
        type(apply, R.id.input_money, "2999");
        assertEquals("招商银行", text(apply, R.id.card_name_tv));
        assertEquals("本次提现手续费5.00元", text(apply, R.id.txt_brokerage_amount));
    }

    @Test
    public void olderWithdrawalKeeps2000AndTakesWholeHundredsPlusTheFee() throws Exception {
        // Seeds 2650 for the older withdrawal screen.
        server(2650);
        Activity money = money();
        // Below 2000 the button only toasts; the cached member is then set back to 2650 before the
        // next tap.
        AdjApplication.getInstance().getMember().setUsableMoney(1999.99f);
        tapForToast(money, R.id.btn_withdrawals, "账户余额不足2000元，不可提现");
        AdjApplication.getInstance().getMember().setUsableMoney(2650);
        Activity deposit = tap(money, R.id.btn_withdrawals);
        // The most shown is 600: 2650 minus the 2000 that must stay, rounded down to whole
        // hundreds.
        assertEquals("￥600", text(deposit, R.id.money_tv));
        type(deposit, R.id.money_et, "650");
        // 650 is not a whole hundred, so it is refused with the same message as an over-limit
        // amount.
        tapForToast(deposit, R.id.withdrawdeposit_btn, "提现金额必须为整百且不能超过最大限制！");
        type(deposit, R.id.money_et, "10000000000"); // past an int: the same message, no crash
        tapForToast(deposit, R.id.withdrawdeposit_btn, "提现金额必须为整百且不能超过最大限制！");
        type(deposit, R.id.money_et, "700");
        // 700 is a whole hundred but above the 600 limit, and it gives 余额不足.
        tapForToast(deposit, R.id.withdrawdeposit_btn, "余额不足");
        type(deposit, R.id.money_et, "600");
        tapForToast(deposit, R.id.withdrawdeposit_btn, "提现成功！");
        assertTrue(deposit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(deposit).getResultCode());
        // 2650 − 600 − 10 = 2040, so a 10 fee is taken on top of the 600, and one withdrawal is
        // recorded on the account.
        assertEquals(2040, driver().get("UsableMoney").getAsDouble(), 0);
        assertEquals(1, account().getAsJsonArray("withdrawals").size());
    }
}
