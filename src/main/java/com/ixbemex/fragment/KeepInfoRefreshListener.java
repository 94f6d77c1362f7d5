/*
 * Refreshes or extends the stay-history list; refresh resets paging and drops all rows before
 * reloading.
 */
package com.ixbemex.fragment;

import android.util.Log;

import com.ixbemex.view.CustomListView;

class KeepInfoRefreshListener implements CustomListView.ListLoadListener {
    final AdjHotAreaKeepInfoFragment fragment;

    KeepInfoRefreshListener(AdjHotAreaKeepInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        // The page counter goes back to 0 and stored rows are cleared, so the reload starts over
        // instead of appending.
        fragment.pageIndex = 0;
        fragment.adapter.clear();
        if (fragment.keepInfos != null) fragment.keepInfos.clear();
        fragment.listView.setLoadMoreEnable(false);
        fragment.listView.finishLoading(false);
        Log.e("test", "onRefresh");
        fragment.loadKeepInfo();
    }

    @Override
    public void loadMoreData() {
        // Load-more continues from the current pageIndex without clearing rows.
        fragment.loadKeepInfo();
    }
}
