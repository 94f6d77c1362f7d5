/*
 * Android handler that turns the three message codes used by the hot-area classes into actions on
 * the thread whose looper it was created on. Code 100 resubmits the manager's entry-report task to
 * its single-thread executor, 101 opens the circle activity with the area taken from msg.obj, and
 * 102 broadcasts the circle activity's action; any other code is ignored.
 */
package com.ixbemex.hotarea;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixbemex.activity.AdjShowCircleActivity;
import com.ixbemex.entity.HotAreaEntity;
import com.ixbemex.util.Logging;

class HotAreaHandler extends Handler {

    final HotAreaManager manager;

    HotAreaHandler(HotAreaManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                Logging.info("diyici","zaici");
                // SaveAreaLogTask posts 100 with a 10-second delay after a failed report, so this
                // case is the retry of that report.
                manager.singleExecutor.execute(manager.intoCircleTask);
                break;
            case 101:
                // NEW_TASK is required because the stored context is not necessarily an Activity;
                // msg.obj must hold a HotAreaEntity or the cast fails.
                manager.context.startActivity(new Intent(manager.context, AdjShowCircleActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("areaId", (HotAreaEntity) msg.obj));
                break;
            case 102:
                // Sent by checkLocation while showCircleDialog is set and the position is in no
                // area.
                manager.context.sendBroadcast(new Intent(AdjShowCircleActivity.AdjShowCircleAction));
                break;
            default:
                break;
        }
    }
}
