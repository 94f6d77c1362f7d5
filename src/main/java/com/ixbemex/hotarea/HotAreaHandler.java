package com.ixbemex.hotarea;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixbemex.activity.AdjShowCircleActivity;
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
                manager.singleExecutor.execute(manager.intoCircleTask);
                break;
            case 102:
                manager.context.sendBroadcast(new Intent(AdjShowCircleActivity.AdjShowCircleAction));
                break;
            default:
                break;
        }
    }
}
