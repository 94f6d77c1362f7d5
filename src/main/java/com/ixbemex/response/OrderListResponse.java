/*
 * Binds the whole successful reply body to one OrderListUtil with a default Gson. When the call
 * failed or the body is null, getOrderList returns null, and Gson errors are not caught.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.OrderListUtil;

import com.google.gson.Gson;

public class OrderListResponse extends HttpResponse2{
    private OrderListUtil orderList;

    public OrderListResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess()&&result != null){
            Gson jsonSerializer = new Gson();

            orderList = jsonSerializer.fromJson(result,OrderListUtil.class);
        }
    }

    public OrderListUtil getOrderList() {
        return orderList;
    }
}
