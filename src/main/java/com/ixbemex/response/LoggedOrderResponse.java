package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.pojo.Order;
import com.ixbemex.util.LogUtil;

/**
 * Logs the raw body before parsing, even for failed calls.
 */
public class LoggedOrderResponse extends HttpResponse2 {

    private Order order;

    public LoggedOrderResponse(com.b.a.c.e<String> response) {
        super(response);
        LogUtil.writeResponse(response.a);
        // The order stays null unless the call succeeded.
        if(isSuccess() && result != null){
            order = Order.fromJson(result);
        }
    }

    public Order getOrder() {
        return order;
    }

}
