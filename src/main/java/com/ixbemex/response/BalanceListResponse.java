/*
 * Binds the whole successful reply body to one BalanceListUtil with a default Gson. When the call
 * failed or the body is null, getBalanceList returns null, and Gson errors are not caught.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.BalanceListUtil;

import com.google.gson.Gson;

public class BalanceListResponse extends HttpResponse2{
    private BalanceListUtil balanceList;

    public BalanceListResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess()&&result != null){
            Gson jsonSerializer = new Gson();

            balanceList = jsonSerializer.fromJson(result,BalanceListUtil.class);
        }
    }

    public BalanceListUtil getBalanceList() {
        return balanceList;
    }
}
