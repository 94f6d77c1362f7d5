package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.BalanceListUtil;

import com.a.a.k;

/**
 * Maps the whole result onto one balance list object.
 */
public class BalanceListResponse extends HttpResponse2{
    private BalanceListUtil balanceList;

    public BalanceListResponse(com.b.a.c.e<String> response) {
        super(response);
        // The field stays null unless the call succeeded with a body.
        if(isSuccess()&&result != null){
            k jsonSerializer = new k();

            balanceList = jsonSerializer.a(result,BalanceListUtil.class);
        }
    }

    public BalanceListUtil getBalanceList() {
        return balanceList;
    }
}
