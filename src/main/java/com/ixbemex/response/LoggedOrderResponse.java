/*
 * Builds an Order from a successful reply through Order.fromJson, after first writing the raw body
 * to the log.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.pojo.Order;
import com.ixbemex.util.LogUtil;

public class LoggedOrderResponse extends HttpResponse2 {

    private Order order;

    public LoggedOrderResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        // Runs before the success check, so failed replies are logged too.
        LogUtil.writeResponse(response.result);
        if(isSuccess() && result != null){
            order = Order.fromJson(result);
        }
    }

    public Order getOrder() {
        return order;
    }

}
