/*
 * Shows one feedback item and its replies. The item arrives as a FeedBackPojo in
 * "key_feedback_item", and the screen closes when the extra is absent and stays blank when no
 * member is logged in. Replies load page by page with the same increment and rollback of page as
 * the list screen. On page 1 the original feedback is added as a first row, and the load-more
 * check subtracts that row. The agree button posts state 1 and swaps both buttons for a solved
 * label. The unsatisfied button opens the add screen in follow-up mode, and the returned text is
 * appended as a new row. Either action affects the list screen: agree sets its isNeedUpdate flag,
 * and a follow-up sets it from the add screen.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.FeedBackReplyAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.FeedBackPojo;
import com.ixbemex.entity.FeedBackReplyPojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.FeedBackReplyResponse;
import com.ixbemex.util.DateUtil;
import com.ixbemex.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 意见反馈回复详情页
 *
 */
public class AdjFeedBackReplyListActivity extends AdjBaseActivity {

    FeedBackReplyAdapter adapter;
    CustomListView mListView;
    private TextView titleTextView;
    /**
     * Set at the start of onCreate; every request reads its id.
     */
    FeedBackPojo feedBack;
    /**
     * The last page requested. 0 means none, so the first request sends 1.
     */
    int page = 0;
    private static final int REQUEST_CODE_REPLY = 1001;

    /**
     * Server total of replies, excluding the synthetic first row.
     */
    int count;

    /**
     * 满意
     */
    private void postFeedBackOk() {
        HttpRequestParams paramsMap = new HttpRequestParams();
        // Sent as plain body parameters, not the JSON built by buildSafeParams as in the reply
        // list request.
        paramsMap.addBodyParameter("Id", String.valueOf(feedBack.getId()));
        paramsMap.addBodyParameter("State", "1");
        paramsMap.addBodyParameter("action", "updateDriverFeedbackStateById");

        showProgressDialog();
        RestHttpClient.postAsync(ApiUrls.FEEDBACK_UPDATE_STATE, paramsMap,
            new BaseRequestCallback<String>() {

                @Override
                public void onCancelled() {
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    dismissProgressDialog();
                    processError(AdjFeedBackReplyListActivity.this.TAG, error, msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    super.onSuccess(response);
                    dismissProgressDialog();
                    HttpResponse2 httpResp = new HttpResponse2(response);
                    if (httpResp.isSuccess()) {
                        ToastHelper.showToast("感谢您的支持");

                        // The same view switch onCreate applies when the item is already solved,
                        // so both paths leave the screen in the same state.
                        findViewById(R.id.agree_tv).setVisibility(View.GONE);
                        findViewById(R.id.unagree_tv).setVisibility(View.GONE);
                        findViewById(R.id.has_solve_tv).setVisibility(View.VISIBLE);
                        // Lets the list screen reload and show the new state when it resumes.
                        AdjFeedBackListActivity.isNeedUpdate = true;
                    } else {
                        ToastHelper.showToast(StringUtils.isNotEmpty(httpResp.getErrorMsg()) ? httpResp.getErrorMsg()
                            : "提交失败失败");
                    }
                }
            });
    }


    /**
     * 获取反馈回复列表
     */
    final void postFeedbackReplyList() {
        showProgressDialog();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Sends the item's "Id" where the list screen sends "Ucode".
        paramsMap.put("Id", String.valueOf(feedBack.getId()));
        paramsMap.put("pageIndex", String.valueOf(++page));

        final String jsonParams = new Gson().toJson(paramsMap);
        RestHttpClient.postAsync(ApiUrls.FEEDBACK_LIST, RequestParamUtil.buildSafeParams(jsonParams),
            new BaseRequestCallback<String>() {

                @Override
                public void onCancelled() {
                    dismissProgressDialog();
                    // Rollback so a retry asks for the same page.
                    page--;
                    mListView.finishLoading(true);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    dismissProgressDialog();
                    page--;
                    mListView.finishLoading(true);
                    processError(AdjFeedBackReplyListActivity.this.TAG, error, msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    super.onSuccess(response);
                    dismissProgressDialog();
                    mListView.finishLoading(true);
                    FeedBackReplyResponse httpResp = new FeedBackReplyResponse(response);
                    if (httpResp.isSuccess()) {
                        // Only page 1 adds the original feedback row. refreshList clears the
                        // adapter and resets page to 0, so the row is added exactly once per
                        // reload.
                        if (page == 1) {
                            FeedBackReplyPojo t = new FeedBackReplyPojo();
                            t.setContent(feedBack.getContent());
                            t.setDateTime(feedBack.getDateTime());
                            adapter.add(t);
                        }

                        count = httpResp.getFeedBackCount();
                        ArrayList<FeedBackReplyPojo> addResps = httpResp.getFeedBackReplies();
                        if (addResps != null && addResps.size() > 0) {
                            for (FeedBackReplyPojo item : addResps) {
                                adapter.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // adapter.getCount() includes the extra original-feedback row, so that row
                        // is left out when comparing against the server count.
                        mListView.setLoadMoreEnable(adapter.getCount() - 1 < count);
                        // Scrolls to the last row so the newest reply is visible after each page.
                        mListView.setSelection(adapter.getCount() - 1);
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

        Serializable result = getIntent().getSerializableExtra("key_feedback_item");

        // instanceof is false for null, so a missing or wrong-typed extra takes the else branch.
        if (result != null && result instanceof FeedBackPojo) {
            feedBack = (FeedBackPojo) result;
        } else {
            ToastHelper.showToast("未知参数");
            finish();
            return;
        }

        checkLoginMember();
        // Returns before setContentView when loginMember is null, because setupView reads the
        // avatar URL from it.
        if (loginMember == null) {
            return;
        }
        setContentView(R.layout.adj_feedback_reply_layout);

        setupView();
        postFeedbackReplyList();

        // Uses the solved state passed in, so the buttons are hidden before any request returns.
        if (feedBack.getSolve() == 1) {
            findViewById(R.id.agree_tv).setVisibility(View.GONE);
            findViewById(R.id.unagree_tv).setVisibility(View.GONE);
            findViewById(R.id.has_solve_tv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化View
     */
    private void setupView() {
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("详情");

        mListView = (CustomListView) findViewById(R.id.list);

        adapter = new FeedBackReplyAdapter(this);
        // The adapter receives the logged-in member's avatar URL.
        adapter.setUserPhoto(loginMember.getAvatarUrl());
        mListView.setRefreshEnable(true);
        mListView.setLoadMoreEnable(false);
        mListView.setAdapter(adapter);

        setListener();
    }

    @Override
    public void refreshList() {
        // Page 0 makes the next request fetch page 1, which re-adds the original feedback row.
        page = 0;
        adapter.clear();
        mListView.setLoadMoreEnable(false);
        postFeedbackReplyList();
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.agree_tv:
                postFeedBackOk();
                break;
            case R.id.unagree_tv:
                Intent intent = new Intent(this, AdjFeedBackAddActivity.class);
                // A positive id makes the add screen hide the type chooser and skip the type
                // check.
                intent.putExtra("feed_back_id", feedBack.getId());
                startActivityForResult(intent, REQUEST_CODE_REPLY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Appends the returned text at the end with a device-clock timestamp, so the reply list is
        // not reloaded.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REPLY && data != null) {
            String content = data.getStringExtra("new_feed_content");
            FeedBackReplyPojo item = new FeedBackReplyPojo();
            item.setContent(content);
            item.setDateTime(DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            adapter.add(item);
            adapter.notifyDataSetChanged();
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
                postFeedbackReplyList();
            }
        });
    }
}
