/*
 * Pulls the "OrderList" text out of a successful reply and binds it to a DriverPojo list. When the
 * call failed or the body is null, drivers stays null.
 */
package com.ixbemex.response;

import com.google.gson.FieldNamingPolicy;
import com.ixbemex.entity.DriverPojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DriverListResponse extends HttpResponse2{
    private ArrayList<DriverPojo> drivers;
    public DriverListResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess()&&result != null){
            GsonBuilder builder = new GsonBuilder();
            // UPPER_CAMEL_CASE maps a Java field such as orderId to the JSON key "OrderId".
            Gson jsonSerializer = builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
            try {
                JSONObject object = new JSONObject(result);
                // getString throws when the key is missing, and the catch below then leaves
                // drivers null. Gson errors are not caught.
                String orderList = object.getString("OrderList");
                drivers = jsonSerializer.fromJson(orderList,new DriverListTypeToken().getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<DriverPojo> getDrivers() {
        return drivers;
    }
}
