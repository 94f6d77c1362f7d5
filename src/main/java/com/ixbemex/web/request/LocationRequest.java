/*
 * Targets the driving-position page under ApiConfig.baseUrl and parses each reply into a
 * LocationResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.LocationResponse;

public class LocationRequest extends ApiRequest {
    private String url;

    public LocationRequest() {
        this.url = ApiConfig.baseUrl + "Driving/DrivingPosition.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new LocationResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Overridden to return null in place of the inherited parameter string.
     */
    @Override
    public String getParams() {
        return null;
    }
}
