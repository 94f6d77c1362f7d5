/*
 * Lists the logged-in member's non-withdrawable account entries page by page. onCreate requires a
 * login, then runs setupView, setListener and initDate, which creates the adapter and fetches the
 * first page. postList increments the page counter before each request and decrements it on
 * cancel, failure or an unsuccessful response, so that page is asked for again next time.
 * Load-more stays enabled only while the adapter holds fewer rows than the server's total, and
 * refresh resets the counter and clears the adapter before fetching again.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.adapter.UnWithdrawAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.UnWithDrawPojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.UnWithdrawResponse;
import com.ixbemex.util.Logging;
import com.ixbemex.view.CustomListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.analytics.tracker.EventTracker;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

/**
 * 不可提现
 *
 */
public class AdjUnWithDrawActivity extends AdjBaseActivity {

    CustomListView mList;
    UnWithdrawAdapter mAdapter;
    private TextView mTitleTextView;
    /**
     * Last page requested; it starts at 0 so the first request asks for page 1.
     */
    int page = 0;
    TextView mTxtNotification;

    private void initDate() {
        mAdapter = new UnWithdrawAdapter(this);
        mList.setRefreshEnable(true);
        mList.setLoadMoreEnable(false);
        // Reads the member again from the application; onCreate has already checked it is not
        // null.
        loginMember = AdjApplication.getInstance().getLoginMember();
        mList.setAdapter(mAdapter);
        mTitleTextView.setText("不可提现账户");
        postList();
    }

    final void postList() {
        showProgressDialog();

        HttpRequestParams params = new HttpRequestParams();
        params.addParam("ucode", loginMember.getJobNumber());
        // Pre-increment: with page at 0 this sends "1"; if the request fails, the callbacks set
        // page back to 0.
        params.addParam("pageIndex", String.valueOf(++page));
        params.addParam("action", "getFixedAccount");
        RestHttpClient.postAsync(ApiUrls.FIXED_ACCOUNT_URL, params,
                new BaseRequestCallback<String>() {

                    @Override
                    public void onCancelled() {
                        dismissProgressDialog();
                        mList.finishLoading(true);
                        // Undoes the increment so the same page is asked for again.
                        page--;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        dismissProgressDialog();
                        mList.finishLoading(true);
                        page--;
                        Logging.error(AdjUnWithDrawActivity.this.TAG, "error =" + msg);
                        processError(AdjUnWithDrawActivity.this.TAG, error, msg);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(ResponseInfo response) {
                        dismissProgressDialog();
                        mList.finishLoading(true);
                        UnWithdrawResponse result = new UnWithdrawResponse(
                                response);
                        if (result.isSuccess()) {
                            // The server's total number of rows, used below to decide whether more
                            // pages exist.
                            int count = result.getCount();
                            // The notification line is shown only when a header title arrives; an
                            // empty title leaves it as it was.
                            if (!StringUtils.isEmpty(
                                    result.getHeadTitle())) {
                                mTxtNotification.setVisibility(View.VISIBLE);
                                mTxtNotification.setText(result
                                        .getHeadTitle());
                            }

                            ArrayList<UnWithDrawPojo> data = result
                                    .getUnWithdraws();
                            if (data != null && data.size() > 0) {
                                for (UnWithDrawPojo pojo : data) {
                                    mAdapter.add(pojo);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            // Example: with count 25 and 20 rows loaded, load-more stays on; once
                            // the next page brings the total to 25, it turns off.
                            mList.setLoadMoreEnable(mAdapter.getCount() < count);
                        } else {
                            Logging.error(AdjUnWithDrawActivity.this.TAG, "no unread ");
                            // An unsuccessful response also gives the page back, just like a
                            // network failure.
                            page--;
                            ToastHelper.showToast(StringUtils.isNotEmpty(result
                                    .getErrorMsg()) ? result.getErrorMsg()
                                    : "获取数据失败");
                        }
                    }

                });
    }

    private void setListener() {
        mList.setListLoadListener(new CustomListView.ListLoadListener() {

            @Override
            public void loadMoreData() {
                postList();
            }

            @Override
            public void refresh() {
                // Resetting to 0 and clearing the adapter makes postList fetch page 1 again
                // without appending duplicate rows.
                page = 0;
                mAdapter.clear();
                // Load-more stays off until the response recomputes it from count.
                mList.setLoadMoreEnable(false);
                mList.finishLoading(false);
                postList();
            }
        });
    }

    private void setupView() {
        mTxtNotification = (TextView) findViewById(R.id.txt_notification);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mList = (CustomListView) findViewById(R.id.list);
        mList.setEmptyView(findViewById(R.id.empty_tv));
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_activity_income_layout);
        if (AdjApplication.getInstance().getLoginMember() == null) {
            ToastHelper.showToast("请登录");
            finish();
        } else {
            setupView();
            setListener();
            initDate();
            // Records an analytics event each time a logged-in user opens this screen.
            EventTracker.onEvent(this, "notixian");
        }
    }

}
