/*
 * Accumulates the distance travelled for one stored key from a stream of location fixes, dropping
 * fixes it judges unreliable. The constructor restores earlier fixes from OrderLocationDao and
 * picks the last accepted point. Each addLocation call then runs a fixed chain of checks: time
 * order, repeat of the suspicious point, accuracy, type, GPS-only mode, direction reversal,
 * minimum distance, zero interval and speed. A fix that passes them adds a weighted spherical
 * distance to the total. lastLocation, locations, pendingLocation, suspiciousLatLngs and
 * jumpDetected carry state between calls, so fixes must be fed one at a time in arrival order.
 */
package com.ixbemex.location;

import com.amap.api.services.core.LatLonPoint;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.database.dao.OrderLocationDao;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.util.LogUtil;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 过滤地址规则：
 * 1，gps数据和lbs数据都过滤掉精度差的定位数据。非gps的数据过滤掉迂回的数据。
 * 2，速度过快的跳点不予计算，lbs跳点标记为可疑点，跳点后再回到可疑点的定位也不予计算。
 * 3，纯gps模式下只使用gps定位。
 */
public class DistanceCalculator {

    /**
     * Key passed to OrderLocationDao when loading, inserting and deleting this calculator's stored
     * fixes.
     */
    private String storageKey;
    // 最后一个合法定位点
    private AdjLocation lastLocation;
    /**
     * First non-GPS fix that turned back by more than 90 degrees; while it is set, the next
     * reversing fix is accepted instead of rejected. isReversedDirection clears it on a GPS fix or
     * a non-reversing angle, and addLocation clears it on a repeat of the suspicious point.
     */
    private AdjLocation pendingLocation;
    /**
     * Accepted track in arrival order, seeded from storage. Its second-to-last entry and
     * lastLocation give the previous heading used by the reversal check.
     */
    private ArrayList<AdjLocation> locations;
    /**
     * Running total returned by every addLocation call. It starts at the base distance and only
     * grows, because each counted step is over 1 and its weight is positive.
     */
    private double totalDistance;
    private String logTag;
    /**
     * Set when a non-GPS fix is dropped for excessive speed, and cleared by the next fix whose
     * distance is counted.
     */
    private boolean jumpDetected = false;// 是否检测到直接跳点
    /**
     * Only its exact lat/lng string is compared, by isSameAsSuspicious. Each new mark replaces it.
     */
    private AdjLocation suspiciousLocation;// 跳点
    // 标记为可疑（本次跳的点）的地点们,已经包括suspiciousLocation。
    private ArrayList<String> suspiciousLatLngs;
    /**
     * When true, non-GPS fixes are rejected once a last point exists, and normally accepted fixes
     * are not written to storage.
     */
    private boolean gpsOnly;

    /**
     * @param gpsOnly 是否为纯gps模式
     */
    public DistanceCalculator(double distance, String storageKey,
                              AdjLocation adjLocation, boolean gpsOnly) {
        this.totalDistance = distance;
        this.storageKey = storageKey;
        this.gpsOnly = gpsOnly;
        logTag = (gpsOnly ? "Gps" : "") + "DistanceCalculator";

        LogUtil.writeLog(logTag, "init distance calculator. base distance is : " + distance + ". this object is : " + this);

        // 取出已经记录的定位数据
        locations = OrderLocationDao.findByOrderId(storageKey);
        if (locations == null || locations.isEmpty()) {
            // Guarantees that locations is non-null for every later method.
            if (locations == null) {
                locations = new ArrayList<>();
            }
            // The start fix is used only if both coordinates are positive. It is kept in memory
            // but not written to storage.
            if (adjLocation != null && adjLocation.getLatitude() > 0 && adjLocation.getLongitude() > 0) {
                locations.add(adjLocation);
                lastLocation = adjLocation;
                LogUtil.writeLog(logTag, "base location is : " + LocationUtils.toLogString(adjLocation));
            }
        } else {
            int count = locations.size();
            // In GPS-only mode the last point is the newest GPS fix, searched from the end. If no
            // stored fix is GPS, the newest fix of any kind is used.
            if (gpsOnly) {
                for (int i = count - 1; i >= 0; i--) {
                    if (locations.get(i).isGps()) {
                        lastLocation = locations.get(i);
                        break;
                    }
                }
                if (lastLocation == null) {
                    lastLocation = locations.get(count - 1);
                }
            } else {
                lastLocation = locations.get(count - 1);
            }
        }
    }

