/*
 * Hosts three tabs, hall, near and my, each an instance of AdjAppointmentOrderFragment placed in
 * R.id.content and switched by a radio group. setTabSelection creates a tab's fragment the first
 * time it is shown, tagged and given its position 1 to 3 as an argument. After that it only hides
 * and shows fragments. After recreation, onCreate looks the fragments up again by tag, so restored
 * ones are reused rather than added twice. While logged in, the activity listens for
 * appointment-warning broadcasts and forwards each received order to the hall and near fragments.
 */
package com.ixbemex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.fragment.AdjAppointmentOrderFragment;
import com.analytics.tracker.EventTracker;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

public class AdjAppointmentOrderActivity extends FragmentActivity {
    private RadioGroup radioGroup;

    private AdjAppointmentOrderFragment appointmentOrderMyFragment;
    private AdjAppointmentOrderFragment appointmentOrderHallFragment;
    private AdjAppointmentOrderFragment appointmentOrderNearFragment;

    private TextView mTitleTextView;
    private FragmentManager fragmentManager;
    /**
     * Static, so it keeps the ShowInfo value of the most recently created instance for any code
     * that reads it.
     */
    public static boolean isShowInfo = false;
    private boolean receiverRegistered;

    /**
     * Only a serializable AppointmentOrderEntity is forwarded; a missing extra or another type is
     * ignored. Any exception while handling is caught, so a malformed broadcast does not propagate
     * out of onReceive.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                if (StringUtils.equals("com.ixbemex.ACTION_APPOINTMENT_WARN", action)) {
                    Serializable serializable = intent.getSerializableExtra("AppointmentOrder");
                    if (serializable != null && serializable instanceof AppointmentOrderEntity) {
                        onNewAppointmentOrder((AppointmentOrderEntity) serializable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixbemex.ACTION_APPOINTMENT_WARN");
        // Registered with BROADCAST_PERMISSION as the broadcaster permission, so only senders
        // holding it are delivered here. The null handler runs onReceive on the main thread.
        registerReceiver(mReceiver, filter, AdjApplication.BROADCAST_PERMISSION, null);
        receiverRegistered = true;
    }

    /**
     * Whatever tab is checked, the order goes to the hall and near fragments if they exist. The my
     * fragment never gets it, and a tab not yet opened simply misses the order.
     */
    final void onNewAppointmentOrder(AppointmentOrderEntity order) {
        int id = radioGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.appointment_order_hall:
            case R.id.appointment_order_near:
            case R.id.appointment_order_my:
                if (appointmentOrderHallFragment != null) {
                    appointmentOrderHallFragment.addNewOrder(order);
                }
                if (appointmentOrderNearFragment != null) {
                    appointmentOrderNearFragment.addNewOrder(order);
                }
                break;
        }
    }

    /**
     * Indexes 1, 2 and 3 mean hall, near and my; any other index hides every fragment and shows
     * none. When radioGroup.check changes the selection, the listener re-enters this method with
     * the same index before the outer call continues. The inner call creates and adds the
     * fragment, so the outer call finds it non-null and only shows it.
     */
    final void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // The position argument reaches a fragment only when it is first created; when shown again
        // later, it keeps its original arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        switch (index) {
            case 1:
                EventTracker.onEvent(this, "order_newOrder");
                radioGroup.check(R.id.appointment_order_hall);
                if (appointmentOrderHallFragment == null) {
                    appointmentOrderHallFragment = new AdjAppointmentOrderFragment();
                    appointmentOrderHallFragment.setArguments(bundle);
                    transaction.add(R.id.content, appointmentOrderHallFragment, "hall");
                } else {
                    transaction.show(appointmentOrderHallFragment);
                }
                break;
            case 2:
                EventTracker.onEvent(this, "order_nearbyOrder");
                radioGroup.check(R.id.appointment_order_near);
                if (appointmentOrderNearFragment == null) {
                    appointmentOrderNearFragment = new AdjAppointmentOrderFragment();
                    appointmentOrderNearFragment.setArguments(bundle);
                    transaction.add(R.id.content, appointmentOrderNearFragment, "near");
                } else {
                    transaction.show(appointmentOrderNearFragment);
                }
                break;
            case 3:
                EventTracker.onEvent(this, "order_myOrder");
                radioGroup.check(R.id.appointment_order_my);
                if (appointmentOrderMyFragment == null) {
                    appointmentOrderMyFragment = new AdjAppointmentOrderFragment();
                    appointmentOrderMyFragment.setArguments(bundle);
                    transaction.add(R.id.content, appointmentOrderMyFragment, "my");
                } else {
                    transaction.show(appointmentOrderMyFragment);
                }
                break;
        }
        // Allows state loss so that switching tabs after the state is saved does not throw, at the
        // cost that such a change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }


    private void clearSelection() {
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (appointmentOrderHallFragment != null)
            transaction.hide(appointmentOrderHallFragment);
        if (appointmentOrderMyFragment != null)
            transaction.hide(appointmentOrderMyFragment);
        if (appointmentOrderNearFragment != null)
            transaction.hide(appointmentOrderNearFragment);
    }

    private void setupView() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleTextView.setText("预约大厅");
        TextView mDescTextView = (TextView) findViewById(R.id.top_right_tv);
        mDescTextView.setText("业务介绍");
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.appointment_order_hall) {
                    setTabSelection(1);
                } else if (checkedId == R.id.appointment_order_my) {
                    setTabSelection(3);
                } else if (checkedId == R.id.appointment_order_near) {
                    setTabSelection(2);
                }
            }
        });
    }

    public void click(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.top_right_tv:
                intent = new Intent(this,AdjWebViewActivity.class);
                intent.putExtra("web_view_type",11);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_appointment_order_layout);
        if (AdjApplication.getInstance().getLoginMember() == null) {
            ToastHelper.showToast("请登录");
            finish();
        } else {
            isShowInfo = getIntent().getBooleanExtra("ShowInfo", false);
            setupView();
            fragmentManager = getSupportFragmentManager();
            // The fragment manager restores fragments after recreation. Finding them by tag lets
            // hideFragments hide them and stops setTabSelection from adding a second copy. A tag
            // that is not found leaves the field null, so that tab is created on demand.
            appointmentOrderHallFragment = (AdjAppointmentOrderFragment) fragmentManager.findFragmentByTag("hall");
            appointmentOrderNearFragment = (AdjAppointmentOrderFragment) fragmentManager.findFragmentByTag("near");
            appointmentOrderMyFragment = (AdjAppointmentOrderFragment) fragmentManager.findFragmentByTag("my");
            // Needs fragmentManager to be set above, or beginTransaction would be called on a null
            // manager.
            setTabSelection(1);
            registerReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the receiver is only registered when a member was logged in
        if (receiverRegistered) {
            unregisterReceiver(mReceiver);
            receiverRegistered = false;
        }
    }

}
