/*
 * Reads "Count" from a successful reply and, only when it is positive, binds the "List" text to
 * Withdraw objects.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.pojo.Withdraw;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class WithdrawListResponse extends HttpResponse2{
    private int count;
    private ArrayList<Withdraw> withdraws;

    public WithdrawListResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess()&&result != null){
            try {
                JSONObject object = new JSONObject(result);
                count = object.optInt("Count");
                // With a Count that is 0, missing or negative, "List" is never read and
                // getWithdraws returns null, so callers must check for null rather than for an
                // empty list.
                if(count > 0){
                    String list = object.optString("List");
                    Gson jsonSerializer = new Gson();
                    withdraws = jsonSerializer.fromJson(list,new WithdrawListToken(this).getType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<Withdraw> getWithdraws() {
        return withdraws;
    }

    public int getCount() {
        return count;
    }

}
