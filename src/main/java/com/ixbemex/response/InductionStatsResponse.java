/*
 * Reads day, order and driving counts, a city rank and a city name from a successful reply. Any
 * exception during parsing is printed and swallowed. Fields that were not yet read stay at zero or
 * null.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;

import org.json.JSONObject;

public class InductionStatsResponse extends HttpResponse2 {
    private int inductionDay;
    private int orderNumber;
    private int generationDrivingNumber;
    private String currentCityRank;
    private String cityName;

    public InductionStatsResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if (isSuccess() && result != null) {
            try {
                JSONObject object = new JSONObject(result);
                inductionDay = object.optInt("InductionDay", 0);
                orderNumber = object.optInt("OrderNumber", 0);
                generationDrivingNumber = object.optInt("GenerationDrivingNumber", 0);
                // optString gives "" for a missing key, which getCurrentCityRank then reports as
                // "0%".
                currentCityRank = object.optString("CurrentCityRank");
                cityName = object.optString("CityName");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getInductionDay() {
        return inductionDay;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public int getGenerationDrivingNumber() {
        return generationDrivingNumber;
    }

    public String getCurrentCityRank() {
        // This "null" check ignores case, so "NULL" or "Null" also become "0%".
        return org.apache.commons.lang3.StringUtils.isEmpty(currentCityRank) || org.apache.commons.lang3.StringUtils.equalsIgnoreCase("null", currentCityRank) ? "0%" : currentCityRank;
    }

    public String getCityName() {
        return cityName;
    }
}
