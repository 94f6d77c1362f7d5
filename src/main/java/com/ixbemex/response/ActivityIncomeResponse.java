/*
 * Parses a successful activity-income reply. The JSON object's "Count" and "HeadTitle" go into
 * fields, and its "List" text is handed to Gson as a list of ActivityIncomePojo. When the
 * inherited success flag is false or result is null, nothing is parsed, so the count stays zero
 * and the other fields stay null.
 */
package com.ixbemex.response;

import com.ixbemex.entity.ActivityIncomePojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class ActivityIncomeResponse extends HttpResponse2 {
    private int count;
    private String headTitle;
    private ArrayList<ActivityIncomePojo> activityIncomes;

    public ActivityIncomeResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if (success && result != null) {
            try {
                JSONObject object = new JSONObject(result);
                count = object.optInt("Count");
                headTitle = object.optString("HeadTitle");
                String list = object.optString("List");

                Gson jsonSerializer = new Gson();
                // A Gson parse failure is unchecked and not caught here, so it leaves the
                // constructor.
                activityIncomes = jsonSerializer.fromJson(list, new ActivityIncomeTypeToken().getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<ActivityIncomePojo> getActivityIncomes() {
        return activityIncomes;
    }

    public int getCount() {
        return count;
    }

    public String getHeadTitle() {
        // Null, empty or the literal text "null" all come back as "", so this getter never returns
        // null.
        return org.apache.commons.lang3.StringUtils.isEmpty(headTitle) || org.apache.commons.lang3.StringUtils.equals(headTitle, "null") ? "" : headTitle;
    }
}
