/*
 * Binds the whole successful reply body to one OrderDetailUtil with a default Gson. When the call
 * failed or the body is null, getOrderDetail returns null, and Gson errors are not caught.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.OrderDetailUtil;

import com.google.gson.Gson;

public class OrderDetailResponse extends HttpResponse2{

    private OrderDetailUtil orderDetail;

    public OrderDetailResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess()&& result != null){
            Gson jsonSerializer = new Gson();

            orderDetail = jsonSerializer.fromJson(result,OrderDetailUtil.class);
        }
    }

    public OrderDetailUtil getOrderDetail() {
        return orderDetail;
    }

}
