/*
 * Shows a prompt about a hot area: OK opens the area's detail screen and cancel just closes, and
 * both first record the optional "hide" checkbox. While this screen exists it sets
 * HotAreaManager.showCircleDialog to true, and onDestroy resets it. It also registers a receiver
 * so that a broadcast with AdjShowCircleAction closes it from outside.
 */
package com.ixbemex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.HotAreaEntity;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.util.SharedPreferencesUtil;

public class AdjShowCircleActivity extends Activity implements View.OnClickListener {

    /**
     * Action that closes this screen; it is public static so senders can use the same string.
     */
    public static String AdjShowCircleAction = "CANCLE_CIRCLE_DIALOG";

    BroadcastReceiver Receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AdjShowCircleAction)) {
                finish();
            }
        }
    };

    /**
     * Only writes true: an unchecked box leaves the stored value as it was, so this screen never
     * clears it.
     */
    private void checkSetting() {
        CheckBox hideCb = (CheckBox) findViewById(R.id.hide_cb);
        if (hideCb.isChecked()) {
            SharedPreferencesUtil.saveBooleanValue("hide_into_circle_dialog", true);
        }
    }

    private void setListeners() {
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                checkSetting();
                finish();
                break;
            case R.id.ok_btn:
                checkSetting();
                HotAreaEntity entity = (HotAreaEntity) getIntent().getSerializableExtra("areaId");
                // A missing entity or an id of 0 or less skips the detail screen, but the prompt
                // still closes.
                if (entity != null && entity.getId() > 0) {
                    Bundle extras = new Bundle();
                    extras.putSerializable("areaId", entity);
                    extras.putBoolean("isFromDialog", true);
                    Intent intent = new Intent(this, AdjBusinessCircleDetailActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_show_circle_activity_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AdjShowCircleAction);
        // Passing AdjApplication.BROADCAST_PERMISSION means only broadcasts from senders holding
        // that permission are delivered; onDestroy unregisters this receiver.
        registerReceiver(Receiver, intentFilter, AdjApplication.BROADCAST_PERMISSION, null);
        setListeners();
        // Stays true from here until onDestroy resets it.
        HotAreaManager.showCircleDialog = true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(Receiver);
        HotAreaManager.showCircleDialog = false;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
