// Stand-in for the AMap 3D map SDK (not served): the offline-map manager. It keeps a small
// catalogue of provinces and cities and which of them are downloading or downloaded; there is
// no map data to fetch, so a download advances 10% every 200 ms on the main looper, reporting
// each step, then the unzip and the finish, to its listener. One city downloads at a time, the
// others wait in order.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;

public final class OfflineMapManager {
    /**
     * Only these five cities exist here, where the SDK knows every city; any other name throws or,
     * for remove, is reported as failed.
     */
    private static final String[][] CATALOGUE = {
            // province, code, pinyin, then city, code, pinyin, size in bytes for each city
            {"北京市", "010", "beijing", "北京市", "010", "beijing", "58720256"},
            {"上海市", "021", "shanghai", "上海市", "021", "shanghai", "50331648"},
            {"广东省", "440000", "guangdong", "广州市", "020", "guangzhou", "41943040", "深圳市", "0755", "shenzhen", "37748736"},
            {"浙江省", "330000", "zhejiang", "杭州市", "0571", "hangzhou", "33554432"},
    };

    private final OfflineMapDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
    private final ArrayList<OfflineMapCity> downloaded = new ArrayList<OfflineMapCity>();
    private final ArrayList<OfflineMapCity> downloading = new ArrayList<OfflineMapCity>();
    private boolean running;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        for (String[] p : CATALOGUE) {
            OfflineMapProvince province = new OfflineMapProvince(p[0], p[1], p[2]);
            for (int i = 3; i < p.length; i += 4) {
                province.getCityList().add(new OfflineMapCity(p[i], p[i + 1], p[i + 2], Long.parseLong(p[i + 3])));
            }
            provinces.add(province);
        }
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return new ArrayList<OfflineMapProvince>(provinces);
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return new ArrayList<OfflineMapCity>(downloaded);
    }

    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        return new ArrayList<OfflineMapCity>(downloading);
    }

    public OfflineMapCity getItemByCityCode(String code) {
        for (OfflineMapProvince p : provinces) {
            for (OfflineMapCity c : p.getCityList()) {
                if (c.getCode().equals(code)) {
                    return c;
                }
            }
        }
        return null;
    }

    private OfflineMapCity byName(String name) throws AMapException {
        for (OfflineMapProvince p : provinces) {
            for (OfflineMapCity c : p.getCityList()) {
                if (c.getCity().equals(name)) {
                    return c;
                }
            }
        }
        throw new AMapException("no offline map for " + name);
    }

    public void downloadByCityName(String name) throws AMapException {
        OfflineMapCity city = byName(name);
        if (downloaded.contains(city)) {
            return;
        }
        if (!downloading.contains(city)) {
            downloading.add(city);
            city.setState(2);
        }
        if (!running) {
            begin();
        }
    }

    private void begin() {
        downloading.get(0).setState(0);
        running = true;
        handler.removeCallbacks(step);
        handler.postDelayed(step, 200);
    }

    private void halt() {
        running = false;
        handler.removeCallbacks(step);
    }

    /**
     * No data is fetched, unlike the SDK: a city finishes 11 ticks of 200 ms, about 2.2 s, after
     * it starts.
     */
    private void advance() {
        if (downloading.isEmpty()) {
            return;
        }
        OfflineMapCity city = downloading.get(0);
        if (city.getcompleteCode() < 100) {
            city.setCompleteCode(city.getcompleteCode() + 10);
            listener.onDownload(0, city.getcompleteCode(), city.getCity());
            handler.postDelayed(step, 200);
            return;
        }
        halt();
        listener.onDownload(1, 100, city.getCity());
        city.setState(4);
        downloading.remove(0);
        downloaded.add(city);
        listener.onDownload(4, 100, city.getCity());
        if (!downloading.isEmpty()) {
            begin();
        }
    }

    /** The catalogue does not change here, so there is never a newer map. */
    public void updateOfflineMapProvinceByName(final String name) throws AMapException {
        byName(name);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCheckUpdate(false, name);
            }
        });
    }

    public void remove(String name) {
        OfflineMapCity city;
        try {
            city = byName(name);
        } catch (AMapException e) {
            listener.onRemove(false, name, e.getMessage());
            return;
        }
        boolean wasActive = !downloading.isEmpty() && downloading.get(0) == city;
        boolean removed = downloaded.remove(city) | downloading.remove(city);
        city.setState(5);
        city.setCompleteCode(0);
        if (wasActive) {
            halt();
            if (!downloading.isEmpty()) {
                begin();
            }
        }
        listener.onRemove(removed, name, "");
    }

    /** Pauses the running download; the next download call goes on with it. */
    public void pause() {
        halt();
        if (!downloading.isEmpty()) {
            downloading.get(0).setState(3);
        }
    }

    /** Stops every download; unfinished cities leave the downloading list. */
    public void stop() {
        halt();
        for (OfflineMapCity city : downloading) {
            city.setState(5);
        }
        downloading.clear();
    }
}
