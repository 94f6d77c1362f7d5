package com.ixbemex.pojo;

import b.a.a.a.c;

import com.a.a.ad;
import com.a.a.d_2;
import com.a.a.k;
import com.a.a.q;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponse implements Serializable {

    public static void main(final String[] args) {
        Order order = new q()
                .a(d_2.UPPER_CAMEL_CASE)
                .a()
                .a("{\"Error\": \"类型初始值设定项引发异常。\",\"OrderId\": \"SOF0CRS7R7BI\",\"Status\": 3}", Order.class);
        System.out.println(order.getStatus());
    }

    public static Order parseResponse(String result) {
        Order order = null;
        try {
            JSONObject jsonO = new JSONObject(result);
            if (!jsonO.optBoolean("IsSuccess")) {
                return null;
            } else {
                result = jsonO.optString("Result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (c.c(result)) {
            return null;
        } else {
            k json = new q().a(d_2.UPPER_CAMEL_CASE).a();

            try {
                return json.a(result, Order.class);
            } catch (ad e) {
                e.printStackTrace();
                order = null;
            }
        }
        return order;
    }
}
