// Stand-in for the AMap search SDK (not served): geocoding goes through android.location.Geocoder
// on a background thread; the answer reaches the listener set at that time, on the main thread,
// with code 1000, or 27 when the Geocoder failed. No match: a result without addresses (for a
// point: a result whose address is null).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AMap, whose GeocodeSearch asks AMap's own search service, this one uses the device's
 * geocoder backend, so results vary by device; a reverse lookup asks for one address and ignores
 * the query's radius and coordinate type, while a forward lookup asks for up to five and searches
 * the city name and address run together.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    List<Address> found = geocoder.getFromLocation(query.point.getLatitude(),
                            query.point.getLongitude(), 1);
                    result = new RegeocodeResult(found == null || found.isEmpty() ? null
                            : new RegeocodeAddress(found.get(0)));
                } catch (Exception e) {
                    code = 27;
                }
                final RegeocodeResult r = result;
                final int c = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(r, c);
                        }
                    }
                });
            }
        }).start();
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GeocodeResult result = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    String name = (query.city == null ? "" : query.city) + query.locationName;
                    List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
                    List<Address> found = geocoder.getFromLocationName(name, 5);
                    if (found != null) {
                        for (Address a : found) {
                            list.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude()),
                                    formatAddress(a)));
                        }
                    }
                    result = new GeocodeResult(list);
                } catch (Exception e) {
                    code = 27;
                }
                final GeocodeResult r = result;
                final int c = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(r, c);
                        }
                    }
                });
            }
        }).start();
    }

    /** The address lines joined, as one line. */
    static String formatAddress(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            sb.append(a.getAddressLine(i));
        }
        return sb.toString();
    }
}
