/*
 * Tracks which hot area a position lies in and reports entry and leaving to the server.
 * checkLocation is the driver: it finds the first area polygon containing the position, queues
 * SaveAreaLogTask on singleExecutor when the area differs from the last reported one, and advances
 * two leave timers that queue LeaveAreaTask or LeaveActivityTask on leaveExecutor once they reach
 * 300. The tasks read and clear static state here (lastIntoAreaId, leaveAreaId,
 * activityLeaveAreaId, leaveInfo, activityLeaveInfo) and the sent flags, and the timers are
 * persisted to files keyed by the job number. The area list itself comes from saveAreaCache or
 * loadAreaCache, which must run before checkLocation can find anything.
 */
package com.ixbemex.hotarea;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.database.dao.HotAreaDao;
import com.ixbemex.entity.AdjLatLng;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.entity.HotAreaCacheEntity;
import com.ixbemex.entity.HotAreaEntity;
import com.ixbemex.entity.HotLeaveInfoEntity;
import com.ixbemex.entity.Member;
import com.ixbemex.util.Logging;
import com.ixbemex.util.SpatialRelationUtil;
import com.ixbemex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 热点区域管理类
 */
public class HotAreaManager {

    private static HotAreaManager instance = null;
    private static String jobNumber;
    /**
     * Reset to null at the start of each checkLocation call and read by SaveAreaLogTask when it
     * runs.
     */
    HotAreaEntity currentArea = null;

    Context context;
    private int areaCount = 0; // 热点区域总区域数
    private ArrayList<HotAreaEntity> areaList; // 热点区域列表

    /**
     * Leave timer for the last reported area; null means no timer is running.
     */
    static HotLeaveInfoEntity leaveInfo; // 离开商圈信息
    /**
     * Set by LeaveAreaTask on a successful report so later calls past 300 do not queue the report
     * again.
     */
    boolean circleLeaveSent = false;

    /**
     * Leave timer for an area activity; only counted while isActivityEnable() is true.
     */
    static HotLeaveInfoEntity activityLeaveInfo;//圈内活动离开信息
    boolean activityLeaveSent = false;


    // 上次成功上报进入的商圈ID
    static int lastIntoAreaId = 0;
    /**
     * Copied from the timer just before queueing the leave task, which reads it when it runs.
     */
    static int leaveAreaId;
    static int activityLeaveAreaId;
    ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    Runnable intoCircleTask = new SaveAreaLogTask(this);
    /**
     * Shared with the tasks so they can post retries and dialog messages back to this handler.
     */
    Handler handler = new HotAreaHandler(this);




    // 离开圈上报
    private ExecutorService leaveExecutor = Executors.newSingleThreadExecutor();
    private Runnable leaveTask = new LeaveAreaTask(this);
    private Runnable activityLeaveTask = new LeaveActivityTask(this);


    public static Boolean showCircleDialog = false;

    private HotAreaManager() {
    }

    /**
     * The first call also deletes stored hot areas for the job number and restores both leave
     * timers from their files, so an unfinished leave countdown survives a restart.
     */
    public static HotAreaManager getInstance() {
        if (instance == null) {
            instance = new HotAreaManager();
            HotAreaDao.deleteHotAreas(getJobNumber());
            leaveInfo = instance.loadLeaveInfo();
            activityLeaveInfo = instance.loadActivityLeaveInfo();
        }
        return instance;
    }

