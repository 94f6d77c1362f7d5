package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.OrderListUtil;

import com.a.a.k;

/**
 * Maps the whole result onto one order list object.
 */
public class OrderListResponse extends HttpResponse2{
    private OrderListUtil orderList;

    public OrderListResponse(com.b.a.c.e<String> response) {
        super(response);
        // The field stays null unless the call succeeded with a body.
        if(isSuccess()&&result != null){
            k jsonSerializer = new k();

            orderList = jsonSerializer.a(result,OrderListUtil.class);
        }
    }

    public OrderListUtil getOrderList() {
        return orderList;
    }
}
