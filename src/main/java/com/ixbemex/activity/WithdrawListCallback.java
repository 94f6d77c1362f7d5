/*
 * Handles the HTTP result of a withdrawal-list request by writing into AdjWithdrawListActivity's
 * package-visible list view, adapter and count. Cancel, failure and success each first dismiss the
 * progress dialog and end the list's loading state, so loading always finishes, whatever the
 * outcome.
 */
package com.ixbemex.activity;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.response.WithdrawListResponse;
import com.ixbemex.pojo.Withdraw;

import java.util.ArrayList;

class WithdrawListCallback extends BaseRequestCallback<String> {

	final AdjWithdrawListActivity activity;

	WithdrawListCallback(final AdjWithdrawListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
		activity.dismissProgressDialog();
		activity.mListView.setLoadComplete(true);
	}

	@Override
	public void onFailure(final HttpException error, final String msg) {
		activity.dismissProgressDialog();
		activity.mListView.setLoadComplete(true);
		processError(activity.TAG, error, msg);
	}

	@Override
	public void onSuccess(final ResponseInfo<String> result) {
		activity.dismissProgressDialog();
		activity.mListView.setLoadComplete(true);

		// On a successful response the total count is stored and the returned entries are appended
		// after the existing rows. A null or empty list leaves the adapter untouched. On an
		// unsuccessful response the server's error text is toasted, or a fixed fallback when that
		// text is empty.
		WithdrawListResponse response = new WithdrawListResponse(result);
		if (response.isSuccess()) {
			activity.count = response.getCount();
			ArrayList<Withdraw> list = response.getWithdraws();
			if (list != null && list.size() > 0) {
				for (Withdraw withdraw : list) {
					activity.adapter.add(withdraw);
				}
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			ToastHelper.showToast(StringUtils.isNotEmpty(response.getErrorMsg()) ? response.getErrorMsg() : "获取数据失败");
		}
	}
}
