/*
 * Reads the nested "Result" object of the raw reply into a status, an order id and a discount
 * amount. Unlike its siblings, it skips the success check and reads response.result directly, so a
 * failed call that still has a body is parsed too.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountResponse extends HttpResponse2 {
    private int status;
    private String orderId;
    private double discountMoney;

    public DiscountResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(response.result != null){
            try {
                JSONObject jsonObject = new JSONObject(response.result).optJSONObject("Result");
                if(jsonObject != null){
                    status = jsonObject.optInt("Status");
                    orderId = jsonObject.optString("OrderId");
                    // If "DiscountMoney" is missing, optDouble yields NaN, not 0.
                    discountMoney = jsonObject.optDouble("DiscountMoney");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public double getDiscountMoney() {
        return discountMoney;
    }
}
