/*
 * Static helpers for the location package. They cover two distance calculations, coordinate
 * validity and accuracy checks, conversion from AMapLocation to AdjLocation, a fallback location,
 * and log strings. The only shared state they touch is AdjApplication.currentLocation, read in
 * getLocationOrDefault.
 */
package com.ixbemex.location;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.AdjLocation;

public class LocationUtils {

    public static double distanceMeters(double fromLat, double fromLng, double toLat, double toLng) {
        float[] results = new float[1];
        // Android writes the distance in meters into the first array slot; the float is widened to
        // double on return.
        Location.distanceBetween(fromLat, fromLng, toLat, toLng, results);
        return results[0];
    }

    public static double distanceBetween(AdjLocation location1, AdjLocation location2) {
        if (location1 != null && location2 != null) {
            // Returns 0 both for null arguments and for invalid coordinates, so callers cannot
            // tell those cases from two identical points.
            if (!isValidCoordinate(location1.getLatitude(), location1.getLongitude())
                    || !isValidCoordinate(location2.getLatitude(), location2.getLongitude())) {
                return 0;
            }

            double dis = distanceMeters(location1.getLatitude(), location1.getLongitude(),
                    location2.getLatitude(), location2.getLongitude());
            return dis;
        }
        return 0;
    }

    /**
     * 获取最近的定位坐标，若无则获取传递进来的坐标
     */
    public static AdjLocation getLocationOrDefault(double defLatitude, double defLongitude) {
        AMapLocation location = AdjApplication.currentLocation;
        AdjLocation latestLocation;
        if (location != null) {
            latestLocation = LocationUtils.toAdjLocation(location);
        } else {
            // The fallback gets location type 1, provider "gps" and the current time, so callers
            // see it as a fresh fix at the given coordinates.
            latestLocation = new AdjLocation();
            latestLocation.setLatitude(defLatitude);
            latestLocation.setLongitude(defLongitude);
            latestLocation.setTime(System.currentTimeMillis());
            latestLocation.setLocationType(1);
            latestLocation.setProvider("gps");
        }
        return latestLocation;
    }

    public static AdjLocation toAdjLocation(AMapLocation location) {
        AdjLocation appLocation = new AdjLocation();
        appLocation.setLongitude(location.getLongitude());
        appLocation.setLatitude(location.getLatitude());
        appLocation.setProvider(location.getProvider());
        appLocation.setTime(location.getTime());
        appLocation.setSpeed(location.getSpeed());
        appLocation.setAccuracy(location.getAccuracy());
        appLocation.setAddress(location.getAddress());
        appLocation.setProvince(location.getProvince());
        appLocation.setCity(location.getCity());
        appLocation.setCityCode(location.getCityCode());
        appLocation.setDistrict(location.getDistrict());
        // The district code comes from AMap's ad code.
        appLocation.setDistrictCode(location.getAdCode());
        return appLocation;
    }

    public static String toLogString(AdjLocation location) {
        return String.format("location : %s, %s, time : %s, type : %s, accuracy : %s", location.getLatitude(), location.getLongitude(), location.getTime(), location.getProvider(), location.getAccuracy());
    }

    public static double calculateSphericalDistance(double lat1, double lng1, double lat2, double lng2) {
        // A zero in any coordinate is treated as missing and yields 0 rather than a distance.
        if (lat1 == 0 || lng1 == 0 || lat2 == 0 || lng2 == 0) {
            return 0;
        }
        // 纬度、经度转换为弧度
        double radLat1 = lat1 / 57.295827908797776;
        double radLat2 = lat2 / 57.295827908797776;
        double radLng1 = lng1 / 57.295827908797776;
        double radLng2 = lng2 / 57.295827908797776;

        // The sum is the dot product of the two points as unit vectors, which is the cosine of the
        // angle between them. acos turns it into that angle, and the angle is scaled by 6366000 to
        // the distance that LocationProcessor compares with 50.
        double dVal = Math.cos(radLat1) * Math.cos(radLng1) * Math.cos(radLat2) * Math.cos(radLng2)
                + Math.cos(radLat1) * Math.sin(radLng1) * Math.cos(radLat2) * Math.sin(radLng2)
                + Math.sin(radLat1) * Math.sin(radLat2);
        double dist = Math.acos(dVal) * 6366000;

        // Rounding can push dVal slightly above 1 for identical or very close points, and acos
        // then returns NaN; that case becomes 0.
        if (Double.isNaN(dist) || dist < 0) {
            dist = 0;
        }
        return dist;
    }

    public static boolean isValidCoordinate(double latitude, double longitude) {
        // A latitude or longitude of exactly zero counts as invalid, as does any value beyond 90
        // or 180 in absolute value.
        return Math.abs(latitude) > 0 && Math.abs(latitude) <= 90 && Math.abs(longitude) > 0
                && Math.abs(longitude) <= 180;
    }

    public static boolean isAccurateEnough(AMapLocation location) {
        if (location != null) {
            boolean gps = org.apache.commons.lang3.StringUtils.equals("gps", location.getProvider());
            // Example: a GPS fix with accuracy 150 passes and one with 300 fails; a non-GPS fix
            // with 1500 passes and one with 2500 fails.
            return (gps && location.getAccuracy() < 200) || (!gps && location.getAccuracy() < 2000);
        }
        return false;
    }

    public static String describeLocation(AMapLocation loc) {
        if (loc == null) {
            return "location is null";
        }
        StringBuffer umit = new StringBuffer(256);
        // Writes the fields in a fixed order for the listener's logs.
        umit.append(loc.getLatitude()).append(",").append(loc.getLongitude()).append(",").append(loc.getTime())
                .append(",").append(loc.getLocationType()).append(",").append(loc.getProvider()).append(",")
                .append(loc.getAccuracy()).append("," + loc.getSpeed()).append("")
                .append(loc.getSatellites()).append(",").append(loc.getAddress());
        return umit.toString();
    }

}
