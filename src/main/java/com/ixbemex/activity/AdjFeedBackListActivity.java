/*
 * Shows the logged-in user's feedback as a paged list. postFeedbackList increments page before
 * each request and steps it back on cancel or failure, so a retry asks for the same page. Each
 * successful page is appended to the adapter, and load-more stays enabled while the adapter holds
 * fewer rows than the server's total. refreshList resets page and clears the adapter before
 * loading again. The static isNeedUpdate flag, set by the add and reply screens, triggers one such
 * reload in onResume. A result from the add screen is inserted at the top locally, and tapping a
 * row opens the reply screen for that item.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.FeedBackAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.FeedBackPojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.FeedBackResponse;
import com.ixbemex.util.DateUtil;
import com.ixbemex.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 意见反馈列表页
 *
 */
public class AdjFeedBackListActivity extends AdjBaseActivity {

    FeedBackAdapter adapter;
    CustomListView mListView;

    private TextView titleTextView;
    /**
     * The last page requested. 0 means nothing has been requested yet, so the next request sends
     * 1.
     */
    private int page = 0;
    /**
     * Static, so other screens can set it without a reference to this activity. It is consumed
     * once in onResume.
     */
    public static boolean isNeedUpdate = false;
    private static final int REQUEST_CODE_CREATE_FEED_BACK = 101;
    /**
     * Total number of items reported by the last successful response; compared against the adapter
     * size to decide load-more.
     */
    int count;

    /**
     * 获取反馈列表
     */
    final void postFeedbackList() {
        showProgressDialog();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("Ucode", AdjApplication.getInstance().getLoginMember().getJobNumber());
        // Pre-increment, so page 0 becomes "1" in the request and page then matches the page in
        // flight.
        paramsMap.put("pageIndex", String.valueOf(++page));
        final String jsonParams = new Gson().toJson(paramsMap);
        RestHttpClient.postAsync(ApiUrls.FEEDBACK_LIST, RequestParamUtil.buildSafeParams(jsonParams),
            new BaseRequestCallback<String>() {

                @Override
                public void onCancelled() {
                    dismissProgressDialog();
                    // Undoes the increment so the next load-more asks for the same page again.
                    page--;
                    mListView.finishLoading(true);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    dismissProgressDialog();
                    page--;
                    mListView.finishLoading(true);
                    processError(AdjFeedBackListActivity.this.TAG, error, msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    super.onSuccess(response);
                    dismissProgressDialog();
                    // Ends the list's loading state before parsing, so it is cleared even when the
                    // response reports an error.
                    mListView.finishLoading(true);
                    FeedBackResponse httpResp = new FeedBackResponse(response);
                    if (httpResp.isSuccess()) {
                        count = httpResp.getFeedBackCount();
                        ArrayList<FeedBackPojo> addResps = httpResp.getFeedBacks();
                        if (addResps != null && addResps.size() > 0) {
                            for (FeedBackPojo item : addResps) {
                                adapter.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // For example, with count 25, a first page of 20 leaves load-more on, and
                        // a second page reaching 25 turns it off. This also runs when the page is
                        // empty.
                        mListView.setLoadMoreEnable(adapter.getCount() < count);
                    } else {
                        ToastHelper.showToast(StringUtils.isNotEmpty(httpResp.getErrorMsg()) ? httpResp.getErrorMsg()
                            : "获取数据失败");
                    }
                }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_feedback_list_layout);

        setupView();
        // Initial load of page 1.
        postFeedbackList();
    }

    /**
     * 初始化View
     */
    private void setupView() {
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("意见反馈");

        mListView = (CustomListView) findViewById(R.id.list);

        mListView.setEmptyView(findViewById(R.id.empty_tv));
        adapter = new FeedBackAdapter(this);
        mListView.setRefreshEnable(true);
        mListView.setLoadMoreEnable(false);
        mListView.setAdapter(adapter);

        setListener();
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.add_layout:
                Intent intent = new Intent(this, AdjFeedBackAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CREATE_FEED_BACK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CREATE_FEED_BACK && data != null) {
            // An id of 0, meaning missing, adds nothing.
            long feedId = data.getLongExtra("new_feed_id", 0);
            if (feedId > 0) {
                String content = data.getStringExtra("new_feed_content");
                int type = data.getIntExtra("new_feed_type", 1);

                FeedBackPojo item = new FeedBackPojo();
                item.setContent(content);
                item.setType(type);
                // Solve 0 marks the item unsolved. The reply screen only shows the solved label
                // when getSolve() is 1.
                item.setSolve(0);
                // Uses the device clock for the timestamp, formatted like the other dates shown.
                item.setDateTime(DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                // Inserted at index 0 so the new item appears first.
                adapter.insert(item, 0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedUpdate) {
            // Cleared before reloading so the reload happens only once per flag set.
            isNeedUpdate = false;
            refreshList();
        }
    }

    private void setListener() {
        mListView.setListLoadListener(new CustomListView.ListLoadListener() {

            @Override
            public void refresh() {
                refreshList();
            }

            @Override
            public void loadMoreData() {
                postFeedbackList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AdjFeedBackListActivity.this, AdjFeedBackReplyListActivity.class);
                // Subtracts one from the list position, treating position 0 as a row that is not
                // in the adapter.
                FeedBackPojo feedBack = (FeedBackPojo) adapter.getItem(position - 1);
                intent.putExtra("key_feedback_item", feedBack);
                startActivity(intent);
            }
        });

        findViewById(R.id.add_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v);
            }
        });
    }

    @Override
    protected void refreshList() {
        // Resetting page to 0 makes the next request fetch page 1. Disabling load-more stops a
        // second fetch before the first page returns.
        page = 0;
        adapter.clear();
        mListView.setLoadMoreEnable(false);
        postFeedbackList();
    }
}
