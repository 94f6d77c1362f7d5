/*
 * Routes a tap on an appointment order row: tabs 1 and 2 open the order looter screen, while other
 * tabs either open a temporary screen or load the order detail.
 */
package com.ixbemex.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixbemex.activity.AdjAppointmentOrderLooterActivity;
import com.ixbemex.activity.AdjTempActivity;
import com.ixbemex.entity.AppointmentOrderEntity;

class AppointmentItemClickListener implements AdapterView.OnItemClickListener {
    final AdjAppointmentOrderFragment fragment;

    AppointmentItemClickListener(AdjAppointmentOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is one past the adapter index, so tapping position 1 reads adapter
        // item 0.
        AppointmentOrderEntity order = (AppointmentOrderEntity) fragment.adapter.getItem(position - 1);
        if (fragment.position != 1 && fragment.position != 2) {
            // Orders in state 11 open AdjTempActivity; any other state goes through the fragment's
            // detail request.
            if (order.getState() == 11) {
                fragment.startActivity(new Intent(fragment.getActivity(),
                        AdjTempActivity.class));
            } else {
                fragment.loadOrderDetail(order);
            }
        } else {
            // Passes both the order id and the whole order entity as extras.
            fragment.startActivity(new Intent(fragment.getActivity(),
                    AdjAppointmentOrderLooterActivity.class).putExtra("OrderId", order
                    .getOrderId()).putExtra("OrderInfo", order));
        }
    }
}
