/*
 * Unwraps an order from a JSON envelope: parseResponse reads IsSuccess, then the Result string,
 * and deserializes that into an Order with Gson using UPPER_CAMEL_CASE naming. It returns null
 * when IsSuccess is false or absent, when Result is empty, or when Result does not parse as an
 * Order. main parses a fixed sample with the same Gson settings and prints its status.
 */
package com.ixbemex.pojo;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponse implements Serializable {

    public static void main(final String[] args) {
        Order order = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create()
                .fromJson("{\"Error\": \"类型初始值设定项引发异常。\",\"OrderId\": \"SOF0CRS7R7BI\",\"Status\": 3}", Order.class);
        System.out.println(order.getStatus());
    }

    public static Order parseResponse(String result) {
        Order order = null;
        try {
            JSONObject jsonO = new JSONObject(result);
            // optBoolean gives false when IsSuccess is absent, so such replies return null here.
            if (!jsonO.optBoolean("IsSuccess")) {
                return null;
            } else {
                // optString returns an empty string when Result is missing, which the isEmpty
                // check below turns into null.
                result = jsonO.optString("Result");
            }
        } catch (JSONException e) {
            // If the envelope itself is not JSON, result keeps the raw input and goes straight to
            // the Gson parse below.
            e.printStackTrace();
        }

        if (StringUtils.isEmpty(result)) {
            return null;
        } else {
            Gson json = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

            try {
                return json.fromJson(result, Order.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                order = null;
            }
        }
        return order;
    }
}
