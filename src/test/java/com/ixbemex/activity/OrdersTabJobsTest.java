/*
 * Robolectric tests for the orders tab, the monthly statements and the notice screens, all run
 * against a fresh stub server and a logged-in driver. orderToday inserts extra orders into the
 * stub's store before login, so the tab loads them; it appends under the store's lock, and later
 * store reads take the same lock. The local text, rows, row and tapRow helpers handle list header
 * and footer views, so index 0 is always the first data row. Each test then compares what the
 * screens and adapters show with the stub's seeded or inserted data, including the sums that must
 * agree between a month's statement and that month's orders.
 */
package com.ixbemex.activity;

import static com.ixbemex.JobTestSupport.next;
import static com.ixbemex.JobTestSupport.result;
import static com.ixbemex.JobTestSupport.start;
import static com.ixbemex.JobTestSupport.tab;
import static com.ixbemex.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixbemex.JobTestSupport;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.entity.NoticePojo;
import com.ixbemex.stub.server.Store;
import com.ixbemex.stub.server.StubServer;
import com.ixbemex.util.MonthStatisticUtil;
import com.ixbemex.util.OrderMonthUtil;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The orders tab, the monthly statements and the notices, from the login on. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabJobsTest {

    /**
     * Assigned at the start of each test; orderToday and the store reads use it.
     */
    private StubServer server;

    /** Logs in as A1001 and opens the orders tab. */
    private Activity ordersTab() {
        return tab(JobTestSupport.login(), 2);
    }

    /** An order of A1001 ordered today, in status; finished ones with a fare of 60 (12 of it information fee). */
    private void orderToday(String id, int status) {
        // The order gets today's time from Store.now(), so it falls in the today, this-week and
        // this-month counts.
        JsonObject o = new JsonObject();
        o.addProperty("OrderId", id);
        o.addProperty("Ucode", JobTestSupport.UCODE);
        o.addProperty("Status", status);
        o.addProperty("BusinessType", 1);
        o.addProperty("BeginAddress", "朝阳区三里屯路19号");
        o.addProperty("OrderTime", Store.now());
        // All three amounts are 60; with 12 of that as information fee, the driver's income is 48,
        // as the tests assert.
        o.addProperty("AmountCost", 60.0);
        o.addProperty("NewMileagePrice", 60.0);
        o.addProperty("CashPayMoney", 60.0);
        // The append holds the store's monitor, as every other store access in this class does.
        synchronized (server.store) {
            server.store.orders().add(o);
        }
    }

    /** All the text a view shows, its children's included. */
    private static String text(View v) {
        // EditText and Button are TextViews too, so they return their own text and their children
        // are not visited.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // A group's text is its children's texts joined depth-first, each followed by a space; a
        // view of any other kind gives an empty string.
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return all.toString();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Rows of a list (CustomListView: without its header and footer). */
    private static int rows(ListView list) {
        // The adapter count includes header and footer views, so both are subtracted; a null
        // adapter means nothing has loaded yet.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        // Shifts a data-row index past the headers to reach the adapter position.
        int position = index + list.getHeaderViewsCount();
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        // Passes the built row, its adapter position and the adapter's item id, so the list's
        // item-click listener runs as it would on a real tap.
        list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
    }

    @Test
    public void todaysAndPastOrdersWithTheirTotalsAndAnOrdersDetail() throws Exception {
        server = JobTestSupport.server();
        orderToday("D0001", 30);
        Activity orders = ordersTab();
        ListView list = (ListView) orders.findViewById(R.id.listView);
        // Only the inserted order is today's, so the today list holds exactly one row.
        waitUntil(() -> rows(list) == 1);
        assertTrue(text(row(list, 0)).contains("费用总额：￥60.00"));
        assertTrue(text(row(list, 0)).contains("已完成"));
        assertTrue(text(orders, R.id.item_order_count_week).contains("1"));
        // The month's income shows 48.00, which is the 60 fare minus the 12 information fee.
        assertTrue(text(orders, R.id.item_order_income_month).contains("48.00"));

        ViewGroup tabs = (ViewGroup) orders.findViewById(R.id.radio_group_view);
        // The second radio child switches the list to past orders: a month heading followed by
        // three orders from the stub.
        tabs.getChildAt(1).performClick();
        waitUntil(() -> rows(list) == 4);
        assertTrue(text(row(list, 0)).contains("2024年01月"));
        assertTrue(text(row(list, 1)).contains("西城区金融街7号"));

        tapRow(list, 1);
        Activity detail = next(orders);
        // Waits for the detail's total of ¥79.00, which is the ¥30.00 VIP part plus the ¥49.00
        // cash part.
        waitUntil(() -> text(detail, R.id.item_order_total_money).contains("¥79.00"));
        assertEquals("订单编号：D2401130007", text(detail, R.id.order_id_tv));
        assertTrue(text(detail, R.id.item_order_status).contains("已完成"));
        assertTrue(text(detail, R.id.item_order_vip_money).contains("¥30.00"));
        assertTrue(text(detail, R.id.item_order_cash_money).contains("¥49.00"));
        assertTrue(text(detail, R.id.item_order_reward_money).contains("¥5"));
        assertTrue(text(detail, R.id.item_order_wait_money).contains("40分钟"));

        // feedback on this order
        detail.findViewById(R.id.top_right_tv).performClick();
        Activity feedback = next(detail);
        feedback.findViewById(R.id.layout_choice_type).performClick();
        Activity choice = next(feedback);
        choice.findViewById(R.id.feedback_type_2).performClick();
        // Ends the type picker and passes its result back to the feedback screen.
        result(choice);
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("这一单的等候费和客户确认的不一致，请核实");
        feedback.findViewById(R.id.submit_tv).performClick();
        // Submitting finishes the feedback screen only after the stub has answered, so the store
        // can be read next.
        waitUntil(feedback::isFinishing);
        synchronized (server.store) {
            JsonObject sent = Store.find(server.store.array("feedbacks"), "OrderId", "D2401130007");
            assertEquals("这一单的等候费和客户确认的不一致，请核实", sent.get("Content").getAsString());
        }

        // the customer-info page of this order
        detail.findViewById(R.id.txt_custom_info).performClick();
        Activity page = next(detail);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The customer-info page loads the CUSTOM_INFO_URL pattern filled with this order's id.
        assertEquals(String.format(ApiUrls.CUSTOM_INFO_URL, "D2401130007"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rentalOrderDetailComesFromTheRentalService() throws Exception {
        server = JobTestSupport.server();
        Activity orders = ordersTab();
        ListView list = (ListView) orders.findViewById(R.id.listView);
        ((ViewGroup) orders.findViewById(R.id.radio_group_view)).getChildAt(1).performClick();
        waitUntil(() -> rows(list) == 4);
        // Row 2 of the past list is the rental order, whose detail comes from a different source
        // than the plain orders.
        tapRow(list, 2);
        Activity detail = next(orders);
        // The detail is loaded once its end address appears; the customer phone is shown masked.
        waitUntil(() -> text(detail, R.id.tv_end_address).contains("首都机场T3航站楼"));
        assertTrue(text(detail, R.id.item_order_custom).contains("139****0001"));
        assertTrue(text(detail, R.id.item_order_create_time).contains("2023-12-20 20:45:00"));
    }

    @Test
    public void monthlyStatementsAndAMonthsOrders() throws Exception {
        server = JobTestSupport.server();
        Activity orders = ordersTab();
        // Waits for the tab's own counts to load before opening the statements, so the next()
        // below finds the statement screen.
        waitUntil(() -> text(orders, R.id.item_order_count_month).contains("0"));
        orders.findViewById(R.id.nav_right_tv).performClick();
        Activity months = next(orders);
        ListView list = (ListView) months.findViewById(R.id.listView);
        // The stub holds two months of statements; the header totals 4 orders and an income of
        // 361.
        waitUntil(() -> rows(list) == 2);
        assertTrue(text(months, R.id.item_order_count).contains("4"));
        assertTrue(text(months, R.id.item_order_income).contains("361"));
        String jan = text(row(list, 0));
        // The January row shows its month, a total of ¥146.60 and 2 orders.
        assertTrue(jan, jan.contains("2024-01") && jan.contains("¥146.60") && jan.contains("共2单"));

        tapRow(list, 0);
        Activity month = next(months);
        ListView orderRows = (ListView) month.findViewById(R.id.listView);
        waitUntil(() -> rows(orderRows) == 2);
        // The second January order shows its parts, +59.00, −15.80, +20.00 and +5.00, in one row.
        String row = text(row(orderRows, 1));
        assertTrue(row, row.contains("D2401130007") && row.contains("+59.00") && row.contains("-15.80")
                && row.contains("+20.00") && row.contains("+5.00"));
    }

    /** A month's parts add up to its total, and the month's orders add up to its parts. */
    @Test
    public void statementPartsAddUpToTheTotals() throws Exception {
        server = JobTestSupport.server();
        Activity orders = ordersTab();
        orders.findViewById(R.id.nav_right_tv).performClick();
        AdjMonthStatisticActivity months = (AdjMonthStatisticActivity) next(orders);
        // Reads the adapter field directly so the items can be compared as numbers, not as screen
        // text.
        waitUntil(() -> months.adapter.getCount() == 2);
        for (int m = 0; m < 2; m++) {
            MonthStatisticUtil s = months.adapter.getItem(m);
            // A month's total must equal its fees, money, coupons and gratuity minus its
            // information fee and fhmoney, to within half a cent.
            double parts = Double.parseDouble(s.getDaijiaFee()) + Double.parseDouble(s.getMoney())
                    + Double.parseDouble(s.getCouponAmount()) + Double.parseDouble(s.getGratuity())
                    - Double.parseDouble(s.getPmoney()) - Double.parseDouble(s.getFhmoney());
            assertEquals(s.getSmalldate(), s.getSmoney(), parts, 0.005);

            // Opens that month's order list directly through the date extra, the same key the
            // statement list passes.
            AdjMonthStatisticDetailActivity month = (AdjMonthStatisticDetailActivity) start(
                    new Intent(months, AdjMonthStatisticDetailActivity.class).putExtra("date", s.getSmalldate()));
            // Waits until the loaded orders match the month's stated order count, then sums their
            // fees, information fees and coupons.
            waitUntil(() -> month.adapter.getCount() == Integer.parseInt(s.getOrderNum()));
            double fees = 0, info = 0, coupons = 0;
            for (int i = 0; i < month.adapter.getCount(); i++) {
                OrderMonthUtil o = month.adapter.getItem(i);
                fees += Double.parseDouble(o.getSSMoney());
                info += Double.parseDouble(o.getPMoney());
                coupons += Double.parseDouble(o.getCouponAmount());
            }
            assertEquals(Double.parseDouble(s.getDaijiaFee()), fees, 0.005);
            assertEquals(Double.parseDouble(s.getPmoney()), info, 0.005);
            assertEquals(Double.parseDouble(s.getCouponAmount()), coupons, 0.005);
        }
    }

    /**
     * Only finished orders count, not those in service or cancelled; this month's income on the
     * orders tab is this month's statement.
     */
    @Test
    public void onlyFinishedOrdersCountInTheTotals() throws Exception {
        server = JobTestSupport.server();
        // Statuses 30, 10 and 7 show as 已完成, 服务中 and 已取消; only the 30 order counts toward the
        // totals.
        orderToday("D0001", 30);
        orderToday("D0002", 10);
        orderToday("D0003", 7);
        Activity orders = ordersTab();
        ListView list = (ListView) orders.findViewById(R.id.listView);
        waitUntil(() -> rows(list) == 3);
        String rows = text(row(list, 0)) + text(row(list, 1)) + text(row(list, 2));
        assertTrue(rows, rows.contains("已完成") && rows.contains("服务中") && rows.contains("已取消"));
        assertTrue(text(orders, R.id.item_order_count_month).contains("1"));
        assertTrue(text(orders, R.id.item_order_income_month).contains("48.00"));

        orders.findViewById(R.id.nav_right_tv).performClick();
        AdjMonthStatisticActivity months = (AdjMonthStatisticActivity) next(orders);
        // Today's finished order adds a third statement month, the current one, at the head of the
        // list.
        waitUntil(() -> months.adapter.getCount() == 3);
        MonthStatisticUtil now = months.adapter.getItem(0);
        // The current month's statement has its date in the year-month form that the first seven
        // characters of LocalDate give.
        assertEquals(LocalDate.now().toString().substring(0, 7), now.getSmalldate());
        assertEquals("1", now.getOrderNum());
        assertEquals(48.0, now.getSmoney(), 0.005);
        // The header total is the 4 seeded orders plus the 1 finished order inserted today, which
        // makes 5.
        assertTrue(text(months, R.id.item_order_count).contains("5"));
    }

    /** Home's notice entry, the four tabs, a notice's detail, and the notice read when back in the list. */
    @Test
    public void noticesByTypeAndTheirReadState() throws Exception {
        server = JobTestSupport.server();
        Activity home = tab(JobTestSupport.login(), 0);
        home.findViewById(R.id.notice_tv).performClick();
        Activity notices = next(home);
        assertTrue(notices instanceof AdjNoticeTabActivity);
        // Tab 0 lists all four notices; tab 1 is notices, tab 3 awards, and every unread badge is
        // visible except punishment.
        AdjNoticeListActivity all = (AdjNoticeListActivity) tab(notices, 0);
        waitUntil(() -> all.adapter.getCount() == 4);
        assertEquals(View.VISIBLE, notices.findViewById(R.id.unread_count_all).getVisibility());
        assertEquals(View.VISIBLE, notices.findViewById(R.id.unread_count_notice).getVisibility());
        assertEquals(View.VISIBLE, notices.findViewById(R.id.unread_count_rule).getVisibility());
        assertEquals(View.INVISIBLE, notices.findViewById(R.id.unread_count_punishment).getVisibility());

        AdjNoticeListActivity award = (AdjNoticeListActivity) tab(notices, 3);
        waitUntil(() -> award.adapter.getCount() == 1);
        assertEquals("12月冲单奖励发放", award.adapter.getItem(0).getTitle());

        AdjNoticeListActivity notice = (AdjNoticeListActivity) tab(notices, 1);
        waitUntil(() -> notice.adapter.getCount() == 2);
        NoticePojo first = notice.adapter.getItem(0);
        assertEquals("春节期间服务安排", first.getTitle());
        assertFalse(first.hasRead());
        // Opening the first unread notice and going back through result() marks it read.
        tapRow(notice.mListView, 0);
        AdjNoticeDetailActivity detail = (AdjNoticeDetailActivity) next(notice);
        waitUntil(() -> "春节期间服务安排".equals(detail.mTitleView.getText().toString()));
        detail.findViewById(R.id.top_back_btn).performClick();
        result(detail);

        // The same NoticePojo object the adapter holds has become read, so the list updates it in
        // place.
        assertTrue(first.hasRead());
        // The notice badge hides while the all badge stays visible, since other unread notices
        // remain.
        assertEquals(View.INVISIBLE, notices.findViewById(R.id.unread_count_notice).getVisibility());
        assertEquals(View.VISIBLE, notices.findViewById(R.id.unread_count_all).getVisibility());
        // The read id is also stored in the driver's ReadNotices array in the stub.
        synchronized (server.store) {
            JsonElement id = server.store.notices().get(0).getAsJsonObject().get("Id");
            assertTrue(server.store.driver(JobTestSupport.UCODE).getAsJsonArray("ReadNotices").contains(id));
        }
    }

    /** A notice read before leaves the badges alone; one with no id shows its text in the dialog. */
    @Test
    public void readNoticeKeepsTheBadgesAndANoticeWithoutIdOpensTheDialog() throws Exception {
        server = JobTestSupport.server();
        Activity home = tab(JobTestSupport.login(), 0);
        home.findViewById(R.id.notice_tv).performClick();
        Activity notices = next(home);
        AdjNoticeListActivity award = (AdjNoticeListActivity) tab(notices, 3);
        waitUntil(() -> award.adapter.getCount() == 1);
        assertEquals(View.VISIBLE, notices.findViewById(R.id.unread_count_all).getVisibility());
        // The award notice was already read, so going back leaves the badges alone and the result
        // is RESULT_CANCELED.
        tapRow(award.mListView, 0);
        AdjNoticeDetailActivity detail = (AdjNoticeDetailActivity) next(award);
        waitUntil(() -> "12月冲单奖励发放".equals(detail.mTitleView.getText().toString()));
        detail.findViewById(R.id.top_back_btn).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());

        // A detail started with only notice_content and no id finishes at once and opens a dialog
        // screen that shows the text.
        Activity pushed = start(new Intent(RuntimeEnvironment.getApplication(), AdjNoticeDetailActivity.class)
                .putExtra("notice_content", "今晚十点后全城加价"));
        assertTrue(pushed.isFinishing());
        Activity dialog = next(pushed);
        assertEquals("今晚十点后全城加价", text(dialog, R.id.msg_tv));
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void noticePagesScreen() throws Exception {
        server = JobTestSupport.server();
        JobTestSupport.login();
        // no screen opens it; the host starts it as the phone would
        AdjNoticeViewPagerActivity pages = (AdjNoticeViewPagerActivity) start(
                new Intent(RuntimeEnvironment.getApplication(), AdjNoticeViewPagerActivity.class));
        // mPageStatus holds one entry per page; page 0 lists all four notices.
        waitUntil(() -> pages.mPageStatus[0].adapter.getCount() == 4);
        // The rule tab fills page 2 with its single notice, and the rule badge stays visible.
        pages.findViewById(R.id.tab_rule).performClick();
        waitUntil(() -> pages.mPageStatus[2].adapter.getCount() == 1);
        assertEquals("服务规范", pages.mPageStatus[2].adapter.getItem(0).getTitle());
        assertEquals(View.VISIBLE, pages.findViewById(R.id.unread_count_rule).getVisibility());
        assertEquals(View.INVISIBLE, pages.findViewById(R.id.unread_count_punishment).getVisibility());
    }
}
