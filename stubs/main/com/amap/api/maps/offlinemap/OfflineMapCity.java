// Stand-in for the AMap 3D map SDK (not served): one city of the offline-map catalogue with its
// download state (0 downloading, 1 unzipping, 2 waiting,
// 3 paused, 4 done, 5 not downloaded, -1 error) and percent.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private final String city;
    private final String code;
    private final String pinyin;
    private final long size;
    private int state = 5;
    private int completeCode;

    OfflineMapCity(String city, String code, String pinyin, long size) {
        this.city = city;
        this.code = code;
        this.pinyin = pinyin;
        this.size = size;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getcompleteCode() {
        return completeCode;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }
}
