package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.MonthStatisticUtil;

import java.util.List;

import com.a.a.k;

/**
 * Decodes the whole result string as a list of monthly statistics.
 */
public class MonthStatisticResponse extends HttpResponse2{
    private List<MonthStatisticUtil> monthStatistics;

    public MonthStatisticResponse(com.b.a.c.e<String> response) {
        super(response);
        // On failure or a null result, the list stays null.
        if(isSuccess()&&result != null){
            k jsonSerializer = new k();
            monthStatistics = jsonSerializer.a(result,new MonthStatisticTypeToken().getType());
        }
    }

    public List<MonthStatisticUtil> getMonthStatistics() {
        return monthStatistics;
    }
}
