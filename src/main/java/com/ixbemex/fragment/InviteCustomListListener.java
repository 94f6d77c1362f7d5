/*
 * Connects the custom list view's load events to AdjInviteCustomFragment. Loading more just asks
 * the fragment for data. Refresh first clears the adapter, sets pageIndex back to 0, turns off
 * load-more and ends the loading state, and only then reloads.
 */
package com.ixbemex.fragment;

import com.ixbemex.view.CustomListView;

class InviteCustomListListener implements CustomListView.ListLoadListener {


    final AdjInviteCustomFragment fragment;

    InviteCustomListListener(AdjInviteCustomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMoreData() {
        fragment.loadData();
    }

    @Override
    public void refresh() {
        fragment.adapter.clear();
        fragment.pageIndex = 0;
        fragment.listView.setLoadMoreEnable(false);
        fragment.listView.finishLoading(true);
        fragment.loadData();
    }

}
