/*
 * Parses a successful reply holding "Count", "HeadTitle" and a "List" of UnWithDrawPojo. Both JSON
 * and Gson syntax errors are caught and printed. Fields that were not yet read stay at zero or
 * null.
 */
package com.ixbemex.response;

import com.ixbemex.entity.UnWithDrawPojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class UnWithdrawResponse extends HttpResponse2 {
    private int count;
    private String headTitle;
    private ArrayList<UnWithDrawPojo> unWithdraws;

    public UnWithdrawResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if (success && result != null) {
            try {
                JSONObject object = new JSONObject(result);
                count = object.optInt("Count");
                headTitle = object.optString("HeadTitle");
                String list = object.optString("List");
                Gson jsonSerializer = new Gson();
                // A missing "List" becomes "" through optString, which Gson turns into a null
                // list.
                unWithdraws = jsonSerializer.fromJson(list, new UnWithdrawTypeToken().getType());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<UnWithDrawPojo> getUnWithdraws() {
        return unWithdraws;
    }

    public int getCount() {
        return count;
    }

    public String getHeadTitle() {
        // Returns "" for null, empty or the literal "null", so callers never receive null from
        // this getter.
        return org.apache.commons.lang3.StringUtils.isEmpty(headTitle) || org.apache.commons.lang3.StringUtils.equals(headTitle, "null") ? "" : headTitle;
    }
}
