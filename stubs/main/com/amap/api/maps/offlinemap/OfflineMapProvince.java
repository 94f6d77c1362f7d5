// Stand-in for the AMap 3D map SDK (not served): one province of the offline-map catalogue.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

public class OfflineMapProvince {
    private final String provinceName;
    private final String provinceCode;
    private final String pinyin;
    private final ArrayList<OfflineMapCity> cityList = new ArrayList<OfflineMapCity>();

    OfflineMapProvince(String provinceName, String provinceCode, String pinyin) {
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.pinyin = pinyin;
    }

    public ArrayList<OfflineMapCity> getCityList() {
        return cityList;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getPinyin() {
        return pinyin;
    }

    /** Sum of its cities' map data. */
    public long getSize() {
        long size = 0;
        for (OfflineMapCity c : cityList) {
            size += c.getSize();
        }
        return size;
    }
}
