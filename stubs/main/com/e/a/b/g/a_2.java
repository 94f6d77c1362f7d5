// Stand-in for the WeChat pay SDK (not served; obfuscated name kept as the code shows it): the
// API to the WeChat client. Billing, so it answers unpaid: no WeChat client is on this device,
// a() says so, and a pay request is not sent (false), so no payment result ever comes back.
package com.e.a.b.g;

import android.util.Log;

public final class a_2 {
    a_2() {
    }

    /** Is the WeChat client installed: never here. */
    public boolean a() {
        return false;
    }

    /** Registers the app id with the client: there is none. */
    public boolean a(String appId) {
        return false;
    }

    /** Sends a pay request to the client: there is none, so nothing is paid. */
    public boolean a(com.e.a.b.f.a_2 request) {
        Log.i("WeChatPay", "pay request not sent (no WeChat client): prepay " + request.e);
        return false;
    }
}
