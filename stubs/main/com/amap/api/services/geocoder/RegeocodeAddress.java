// Stand-in for the AMap search SDK (not served): the address of a point, taken from an
// android.location.Address, which has no city or area codes: those stay null.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final Address address;

    RegeocodeAddress(Address address) {
        this.address = address;
    }

    public String getFormatAddress() {
        return GeocodeSearch.formatAddress(address);
    }

    public String getProvince() {
        return address.getAdminArea();
    }

    public String getCity() {
        return address.getLocality();
    }

    public String getDistrict() {
        return address.getSubLocality();
    }

    public String getCityCode() {
        return null;
    }

    public String getAdCode() {
        return null;
    }
}
