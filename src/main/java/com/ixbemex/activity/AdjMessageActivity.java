/*
 * Shows a full-screen order alert whose text and sound depend on the status extra: a lost-order
 * notice, or a new business or normal order whose sound a delayed handler message stops after 30
 * seconds. The close button stops sounds and, for new orders, may reopen the main screen on its
 * order tab before finishing with a fade. onDestroy drops the pending stop message.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.api.AlertPlayer;
import com.ixbemex.application.AdjApplication;

public class AdjMessageActivity extends AdjOrderBaseActivity implements View.OnClickListener{
    public static final int STATUS_LOST_ORDER = 100; //错失订单提醒
    public static final int STATUS_BUSINESS_ORDER = 601;//商务订单提示铃声
    public static final int STATUS_NORMAL_ORDER = 602;//普通订单提示铃声

    private int status;

    /**
     * Any message stops every sound; init posts what = 1 after 30,000 ms to limit how long the
     * sound plays.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            AlertPlayer.stopAll();
        }

    };

    private void init() {
        TextView titleText = (TextView) findViewById(R.id.title_tv);
        TextView contentText = (TextView) findViewById(R.id.content_tv);

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.parent_layout).setOnClickListener(this);
        findViewById(R.id.content_layout).setOnClickListener(this);

        // A missing status extra reads as 0, which matches no case, so the title and content keep
        // their layout text and no sound plays.
        switch (status) {
            case STATUS_LOST_ORDER:
                titleText.setText("订单提醒");
                contentText.setText("您错失了一个订单！");
                contentText.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case STATUS_BUSINESS_ORDER:
                titleText.setText("订单提醒");
                contentText.setText("您收到一个商务订单，点击查看！");
                contentText.setGravity(Gravity.CENTER_HORIZONTAL);
                //播放铃声
                AlertPlayer.playSound(Uri.parse("android.resource://"
                        + AdjApplication.getInstance().getApplicationContext().getPackageName() + "/2131034117"));
                //播放30s
                handler.sendEmptyMessageDelayed(1, 30 * 1000);
                break;
            case STATUS_NORMAL_ORDER:
                titleText.setText("订单提醒");
                contentText.setText("您收到一个订单，点击查看！");
                contentText.setGravity(Gravity.CENTER_HORIZONTAL);
                //播放铃声
                AlertPlayer.playDefaultSound();
                handler.sendEmptyMessageDelayed(1, 30 * 1000);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                switch (status) {
                    case STATUS_LOST_ORDER:
                        finish();
                        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
                        break;
                    case STATUS_BUSINESS_ORDER:
                    case STATUS_NORMAL_ORDER:
                        AlertPlayer.stopAll();
                        // Only when the order list type is 0 does it set the from-alert flag and
                        // reopen AdjMainActivity with TabIndex 2, which its onNewIntent turns into
                        // the order tab.
                        if(AdjApplication.getOrderListType()==0) {
                            AdjApplication.isFromOrderMessage=true;
                            startActivity(new Intent(this,AdjMainActivity.class).putExtra("TabIndex",2));
                        }
                        finish();
                        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_exit_layout);
        status=this.getIntent().getIntExtra("status",0);
        init();

    }

    @Override
    public void onDestroy() {
        // Removes the pending 30-second stop message so the handler does not run after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
