/*
 * Pull-to-refresh handler that empties the appointment adapter and reloads orders for the
 * fragment's current tab.
 */
package com.ixbemex.fragment;

import android.util.Log;

import com.ixbemex.view.CustomListView;

class AppointmentRefreshListener implements CustomListView.ListLoadListener {
    final AdjAppointmentOrderFragment fragment;

    AppointmentRefreshListener(AdjAppointmentOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        fragment.adapter.clear();
        // Load-more is turned off and the loading state ended before the new request is sent.
        fragment.listView.setLoadMoreEnable(false);
        fragment.listView.finishLoading(true);
        Log.e("test", "onRefresh");
        fragment.loadOrders(fragment.position);
    }

    @Override
    public void loadMoreData() {
    }
}
