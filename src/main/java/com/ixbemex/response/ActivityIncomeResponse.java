package com.ixbemex.response;

import com.ixbemex.entity.ActivityIncomePojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.a.k;

/**
 * Reads Count, HeadTitle and List from the result JSON; the list is a JSON string decoded with a
 * type token so the element type survives erasure.
 */
public class ActivityIncomeResponse extends HttpResponse2 {
    private int count;
    private String headTitle;
    private ArrayList<ActivityIncomePojo> activityIncomes;

    public ActivityIncomeResponse(com.b.a.c.e<String> response) {
        super(response);
        if (success && result != null) {
            try {
                JSONObject object = new JSONObject(result);
                count = object.optInt("Count");
                headTitle = object.optString("HeadTitle");
                String list = object.optString("List");

                k jsonSerializer = new k();
                activityIncomes = jsonSerializer.a(list, new ActivityIncomeTypeToken().getType());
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
        // Both empty input and the literal text "null" become an empty title.
        return b.a.a.a.c.c(headTitle) || b.a.a.a.c.a(headTitle, "null") ? "" : headTitle;
    }
}
