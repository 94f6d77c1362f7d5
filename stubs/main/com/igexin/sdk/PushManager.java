// Stand-in for the Getui push SDK (not served): plain. Orders reach the app over its own push
// socket, so this registers nothing and has no client id (null; the app then uses its own).
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.i("PushManager", "push stand-in: initialize");
    }

    public String getClientid(Context context) {
        return null;
    }
}
