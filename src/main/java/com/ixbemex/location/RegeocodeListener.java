/*
 * Receives reverse-geocode results requested by LocationProcessor.requestAddress. On success it
 * stores the formatted address, sends the com.ixbemex.ACTION_ADDRESS_RESULT broadcast, and saves
 * city, city code, district and ad code through the processor. A failure code or a missing address
 * is only logged. Forward geocoding is not requested, so that callback is left empty.
 */
package com.ixbemex.location;

import android.content.Intent;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

class RegeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {

    final LocationProcessor processor;

    RegeocodeListener(LocationProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            if (regeocodeAddress != null) {
                String formatAddress = regeocodeAddress.getFormatAddress();
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(formatAddress)) {
                    AdjApplication.address = formatAddress;
                }
                Logging.info("AdjLocationProcessor", "查询地址为：" + formatAddress);

                String city = regeocodeAddress.getCity();
                // When the reverse geocoder returns no city, the province name is stored as the
                // city instead.
                if (org.apache.commons.lang3.StringUtils.isEmpty(city)) {
                    city = regeocodeAddress.getProvince();
                }
                processor.context.sendBroadcast(new Intent("com.ixbemex.ACTION_ADDRESS_RESULT"));
                // saveCityInfo ignores empty values, so a missing code or district keeps the value
                // saved earlier.
                processor.saveCityInfo(city, regeocodeAddress.getCityCode(), regeocodeAddress.getDistrict(),
                        regeocodeAddress.getAdCode());
            } else {
                Logging.info("AdjLocationProcessor", "查询地址失败：regeocode address is null");
                LogUtil.writeLog("bd_address", "查询地址失败：regeocode address is null");
            }
        } else {
            Logging.info("AdjLocationProcessor", "查询地址失败：rCode=" + rCode);
            LogUtil.writeLog("bd_address", "查询地址失败：rCode=" + rCode);
        }
    }

}
