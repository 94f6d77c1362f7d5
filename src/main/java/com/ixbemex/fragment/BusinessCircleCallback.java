/*
 * Merges a business-circle response into AdjBusinessCircleFragment's list. The adapter is rebuilt
 * in the order of fragment.businessCirclePojos, and each entry is passed with the response data
 * through findOrMergePojo. The response therefore changes only what those existing entries show.
 */
package com.ixbemex.fragment;

import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.BusinessCirclePojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.response.BusinessCircleListResponse;

import java.util.ArrayList;

class BusinessCircleCallback extends BaseRequestCallback<String> {
    final AdjBusinessCircleFragment fragment;

    BusinessCircleCallback(AdjBusinessCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelled() {
        fragment.dismissLoading();
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        super.onFailure(error, msg);
        fragment.dismissLoading();
        processError("AdjBusinessCircleFragment", error, msg);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super.onSuccess(response);
        fragment.dismissLoading();
        BusinessCircleListResponse businessCircleResponse = new BusinessCircleListResponse(response);
        if (businessCircleResponse.isSuccess()) {
            ArrayList<BusinessCirclePojo> datas = businessCircleResponse.getBusinessCircles();
            // A null or empty response leaves the current adapter rows as they are.
            if (datas != null && datas.size() > 0) {
                fragment.adapter.clear();
                // Rows follow businessCirclePojos rather than the response order; if
                // businessCirclePojos is empty, the adapter ends up empty.
                for (int i = 0; i < fragment.businessCirclePojos.size(); i++) {
                    BusinessCirclePojo desBusinessPojo = fragment.findOrMergePojo(datas,
                            fragment.businessCirclePojos.get(i));
                    fragment.adapter.add(desBusinessPojo);
                }
                fragment.adapter.notifyDataSetChanged();
            }
        } else {
            ToastHelper.showToast(businessCircleResponse.errorMsgOrDefault("获取失败"));
        }
    }
}
