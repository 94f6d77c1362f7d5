/*
 * A short-lived screen that checks for an unfinished order and then closes. If checkUnFinishOrder
 * returns true, or the device is offline, it finishes at once; otherwise it asks the server and
 * finishes in onLoadCompleted. onPause also finishes it, so it never stays in the background.
 */
package com.ixbemex.activity;

import android.os.Bundle;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.common.NetworkHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.fragment.AdjAppointmentOrderFragment;
import com.ixbemex.pojo.Order;

public class AdjTempActivity extends AdjOrderBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_temp_layout);
        if (!checkUnFinishOrder()) {
            if (NetworkHelper.isOffline()) {
                ToastHelper.showToast("网络未连接");
                finish();
            } else {
                // The result arrives later through onLoadCompleted, which closes the screen.
                checkUnFinishOrderFromServer(null);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onLoadCompleted(boolean isSuccess, Order order) {
        // A successful load that returns no order, or one without an id, counts as cancelled and
        // sets needRefresh on AdjAppointmentOrderFragment; a failed load only closes.
        if (isSuccess && (order == null || StringUtils.isEmpty(order.getOrderId()))) {
            ToastHelper.showToast("订单已被取消");
            AdjAppointmentOrderFragment.needRefresh = true;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
