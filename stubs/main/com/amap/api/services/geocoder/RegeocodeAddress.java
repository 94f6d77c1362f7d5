// Stand-in for the AMap search SDK (not served): the address of a point, taken from an
// android.location.Address, which has no fields for the city (phone area) code and the district
// (area) code: they are read from its extras "cityCode" and "adCode" when the geocoder gives them,
// else they stay null.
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
        return address.getExtras() == null ? null : address.getExtras().getString("cityCode");
    }

    public String getAdCode() {
        return address.getExtras() == null ? null : address.getExtras().getString("adCode");
    }
}
