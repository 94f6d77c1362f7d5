/*
 * Binds a successful reply, expected to be a JSON array, to a list of MonthStatisticUtil. The list
 * stays null otherwise, and Gson failures are not caught.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.MonthStatisticUtil;

import java.util.List;

import com.google.gson.Gson;

public class MonthStatisticResponse extends HttpResponse2{
    private List<MonthStatisticUtil> monthStatistics;

    public MonthStatisticResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess()&&result != null){
            Gson jsonSerializer = new Gson();
            monthStatistics = jsonSerializer.fromJson(result,new MonthStatisticTypeToken().getType());
        }
    }

    public List<MonthStatisticUtil> getMonthStatistics() {
        return monthStatistics;
    }
}
