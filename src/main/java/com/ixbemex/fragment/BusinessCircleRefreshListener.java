/*
 * Pull-to-refresh handler that clears all shown and stored business circles before reloading hot
 * areas.
 */
package com.ixbemex.fragment;

import android.util.Log;

import com.ixbemex.view.CustomListView;

class BusinessCircleRefreshListener implements CustomListView.ListLoadListener {
    final AdjBusinessCircleFragment fragment;

    BusinessCircleRefreshListener(AdjBusinessCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        fragment.adapter.clear();
        // BusinessCircleCallback builds its rows from this list, so it is cleared along with the
        // adapter.
        fragment.businessCirclePojos.clear();
        fragment.listView.setLoadMoreEnable(false);
        fragment.listView.finishLoading(true);
        Log.e("test", "onRefresh");
        fragment.loadHotAreas();
    }

    @Override
    public void loadMoreData() {
    }
}
