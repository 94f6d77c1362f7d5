/*
 * Robolectric tests that drive the login screen against a fresh stub server from JobTestSupport. A
 * correct login reaches AdjMainActivity and fills AdjApplication with the member, the city config
 * and the IMEI. Relaunching the app then logs in again from the cached member. Empty fields, a
 * wrong password and a driver who has left each show a toast, and no activity is started.
 */
package com.ixbemex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixbemex.JobTestSupport;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.Member;
import com.ixbemex.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: log in with job number and password; the cached Member logs in again on its own. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private StubServer server;

    @Before
    public void server() throws Exception {
        // Each test gets a new stub server; its store is the source the IMEI assertion reads the
        // driver record from.
        server = JobTestSupport.server();
    }

    @Test
    public void loginReachesTheMainScreenAndLogsInAgainFromTheCache() {
        // The job number is typed in lower case, but the member below holds "A1001", so the app
        // stores it upper-cased.
        Activity main = JobTestSupport.login("a1001", "123456");
        assertTrue(main instanceof AdjMainActivity);
        Member member = AdjApplication.getInstance().getMember();
        assertEquals("A1001", member.getJobNumber());
        // The member keeps the upper-case hex MD5 of the typed password, not the plain text.
        assertEquals(StubServer.md5("123456").toUpperCase(), member.getPassword());
        assertTrue(AdjApplication.isLoggedIn());
        assertEquals("4000000000", AdjApplication.getInstance().getConfig().getCityContactTelephone()); // the config loaded
        assertEquals(server.store.driver("A1001").get("IMEI").getAsString(), AdjApplication.getInstance().getImei());

        // the app starts again: the login screen logs the cached driver in with no typing
        Activity login = JobTestSupport.launch();
        // next returns the activity that the relaunched login screen started by itself, with no
        // typing.
        assertTrue(JobTestSupport.next(login) instanceof AdjMainActivity);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() {
        Activity login = JobTestSupport.launch();
        JobTestSupport.typeAndLogin(login, "", "123456");
        assertEquals("请输入工号", JobTestSupport.toast());
        JobTestSupport.typeAndLogin(login, "A1001", "");
        assertEquals("请输入密码", JobTestSupport.toast());

        JobTestSupport.typeAndLogin(login, "A1001", "654321");
        JobTestSupport.waitUntil(() -> "工号或密码错误".equals(JobTestSupport.toast()));
        // Because no activity was started and no member is set, the failed login left the app on
        // the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AdjApplication.getInstance().getMember());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aDriverWhoLeftIsTurnedAway() {
        Activity login = JobTestSupport.launch();
        JobTestSupport.typeAndLogin(login, "A1003", "666666");
        JobTestSupport.waitUntil(() -> "您已经离职！".equals(JobTestSupport.toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
