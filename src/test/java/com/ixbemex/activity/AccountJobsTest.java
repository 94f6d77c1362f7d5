/*
 * Drives the app end to end against the stub server for account flows. Each test gets a reseeded
 * server in the @Before, launches or logs in through JobTestSupport, and taps real views. It then
 * checks both what the app shows (toasts, dialogs, started intents) and what the server stored for
 * the driver. Because requests answer from background threads, the tests wait by idling the main
 * looper until a condition holds. The private helpers type into fields, tap buttons on the latest
 * dialog, reach settings through the Me tab, and post forms straight to the server as an outside
 * party would.
 */
package com.ixbemex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.JobTestSupport;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.stub.server.StubServer;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.view.WelcomeViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2-9 of the account: protocol, phone check, update, password, logout/unbind, web login, forced exit, welcome. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private StubServer server;

    /**
     * Runs before each test: clears the app's statics and stale looper messages and puts the store
     * back to its seed.
     */
    @Before
    public void server() throws Exception {
        server = JobTestSupport.server();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Acts on the newest dialog Robolectric recorded, so call it only once that dialog is showing.
     */
    private static void tapDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Me tab -> settings (AdjAccountCenterActivity). */
    private static Activity settings(Activity main) {
        // Index 3 is the Me tab; tab() builds that screen with the main activity as its parent.
        Activity me = JobTestSupport.tab(main, 3);
        me.findViewById(R.id.item_setting).performClick();
        return JobTestSupport.next(me);
    }

    @Test
    public void protocolOpensFromHomeUntilAgreed() {
        // Marks the seeded driver as not yet agreed, so the home tab opens the protocol screen
        // right after login.
        server.store.driver("A1001").getAsJsonObject("Config").addProperty("isAgreeCriminal", false);
        Activity home = JobTestSupport.tab(JobTestSupport.login(), 0);
        AdjProtocolActivity protocol = (AdjProtocolActivity) JobTestSupport.next(home);
        View ok = protocol.findViewById(R.id.ok_btn);
        // The OK button starts disabled and is checked again once the box is ticked and time has
        // passed.
        assertFalse(ok.isEnabled());
        protocol.onCheckChanged(true); // the page's check box, through the JavaRoot bridge
        // Advances the main looper by 17 s so whatever delays the button's enabling falls due
        // before the check.
        JobTestSupport.idle(Duration.ofSeconds(17));
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertTrue(protocol.isFinishing());
        // Hands the protocol's result back to the home tab before the app config is read.
        JobTestSupport.result(protocol);
        assertTrue(AdjApplication.getInstance().getConfig().isAgreeProtocol());
    }

    @Test
    public void phoneIsVerifiedWithTheSmsCode() {
        // A1002 is seeded as needing phone verification, so login opens PhoneVerificationActivity
        // instead of the main screen.
        Activity check = JobTestSupport.login("A1002", "888888");
        assertTrue(check instanceof PhoneVerificationActivity);
        type(check, R.id.edit_phone, "13800000002");
        check.findViewById(R.id.btn_verification_code).performClick();
        JobTestSupport.waitUntil(() -> "已成功发送验证码".equals(JobTestSupport.toast()));
        // Reads the code the server stored for that number, as the SMS would have carried it.
        type(check, R.id.edit_verification_code, server.store.object("smsCodes").get("13800000002").getAsString());
        check.findViewById(R.id.btn_verify).performClick();
        JobTestSupport.waitUntil(check::isFinishing);

        // After verification the server's IsValidate flag is false, and so is the app member's,
        // checked below.
        assertFalse(server.store.driver("A1002").get("IsValidate").getAsBoolean());
        // The check screen's result goes back to the login screen, which then opens the main
        // screen.
        Activity login = JobTestSupport.result(check);
        assertTrue(JobTestSupport.next(login) instanceof AdjMainActivity);
        assertFalse(AdjApplication.getInstance().getMember().isValidate());
    }

    @Test
    public void phoneIsVerifiedByAnSmsTheDriverSends() {
        Activity check = JobTestSupport.login("A1002", "888888");
        type(check, R.id.edit_phone, "13800000002");
        check.findViewById(R.id.btn_verification_code).performClick();
        // Waits until the send-SMS option becomes visible after the code request.
        JobTestSupport.waitUntil(() -> check.findViewById(R.id.tv_verification_sms).getVisibility() == View.VISIBLE);
        check.findViewById(R.id.tv_verification_sms).performClick();
        Activity verify = JobTestSupport.next(check);
        verify.findViewById(R.id.verify_btn).performClick();

        // The verify button starts an SMS compose intent; the test reads it instead of running an
        // SMS app.
        Intent sms = shadowOf(verify).getNextStartedActivity();
        assertEquals("smsto:1069000000000", sms.getDataString());
        // the driver's phone sends it; the SMS gateway hands it to the server
        assertTrue(post("/control/smsIn", "from=13800000002&body=" + sms.getStringExtra("sms_body")).contains("\"IsSuccess\":true"));
        // Feeds RESULT_OK back as if the SMS app had sent the message.
        shadowOf(verify).receiveResult(sms, Activity.RESULT_OK, null);
        // Both must hold: the server marked the driver verified after the inbound SMS, and the
        // verify screen finished.
        JobTestSupport.waitUntil(() -> !server.store.driver("A1002").get("IsValidate").getAsBoolean() && verify.isFinishing());

        // Results go back one screen at a time: verify to check, which then finishes, then check
        // to login, which opens the main screen.
        JobTestSupport.result(verify);
        assertTrue(check.isFinishing());
        Activity login = JobTestSupport.result(check);
        assertTrue(JobTestSupport.next(login) instanceof AdjMainActivity);
    }

    /**
     * Sends the form as a POST (setDoOutput) to the stub server on localhost and returns the whole
     * reply; the \A delimiter makes Scanner read to the end of the stream. Any I/O failure fails
     * the test.
     */
    private String post(String path, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.1:" + server.port() + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void updateIsOfferedAtLoginAndDownloaded() throws Exception {
        // Seeds a newer version (code 2, shown as 1.1) whose download URL points back at the stub
        // server, so login offers the update.
        JsonObject version = server.store.object("version");
        version.addProperty("Version", 2);
        version.addProperty("ShowVersion", "1.1");
        version.addProperty("UpdateAddress", "http://127.0.0.1:" + server.port() + "/download/adj_sj_client.apk");
        Activity login = JobTestSupport.launch();
        JobTestSupport.typeAndLogin(login, "A1001", "123456");
        // Waits for a dialog that has a title view, not just any dialog.
        JobTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        assertEquals("版本更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());

        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "download/adj_sj_client.apk");
        // After the OK tap the app downloads and then calls System.exit; waitUntil(() -> false)
        // keeps idling until that exit is thrown, or times out with an AssertionError that exits
        // does not catch.
        assertTrue(JobTestSupport.exits(() -> {
            tapDialog(R.id.dialog_ok);
            JobTestSupport.waitUntil(() -> false);
        }));
        // The served file's text names the app, version name and code; the download wrote it under
        // download/ on external storage.
        assertEquals("adj_sj_client 1.1 (2)", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The install intent was started from the login screen with the package-archive type.
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void passwordIsChanged() {
        Activity settings = settings(JobTestSupport.login());
        settings.findViewById(R.id.password_item).performClick();
        Activity change = JobTestSupport.next(settings);
        // A wrong old password comes first: the screen stays open and shows the error toast.
        type(change, R.id.oldpwd_et, "000000");
        type(change, R.id.newpwd_et, "654321");
        type(change, R.id.repwd_et, "654321");
        change.findViewById(R.id.positive_tv).performClick();
        JobTestSupport.waitUntil(() -> "原密码错误".equals(JobTestSupport.toast()));

        // Only the old password is retyped; the new fields still hold 654321.
        type(change, R.id.oldpwd_et, "123456");
        change.findViewById(R.id.positive_tv).performClick();
        JobTestSupport.waitUntil(change::isFinishing);
        assertEquals("修改密码成功", JobTestSupport.toast());
        // The server keeps the new password as an uppercase MD5 hex string.
        assertEquals(StubServer.md5("654321").toUpperCase(), server.store.driver("A1001").get("Password").getAsString());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        Activity settings = settings(JobTestSupport.login());
        settings.findViewById(R.id.btn_logout).performClick();
        // Logout asks for confirmation first; the dialog's OK button carries it out.
        tapDialog(R.id.dialog_ok);
        JobTestSupport.waitUntil(settings::isFinishing);
        assertEquals("已退出", JobTestSupport.toast());
        // Both the stored member and the logged-in flag are cleared.
        assertNull(AdjApplication.getInstance().getLoginMember());
        assertFalse(AdjApplication.isLoggedIn());

        // The settings result returns to the Me tab, which then starts the login screen.
        Activity me = JobTestSupport.result(settings);
        assertTrue(JobTestSupport.next(me) instanceof AdjLoginActivity);
    }

    @Test
    public void unbindAsksForThePassword() {
        Activity settings = settings(JobTestSupport.login());
        // Login bound the app's IMEI to the driver on the server; the unbind below empties it.
        assertEquals(AdjApplication.getInstance().getImei(), server.store.driver("A1001").get("IMEI").getAsString());
        settings.findViewById(R.id.unbind_item).performClick();
        Activity check = JobTestSupport.next(settings);
        // The toast and finishing are asserted right after each tap without waiting, so the
        // password screen decides before any request goes out.
        type(check, R.id.password_et, "111111");
        check.findViewById(R.id.positive_tv).performClick();
        assertEquals("密码错误", JobTestSupport.toast());
        type(check, R.id.password_et, "123456");
        check.findViewById(R.id.positive_tv).performClick();
        assertTrue(check.isFinishing());

        // The result returns to settings, which then sends the unbind request and finishes once it
        // is answered.
        JobTestSupport.result(check);
        JobTestSupport.waitUntil(settings::isFinishing);
        assertEquals("已解除绑定", JobTestSupport.toast());
        assertEquals("", server.store.driver("A1001").get("IMEI").getAsString());
    }

    @Test
    public void webLoginKeepsTheSessionCookie() {
        // Opening the Me tab starts the web login; the cookie lands in shared preferences once
        // that answer arrives.
        JobTestSupport.tab(JobTestSupport.login(), 3);
        JobTestSupport.waitUntil(() -> !SharedPreferencesUtil.getStringValue("cookie_uid_content").isEmpty());
        String cookie = SharedPreferencesUtil.getStringValue("cookie_uid_content");
        assertTrue(cookie.startsWith("uid="));
        // The text after "uid=" is the session key the server mapped to A1001.
        assertEquals("A1001", server.store.object("webSessions").get(cookie.substring(4)).getAsString());
        assertTrue(SharedPreferencesUtil.getLongValue("cookie_expiry_time") > System.currentTimeMillis());
    }

    @Test
    public void mockLocationForcesTheExit() {
        // With the mock-location setting on, the login tap opens an exit notice instead of the
        // main screen.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        Activity login = JobTestSupport.launch();
        JobTestSupport.typeAndLogin(login, "A1001", "123456");
        Activity exit = JobTestSupport.next(login);
        assertEquals("定位异常", ((TextView) exit.findViewById(R.id.title_tv)).getText().toString());
        // Ten seconds of looper time let the notice's delay run out and the app call System.exit.
        assertTrue(JobTestSupport.exits(() -> JobTestSupport.idle(Duration.ofSeconds(10))));
        assertTrue(exit.isFinishing());
        // Before exiting, the app opens the developer settings screen, where the mock-location
        // switch lives.
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", shadowOf(exit).getNextStartedActivity().getAction());
        assertEquals("", server.store.driver("A1001").get("IMEI").getAsString()); // no login reached the server
    }

    @Test
    public void welcomePagesOpenFromSettings() {
        Activity settings = settings(JobTestSupport.login());
        settings.findViewById(R.id.welcome_item).performClick();
        Activity welcome = JobTestSupport.next(settings);
        WelcomeViewPager pager = (WelcomeViewPager) welcome.findViewById(R.id.welcome_viewpager);
        // Two welcome pages; the OK button is visible on the last one.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        View ok = welcome.findViewById(R.id.btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertTrue(welcome.isFinishing());
    }
}
