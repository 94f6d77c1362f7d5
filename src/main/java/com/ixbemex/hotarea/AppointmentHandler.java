/*
 * Runs the appointment-order timers on the main thread: each message code triggers one step of the
 * flow kept by AppointmentManager, either converting an order, rescheduling the earliest cached
 * order, or ringing and silencing the reminder. Each ring posts a stop message fifteen seconds
 * later and re-posts itself every fifteen minutes until AppointmentManager.cancelReminder removes
 * the pending ring.
 */
package com.ixbemex.hotarea;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixbemex.api.AlertPlayer;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.AppointmentOrderEntity;

class AppointmentHandler extends Handler {
    final AppointmentManager manager;

    AppointmentHandler(AppointmentManager manager) {
        // Every delayed callback into the manager therefore runs one at a time on the UI thread.
        super(Looper.getMainLooper()); // the manager may first be made off the main thread (AppointmentChecker)
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                //发送转正式单请求
                manager.sendFormalOrder((AppointmentOrderEntity) msg.obj);
                break;
            case 10002:
                //处理预约单的排期
                manager.scheduleFirstOrder();
                break;
            case 10003: {
                //预约单提醒
                AdjApplication app = AdjApplication.getInstance();
                Uri alert = Uri.parse("android.resource://" + app.getApplicationContext().getPackageName() + "/2131034112");
                AlertPlayer.playRingtone(alert);
                //15秒后停止提醒声音
                manager.handler.sendEmptyMessageDelayed(10004, 15000);
                //15分钟后再次提醒
                manager.handler.sendEmptyMessageDelayed(10003, 15 * 60 * 1000);
                break;
            }
            case 10004:
                //停止提醒声音
                AlertPlayer.stopAll();
                break;
            default:
                break;
        }
    }
}
