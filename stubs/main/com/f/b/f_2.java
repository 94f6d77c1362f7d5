// Stand-in for the analytics SDK (not served; obfuscated name kept as the code shows it): plain,
// the session calls are only logged. Events go through com.analytics.tracker.EventTracker.
package com.f.b;

import android.content.Context;
import android.util.Log;

public final class f_2 {
    /** Session pause (called from onPause). */
    public static void a(Context context) {
        Log.i("f_2", "pause " + context.getClass().getSimpleName());
    }

    /** Session resume (called from onResume). */
    public static void b(Context context) {
        Log.i("f_2", "resume " + context.getClass().getSimpleName());
    }

    /** Settings update (called by the launcher). */
    public static void c(Context context) {
        Log.i("f_2", "update settings");
    }
}
