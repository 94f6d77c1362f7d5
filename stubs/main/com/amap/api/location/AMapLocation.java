// Stand-in for the AMap location SDK (not served): a fix of the device. Error code 0 is a fix;
// a nonzero code means there was none (1: no fix yet, 2: location not permitted, 3: mock
// location refused). Type 1 is a GPS fix, 5 a network fix. A device fix carries no address: the
// address fields stay null (the app looks addresses up itself through GeocodeSearch).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    private final int errorCode;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
    }

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return errorCode != 0 ? 0 : LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    /** Satellites used, as the GPS provider reports them in the fix's extras. */
    public int getSatellites() {
        return getExtras() == null ? 0 : getExtras().getInt("satellites");
    }

    public String getAddress() {
        // Always null here; the SDK fills the address when needAddress is set.
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAdCode() {
        return null;
    }
}
