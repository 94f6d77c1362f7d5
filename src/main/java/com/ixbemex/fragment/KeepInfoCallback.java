/*
 * Shows pages of hot-area stay history in AdjHotAreaKeepInfoFragment. Every outcome ends the
 * dialog and the loading state. On success, the first page replaces keepInfos and later pages are
 * appended; load-more stays on only while pages come back full.
 */
package com.ixbemex.fragment;

import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.HotKeepInfoEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.response.HotKeepListResponse;

import java.util.ArrayList;

class KeepInfoCallback extends BaseRequestCallback<String> {
    final AdjHotAreaKeepInfoFragment fragment;

    KeepInfoCallback(AdjHotAreaKeepInfoFragment fragment) {
        this.fragment = fragment;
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
        processError("AdjHotAreaKeepInfoFragment", error, msg);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
        super.onSuccess(responseInfo);
        fragment.dismissDialog();
        fragment.listView.finishLoading(true);
        HotKeepListResponse response = new HotKeepListResponse(responseInfo);
        if (response.isSuccess()) {
            ArrayList<HotKeepInfoEntity> keepInfoEntities = response.getHotKeepInfos();
            // A null or empty keepInfos takes the response list itself, which may be null;
            // otherwise only non-empty pages are appended.
            if (fragment.keepInfos == null || fragment.keepInfos.isEmpty()) {
                fragment.keepInfos = keepInfoEntities;
            } else {
                if (keepInfoEntities != null && !keepInfoEntities.isEmpty()) {
                    fragment.keepInfos.addAll(keepInfoEntities);
                }
            }
            fragment.adapter.setDatas(fragment.keepInfos);
            fragment.adapter.notifyDataSetChanged();
            // A full page of exactly 20 rows enables load-more; 13 rows, or none, disable it.
            boolean isLoadMore = keepInfoEntities != null && keepInfoEntities.size() == 20;
            fragment.listView.setLoadMoreEnable(isLoadMore);
        } else {
            ToastHelper.showToast(response.errorMsgOrDefault("获取驻扎历史数据失败"));
        }
    }
}
