/*
 * The start command's host (README "Start the app"): does the phone's part and no more. Starts the
 * server stand-in, launches the launcher activity AdjGuideActivity under Robolectric, lets its
 * messages run past the splash and prints what each screen reached shows. Run with
 * mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.ixbemex.stub.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.activity.AdjGuideActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("server.port", 18080));
        System.out.println("server stand-in on 127.0.0.1:" + server.port() + ", push socket on " + (server.port() + 1));
        Activity screen = Robolectric.buildActivity(AdjGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the splash: 0.5 s, or the ad's 6 s countdown
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(screen);
        }
        server.stop();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty() || view instanceof EditText) {
                System.out.println("  [" + kind + "] " + shown);
            }
        } else if (view instanceof ImageView) {
            System.out.println("  [image] " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
