/*
 * Shows a message built from a title and content passed in the intent, then shuts the app down
 * when the user taps it or after 10 seconds. exit does the shutdown in order: it turns off
 * location, deletes the cached order, cancels notifications, stops the service and finishes the
 * screen. It then kills the process, first opening the system developer settings when the title
 * equals one specific string.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.NotificationHelper;
import com.analytics.tracker.EventTracker;

import org.apache.commons.lang3.StringUtils;

public class AdjExitActivity extends AdjOrderBaseActivity implements View.OnClickListener {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_CONTENT = "key_content";

    private String title;
    private String content;

    /**
     * Any message, whatever its what value, triggers exit; onCreate posts one with a delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            exit();
        }
    };

    /**
     * The steps run before the process is killed, so location, cached order, notifications and
     * service are all dealt with first.
     */
    final void exit() {
        //关闭定位
        AdjApplication.setLocationEnabled(false);
        //删除订单
        ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);

        //取消所有通知
        NotificationHelper.cancelNotification();

        //停止本地服务
        stopAdjService();
        finish();

        if (StringUtils.equals(title, "定位异常")) {
            // The settings screen belongs to the system, and it is launched before the process is
            // killed so the intent has already been handed off.
            Intent intent2 = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
            startActivity(intent2);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void init() {
        TextView t_title = (TextView) findViewById(R.id.title_tv);
        TextView content_title = (TextView) findViewById(R.id.content_tv);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.parent_layout).setOnClickListener(this);
        findViewById(R.id.content_layout).setOnClickListener(this);
        // Title and content are kept in fields because exit compares the title later.
        title = getIntent().getStringExtra(KEY_TITLE);
        content = getIntent().getStringExtra(KEY_CONTENT);
        t_title.setText(title);
        content_title.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the outer layout or the close button exit at once; the content layout's taps
            // fall through to default.
            case R.id.parent_layout:
            case R.id.close_btn:
                exit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_exit_layout);
        init();
        //设置10*1000毫秒后自动退出
        handler.sendEmptyMessageDelayed(0, 10 * 1000);
        EventTracker.onEvent(this, "monidingwei");
    }
}
