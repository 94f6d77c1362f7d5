package com.ixbemex.response;

import com.a.a.d_2;
import com.ixbemex.entity.DriverPojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.a.k;
import com.a.a.q;

/**
 * Reads the OrderList member as a list of drivers.
 */
public class DriverListResponse extends HttpResponse2{
    private ArrayList<DriverPojo> drivers;
    public DriverListResponse(com.b.a.c.e<String> response) {
        super(response);
        if(isSuccess()&&result != null){
            q builder = new q();
            // The upper camel case policy matches capitalized JSON keys to the entity fields.
            k jsonSerializer = builder.a(d_2.UPPER_CAMEL_CASE).a();
            try {
                JSONObject object = new JSONObject(result);
                // Unlike optString, getString throws when OrderList is missing, leaving drivers
                // null.
                String orderList = object.getString("OrderList");
                drivers = jsonSerializer.a(orderList,new DriverListTypeToken().getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<DriverPojo> getDrivers() {
        return drivers;
    }
}
