package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.NoticeAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.NoticePojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.NoticeListResponse;
import com.ixbemex.util.Logging;
import com.ixbemex.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of the notice screen: a paged list of notices of one type, inside AdjNoticeTabActivity,
 * whose unread badges it keeps up to date.
 */
public class AdjNoticeListActivity extends AdjBaseActivity {
    private static final int REQUEST_CODE_READ_NOTICE = 1010;

    private TextView mTitleTextView;
    CustomListView mListView;

    NoticeAdapter adapter;

    /**
     * page is the last page requested; postList increments it before sending, so the first request
     * asks for page 1.
     */
    int page = 0;
    /**
     * count is the server's total for this type; paging stops once the adapter holds that many.
     */
    int count;
    int type = 0; // 0 全部, 1 通知, 2 规则, 3 奖惩
    private Member loginMember;

    /**
     * Each call requests the next page; a refresh resets page to 0 and clears the adapter first. A
     * failed or cancelled request still advances page and turns off load-more.
     */
    final void postList() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ParamValue", loginMember.getJobNumber());
        params.put("Ucode", loginMember.getJobNumber());
        params.put("CityId", String.valueOf(loginMember.getCityId()));
        params.put("pageIndex", String.valueOf(++page));
        params.put("Type", String.valueOf(type));
        HttpRequestParams requestParams = RequestParamUtil.buildJsonParams(params);
        RestHttpClient.postAsync(ApiUrls.NOTICE_LIST_URL, requestParams, new BaseRequestCallback<String>() {

                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        dismissProgressDialog();
                        page--;
                        processError(AdjNoticeListActivity.this.TAG, error, msg);
                        mListView.finishLoading(true);
                        mListView.setLoadMoreEnable(false);
                    }

                    public void onCancelled() {
                        dismissProgressDialog();
                        page--;
                        mListView.finishLoading(true);
                        mListView.setLoadMoreEnable(false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        mListView.finishLoading(true);

                        NoticeListResponse noticeListResponse = new NoticeListResponse(response);
                        // loadNotices must run before the getters below, since the notices and
                        // counts come from it.
                        noticeListResponse.loadNotices(type);

                        if (noticeListResponse.isSuccess()) {
                            count = noticeListResponse.getCurrentCount();
                            // The server returns counts for every type; the tab activity shows all
                            // four badges from this single call.
                            updateUnReadCountView(noticeListResponse.getUnReadNoticeCount(),
                                    noticeListResponse.getUnReadBroadcastCount(),
                                    noticeListResponse.getUnReadRuleCount(),
                                    noticeListResponse.getUnReadAwardCount());

                            ArrayList<NoticePojo> list = noticeListResponse.getNotices();
                            if (list != null && list.size() > 0) {
                                for (NoticePojo item : list) {
                                    adapter.add(item);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // Example: count 25 with 20 items loaded keeps load-more on; at 25 it
                            // is switched off.
                            mListView.setLoadMoreEnable(adapter.getCount() < count);

                        } else {
                            ToastHelper.showToast(noticeListResponse.errorMsgOrDefault("请求失败"));
                        }
                    }
                }
        );
    }

    /**
     * getParent() must be an AdjNoticeTabActivity; this activity assumes it is always hosted in
     * those tabs.
     */
    private void readNotice(int type) {
        ((AdjNoticeTabActivity) getParent()).readNotice(type);
    }

    private void setListener() {
        mListView.setListLoadListener(new CustomListView.ListLoadListener() {
            public void refresh() {
                page = 0;
                adapter.clear();
                mListView.setLoadMoreEnable(false);
                postList();
                Log.e("test", "onRefresh");

            }

            public void loadMoreData() {
                postList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position minus 1 because the list's position 0 is its header row.
                NoticePojo item = adapter.getItem(position - 1);
                Intent intent = new Intent(AdjNoticeListActivity.this, AdjNoticeDetailActivity.class);
                intent.putExtra("notice_id", item.getId());
                // The separator between city and time is a full-width space.
                intent.putExtra("key_notice_date_time", String.format("%s　%s", item.getCityName(), item.getDateTime()));
                startActivityForResult(intent, REQUEST_CODE_READ_NOTICE);

            }

        });
    }

    private void setText() {
        mTitleTextView.setText("通知公告");
    }

    final void updateUnReadCountView(int all, int notice, int rule, int punishment) {
        ((AdjNoticeTabActivity) getParent()).updateUnReadFlagView(all, notice, rule, punishment);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
        }
    }

    /**
     * Only a RESULT_OK with a positive id marks a notice read; the detail screen returns that only
     * for a notice that was unread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_READ_NOTICE:
                    long noticeId = data.getLongExtra("notice_id", 0);
                    if (noticeId <= 0) {
                        break;
                    }
                    int c = adapter.getCount();
                    for (int i = 0; i < c; i++) {
                        final NoticePojo notice = adapter.getItem(i);
                        // Matches only an unread notice, so the badges drop by one once and never
                        // twice for the same notice.
                        if (notice != null && notice.getReadState() == 0 && notice.getId() == noticeId) {
                            readNotice(notice.getType());
                            AdjMainHomeActivity.isNeedUpdateLastNoticeData = true;
                            notice.setReadState(1);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.adj_notice_layout);
        loginMember = AdjApplication.getInstance().getLoginMember();
        if (loginMember == null) {
            ToastHelper.showToast("未登录");
            finish();
            return;
        }
        // Tab type from the intent; the default 0 means all notices.
        type = getIntent().getIntExtra("notice_type", 0);
        Logging.info(TAG, "notice type = " + type);

        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mListView = (CustomListView) findViewById(R.id.list);
        adapter = new NoticeAdapter(this);
        mListView.setRefreshEnable(true);
        mListView.setLoadMoreEnable(false);
        mListView.setAdapter(adapter);

        setListener();
        setText();

        postList();

    }

}
