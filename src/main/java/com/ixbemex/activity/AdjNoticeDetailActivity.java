package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.NoticePojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows one notice's title and HTML body, fetched by id. It reports back to the list only when the
 * notice was unread before opening.
 */
public class AdjNoticeDetailActivity extends AdjBaseActivity {
    private long nid;
    WebView mWebView;
    TextView mTitleView;
    private TextView mDateView;

    private TextView mTitleTextView;
    /**
     * Starts true so that leaving before the request finishes sends no result; onSuccess replaces
     * it with the server's read flag.
     */
    boolean isRead = true;
    private Member loginMember;

    /**
     * Sets RESULT_OK with the notice id only for a notice that was unread, so the list marks
     * exactly that one as read.
     */
    private void onBack() {
        if (!isRead) {
            Intent intent = new Intent();
            intent.putExtra("notice_id", nid);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The id and job number are written into a JSON string by String.format; a job number
     * containing a quote would break the JSON.
     */
    private void postList() {
        showProgressDialog();
        HttpRequestParams params = RequestParamUtil
                .buildSafeParams(String.format("{\"NoticeID\" : \"%s\", \"Ucode\":\"%s\"}",
                                nid, loginMember.getJobNumber()));
        RestHttpClient.postAsync(ApiUrls.NOTICE_DETAIL_URL, params, new BaseRequestCallback<String>() {

                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        dismissProgressDialog();
                        processError(AdjNoticeDetailActivity.this.TAG, error, msg);

                    }

                    public void onCancelled() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        super.onSuccess(result);
                        dismissProgressDialog();
                        HttpResponse2 response = new HttpResponse2(result);
                        // Parses the body only when the call succeeded and the result passes c.d;
                        // otherwise the server's message, or a default, is shown.
                        if (response.isSuccess() && StringUtils.isNotEmpty(response.getResult())) {
                            Gson jsonSerializer = new Gson();
                            NoticePojo result2 = jsonSerializer.fromJson(response.getResult(),
                                    NoticePojo.class);
                            // A missing or empty notice closes the screen instead of showing blank
                            // fields.
                            if (result2 == null || result2.isEmpty()) {
                                ToastHelper.showToast("公告不存在");
                                finish();
                                return;
                            }

                            mTitleView.setText(result2.getTitle());
                            // A null encoding leaves the charset in the MIME type to decide.
                            mWebView.loadData(result2.getContent(), "text/html; charset=UTF-8",
                                    null);
                            isRead = result2.hasRead();

                        } else {
                            ToastHelper.showToast(response.errorMsgOrDefault("请求失败"));
                        }
                    }
                }
        );
    }

    private void setText() {
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleView = (TextView) findViewById(R.id.notice_title_tv);
        mDateView = (TextView) findViewById(R.id.notice_date_time_tv);
        String value = getIntent().getStringExtra("key_notice_date_time");
        mDateView.setText(value);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mTitleTextView.setText("详情");
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                onBack();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.adj_notice_detail_layout);
        loginMember = AdjApplication.getInstance().getLoginMember();
        if (loginMember == null) {
            ToastHelper.showToast("未登录");
            finish();
            return;
        }
        // A missing id reads as 0. Non-positive ids mean the notice has only inline text, so it is
        // shown in the dialog activity and this screen closes before any request.
        nid = this.getIntent().getLongExtra("notice_id", 0);
        String content = getIntent().getStringExtra("notice_content");
        if (nid <= 0) {
            Intent intent = new Intent(this, AdjNoticeDialogActivity.class);
            intent.putExtra("notice_content", content);
            startActivity(intent);
            finish();
            return;
        }

        setText();
        postList();
    }

    /**
     * Back goes through onBack so the read result is set, then still passes on to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
