/*
 * Shows the logged-in driver's reputation screen: a rating summary, repeal and reject rates, and a
 * paged list of comments fetched from the server. onCreate binds the views, wires the list and
 * click listeners, then calls postList for the first page. Each postList response appends comments
 * to the adapter and redraws the summary and rate texts. The page counter is shared by postList
 * and the refresh callback, and the top summary view is hidden or restored by click and onBack to
 * switch between the summary and a comment-only mode.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.CommentAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.NetworkHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.pojo.Comment;
import com.ixbemex.response.CommentSummaryResponse;
import com.ixbemex.util.TextUtil;
import com.ixbemex.view.CommentView;
import com.ixbemex.view.CustomListView;
import com.analytics.tracker.EventTracker;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AdjMyCommentActivity extends AdjBaseActivity {
    CommentAdapter adapter;
    CustomListView mListView;
    /**
     * Total comment count from the last successful response; load-more stays enabled only while
     * the adapter holds fewer items than this.
     */
    int count;
    /**
     * Index of the last requested page, 0 before any request; postList pre-increments it, so the
     * first request sends page 1.
     */
    int page = 0;
    private Member loginMember;
    private TextView mTitleTextView;
    private TextView goodCommentPercentView;
    private TextView goodCommentCountView;
    private TextView avgVelocityView;
    private CommentView commentView;
    private TextView mRepealRateView;
    private TextView mRepealRateCompareView;
    private TextView mRejectRateView;
    private TextView mRejectRateCompareView;
    private LinearLayout mLinearLayoutReject;
    private LinearLayout mLinearLayoutRepeal;
    /**
     * Hidden when the comment list is shown on its own; onBack uses its visibility to decide
     * between restoring the summary and closing the screen.
     */
    private View mTopView;
    /**
     * Shared by the good-comment count view and both rate layouts; opens AdjRepealActivity with a
     * "position" extra chosen by the clicked view's id.
     */
    private View.OnClickListener listeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When offline, only a toast is shown and no screen is opened.
            if (NetworkHelper.isOffline()) {
                ToastHelper.showToast("网络未连接");
            } else {
                Intent intent = new Intent();
                intent.setClass(AdjMyCommentActivity.this, AdjRepealActivity.class);
                Bundle bundle = new Bundle();
                // A view id not listed here starts the activity without any "position" extra.
                switch (v.getId()) {
                    case R.id.good_comment_number_tv:
                        bundle.putInt("position", 1);
                        break;
                    case R.id.avg_arrived_time_tv:
                        bundle.putInt("position", 2);
                        break;
                    case R.id.linear_layout_repeal:
                        bundle.putInt("position", 3);
                        EventTracker.onEvent(AdjMyCommentActivity.this, "chedanlv");
                        break;
                    case R.id.linear_layout_reject:
                        bundle.putInt("position", 4);
                        EventTracker.onEvent(AdjMyCommentActivity.this, "judanlv");
                        break;
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * The same percent drives both the progress drawing and the text, e.g. 92.5f sets the view's
     * progress and shows "92.5".
     */
    final void drawCommentView(float percent, int good, String number, String time) {
        commentView.setProgress(percent);
        goodCommentPercentView.setText(String.valueOf(percent));
        goodCommentCountView.setText(number);
        avgVelocityView.setText(time);
    }

    /**
     * Each value is highlighted in red inside its sentence; the rate lines are also enlarged to
     * size 48, while the comparison lines pass 0 as the size.
     */
    final void initData(String reject, String compareReject, String repeal, String compareRepeal) {
        String text1 = String.format("撤单率\n%s", reject);
        // Offset 4 skips the three-character label plus the newline, so for a value "5%" the
        // highlight starts at index 4 and ends at 4 + 2 - 1 = 5.
        TextUtil.addColorAndSize(mRepealRateView, text1, 4, 4 + reject.length() - 1, getResources().getColor(R.color.red), 48);

        String text2 = String.format("拒单率\n%s", repeal);
        TextUtil.addColorAndSize(mRejectRateView, text2, 4, 4 + repeal.length() - 1, getResources().getColor(R.color.red), 48);

        // Offset 2 skips the two-character prefix before the inserted value.
        String compareText1 = String.format("高于%s的司机", compareReject);
        TextUtil.addColorAndSize(mRepealRateCompareView, compareText1, 2, 2 + compareReject.length(), getResources().getColor(R.color.red), 0);

        String compareText2 = String.format("高于%s的司机", compareRepeal);
        TextUtil.addColorAndSize(mRejectRateCompareView, compareText2, 2, 2 + compareRepeal.length(), getResources().getColor(R.color.red), 0);
    }

    /**
     * Shared by the title-bar back button and the hardware back key: from comment-only mode it
     * restores the summary and its title, otherwise it closes the activity.
     */
    private void onBack() {
        if (mTopView.getVisibility() == View.GONE) {
            mTopView.setVisibility(View.VISIBLE);
            setText();
        } else {
            finish();
        }
    }

    /**
     * Requests the next page, identified by the member's job number and the page index sent as a
     * JSON body. Success appends results; failure and cancel undo the page increment so the next
     * load asks for the same page again.
     */
    final void postList() {
        showProgressDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ParamValue", loginMember.getJobNumber());
        param.put("pageIndex", String.valueOf(++page));
        String body = new Gson().toJson(param);
        RestHttpClient.postAsync(ApiUrls.MY_COMMENT_LIST_URL, RequestParamUtil.buildSafeParams(body), new BaseRequestCallback<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                super.onSuccess(result);
                dismissProgressDialog();
                // The loading state is ended before the response is checked, so it also ends on an
                // unsuccessful result.
                mListView.finishLoading(true);
                final CommentSummaryResponse res = new CommentSummaryResponse(result);
                if (res.isSuccess()) {
                    // The summary and rates are redrawn from every successful page, not only the
                    // first.
                    count = res.getCommentCount();
                    ArrayList<Comment> comments = res.getComments();
                    if (comments != null && comments.size() > 0) {
                        for (Comment model : comments) {
                            adapter.add(model);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    drawCommentView(res.getFavorite(), res.getPraiseCount(), res.getHighPraiseRate(), res.getAvgVelocity());
                    // E.g. 20 items loaded of count 35 keeps load-more on; at 35 of 35 it turns
                    // off.
                    mListView.setLoadMoreEnable(adapter.getCount() < count);
                    initData(res.getRepealRate(), res.getRepealCompareRate(), res.getRejectRate(), res.getRejectCompareRate());
                } else {
                    ToastHelper.showToast(StringUtils.isNotBlank(res.getErrorMsg()) ? res.getErrorMsg() : "获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                // Rolls back the pre-increment in postList, so a later load-more retries the
                // failed page instead of skipping it.
                page--;
                mListView.finishLoading(true);
                processError(TAG, error, msg);
            }

            @Override
            public void onCancelled() {
                dismissProgressDialog();
                page--;
                mListView.finishLoading(true);
            }
        });
    }

    /**
     * Must run after the views are bound in onCreate, since it uses the list and both rate
     * layouts.
     */
    private void setListener() {
        mListView.setListLoadListener(new CustomListView.ListLoadListener() {

            @Override
            public void loadMoreData() {
                postList();
            }

            @Override
            public void refresh() {
                // Page is reset to 0 and the adapter cleared before postList, so the reload starts
                // at page 1 without duplicate rows; load-more stays off until the response sets it
                // again.
                page = 0;
                adapter.clear();
                mListView.setLoadMoreEnable(false);
                postList();
                Log.e("test", "onRefresh");
            }

        });

        mLinearLayoutReject.setOnClickListener(listeners);
        mLinearLayoutRepeal.setOnClickListener(listeners);
    }

    private void setText() {
        mTitleTextView.setText("我的信誉");
    }

    /**
     * Click handler for the top back button and the comment-show view; other ids are ignored.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                onBack();
                break;
            case R.id.comment_show_tv:
                // Hiding the top view enters comment-only mode, which onBack later leaves.
                mTopView.setVisibility(View.GONE);
                mTitleTextView.setText("评论");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_comment_layout);

        loginMember = AdjApplication.getInstance().getLoginMember();
        // Without a logged-in member the activity closes before any view or listener is set up, so
        // no request is made.
        if (loginMember == null) {
            ToastHelper.showToast("未登录");
            finish();
        } else {
            mTitleTextView = (TextView) findViewById(R.id.title_text);
            mListView = (CustomListView) findViewById(R.id.list);
            goodCommentPercentView = (TextView) findViewById(R.id.good_comment_percent_tv);
            goodCommentCountView = (TextView) findViewById(R.id.good_comment_number_tv);
            avgVelocityView = (TextView) findViewById(R.id.avg_arrived_time_tv);
            commentView = (CommentView) findViewById(R.id.comment_view);
            goodCommentCountView.setOnClickListener(listeners);

            mRepealRateView = (TextView) findViewById(R.id.repeal_rate_percent_tv);
            mRepealRateCompareView = (TextView) findViewById(R.id.repeal_rate_compare_percent_tv);
            mRejectRateView = (TextView) findViewById(R.id.reject_rate_percent_tv);
            mRejectRateCompareView = (TextView) findViewById(R.id.reject_rate_compare_percent_tv);
            mLinearLayoutReject = (LinearLayout) findViewById(R.id.linear_layout_repeal);
            mLinearLayoutRepeal = (LinearLayout) findViewById(R.id.linear_layout_reject);
            mTopView = findViewById(R.id.top_layout);

            // The adapter is attached and listeners set before the first postList, so the first
            // response has somewhere to go.
            adapter = new CommentAdapter(this);
            mListView.setRefreshEnable(true);
            mListView.setLoadMoreEnable(false);
            mListView.setAdapter(adapter);
            setListener();
            setText();
            postList();
        }
    }

    /**
     * The back key goes through onBack instead of the default handler, so in comment-only mode it
     * returns to the summary rather than closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
