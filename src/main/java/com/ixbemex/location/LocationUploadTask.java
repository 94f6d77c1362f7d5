/*
 * Runnable queued on LocationProcessor's upload executor, carrying one fix's coordinates,
 * accuracy, provider and hot-area id. When run, it adds the member's id and job number and
 * serializes every value as a string into a JSON object with Gson. It passes that through
 * RequestParamUtil.buildSafeParams and posts it asynchronously to the upload endpoint, and
 * LocationUploadCallback handles the reply.
 */
package com.ixbemex.location;

import com.ixbemex.api.ApiUrls;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;

import java.util.HashMap;
import java.util.Map;

class LocationUploadTask implements Runnable {

    final double lng;
    final double lat;
    final double accuracy;
    final String provider;
    final int areaId;
    final LocationProcessor processor;

    LocationUploadTask(LocationProcessor processor, double lng, double lat, double accuracy, String provider, int areaId) {
        this.processor = processor;
        this.lng = lng;
        this.lat = lat;
        this.accuracy = accuracy;
        this.provider = provider;
        this.areaId = areaId;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        // The member is read from the static field at run time; uploadLocation queues the task
        // only when that field was non-null.
        params.put("Id", String.valueOf(LocationProcessor.currentMember.getId()));
        params.put("Drivercode", LocationProcessor.currentMember.getJobNumber());
        params.put("Lng", String.valueOf(lng));
        params.put("Lat", String.valueOf(lat));
        params.put("Accuracy", String.valueOf(accuracy));
        params.put("Provider", provider);
        params.put("AreaId", String.valueOf(areaId));

        RestHttpClient.postAsyncNotify(ApiUrls.UPLOAD_LOCATION, RequestParamUtil.buildSafeParams(new com.google.gson.Gson().toJson(params)),
                false, new LocationUploadCallback(this));
    }

}
