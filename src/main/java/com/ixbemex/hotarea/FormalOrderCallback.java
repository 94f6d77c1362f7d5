/*
 * Receives the result of one formal-order request for the order it was created with. A success
 * response starts the reminder one second later and writes state 11 onto this order and onto the
 * matching entry of the cached appointment list. A failed request or a non-success response posts
 * a recheck one minute later.
 */
package com.ixbemex.hotarea;

import org.apache.commons.lang3.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import java.util.ArrayList;

class FormalOrderCallback extends BaseRequestCallback<String> {
    final AppointmentManager manager;
    final AppointmentOrderEntity order;

    FormalOrderCallback(AppointmentManager manager, AppointmentOrderEntity order) {
        this.manager = manager;
        this.order = order;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        processError("AppointmentManager", error, msg);
        //利用handler进行延迟
        manager.handler.sendEmptyMessageDelayed(10002, 60000);//一分钟后再检查预约单
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        super.onSuccess(response);
        HttpResponse2 _response = new HttpResponse2(response);
        Logging.info("appointment_order", "预约单转正式单:" + response.result);
        LogUtil.writeLog("appointment_order", "预约单转正式单:" + response.result);
        if (_response.isSuccess()) {
            manager.handler.sendEmptyMessageDelayed(10003, 1000);//1秒后再进行提醒
            // This object need not be the cached instance, so the cached entry is updated
            // separately below.
            order.setState(11);
            //重新获取本地缓存的订单列表，更新对应的状态
            ArrayList<AppointmentOrderEntity> list = manager.loadOrders(1);
            if (list != null && list.size() > 0) {
                for (AppointmentOrderEntity item : list) {
                    if (StringUtils.equals(item.getOrderId(), order.getOrderId())) {
                        item.setState(11);
                        //更新到本地缓存
                        ObjectFileStore.writeObject(manager.getCachePath(1), list);
                        break;
                    }
                }
            }
        } else //转正式单失败
        {
            manager.handler.sendEmptyMessageDelayed(10002, 60000);//一分钟后再检查预约单
        }
    }
}
