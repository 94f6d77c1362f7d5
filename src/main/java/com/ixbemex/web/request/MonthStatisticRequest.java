/*
 * Points at the driver monthly-statistic page under ApiConfig.baseUrl and parses each reply body
 * into a MonthStatisticReponse, built fresh on every call.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.MonthStatisticReponse;

/**
 * 获取月度统计
 */
public class MonthStatisticRequest extends ApiRequest {
    private String url;

    public MonthStatisticRequest() {
        this.url = ApiConfig.baseUrl + "Driver/DriverMonthStatistic.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new MonthStatisticReponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
