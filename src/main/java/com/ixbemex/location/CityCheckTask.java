/*
 * Runnable queued on LocationProcessor's check executor. It posts the driver's job number, the
 * stored city, district and their codes, and the latest coordinates held in AdjApplication to the
 * city check endpoint. CityCheckCallback handles the reply asynchronously.
 */
package com.ixbemex.location;

import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.Member;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;

class CityCheckTask implements Runnable {

    final LocationProcessor processor;
    final Member member;

    CityCheckTask(LocationProcessor processor, Member member) {
        this.processor = processor;
        this.member = member;
    }

    @Override
    public void run() {
        HttpRequestParams params = new HttpRequestParams();
        params.put("action", "checkDriverCity");
        params.put("Ucode", member.getJobNumber());
        // These static fields are read when the task runs, not when it is queued, so they carry
        // the newest values written by saveCityInfo.
        params.put("CityName", AdjApplication.cityName);
        params.put("CityCode", AdjApplication.cityCode);
        params.put("District", AdjApplication.district);
        params.put("DistrictCode", AdjApplication.districtCode);
        params.put("Lat", AdjApplication.latitude+"");
        params.put("Lng", AdjApplication.longitude+"");

        RestHttpClient.postAsyncNotify(ApiUrls.CHECK_DRIVER_CITY, params, false,
                new CityCheckCallback(this));
    }

}
