/*
 * Robolectric tests for the screens and the intent service of the older web request layer. Each
 * test starts its own StubServer, logs in, then starts the component directly with an intent.
 * Results are checked on screen text, toasts and adapters, and in the server's store, which is
 * read inside synchronized(server.store) because the app writes to it while the test runs.
 * Asynchronous replies are awaited with waitUntil before any assertion.
 */
package com.ixbemex.activity;

import static com.ixbemex.JobTestSupport.start;
import static com.ixbemex.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.JobTestSupport;
import com.ixbemex.R;
import com.ixbemex.service.CommonIntentService;
import com.ixbemex.stub.server.Call;
import com.ixbemex.stub.server.Store;
import com.ixbemex.stub.server.StubServer;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.LogUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens and the service of the older web request layer. No screen or line of the
 * code starts them; the host starts them as the phone would, after the login.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLayerJobsTest {

    private StubServer server;

    private Activity open(Class<? extends Activity> screen, String key, String value) {
        // Each screen here takes one string extra: "from", "date" or "orderid".
        return start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackSendsTheLogFilesAlong() throws Exception {
        server = JobTestSupport.server();
        JobTestSupport.login();
        LogUtil.writeLog("other", "feedback test");
        File logs = new File(Environment.getExternalStorageDirectory(), "log");
        File other = new File(logs, JobTestSupport.UCODE + "_other_" + DateUtil.format(System.currentTimeMillis(), "yyyy_MM_dd") + ".txt");
        assertTrue(other.isFile());
        Activity feedback = open(AdjFeedBackActivity.class, "from", "test");
        EditText content = (EditText) feedback.findViewById(R.id.feedback_et);

        // Three characters fall below the 15-character minimum, so submitting only shows the
        // warning toast.
        content.setText("太短了");
        feedback.findViewById(R.id.submit_tv).performClick();
        assertEquals("反馈需要满15字才能提交哦", JobTestSupport.toast());

        content.setText("接单后导航经常卡住，需要重启软件才能恢复");
        feedback.findViewById(R.id.submit_tv).performClick();
        // The screen finishes only after the server accepts the feedback.
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功！", JobTestSupport.toast());
        waitUntil(() -> !other.exists()); // sent, so deleted
        synchronized (server.store) {
            // The stored feedback is found by its exact content, then its type and the sender's
            // code are checked.
            JsonObject sent = Store.find(server.store.array("feedbacks"), "Content", "接单后导航经常卡住，需要重启软件才能恢复");
            assertEquals(1, sent.get("FeedbackTypeId").getAsInt());
            assertEquals(JobTestSupport.UCODE, sent.get("Ucode").getAsString());
            JsonObject upload = server.store.array("uploads").get(0).getAsJsonObject();
            assertEquals("1", upload.get("Type").getAsString());
            // The upload's file list must include the "other" log written above, which is then
            // deleted.
            assertTrue(upload.get("Files").toString(), upload.get("Files").toString().contains("A1001_other_"));
        }
    }

    @Test
    public void aMonthsOrdersAndAnOrdersDetail() throws Exception {
        server = JobTestSupport.server();
        JobTestSupport.login();
        // The "date" extra sets both the title and the month whose orders are listed.
        AdjOrderMonthListActivity month = (AdjOrderMonthListActivity) open(AdjOrderMonthListActivity.class, "date", "2023-12");
        // The list fills asynchronously; two orders are expected for 2023-12.
        waitUntil(() -> month.adapter.getCount() == 2);
        assertEquals("2023-12", text(month, R.id.title_text));
        assertEquals("D2312200003", month.adapter.getItem(0).getOrderId());
        assertEquals("20.00", month.adapter.getItem(0).getCouponAmount());

        Activity detail = open(AdjOrderlistdetailActivity.class, "orderid", "D2401130007");
        // The total of 79.00 is the 30.00 paid from the balance plus the 49.00 paid in cash, both
        // checked below.
        waitUntil(() -> text(detail, R.id.total_cost_tv).contains("79.00"));
        assertEquals("余额支付: ¥30.00", text(detail, R.id.vip_pay_tv));
        assertEquals("现金支付: ¥49.00", text(detail, R.id.money_cost_tv));
        assertEquals("13900000002", text(detail, R.id.custom_phone_number_tv));
        // The vip marker is visible because part of the order was paid from the balance.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vip_tv).getVisibility());
    }

    @Test
    public void locationPostReachesTheServer() throws Exception {
        server = JobTestSupport.server();
        JobTestSupport.login();
        Location location = new Location("gps");
        location.setLatitude(39.9042);
        location.setLongitude(116.4074);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonIntentService.class)
                .setAction("com.ixbemex.ACTION_POST_LOCATION").putExtra("location", location);
        // create() then startCommand(0, 1) delivers the intent the way the system would start the
        // service.
        Robolectric.buildIntentService(CommonIntentService.class, intent).create().startCommand(0, 1);
        waitUntil(() -> {
            synchronized (server.store) {
                // The coordinates are stored on the driver's record, so the test polls until "Lat"
                // arrives before reading "Lng".
                return "39.9042".equals(Call.str(server.store.driver(JobTestSupport.UCODE), "Lat"));
            }
        });
        synchronized (server.store) {
            assertEquals("116.4074", server.store.driver(JobTestSupport.UCODE).get("Lng").getAsString());
        }
    }
}
