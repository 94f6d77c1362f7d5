/*
 * Handles the list response for one page of AdjAppointmentOrderFragment. Every outcome dismisses
 * the dialog and ends the list's loading state. A successful response replaces the adapter
 * contents and stores the orders. It then either starts the countdown on tab 3 or shows a one-shot
 * banner on limitTimeText.
 */
package com.ixbemex.fragment;

import android.view.View;

import com.ixbemex.R;
import com.ixbemex.activity.AdjAppointmentOrderActivity;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.response.AppointmentOrderListResponse;

import java.util.ArrayList;

class AppointmentListCallback extends BaseRequestCallback<String> {
    final AdjAppointmentOrderFragment fragment;
    /**
     * Page number passed on to showOrders.
     */
    final int page;

    AppointmentListCallback(AdjAppointmentOrderFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onCancelled() {
        fragment.dismissDialog();
        fragment.listView.finishLoading(true);
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        super.onFailure(error, msg);
        fragment.dismissDialog();
        fragment.listView.finishLoading(true);
        processError("AdjAppointmentOrderFragment", error, msg);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
        super.onSuccess(responseInfo);
        fragment.dismissDialog();
        fragment.listView.finishLoading(true);
        AppointmentOrderListResponse response = new AppointmentOrderListResponse(responseInfo);
        if (response.isSuccess()) {
            // The adapter is cleared before anything is shown, so the list is rebuilt from this
            // response alone.
            fragment.adapter.clear();
            ArrayList<AppointmentOrderEntity> datas = response.getAppointmentOrders();
            // The first argument is 1 for tab 3 and 0 for every other tab.
            fragment.orderManager.saveOrders(fragment.position == 3 ? 1 : 0, datas);
            if (datas != null && datas.size() > 0) {
                fragment.showOrders(page, datas);
            } else {
                // With no rows, a notify alone makes the cleared list redraw as empty.
                fragment.adapter.notifyDataSetChanged();
            }
            if (fragment.position == 3) {
                fragment.startCountdown();
            } else if (AdjAppointmentOrderActivity.isShowInfo) {
                if (datas == null || datas.isEmpty()) {
                    fragment.limitTimeText.setText("您来晚了，订单都已被抢，下一批马上就来...");
                } else {
                    fragment.limitTimeText.setText("还有订单可以抢，核实好订单信息再下手哦！");
                }
                fragment.limitTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_close_white, 0);
                fragment.limitTimeText.setVisibility(View.VISIBLE);
                AdjAppointmentOrderActivity.isShowInfo = false;
                // Message what 2, which CountdownHandler handles by hiding limitTimeText, hides
                // the banner after 5000 ms; tapping the banner hides it sooner.
                fragment.handler.sendEmptyMessageDelayed(2, 5000);
                fragment.limitTimeText.setOnClickListener(new ClearInfoClickListener(this));
            } else {
                fragment.limitTimeText.setVisibility(View.GONE);
            }
        } else {
            ToastHelper.showToast(response.errorMsgOrDefault("获取失败"));
        }
    }
}