    /**
     * 校验当前位置是否处于商圈内
     *
     * @return 返回商圈ID, 如果没有则返回0
     */
    public int checkLocation(AdjLocation adjLocation, Context context) {
        int checkedAreaId = 0;
        // 没有指定位置或没有商圈, 直接返回
        if (adjLocation == null || areaCount <= 0 || areaList == null)
            return checkedAreaId;

        this.context = context;


        // Cleared first so a miss on this call leaves it null, which the leave logic below treats
        // as being outside every area.
        currentArea = null;

        // 检查当前位置是否在某个热点区域内
        for (int index = 0; index < areaCount; index++) {
            HotAreaEntity area = areaList.get(index);

            // 查看当前点坐标是否在商圈内
            boolean inArea = SpatialRelationUtil.isPolygonContainsPoint(area.getPoints(), new AdjLatLng(adjLocation.getLatitude(), adjLocation.getLongitude()));
            if (inArea) {
                currentArea = area;
                Logging.info("HotAreaManager", String.format("你正在%s内", areaList.get(index).getName()));
                break;
            }
        }


        // 进入新的商圈时上报
        if (currentArea != null && currentArea.getId() != lastIntoAreaId) {
            singleExecutor.execute(intoCircleTask);
        }


        // 圈内活动离开计时
        if (activityLeaveInfo != null && activityLeaveInfo.isActivityEnable()) {
            if (currentArea != null && currentArea.getId() == activityLeaveInfo.getHotId()) {
                activityLeaveInfo.setLeaveTime(0L);
            } else {
                long time = activityLeaveInfo.getLeaveTime() + 30L;
                Logging.info("HotAreaManager", "leave activity time : " + time);
                activityLeaveInfo.setLeaveTime(time);
                // Example: ten calls in a row outside give 30, 60, ... 300, and the tenth queues
                // the leave report; further calls at or above 300 queue it again until the task
                // sets activityLeaveSent.
                if (time >= 300L && !activityLeaveSent) {
                    activityLeaveAreaId = activityLeaveInfo.getHotId();
                    leaveExecutor.execute(activityLeaveTask);
                } else if (time < 300L) {
                    activityLeaveSent = false;
                }
            }
            // The timer is written back only while its file still exists, so once the file has
            // been deleted the counted time stays in memory only.
            if (loadActivityLeaveInfo() != null)
                saveActivityLeaveInfo(activityLeaveInfo);
        }

        // 离开圈内事件
        if (currentArea == null) {

            // Calls inside an area do not reset this timer; it is cleared only by a successful
            // entry or leave report.
            if (leaveInfo != null) {
                long time = leaveInfo.getLeaveTime() + 30L;
                Logging.info("HotAreaManager", "leave time : " + time);
                leaveInfo.setLeaveTime(time);
                if (time >= 300L && !circleLeaveSent) {
                    leaveAreaId = leaveInfo.getHotId();
                    leaveExecutor.execute(leaveTask);
                } else if (time < 300L) {
                    circleLeaveSent = false;
                }
                saveLeaveInfo(leaveInfo);
            } else if (lastIntoAreaId > 0) {
                leaveInfo = new HotLeaveInfoEntity();
                leaveInfo.setHotId(lastIntoAreaId);
                leaveInfo.setLeaveTime(30L);
                saveLeaveInfo(leaveInfo);
            }
        }

        if (currentArea == null) {
            Logging.info("HotAreaManager", "未在任何商圈");
            if (showCircleDialog) {
                handler.sendEmptyMessage(102);
            }
            // Returns 0 here, matching the no-area result of the early exit above.
            return 0;
        }

        checkedAreaId = currentArea.getId();

        return checkedAreaId;
    }


    /**
     * Re-reads both timers from their files, discarding any in-memory timer whose file is absent.
     */
    public void reload() {
        currentArea = null;
        leaveInfo = instance.loadLeaveInfo();
        activityLeaveInfo = instance.loadActivityLeaveInfo();
    }

    /**
     * 获取当前所在的商圈
     */
    public HotAreaEntity getCurrentArea() {
        return currentArea;
    }

    /**
     * 修改热点区域列表
     */
    private void setAreaList(ArrayList<HotAreaEntity> areaList) {
        // A null list leaves areaCount unchanged; checkLocation still returns 0 because it checks
        // areaList for null.
        this.areaList = areaList;

        if (areaList != null)
            this.areaCount = areaList.size();
    }

    /**
     * 缓存热点区域列表
     *
     * @param areaCache 热点区域列表缓存
     */
    public void saveAreaCache(HotAreaCacheEntity areaCache) {

        if (areaCache != null) {
            ObjectFileStore.writeObject(getAreaCachePath(), areaCache);
            setAreaList(areaCache.getAreaList());
        } else {
            clearAreaCache();
        }
    }

    /**
     * 加载热点区域列表
     */
    public HotAreaCacheEntity loadAreaCache() {
        HotAreaCacheEntity areaCache = null;
        Object obj = ObjectFileStore.readObject(getAreaCachePath());
        if (obj != null && obj instanceof HotAreaCacheEntity) {
            areaCache = (HotAreaCacheEntity) obj;
            setAreaList(areaCache.getAreaList());
        }
        return areaCache;
    }

    /**
     * 缓存离开圈内数据
     *
     * @param leaveInfo 离开信息
     */
    public void saveLeaveInfo(HotLeaveInfoEntity leaveInfo) {
        HotAreaManager.leaveInfo = leaveInfo;
        clearLeaveInfo();
        ObjectFileStore.writeObject(getLeaveInfoPath(), leaveInfo);
    }

    /**
     * 获取离开圈内缓存数据
     */
    public HotLeaveInfoEntity loadLeaveInfo() {
        HotLeaveInfoEntity leaveInfo = null;
        Object obj = ObjectFileStore.readObject(getLeaveInfoPath());
        if (obj != null && obj instanceof HotLeaveInfoEntity)
            leaveInfo = (HotLeaveInfoEntity) obj;
        return leaveInfo;
    }

    /**
     * 立即清除离开圈内的信息
     */
    public void clearLeaveInfo() {
        ObjectFileStore.deleteObject(getLeaveInfoPath());
    }

