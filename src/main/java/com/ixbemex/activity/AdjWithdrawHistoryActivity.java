/*
 * Displays the member's withdrawal records in a paged list loaded from the driver service, with
 * pull-to-refresh and load-more. page holds the last requested page: postList increments it before
 * each request, and the cancel and failure callbacks decrement it, so a failed page is requested
 * again next time. On the first non-empty response the first record is marked open. Load-more
 * stays enabled only while the adapter holds fewer items than the count the server reports.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.WithdrawAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.WithdrawListResponse;
import com.ixbemex.pojo.Withdraw;
import com.ixbemex.view.CustomListView;
import com.ixbemex.view.NavigationView;

import java.util.ArrayList;

public class AdjWithdrawHistoryActivity extends AdjBaseActivity implements View.OnClickListener {

    CustomListView mListView;
    WithdrawAdapter adapter;
    /**
     * 0 means nothing has loaded yet, so the first request sends pageIndex 1.
     */
    int page = 0;
    int count;
    /**
     * Ensures only the first record of the first non-empty response is marked open.
     */
    boolean isFrist = true;

    final void postList() {
        showProgressDialog();

        HttpRequestParams params = new HttpRequestParams();
        params.put("ucode", loginMember.getJobNumber());
        params.put("pageIndex", String.valueOf(++page));
        params.put("action", "getWithdrawalCenter");

        RestHttpClient.postAsync(ApiUrls.DRIVER_SERVICE_URL, params, new BaseRequestCallback<String>() {
            @Override
            public void onCancelled() {
                dismissProgressDialog();
                // Undoes the pre-increment, so the next load asks for the same page again.
                page--;
                mListView.finishLoading(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                page--;
                mListView.finishLoading(true);
                processError(TAG, error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                dismissProgressDialog();
                mListView.finishLoading(true);
                final WithdrawListResponse result = new WithdrawListResponse(response);
                if (result.isSuccess()) {
                    count = result.getCount();
                    ArrayList<Withdraw> withdraws = result.getWithdraws();
                    if (withdraws != null && withdraws.size() > 0) {
                        if (isFrist) {
                            Withdraw item0 = withdraws.get(0);
                            item0.setOpen(true);
                            isFrist = false;
                        }
                        for (Withdraw withdraw : withdraws) {
                            adapter.add(withdraw);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // With a reported count of 25, 20 loaded items keep load-more on, and 25 turns
                    // it off. An empty first page with count 0 leaves it off.
                    boolean isLoadMoreEnable = adapter.getCount() < count;
                    mListView.setLoadMoreEnable(isLoadMoreEnable);
                } else {
                    ToastHelper.showToast(StringUtils.isNotEmpty(result.getErrorMsg()) ? result.getErrorMsg() : "获取数据失败");
                }
            }
        });
    }


    private void setListener() {
        mListView.setListLoadListener(new CustomListView.ListLoadListener() {
            @Override
            public void loadMoreData() {
                postList();
            }

            @Override
            public void refresh() {
                // Resets paging and empties the adapter so postList requests page 1 again. isFrist
                // is not reset here, so a refreshed list does not reopen its first record.
                page = 0;
                adapter.clear();
                mListView.setLoadMoreEnable(false);
                mListView.finishLoading(false);
                postList();
                Log.e("test", "onRefresh");
            }
        });
    }

    private void setupView() {
        isFrist = true;
        ((NavigationView) findViewById(R.id.navigation_view)).setItemClickListener(1, this);
        mListView = (CustomListView) findViewById(R.id.list);
        adapter = new WithdrawAdapter(this);
        mListView.setRefreshEnable(true);
        mListView.setLoadMoreEnable(false);
        mListView.setAdapter(adapter);
        mListView.setEmptyView(findViewById(R.id.layout_empty));

        setListener();

        // Starts the first page load right after the listener is set, so no user action is needed.
        postList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_withdraw_list_layout);
        checkLoginMember();
        // checkLoginMember sets the inherited loginMember; without it, setupView is skipped
        // because postList reads its job number.
        if (loginMember == null) {
            return;
        }
        setupView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_tv:
                finish();
                break;
        }
    }
}
