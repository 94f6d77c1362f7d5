/*
 * Keeps the driver's cached appointment orders and turns the earliest one into a formal order
 * about two hours before its booked time. saveOrders sorts the list by time, writes it to a
 * per-user cache file and hands the first entry to scheduleOrder, which either sends the request
 * at once or posts a delayed message to AppointmentHandler; that handler calls back into
 * sendFormalOrder and scheduleFirstOrder. FormalOrderCallback reports the result, marks the cached
 * order state 11 and starts the reminder, or asks for another check a minute later. A static
 * timestamp limits requests to one per minute.
 */
package com.ixbemex.hotarea;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.lang3.StringUtils;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AppointmentManager {
    private static AppointmentManager instance;

    /**
     * The pending messages on this handler are the only scheduling state; besides them, only the
     * cache file is kept.
     */
    Handler handler = new AppointmentHandler(this);

    /**
     * The timestamp is set before the state-11 check, so even a skipped, already converted order
     * opens a new one-minute window.
     */
    private static long lastRequestTime; //上次发起请求的时间

    private AppointmentManager() {
    }

    /**
     * The first call also creates the handler.
     */
    public static AppointmentManager getInstance() {
        if (instance == null)
            instance = new AppointmentManager();
        return instance;
    }

    /**
     * 向服务器发送转正式单请求
     *
     * @param order
     */
    void sendFormalOrder(AppointmentOrderEntity order) {
        if (order == null) {
            LogUtil.writeLog("appointment_order", "预约单开始转正式单:null");
            return;
        }

        // Example: a request at t=0 and another at t=30s: the second is rejected and a recheck is
        // queued for t=90s, which reloads the first cached order rather than reusing this one.
        if (System.currentTimeMillis() - lastRequestTime < 60000) {
            handler.sendEmptyMessageDelayed(10002, 60000);//一分钟后再检查预约单
            LogUtil.writeLog("appointment_order", "预约单开始转正式单太频繁");
            return;
        }

        lastRequestTime = System.currentTimeMillis();

        // State 11 is what FormalOrderCallback writes after a successful conversion, so a
        // converted order is not sent again.
        if (order.getState() == 11) {
            LogUtil.writeLog("appointment_order", "预约单开始转正式单, 订单状态11");
            return;
        }

        LogUtil.writeLog("appointment_order", "预约单开始转正式单..." + order.getOrderId());
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("ucode", AdjApplication.getInstance().getUcode());
        paramsMap.put("orderId", order.getOrderId());
        ParamEntity paramEntity = new ParamEntity("formalOrder", paramsMap);
        org.apache.http.HttpEntity defaultParams = paramEntity.buildParamEntity();

        // FormalOrderCallback receives the result; the rate timestamp is already set whether the
        // request succeeds or fails.
        RestHttpClient.postEntityAsync(ApiUrls.FORMAL_ORDER, defaultParams, new FormalOrderCallback(this, order));
    }

    /**
     * 获取缓存文件路径
     *
     * @param type 0代表抢单大厅缓存；1代表预约单缓存
     * @return
     */
    public String getCachePath(int type) {
        // Any type other than 0 maps to the appointment cache.
        String cacheName = type == 0 ? "order_hall" : "order_loot";
        // The user code is part of the file name, so each user has a separate cache and lists
        // saved under another code are not read.
        String cacheKey = String.format("%s%sdata/%s_%s", AdjApplication.rootPath, "/aidaijia/sj/cache/", cacheName, AdjApplication.getInstance().getUcode());
        return cacheKey;
    }

    /**
     * 保存订单到本地文件
     *
     * @param type   0代表抢单大厅缓存；1代表预约单缓存
     * @param orders
     */
    public void saveOrders(int type, ArrayList<AppointmentOrderEntity> orders) {
        // A null or empty list deletes the file instead of writing an empty one, and for
        // appointments also stops the repeating reminder.
        if (orders == null || orders.size() == 0) {
            ObjectFileStore.deleteObject(getCachePath(type));
            if (type == 1) {
                cancelReminder();
            }
            return;
        }

        // Sorting by time on every save keeps index 0 the earliest booking, which scheduleOrder
        // and scheduleFirstOrder rely on; the caller's list is sorted in place.
        Collections.sort(orders, new OrderComparator(1));
        ObjectFileStore.writeObject(getCachePath(type), orders);
        if (type == 1) {
            // Only the appointment list drives conversion; the hall cache is stored without
            // scheduling.
            scheduleOrder(orders.get(0));
        }
    }

    /**
     * 转正式单
     *
     * @param firstOrder 预约单的第一项
     */
    public void scheduleOrder(AppointmentOrderEntity firstOrder) {
        if (firstOrder == null) {
            return;
        }
        // Orders flagged to warn skip the wait and go straight to the request, still subject to
        // the one-minute limit.
        if (firstOrder.isNeedWarn()) {
            sendFormalOrder(firstOrder);
        } else {
            Message msg = handler.obtainMessage(10001);
            msg.obj = firstOrder;
            // Removing earlier 10001 messages leaves one pending conversion, for the latest first
            // order; the new message survives because it has not been sent yet.
            handler.removeMessages(10001);//删除旧消息
            // 预约时间前两小时转正式单
            long delay = (firstOrder.getTime() - System.currentTimeMillis()) - 2 * 60 * 60 * 1000;
            handler.sendMessageDelayed(msg, delay);
            LogUtil.writeLog("appointment_order", String.format("%s秒后转正式单", delay / 1000));
        }
    }

    /**
     * 按id移除预约单
     *
     * @param orderId
     */
    public void removeOrderById(String orderId) {
        //从本地缓存中找到这个单子，然后删除
        ArrayList<AppointmentOrderEntity> list = loadOrders(1);
        if (list == null || list.size() <= 0) {
            return;
        }

        AppointmentOrderEntity orderToRemove = null;

        for (AppointmentOrderEntity item : list) {
            // StringUtils.equals is null-safe; only the first matching order is removed.
            if (StringUtils.equals(orderId, item.getOrderId())) {
                orderToRemove = item;
                break;
            }
        }
        if (orderToRemove != null) {
            list.remove(orderToRemove);
        }
        // The list is saved even when nothing matched, which re-sorts it and reschedules the first
        // order; removing the last order deletes the file and cancels the reminder.
        saveOrders(1, list);
    }

    /**
     * @param orders
     * @param currentLocation
     * @param sortType        type ：排序类型
     *                        1、3：按预约时间从近到远。
     *                        2：预约单距离从近到远(距离为接驾地 到 司机当前位置)。
     */
    public void updateDistancesAndSort(ArrayList<AppointmentOrderEntity> orders, Location currentLocation, int sortType) {
        // currentLocation must be non-null whenever the list has entries; a null or empty list is
        // left untouched.
        if (orders != null && orders.size() > 0) {
            for (int i = 0, size = orders.size(); i < size; i++) {
                AppointmentOrderEntity item = orders.get(i);
                // The distance runs from each order's pickup point to the driver, so sort type 2
                // ranks the nearest pickup first.
                item.setDistance(Utils.getDistance(item.getStartLatitude(), item.getStartLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude()));
            }
            Collections.sort(orders, new OrderComparator(sortType));
        }
    }

    public ArrayList<AppointmentOrderEntity> loadOrders(int type) {
        Object obj = ObjectFileStore.readObject(getCachePath(type));
        // The element type is not checked, so unexpected file content only fails later, when an
        // element is used as an order.
        if (obj != null && (obj instanceof ArrayList)) {
            return (ArrayList<AppointmentOrderEntity>) obj;
        }
        return null;
    }

    /**
     * 安排转正式单（针对预约单的第一项）
     */
    public void scheduleFirstOrder() {
        ArrayList<AppointmentOrderEntity> list = loadOrders(1);
        if (list != null && list.size() > 0) {
            scheduleOrder(list.get(0));
        }
    }

    /**
     * 取消预约单的提醒
     */
    public void cancelReminder() {
        LogUtil.writeLog("appointment_order", "取消提醒");
        // A sound already playing keeps playing until the queued stop message runs.
        handler.removeMessages(10003);
    }

    /**
     * 排序器
     */
    private static class OrderComparator implements Comparator {
        /**
         * sortType 排序类型
         * 1、3：按预约时间从近到远。
         * 2：预约单距离从近到远(距离为接驾地 到 司机当前位置)。
         */
        private int sortType;

        public OrderComparator(int sortType) {
            this.sortType = sortType;
        }

        /**
         * Maps the sign of the difference to -1, 0 or 1 instead of returning the difference, so a
         * large time gap or a fractional distance is not cut to an int. Example: times 1000 and
         * 400 give delta 600 and result 1. Null arguments and unknown sort types compare as equal,
         * and Collections.sort is stable, so such pairs keep their order.
         */
        public int compareOrders(AppointmentOrderEntity lhs, AppointmentOrderEntity rhs) {
            int result = 0;
            if (lhs == null || rhs == null) {
                return result;
            }

            if (sortType == 1 || sortType == 3) {
                //预约时间升序
                long delta = lhs.getTime() - rhs.getTime();
                if (delta == 0)
                    result = 0;
                else if (delta > 0)
                    result = 1;
                else
                    result = -1;
            } else if (sortType == 2) {
                //距离升序
                double delta = lhs.getDistance() - rhs.getDistance();
                if (delta == 0)
                    result = 0;
                else if (delta > 0)
                    result = 1;
                else
                    result = -1;
            }

            return result;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareOrders((AppointmentOrderEntity) o1, (AppointmentOrderEntity) o2);
        }
    }
}
