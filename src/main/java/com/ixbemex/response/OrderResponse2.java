/*
 * Builds an Order from a successful reply through Order.fromJson. When the call failed or the body
 * is null, getOrder returns null.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.pojo.Order;

public class OrderResponse2 extends HttpResponse2 {
    private Order order;

    public OrderResponse2(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess() && result != null){
            order = Order.fromJson(result);
        }
    }

    public Order getOrder() {
        return order;
    }
}
