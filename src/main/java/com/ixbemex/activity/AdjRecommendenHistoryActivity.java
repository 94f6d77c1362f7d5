/*
 * Lists the drivers that the logged-in member has recommended. onCreate requires a login, then
 * setupView builds the list with its adapter and getDate posts one request keyed by the member's
 * job number. The asynchronous callback appends the returned rows to the adapter or shows an error
 * toast. A progress dialog is shown before the request and dismissed in every callback path.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.adapter.RecommendedHistoryAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.entity.RecommendedHistoryEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.RecommendedHistoryResponse;
import com.ixbemex.util.Logging;
import com.ixbemex.view.CustomListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;

public class AdjRecommendenHistoryActivity extends AdjBaseActivity {

    private CustomListView listView;
    RecommendedHistoryAdapter adapter;

    /**
     * Empty; onCreate calls it after the request has started.
     */
    private void initViews() {
    }

    private void getDate() {
        showProgressDialog();
        HashMap<String, String> data = new HashMap<>();
        // loginMember is set by checkLoginMember in onCreate, which returns before calling getDate
        // when it is null.
        data.put("ucode", loginMember.getJobNumber());
        ParamEntity paramEntity = new ParamEntity("getRecommendDriver", data);
        HttpEntity entity = paramEntity.buildParamEntity();
        // The callbacks run after this returns, so the adapter must already exist; onCreate calls
        // setupView before getDate for that reason.
        RestHttpClient.postEntityAsync(ApiUrls.RECOMMEND_DRIVER_URL, entity,
                new BaseRequestCallback<String>() {

                    @Override
                    public void onCancelled() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        dismissProgressDialog();
                        Logging.error(AdjRecommendenHistoryActivity.this.TAG, "error =" + msg);
                        processError(AdjRecommendenHistoryActivity.this.TAG, error, msg);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        RecommendedHistoryResponse historyResponse = new RecommendedHistoryResponse(
                                response);
                        if (historyResponse.isSuccess()) {
                            ArrayList<RecommendedHistoryEntity> data = historyResponse
                                    .getHistories();
                            // A null or empty list adds nothing, so the empty view set in
                            // setupView stays visible.
                            if (data != null && data.size() > 0) {
                                // Rows are appended to what the adapter already holds; getDate
                                // runs once per onCreate.
                                for (RecommendedHistoryEntity entity : data)
                                    adapter.add(entity);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Logging.error(AdjRecommendenHistoryActivity.this.TAG, "no unread ");
                            // Shows the server's error message when it has one, otherwise a
                            // generic failure text.
                            ToastHelper
                                    .showToast(StringUtils.isNotEmpty(historyResponse
                                            .getErrorMsg()) ? historyResponse
                                            .getErrorMsg() : "获取数据失败");
                        }
                    }

                });
    }

    private void setupView() {
        listView = (CustomListView) findViewById(R.id.list);
        ((TextView) findViewById(R.id.title_text)).setText("已推荐司机");
        adapter = new RecommendedHistoryAdapter(this);
        // Both are off, so the list shows the single fetch and sets no ListLoadListener.
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(false);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_tv));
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
        setContentView(R.layout.adj_recommended_history_layout);
        checkLoginMember();
        // Stops before building views or sending a request that would need the member's job
        // number.
        if (loginMember == null) {
            return;
        }
        setupView();
        getDate();
        initViews();
    }

}
