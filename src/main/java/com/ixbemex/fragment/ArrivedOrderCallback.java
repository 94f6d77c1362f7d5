/*
 * Fetches an order's details for AdjAppointmentOrderFragment and opens the arrived-order screen
 * that matches the order's type. On failure it dismisses the dialog and reports the error; an
 * unsuccessful result toasts the server message or a default one.
 */
package com.ixbemex.fragment;

import android.content.Intent;

import com.ixbemex.activity.AdjBusinessOrderArrivedActivity;
import com.ixbemex.activity.AdjOrderArrivedActivity;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.response.OrderDetailResponse2;
import com.ixbemex.pojo.Order;

class ArrivedOrderCallback extends BaseRequestCallback<String> {
    final AdjAppointmentOrderFragment fragment;

    ArrivedOrderCallback(AdjAppointmentOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        super.onFailure(error, msg);
        fragment.dismissDialog();
        processError("AdjAppointmentOrderFragment", error, msg);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super.onSuccess(response);
        fragment.dismissDialog();
        OrderDetailResponse2 detailResponse = new OrderDetailResponse2(response);
        if (detailResponse.isSuccess()) {
            // Business orders open AdjBusinessOrderArrivedActivity and all others open
            // AdjOrderArrivedActivity; both receive the order and IsAppointmentOrder set to true.
            Order order = detailResponse.getOrder();
            Intent intent = new Intent();
            if (order.isBusinessOrder()) {
                intent.setClass(fragment.getActivity(), AdjBusinessOrderArrivedActivity.class);
            } else {
                intent.setClass(fragment.getActivity(), AdjOrderArrivedActivity.class);
            }
            intent.putExtra("IsAppointmentOrder", true);
            intent.putExtra("order_info", order);
            fragment.startActivity(intent);
        } else {
            ToastHelper.showToast(detailResponse.errorMsgOrDefault("获取订单详情失败"));
        }
    }
}
