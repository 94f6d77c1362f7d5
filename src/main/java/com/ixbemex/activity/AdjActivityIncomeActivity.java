/*
 * Shows the logged-in member's activity income as a paged list with pull-to-refresh and load-more.
 * onCreate closes the screen when nobody is logged in. Otherwise it binds the views, installs the
 * list listener, and then initDate loads the first page. Every load goes through postList, which
 * asks for the page after page and appends the returned records to the adapter. Refresh empties
 * the adapter and resets page, so the next request starts from the first page again. page and the
 * adapter's rows are the state shared between the request callbacks and the list listener.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.adapter.IncomeAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.ActivityIncomePojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.ActivityIncomeResponse;
import com.ixbemex.util.Logging;
import com.ixbemex.view.CustomListView;
import com.analytics.tracker.EventTracker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

public class AdjActivityIncomeActivity extends AdjBaseActivity {
    TextView mTxtNotification;
    CustomListView mList;
    IncomeAdapter mAdapter;
    private int position;
    private TextView mTitleTextView;

    /**
     * Number of the last page loaded; 0 means none yet, so the first request sends pageIndex 1.
     */
    int page = 0;

    /**
     * Must run after setupView, since it uses mList and mTitleTextView. position falls back to 1
     * both when there are no extras and when the key is absent.
     */
    private void initDate() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = getIntent().getIntExtra("position", 1);
        } else {
            position = 1;
        }
        mAdapter = new IncomeAdapter(this);
        this.mList.setRefreshEnable(true);
        // Load-more stays off until a response reports how many records exist.
        this.mList.setLoadMoreEnable(false);
        // postList reads the job number from loginMember, so it has to be set before the first
        // request below.
        loginMember = AdjApplication.getInstance().getLoginMember();
        mList.setAdapter(mAdapter);
        mTitleTextView.setText("活动收入");
        postList();
    }

    /**
     * Requests the page after the last loaded one; page advances only on a successful response, so
     * a failed or cancelled request is retried by the next load-more.
     */
    final void postList() {
        showProgressDialog();
        HttpRequestParams param = new HttpRequestParams();
        param.put("ucode", loginMember.getJobNumber());
        // Captured so the callback records exactly the page it asked for: with page 2 the request
        // sends pageIndex 3, and only a successful response sets page to 3.
        final int requestPage = page + 1;
        param.put("pageIndex", String.valueOf(requestPage));
        param.put("action", "getActivityAccount");
        String feeListUrl = ApiUrls.ACTIVITY_INCOME;
        RestHttpClient.postAsync(feeListUrl, param, new BaseRequestCallback<String>() {
            @Override
            public void onCancelled() {
                dismissProgressDialog();
                // All three outcomes end the list's loading state, so the loading indicator does
                // not stay up after a cancel, failure or success.
                mList.finishLoading(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                mList.finishLoading(true);
                Logging.error(TAG, "error =" + msg);
                processError(TAG, error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo httpResponse2) {
                dismissProgressDialog();
                mList.finishLoading(true);
                ActivityIncomeResponse response = new ActivityIncomeResponse(httpResponse2);
                if (response.isSuccess()) {
                    page = requestPage;
                    int count = response.getCount();
                    if (!StringUtils.isEmpty(response.getHeadTitle())) {
                        mTxtNotification.setVisibility(View.VISIBLE);
                        mTxtNotification.setText(response.getHeadTitle());
                    }
                    ArrayList<ActivityIncomePojo> pojoList = response.getActivityIncomes();
                    if (pojoList != null && pojoList.size() > 0) {
                        for (ActivityIncomePojo pojo : pojoList) {
                            mAdapter.add(pojo);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // Load-more stays enabled while fewer rows are shown than the server's total.
                    // With count 25 and 20 rows it stays on; once 25 rows are held, 25 < 25 is
                    // false and it turns off.
                    mList.setLoadMoreEnable(mAdapter.getCount() < count);
                } else {
                    Logging.error(TAG, "no unread ");
                    String errorMsg = StringUtils.isNotEmpty(response.getErrorMsg()) ? response.getErrorMsg() : "获取数据失败";
                    ToastHelper.showToast(errorMsg);
                }
            }
        });
    }

    private void setListener() {
        this.mList.setListLoadListener(new CustomListView.ListLoadListener() {
            @Override
            public void loadMoreData() {
                postList();
            }

            @Override
            public void refresh() {
                // Resetting page to 0 makes the next request send pageIndex 1. Clearing the
                // adapter first keeps the old rows from being appended a second time.
                page = 0;
                mAdapter.clear();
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
            EventTracker.onEvent(this, "huodongmoney");
        }
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
        }
    }
}
