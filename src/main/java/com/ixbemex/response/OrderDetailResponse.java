package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.OrderDetailUtil;

import com.a.a.k;

/**
 * Maps the whole result onto one order detail object.
 */
public class OrderDetailResponse extends HttpResponse2{

    private OrderDetailUtil orderDetail;

    public OrderDetailResponse(com.b.a.c.e<String> response) {
        super(response);
        // The field stays null unless the call succeeded with a body.
        if(isSuccess()&& result != null){
            k jsonSerializer = new k();

            orderDetail = jsonSerializer.a(result,OrderDetailUtil.class);
        }
    }

    public OrderDetailUtil getOrderDetail() {
        return orderDetail;
    }

}
