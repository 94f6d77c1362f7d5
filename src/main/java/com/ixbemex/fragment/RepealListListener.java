/*
 * Connects the list view to AdjRepealFragment. Refresh resets pageIndex, clears the adapter,
 * disables load-more and reloads; unlike the invite listeners, it does not call finishLoading
 * here.
 */
package com.ixbemex.fragment;

import android.util.Log;

import com.ixbemex.view.CustomListView;

class RepealListListener implements CustomListView.ListLoadListener {


    final AdjRepealFragment fragment;

    RepealListListener(AdjRepealFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMoreData() {
        fragment.loadData();
    }

    @Override
    public void refresh() {
        fragment.pageIndex = 0;
        fragment.adapter.clear();
        fragment.listView.setLoadMoreEnable(false);
        fragment.loadData();
        Log.e("test", "onRefresh");
    }

}
