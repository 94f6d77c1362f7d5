/*
 * Robolectric tests of the Me tab's screens, each starting from a fresh stub server and a login as
 * the default driver. The me helper first writes key/value pairs into the driver's Config object
 * in the store, then logs in and opens tab 3. tap clicks a view and returns the activity that
 * click started. The tests then follow the account and ranking, credit and cancels, insurance,
 * invites, settings, web pages and feedback. They check both the screens and the stub store's
 * records.
 */
package com.ixbemex.activity;

import static com.ixbemex.JobTestSupport.next;
import static com.ixbemex.JobTestSupport.text;
import static com.ixbemex.JobTestSupport.toast;
import static com.ixbemex.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.JobTestSupport;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.stub.server.Store;
import com.ixbemex.stub.server.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab's jobs, each from the login on, as the driver taps through them. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {

    private StubServer server;

    /** Logs in as A1001, after setting the driver's own settings, and opens the Me tab. */
    private Activity me(String... config) throws Exception {
        // Every call builds a new server, so a test must call me before it reads the server field.
        server = JobTestSupport.server();
        JsonObject own = server.store.driver(JobTestSupport.UCODE).getAsJsonObject("Config");
        // Arguments are key/value pairs, for example ("qrcode", "WJG8821") sets Config.qrcode, so
        // the count must be even.
        for (int i = 0; i < config.length; i += 2) {
            own.addProperty(config[i], config[i + 1]);
        }
        // Tab 3 of the main screen is the Me tab.
        Activity me = JobTestSupport.tab(JobTestSupport.login(), 3);
        assertTrue(me instanceof AdjMainMyActivity);
        return me;
    }

    private Activity tap(Activity on, int id) {
        on.findViewById(id).performClick();
        return next(on);
    }

    private static int rows(View list) {
        // A list with no adapter yet counts as 0 rows, so polls don't throw before the data
        // arrives.
        return ((ListView) list).getAdapter() == null ? 0 : ((ListView) list).getAdapter().getCount();
    }

    /**
     * This returns the element of the named store array whose key has the given value.
     */
    private JsonObject find(String section, String key, String value) {
        return Store.find(server.store.array(section), key, value);
    }

    /**
     * The OK button of the most recently shown dialog is clicked.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void meTabShowsTheAccountAndTheCityRanking() throws Exception {
        Activity me = me("qrcode", "WJG8821");
        waitUntil(() -> text(me, R.id.item_money).contains("860"));
        assertEquals("王建国 A1001", text(me, R.id.name_tv));
        assertTrue(text(me, R.id.item_score).contains("96"));
        assertEquals("撤单率 0.6%", text(me, R.id.repeal_rate_percent_tv)); // 2 cancels of 329 orders taken
        me.findViewById(R.id.two_dimension_code_iv).performClick();
        // Tapping the QR icon shows a popup window instead of starting an activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        Activity rank = tap(me, R.id.item_rank);
        // The ranking screen loads its counts after it opens, so the total is polled.
        waitUntil(() -> text(rank, R.id.item_all_count).contains("329"));
        assertTrue(text(rank, R.id.item_complete_count).contains("327"));
        assertEquals("100%的司机", text(rank, R.id.rank_data_tv));
        assertEquals("我在北京的接单排名领先了", text(rank, R.id.rank_label_tv));
    }

    @Test
    public void monthlyRankingListsTheCityDriversByFinishedOrders() throws Exception {
        // This test builds its server itself instead of using me, so it can add the order before
        // login.
        server = JobTestSupport.server();
        JsonObject order = new JsonObject();
        order.addProperty("OrderId", "D0001");
        order.addProperty("Ucode", "A1002");
        order.addProperty("Status", 30);
        // The order is for A1002, with Status 30 and EndTime now, so that driver has a finished
        // order this month and leads the monthly list.
        order.addProperty("EndTime", Store.now());
        server.store.orders().add(order);
        JobTestSupport.login();
        // no screen opens the list; the host starts it as the phone would
        Activity list = JobTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), AdjOrderRankActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.list);
        // More than three rows shows the list has loaded.
        waitUntil(() -> rows(rows) > 3);
        assertEquals("本月接单排名", text(list, R.id.title_text));
        // The first data row sits after the header rows; the text helper reads the whole row view.
        String first = text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows));
        assertTrue(first, first.contains("李明") && first.contains("1"));
    }

    @Test
    public void creditShowsCommentsAndTheCancelRecords() throws Exception {
        Activity comments = tap(me(), R.id.good_comment_rate_count_view);
        // The good-comment rate is loaded after the screen opens.
        waitUntil(() -> text(comments, R.id.good_comment_number_tv).equals("75%"));
        assertTrue(rows(comments.findViewById(R.id.list)) >= 4);
        assertEquals("撤单率\n0.6%", text(comments, R.id.repeal_rate_percent_tv));
        assertEquals("高于50%的司机", text(comments, R.id.repeal_rate_compare_percent_tv));

        Activity repeal = tap(comments, R.id.linear_layout_repeal);
        waitUntil(() -> text(repeal, R.id.txt_description).startsWith("共撤单2单"));
        String shown = text(repeal, R.id.content);
        assertTrue(shown, shown.contains("客户联系不上") && shown.contains("朝阳区三里屯路19号"));
        ((android.widget.RadioButton) repeal.findViewById(R.id.tab_a)).setChecked(true);
        waitUntil(() -> text(repeal, R.id.content).contains("东城区王府井大街1号"));
        assertFalse(text(repeal, R.id.content).contains("西城区金融街7号"));
    }

    @Test
    public void insuranceIsBoughtAfterTheTermsAreAccepted() throws Exception {
        Activity ins = tap(me(), R.id.item_insurance);
        waitUntil(() -> "立刻投保".equals(text(ins, R.id.btn_status)));
        ins.findViewById(R.id.btn_status).performClick();
        assertEquals("请先阅读《人身意外险条款》，并选中", toast());

        ins.findViewById(R.id.insurance_cb).performClick();
        ins.findViewById(R.id.btn_status).performClick();
        confirmDialog();
        waitUntil(() -> "申请中".equals(text(ins, R.id.btn_status)));
        // Status 1 in the store's insurance entry is the pending application, which the screen
        // shows as 申请中.
        assertEquals(1, server.store.object("insurance").getAsJsonObject("A1001").get("Status").getAsInt());
        assertFalse(ins.findViewById(R.id.btn_status).isEnabled());
    }

    @Test
    public void aSecondPurchaseInTheMonthIsRefused() throws Exception {
        Activity ins = tap(me(), R.id.item_insurance);
        waitUntil(() -> "立刻投保".equals(text(ins, R.id.btn_status)));
        // bought meanwhile (another phone): the server holds an application for this month
        JsonObject status = new JsonObject();
        status.addProperty("Status", 1);
        // The month is the first seven characters of the ISO date, the year and month, which
        // matches what the stub compares.
        status.addProperty("Month", java.time.LocalDate.now().toString().substring(0, 7));
        // The entry is added after the screen loaded 立刻投保, so only the purchase request meets the
        // existing application.
        server.store.object("insurance").add("A1001", status);
        ins.findViewById(R.id.insurance_cb).performClick();
        ins.findViewById(R.id.btn_status).performClick();
        confirmDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null
                && "购买失败".equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title))));
        // The refused purchase leaves the stored status at 1, and the screen keeps offering to
        // buy.
        assertEquals(1, status.get("Status").getAsInt());
        assertEquals("立刻投保", text(ins, R.id.btn_status));
    }

    @Test
    public void insuredDriverStopsTheAutoBuy() throws Exception {
        Activity me = me();
        JsonObject status = new JsonObject();
        // Status 2 is set before the screen opens, so it loads as 已投保.
        status.addProperty("Status", 2);
        server.store.object("insurance").add("A1001", status);
        Activity ins = tap(me, R.id.item_insurance);
        waitUntil(() -> "已投保".equals(text(ins, R.id.btn_status)));
        assertEquals(View.VISIBLE, ins.findViewById(R.id.layout_buy_btn).getVisibility());

        ins.findViewById(R.id.btn_toggle).performClick();
        confirmDialog();
        waitUntil(() -> "立刻投保".equals(text(ins, R.id.btn_status)));
        assertEquals("已关闭自动购买", toast());
        // Stopping auto-buy moves the status to 3, while the screen still reports cover as 保障中.
        assertEquals(3, status.get("Status").getAsInt());
        assertTrue(text(ins, R.id.item_status_tv).contains("保障中"));
    }

    @Test
    public void inviteShowsTheCodeTheRulesAndTheHistory() throws Exception {
        Activity invite = tap(me(), R.id.item_invite_custom);
        assertTrue(text(invite, R.id.item_invite_code).contains("WJG8821"));
        invite.findViewById(R.id.item_invite_code).performClick();
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the code copies it to the clipboard.
        assertEquals("WJG8821", clip.getText().toString());

        Activity rule = tap(invite, R.id.nav_right_tv);
        assertEquals("邀请客户奖励规则", text(rule, R.id.title_text));

        Activity history = tap(invite, R.id.txt_invite_history);
        // The income totals and the list are loaded separately, so each is polled.
        waitUntil(() -> text(history, R.id.item_amount_income).contains("3.00"));
        assertTrue(text(history, R.id.item_custom_count).contains("2"));
        waitUntil(() -> text(history, R.id.content).contains("D2401130002"));
        ((android.widget.RadioButton) history.findViewById(R.id.tab_b)).setChecked(true);
        waitUntil(() -> text(history, R.id.content).contains("137****2266"));
    }

    @Test
    public void settingsOpenThePromotionCounts() throws Exception {
        Activity settings = tap(me(), R.id.item_setting);
        Activity atg = tap(settings, R.id.aituiguang_item);
        // The counts load after the screen opens.
        waitUntil(() -> "3".equals(text(atg, R.id.atg_OldOrderCount_tv)));
        assertEquals("0", text(atg, R.id.atg_NowOrderCount_tv));
    }

    @Test
    public void webPagesCarryTheWebLoginCookieAndTheBridge() throws Exception {
        Activity me = me();
        // The web-login cookie value is saved in shared preferences after login; the page is
        // opened only once it is there.
        waitUntil(() -> !com.ixbemex.util.SharedPreferencesUtil.getStringValue("cookie_uid_content").isEmpty());
        Activity web = tap(me, R.id.item_score);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals(ApiUrls.SCORE_URL, shadowOf(view).getLastLoadedUrl());
        // The cookie has to be in CookieManager for the score URL, or the page would not know the
        // driver.
        String cookie = CookieManager.getInstance().getCookie(ApiUrls.SCORE_URL);
        assertNotNull(cookie);
        // what the page shows with that cookie
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.SCORE_URL).openConnection();
        c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream()) {
            // The "\A" delimiter makes the scanner return the whole stream as one token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("代驾分：<b id=\"value\">96</b>"));
        }
        // the page's button calls JavaRoot.jsFinish()
        AdjWebViewActivity bridge = (AdjWebViewActivity) shadowOf(view).getJavascriptInterface("JavaRoot");
        bridge.jsFinish();
        assertTrue(web.isFinishing());

        // the customer-info dialog opens the order's page
        Activity dialog = JobTestSupport.start(new Intent(web, AdjCustomInfoDialogActivity.class).putExtra("OrderId", "D2401150001"));
        Activity custom = tap(dialog, R.id.btn_ok);
        // CUSTOM_INFO_URL is a format string filled with the order id.
        assertEquals(String.format(ApiUrls.CUSTOM_INFO_URL, "D2401150001"),
                shadowOf((WebView) custom.findViewById(R.id.web_view)).getLastLoadedUrl());

        // web_view_type 11 loads a bundled asset page instead of a server URL.
        Intent info = new Intent(web, AdjWebViewActivity.class).putExtra("web_view_type", 11);
        Activity asset = JobTestSupport.start(info);
        String url = shadowOf((WebView) asset.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/bussinessinfo.html", url);
        // Opening the asset throws if it is missing, so this line checks that the page exists.
        asset.getAssets().open("bussinessinfo.html").close();
    }

    @Test
    public void feedbackIsAnsweredMarkedSolvedAndSent() throws Exception {
        Activity list = tap(me("isShowCard", "false"), R.id.item_feedback);
        ListView rows = (ListView) list.findViewById(R.id.list);
        waitUntil(() -> text(rows).contains("请帮忙核实一下"));

        // the seeded feedback, answered by the service
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity replies = next(list);
        waitUntil(() -> text(replies, R.id.list).contains("已核实，差额已退回您的账户"));
        // not solved: a follow-up to the same feedback
        Activity followUp = tap(replies, R.id.unagree_tv);
        // A follow-up belongs to an existing feedback, so the type choice is hidden.
        assertEquals(View.GONE, followUp.findViewById(R.id.layout_choice_type).getVisibility());
        ((EditText) followUp.findViewById(R.id.feedback_et)).setText("差额还没有到账，请再核实一下，谢谢");
        followUp.findViewById(R.id.submit_tv).performClick();
        waitUntil(followUp::isFinishing);
        // The follow-up's result is handed back to the replies screen, which then shows the new
        // reply.
        JobTestSupport.result(followUp);
        assertTrue(text(replies, R.id.list).contains("差额还没有到账"));
        // The stored feedback 1 now has its original reply plus the follow-up.
        assertEquals(2, find("feedbacks", "Id", "1").getAsJsonArray("Replies").size());
        // solved
        replies.findViewById(R.id.agree_tv).performClick();
        waitUntil(() -> replies.findViewById(R.id.has_solve_tv).getVisibility() == View.VISIBLE);
        // State 1 marks the feedback as solved in the store.
        assertEquals(1, find("feedbacks", "Id", "1").get("State").getAsInt());

        Activity add = tap(list, R.id.add_layout);
        add.findViewById(R.id.submit_tv).performClick();
        // The type is checked before the content.
        assertEquals("请选择问题类型", toast());
        Activity choice = tap(add, R.id.layout_choice_type);
        choice.findViewById(R.id.feedback_type_3).performClick();
        JobTestSupport.result(choice);
        assertEquals(add.getString(R.string.feedback_3), text(add, R.id.choice_text_tv));
        EditText content = (EditText) add.findViewById(R.id.feedback_et);
        content.setText("导航定位不准");
        add.findViewById(R.id.submit_tv).performClick();
        // "导航定位不准" has 6 characters, under the 15 needed; the next text has 17, so it is accepted.
        assertEquals("反馈需要满15字才能提交哦", toast());
        content.setText("接单后导航经常定位不准确，希望改进");
        add.findViewById(R.id.submit_tv).performClick();
        waitUntil(add::isFinishing);
        assertEquals("反馈成功", toast());
        // The new feedback is stored under the next id, 2, with type 3 from the choice screen.
        JsonObject sent = find("feedbacks", "Id", "2");
        assertEquals(3, sent.get("FeedbackTypeId").getAsInt());
        assertEquals("接单后导航经常定位不准确，希望改进", sent.get("Content").getAsString());
    }
}
