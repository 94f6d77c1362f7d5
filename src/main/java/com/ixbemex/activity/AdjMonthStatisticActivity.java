/*
 * Shows a monthly statement: a header with the total order count and income taken from the
 * launching intent, and a list of per-month summaries fetched in one request for the current
 * member. Refreshing clears the list and repeats that request; load-more is turned off and its
 * handler does nothing. Tapping a month opens the detail screen and passes that month's small date
 * under the "date" extra, which the detail screen reads as its filter and title.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.MonthStatisticAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.MonthStatisticResponse;
import com.ixbemex.pojo.OrderStatisticsInfo;
import com.ixbemex.util.MonthStatisticUtil;
import com.ixbemex.view.CustomListView;
import com.ixbemex.view.SimpleTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdjMonthStatisticActivity extends AdjBaseActivity {
    CustomListView list;
    MonthStatisticAdapter adapter;

    private void initHeader() {
        // The header is filled only when the intent carries an OrderStatisticsInfo under this key;
        // otherwise the two items keep their layout values.
        Serializable serial = getIntent().getSerializableExtra("OrderStatisticsInfo");
        if (serial != null && serial instanceof OrderStatisticsInfo) {
            OrderStatisticsInfo info = (OrderStatisticsInfo) serial;
            ((SimpleTextView) findViewById(R.id.item_order_count)).setValueText(String.valueOf(info.getAllOrderCount()));
            ((SimpleTextView) findViewById(R.id.item_order_income)).setValueText(String.valueOf(info.getAllAmount()));
        }
    }

    /**
     * Fetches every month at once, with no page index, and appends each returned entry to the
     * adapter; a null list adds nothing, and a failed response shows the server's error message.
     */
    final void loadMonthStatisticData() {
        showProgressDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Ucode", AdjApplication.getInstance().getMember().getJobNumber());
        HttpRequestParams params = RequestParamUtil.buildJsonParams(map);
        RestHttpClient.postAsync(ApiUrls.MONTH_STATISTIC, params, new BaseRequestCallback<String>() {
            @Override
            public void onCancelled() {
                dismissProgressDialog();
                // finishLoading is called on every outcome so the list's loading state ends even
                // when the request is cancelled.
                list.finishLoading(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                list.finishLoading(true);
                processError(TAG, error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                dismissProgressDialog();

                MonthStatisticResponse mResponse = new MonthStatisticResponse(response);
                list.finishLoading(true);
                if (mResponse.isSuccess()) {
                    List<MonthStatisticUtil> monthStatistics = mResponse.getMonthStatistics();
                    if (monthStatistics != null) {
                        for (MonthStatisticUtil util : monthStatistics) {
                            adapter.add(util);
                        }
                    }
                } else {
                    ToastHelper.showToast(mResponse.getErrorMsg());
                }
            }
        });
    }

    private void setListener() {
        list.setListLoadListener(new CustomListView.ListLoadListener() {
            @Override
            public void refresh() {
                adapter.clear();
                loadMonthStatisticData();
            }

            @Override
            public void loadMoreData() {

            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AdjMonthStatisticActivity.this, AdjMonthStatisticDetailActivity.class);
                // One is subtracted from the row position to get the adapter index, so row 0 of
                // the list is treated as not being an adapter item.
                MonthStatisticUtil statisticUtil = adapter.getItem(position - 1);
                intent.putExtra("date", statisticUtil.getSmalldate());
                startActivity(intent);
            }
        });
    }

    private void setupView() {
        setTextValue(R.id.title_text, "月对账单");
        list = (CustomListView) findViewById(R.id.listView);
        adapter = new MonthStatisticAdapter(this);
        // Only pull-to-refresh is offered, since all months arrive in one response.
        list.setRefreshEnable(true);
        list.setLoadMoreEnable(false);
        list.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_monthstatistic_layout);
        setupView();
        setListener();
        // initHeader only reads the intent, so it does not depend on the network load that
        // follows.
        initHeader();
        loadMonthStatisticData();
    }

    /**
     * Bound from the layout; only the back button is handled.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn://关闭月对账单
                finish();
                break;
            default:
                break;
        }
    }
}
