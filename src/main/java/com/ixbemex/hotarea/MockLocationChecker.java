/*
 * Checks whether the application reports mock location as enabled, and if so records an analytics
 * event and opens the exit screen with a title and a message asking the user to turn mock location
 * off in developer options. The flag is returned either way; checkMockSetting always returns
 * false.
 */
package com.ixbemex.hotarea;

import android.content.Context;
import android.content.Intent;

import com.ixbemex.activity.AdjExitActivity;
import com.ixbemex.application.AdjApplication;
import com.analytics.tracker.EventTracker;

public class MockLocationChecker {

    public boolean checkMockLocation(Context context) {
        boolean isMockLocation = AdjApplication.getInstance().isMockLocationEnabled();

        if (isMockLocation) {
            EventTracker.onEvent(context, "monidingwei");
            Intent exitIntent = new Intent(context, AdjExitActivity.class);
            // NEW_TASK is required because the given context is not necessarily an Activity.
            exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            exitIntent.putExtra("key_title", "定位异常");
            exitIntent.putExtra("key_content", "请在设置->开发人员选项中关闭模拟定位");
            context.startActivity(exitIntent);
        }
        return isMockLocation;
    }

    public boolean checkMockSetting(Context context) {
        // Ignores the context and returns false for every call.
        return false;
    }
}
