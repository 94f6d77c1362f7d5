package com.ixbemex.response;

import com.ixbemex.entity.UnWithDrawPojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.a.k;

/**
 * Reads Count, HeadTitle and List from the result JSON.
 */
public class UnWithdrawResponse extends HttpResponse2 {
    private int count;
    private String headTitle;
    private ArrayList<UnWithDrawPojo> unWithdraws;

    public UnWithdrawResponse(com.b.a.c.e<String> response) {
        super(response);
        if (success && result != null) {
            try {
                JSONObject object = new JSONObject(result);
                count = object.optInt("Count");
                headTitle = object.optString("HeadTitle");
                String list = object.optString("List");
                k jsonSerializer = new k();
                // A missing List yields an empty string for the decoder.
                unWithdraws = jsonSerializer.a(list, new UnWithdrawTypeToken().getType());
            } catch (JSONException e) {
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

    /**
     * Both empty input and the literal "null" become an empty title.
     */
    public String getHeadTitle() {
        return b.a.a.a.c.c(headTitle) || b.a.a.a.c.a(headTitle, "null") ? "" : headTitle;
    }
}