    /**
     * Defaults to mixed mode, where non-GPS fixes are also counted and stored.
     */
    public DistanceCalculator(double distance, String storageKey, AdjLocation adjLocation) {
        this(distance, storageKey, adjLocation, false);
    }

    /**
     * Uses the integer getX/getY values of the four fixes and measures the angle between the
     * vectors loc1→loc2 and loc3→loc4.
     */
    private static double angleBetween(AdjLocation loc1, AdjLocation loc2,
                                       AdjLocation loc3, AdjLocation loc4) {
        int x1 = loc1.getX();
        int y1 = loc1.getY();
        int x2 = loc2.getX();
        int y2 = loc2.getY();

        int x3 = loc3.getX();
        int y3 = loc3.getY();
        int x4 = loc4.getX();
        int y4 = loc4.getY();

        return angleBetween(x1, y1, x2, y2, x3, y3, x4, y4);
    }

    private static double angleBetween(int x1, int y1, int x2, int y2, int x3,
                                       int y3, int x4, int y4) {
        // The cosine of the angle is the dot product divided by the product of the lengths.
        // Example: vectors (1,0) and (-1,0) give -1/1, acos(-1) = π, and π/π·180 = 180 degrees;
        // perpendicular vectors give 90.
        double up1 = (x2 - x1) * (x4 - x3) + (y2 - y1) * (y4 - y3);
        double down1 = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2))
                * Math.sqrt(Math.pow(x4 - x3, 2) + Math.pow(y4 - y3, 2));
        double angle1 = Math.acos(up1 / down1);
        angle1 /= Math.PI;
        angle1 = angle1 * 180;
        // A zero-length vector makes the division 0/0. The NaN result is reported as 0 degrees,
        // which the reversal check treats as not reversed.
        if (Double.isNaN(angle1)) {
            angle1 = 0;
        }
        return angle1;
    }

    /**
     * A GPS-to-GPS step counts in full; otherwise a smaller accuracy value earns a higher weight.
     * Example: a non-GPS fix with accuracy 150 gives 0.95, so a step of 100 adds 95; accuracy 1000
     * or more gives 0.7.
     */
    private float computeWeight(AdjLocation lastLoc, AdjLocation location) {
        float weight;
        if (lastLoc.isGps() && location.isGps()) {
            weight = 1f;
        } else {
            float accuracy = location.getAccuracy();
            if (accuracy < 100) {
                weight = 0.97f;
            } else if (accuracy < 200) {
                weight = 0.95f;
            } else if (accuracy < 300) {
                weight = 0.92f;
            } else if (accuracy < 400) {
                weight = 0.9f;
            } else if (accuracy < 560) {
                weight = 0.89f;
            } else if (accuracy < 1000) {
                weight = 0.75f;
            } else {
                weight = 0.7f;
            }
        }
        return weight;
    }

    public static void clearStorage(String storageKey) {
        OrderLocationDao.deleteByOrderId(storageKey);
    }

    /**
     * 检测跳回的点
     *
     * @return 是否是跳回的点（每次新点，都需要检测是否跳回）
     */
    private boolean isReversedDirection(AdjLocation location) {
        // The side effects happen even if addLocation later drops the fix for another reason: a
        // reversing fix is marked suspicious and held in pendingLocation.
        boolean isReversed;
        // gps优先,gps的定位点,历史的lbs的跳点信息作废
        if (location.isGps()) {
            isReversed = false;
            pendingLocation = null;
        } else {
            // Needs more than two stored fixes so that a previous heading exists. With fewer,
            // nothing counts as reversed and pendingLocation is left as it was.
            if (lastLocation != null && locations.size() > 2) {
                double angle = angleBetween(
                        locations.get(locations.size() - 2), lastLocation,
                        lastLocation, location);
                if (angle > 90) {
                    LogUtil.writeLog(logTag, "两次方向夹角为 " + angle);
                    // Only the first of two consecutive reversals is rejected. A second one right
                    // after it is taken as a real turn, is accepted, and clears the pending state.
                    if (pendingLocation == null) {
                        isReversed = true;
                        pendingLocation = location;
                        markSuspicious(location);
                    } else {
                        isReversed = false;
                        pendingLocation = null;
                    }
                } else {
                    isReversed = false;
                    pendingLocation = null;
                }
            } else {
                isReversed = false;
            }
        }

        return isReversed;
    }

    /**
     * 检测此点之前是否在跳点后出现过，如果出现过，则为系统回正，不计算。
     */
    private boolean isSeenBefore(AdjLocation location) {
        // Compares exact lat/lng strings, newest first, against every position marked by this
        // object. The list only grows.
        if (suspiciousLatLngs != null && suspiciousLatLngs.size() > 0) {
            String latLngStr = location.getLatLngStr();
            for (int i = suspiciousLatLngs.size() - 1; i >= 0; i--) {
                if (StringUtils.equals(suspiciousLatLngs.get(i), latLngStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 标记点为可疑点
     */
    private void markSuspicious(AdjLocation location) {
        // The list is created on first use. Each mark appends the position and makes it the one
        // isSameAsSuspicious compares against.
        if (suspiciousLatLngs == null) {
            suspiciousLatLngs = new ArrayList<String>();
        }
        suspiciousLatLngs.add(location.getLatLngStr());
        this.suspiciousLocation = location;
    }

    /**
     * 每获取一个新的位置点
     */
    public double addLocation(AdjLocation adjLocation) {
        if (adjLocation == null) {
            LogUtil.writeLog(logTag, "location is null");
            return totalDistance;
        }

        // 如果该点时间在最后一个点之前，或者等于最后一个点产生的时间，则返回
        if (!isNewerThanLast(adjLocation)) {
            LogUtil.writeLog(logTag,
                    "not a new location. last time is: " + lastLocation.getTime());
            return totalDistance;
        }

        // 如果与上一个可疑点相同，则剔除计算
        if (isSameAsSuspicious(adjLocation)) {
            LogUtil.writeLog(logTag,
                    "is last invalid location. last time is: " + lastLocation.getTime());
            // Dropping a repeat of the suspicious point also ends any pending reversal, so the
            // next reversing fix is rejected again.
            pendingLocation = null;
            return totalDistance;
        }

        // 精度是否有效
        if (!adjLocation.isEffective()) {
            LogUtil.writeLog(logTag,
                    "not a accuracy location. accuracy is: "
                            + adjLocation.getAccuracy());
            return totalDistance;
        }

        // 是否是合法的定位点
        if (!adjLocation.isCorrectType()) {
            LogUtil.writeLog(logTag,
                    "not a correct type of location. type is: " + adjLocation.getLocationType());
            return totalDistance;
        }

        // With no last point, the fix skips all distance checks and becomes the starting point.
        if (lastLocation != null) {

            // 如果是GPS模式
            if (gpsOnly && !adjLocation.isGps()) {
                LogUtil.writeLog(logTag, "当前为纯gps模式,当前定位为lbs定位");
                return totalDistance;
            }

            // 方向是否回程
            if (isReversedDirection(adjLocation)) {
                LogUtil.writeLog(logTag,
                        String.format("方向逆向，不予计算! ", adjLocation.toString()));
                return totalDistance;
            }

            double distance = LocationUtils.calculateSphericalDistance(
                    lastLocation.getLatitude(), lastLocation.getLongitude(),
                    adjLocation.getLatitude(), adjLocation.getLongitude());

            // A NaN distance becomes 0, and the minimum-distance check below then drops the fix.
            if (Double.isNaN(distance)) {
                distance = 0;
            }

            // 距离是否过小
            if (distance <= 1) {
                LogUtil.writeLog(logTag,
                        String.format("距离太小，不予计算：%s", distance));
                return totalDistance;
            }

            // 时间间隔过短，不予计算； 速度过快，的不予计算
            long timeInterval = (adjLocation.getTime() - lastLocation.getTime()) / 1000;
            // The time difference is divided by 1000 and truncated, so a difference under 1000
            // (for example 800) gives 0 and the fix is dropped. The earlier time check already
            // rules out negative values.
            if (timeInterval == 0) {
                LogUtil.writeLog(logTag, "时间太短(0秒)，不予计算");
                return totalDistance;
            }

            // 速度计算
            if (timeInterval > 0 && (distance / timeInterval) > 42) {
                LogUtil.writeLog(logTag,
                        String.format("速度太快，当前距离：%s米, 时间差：%s秒  \n上一点 ： %s  \n当前点 ： %s", distance,
                                timeInterval, LocationUtils.toLogString(lastLocation), LocationUtils.toLogString(adjLocation)));

                // gps定位点：若只有一个非gps或精度无效的起始点，则以当前点重新开始计算
                if (adjLocation.isGps()) {
                    // A too-fast GPS fix replaces the start only when the track holds a single fix
                    // that is non-GPS or not effective. The replacement is written to storage even
                    // in GPS-only mode. Any other too-fast GPS fix is simply dropped.
                    if (locations.size() == 1 && (!lastLocation.isGps() || !lastLocation.isEffective())) {
                        // GPS跳点清空数据。同时后一个点作为起始点。
                        locations.remove(0);
                        locations.add(adjLocation);
                        lastLocation = adjLocation;

                        OrderLocationDao.deleteByOrderId(storageKey);
                        OrderLocationDao.insertLocation(storageKey, adjLocation);
                    }
                } else {
                    // The too-fast non-GPS fix is remembered, so a later fix that lands back on it
                    // is not counted.
                    markSuspicious(adjLocation);
                    jumpDetected = true;
                }
                return totalDistance;
            } else {
                // 跳回
                if (jumpDetected) {
                    // While a jump is pending, a fix at any previously marked position is dropped,
                    // and jumpDetected stays set.
                    if (isSeenBefore(adjLocation)) {
                        return totalDistance;
                    }
                }
                // 实际距离
                double realDistance = distance
                        * computeWeight(lastLocation, adjLocation);
                totalDistance += realDistance;
                LogUtil.writeLog(logTag, String.format("新距离 ： %s,  总距离 ： %s,  时间差 ： %s秒 \n上一点 ： %s  \n当前点 ： %s", realDistance,
                        totalDistance, timeInterval,
                        LocationUtils.toLogString(lastLocation),
                        LocationUtils.toLogString(adjLocation)));
                // Any counted step ends the jump state.
                jumpDetected = false;
            }
        }

        // Reached both for a counted step and for the very first fix. The accepted fix becomes the
        // reference for the next call.
        lastLocation = adjLocation;
        // In GPS-only mode the fix stays only in memory, so a new calculator for the same key will
        // not restore it.
        locations.add(adjLocation);

        // 纯gps模式不入库
        if (!gpsOnly) {
            // 数据入库
            OrderLocationDao.insertLocation(storageKey, adjLocation);
        }

        return totalDistance;
    }

    /**
     * Uses AdjApplication's latitude and longitude until more than 10 fixes are kept, and the last
     * accepted fix after that.
     */
    public LatLonPoint getCurrentPoint() {
        LatLonPoint currentPoint;
        if (lastLocation == null || locations == null || locations.size() <= 10) {
            currentPoint = new LatLonPoint(AdjApplication.latitude, AdjApplication.longitude);
        } else {
            currentPoint = new LatLonPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        return currentPoint;
    }

    /**
     * @return 是否比最后一个点更新
     */
    public boolean isNewerThanLast(AdjLocation adjLocation) {
        // Any fix is newer when no last point exists; otherwise its timestamp must be strictly
        // greater.
        return lastLocation == null || lastLocation.getTime() < adjLocation.getTime();
    }

    public boolean isSameAsSuspicious(AdjLocation adjLocation) {
        // Compares only against the most recently marked position, by exact lat/lng string. With
        // nothing marked yet, no fix matches.
        if (suspiciousLocation != null) {
            return StringUtils.equals(suspiciousLocation.getLatLngStr(),
                    adjLocation.getLatLngStr());
        } else {
            return false;
        }
    }

}
