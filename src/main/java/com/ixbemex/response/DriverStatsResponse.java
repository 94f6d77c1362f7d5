/*
 * Turns a successful stats reply into a timestamp in milliseconds plus three integer counters. All
 * fields stay zero when the call failed or the body is null.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverStatsResponse extends HttpResponse2 {
    private long timeTicks;
    private int onlineTime;
    private int dayDriverCount;
    private int dayIncome;

    public DriverStatsResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if (isSuccess() && result != null) {
            try {
                JSONObject object = new JSONObject(result);
                // The explicit default 0 sends a missing key into the local-clock branch below.
                timeTicks = object.optLong("TimeTicks", 0);
                // missing value falls back to the local clock, otherwise seconds are turned into milliseconds
                if (timeTicks == 0) {
                    timeTicks = System.currentTimeMillis();
                } else {
                    // For example, a TimeTicks of 1234 becomes 1234000; the long holds the
                    // product.
                    timeTicks *= 1000;
                }
                onlineTime = object.optInt("OnlineTime");
                dayDriverCount = object.optInt("DayDriverCount");
                // The key is spelled "DayInCome" with a capital C, and it must match the server's
                // name exactly.
                dayIncome = object.optInt("DayInCome");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public long getTimeTicks() {
        return timeTicks;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public int getDayDriverCount() {
        return dayDriverCount;
    }

    public int getDayIncome() {
        return dayIncome;
    }
}
