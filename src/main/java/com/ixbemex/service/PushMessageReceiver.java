package com.ixbemex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.hotarea.RemindNoticeCache;
import com.ixbemex.pojo.Order;
import com.ixbemex.pojo.OrderResponse;
import com.ixbemex.pojo.RemindNotice;

import java.util.ArrayList;

/**
 * Receives what PushService hands on as com.ixbemex.MESSAGE_ACTION (extras cmd, message) and
 * sends each pushed event as the broadcast its screens wait for:
 * cmd 3, an order push: Status 6/7 (the customer cancelled) -> intent_key_order_cancel_before_receive,
 * Status 15 (the tip is paid) -> com.ixbemex.ACTION_REWARD_PAY_WARN, both with the extra OrderId;
 * cmd 7, a new appointment order (AppointmentOrderEntity JSON) -> com.ixbemex.ACTION_APPOINTMENT_WARN
 * (extra AppointmentOrder), counted in AdjApplication.appointPushCount;
 * cmd 8, a new order in the pool -> com.ixbemex.ACTION_REWARD_WARN, counted in rewardPushCount;
 * cmd 9, a remind notice (RemindNotice JSON) -> kept in RemindNoticeCache, intent_key_remind_notice.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        byte cmd = intent.getByteExtra("cmd", (byte) 0);
        String message = intent.getStringExtra("message");
        Intent event = null;
        // cmd 3 raises an event only for Status 6, 7 or 15. Bodies that do not parse and all other
        // statuses are dropped.
        if (cmd == 3) {
            Order order = OrderResponse.parseResponse(message);
            if (order == null) {
                return;
            }
            if (order.getStatus() == 6 || order.getStatus() == 7) {
                event = new Intent("intent_key_order_cancel_before_receive");
            } else if (order.getStatus() == 15) {
                event = new Intent("com.ixbemex.ACTION_REWARD_PAY_WARN");
            } else {
                return;
            }
            event.putExtra("OrderId", order.getOrderId());
        } else if (cmd == 7) {
            // These counters grow with every push and are not reset here.
            AdjApplication.appointPushCount++;
            event = new Intent("com.ixbemex.ACTION_APPOINTMENT_WARN");
            event.putExtra("AppointmentOrder", new Gson().fromJson(message, AppointmentOrderEntity.class));
        } else if (cmd == 8) {
            AdjApplication.rewardPushCount++;
            event = new Intent("com.ixbemex.ACTION_REWARD_WARN");
        } else if (cmd == 9) {
            // Read, append, save back. This method does no limiting or duplicate check, so the
            // cache keeps every notice received.
            ArrayList<RemindNotice> notices = RemindNoticeCache.getRemindNotices();
            if (notices == null) {
                notices = new ArrayList<RemindNotice>();
            }
            notices.add(new Gson().fromJson(message, RemindNotice.class));
            RemindNoticeCache.saveRemindNotices(notices);
            event = new Intent("intent_key_remind_notice");
        } else {
            // Unknown commands send nothing, including the default 0 of a missing extra.
            return;
        }
        // setPackage keeps the event inside this app.
        event.setPackage(context.getPackageName());
        context.sendBroadcast(event);
    }
}
