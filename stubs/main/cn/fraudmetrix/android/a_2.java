// Stand-in for the fraudmetrix device-fingerprint SDK (not served; obfuscated name kept as the
// code shows it): plain. It collects nothing, so the fingerprint ("black box") is empty.
package cn.fraudmetrix.android;

import android.content.Context;
import android.util.Log;

public final class a_2 {
    /** Starts the SDK (production or test servers). */
    public static void a(Context context, boolean production) {
        Log.i("fraudmetrix", "fingerprint stand-in: init");
    }

    /** The device fingerprint to upload. */
    public static String a() {
        return "";
    }
}