    /**
     * 缓存圈内活动离开信息
     */
    public void saveActivityLeaveInfo(HotLeaveInfoEntity leaveInfo) {
        HotAreaManager.activityLeaveInfo = leaveInfo;
        clearActivityLeaveInfo();
        ObjectFileStore.writeObject(getActivityLeavePath(), leaveInfo);
    }

    /**
     * 获取圈内活动离开缓存数据
     */
    public HotLeaveInfoEntity loadActivityLeaveInfo() {
        HotLeaveInfoEntity leaveInfo = null;
        Object obj = ObjectFileStore.readObject(getActivityLeavePath());
        if (obj != null && obj instanceof HotLeaveInfoEntity)
            leaveInfo = (HotLeaveInfoEntity) obj;
        return leaveInfo;
    }

    /**
     * 立即清除圈内活动离开的信息
     */
    public void clearActivityLeaveInfo() {
        ObjectFileStore.deleteObject(getActivityLeavePath());
    }

    /**
     * 清除热点区域列表缓存
     */
    public static void clearAreaCache() {
        ObjectFileStore.deleteObject(getAreaCachePath());
    }

    /**
     * The job number is cached after the first non-empty read; with no member it stays null and
     * the paths below contain the text "null".
     */
    static String getJobNumber() {
        if (org.apache.commons.lang3.StringUtils.isEmpty(jobNumber)) {
            Member member = AdjApplication.getInstance().getMember();
            if (member != null)
                jobNumber = member.getJobNumber();
        }
        return jobNumber;
    }

    /**
     * 获取热点区域列表缓存路径
     */
    private static String getAreaCachePath() {
        // Including areaCacheKey in the name gives each key value its own cache file.
        return String.format("%s%sdata/area_%s_%s",
                AdjApplication.sdCardPath,
                "/aidaijia/sj/cache/",
                getJobNumber(),
                ApiUrls.areaCacheKey);
    }

    /**
     * 获取离开圈内信息缓存路径
     */
    private String getLeaveInfoPath() {
        return String.format("%s%sdata/ali_%s",
                AdjApplication.sdCardPath,
                "/aidaijia/sj/cache/",
                getJobNumber());
    }

    /**
     * 获取圈内活动离开信息缓存路径
     */
    private String getActivityLeavePath() {
        return String.format("%s%sdata/aali_%s",
                AdjApplication.sdCardPath,
                "/aidaijia/sj/cache/",
                getJobNumber());
    }

    /**
     * 计算各区域的坐标中心点
     */
    public static void computeCenters(ArrayList<HotAreaEntity> areaList) {
        if (areaList != null && areaList.size() > 0) {
            int size = areaList.size();
            for (int index = 0; index < size; index++) {
                HotAreaEntity areaEntity = areaList.get(index);
                ArrayList<AdjLatLng> points = areaEntity.getPoints();
                if (points != null && points.size() > 0) {
                    int pointSize = points.size();
                    AdjLatLng point;
                    double minLatitude = 1000000;
                    double minLongitude = 1000000;
                    double maxLatitude = 0;
                    double maxLongitude = 0;
                    for (int pointIndex = 0; pointIndex < pointSize; pointIndex++) {
                        point = points.get(pointIndex);
                        minLatitude = Math.min(point.getLatitude(), minLatitude);
                        minLongitude = Math.min(point.getLongitude(), minLongitude);

                        maxLatitude = Math.max(point.getLatitude(), maxLatitude);
                        maxLongitude = Math.max(point.getLongitude(), maxLongitude);
                    }

                    areaEntity.setCenter(new AdjLatLng((minLatitude + maxLatitude) / 2, (minLongitude + maxLongitude) / 2));
                }
            }
        }
    }

    /**
     * 按距离排序
     */
    public void sortByDistance(ArrayList<HotAreaEntity> showAreaList, Location currentLocation) {
        if (showAreaList != null && showAreaList.size() > 0 && currentLocation != null) {
            int size = showAreaList.size();
            for (int index = 0; index < size; index++) {
                HotAreaEntity area = showAreaList.get(index);
                AdjLatLng center = area.getCenter();
                double distance = Utils.getDistance(center.getLatitude(), center.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude());
                area.setDistance(distance);
            }
            Collections.sort(showAreaList, new DistanceComparator());
        }
    }

    /**
     * Orders areas by ascending stored distance; a null entry compares equal to anything.
     */
    private static class DistanceComparator implements Comparator {

        public int comparableToDistance(HotAreaEntity entity1, HotAreaEntity entity2) {
            int result = 0;
            if (entity1 != null && entity2 != null) {
                if (entity1.getDistance() - entity2.getDistance() == 0) {
                    ;
                } else if (entity1.getDistance() - entity2.getDistance() > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }

            return result;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            HotAreaEntity entity1 = (HotAreaEntity) obj1;
            HotAreaEntity entity2 = (HotAreaEntity) obj2;
            return comparableToDistance(entity1, entity2);
        }
    }
}
