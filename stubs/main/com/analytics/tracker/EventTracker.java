// Stand-in for the analytics SDK (not served): plain, an event is only logged.
package com.analytics.tracker;

import android.content.Context;
import android.util.Log;

public final class EventTracker {
    public static void onEvent(Context context, String eventId) {
        Log.i("EventTracker", "event " + eventId);
    }
}
