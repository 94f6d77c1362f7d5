/*
 * Lists one month's orders for the current member, ten per page; the month comes from the "date"
 * extra and is shown as the navigation title. getOrderList is the single loader: it pre-increments
 * page, posts the member code, page index, page size and month, appends the returned orders and
 * recomputes maxpage to decide whether load-more stays on. Pull-to-refresh resets page to 0 and
 * clears the adapter first, while load-more calls the loader directly.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.OrderMonthListAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.OrderMonthListResponse;
import com.ixbemex.util.OrderMonthUtil;
import com.ixbemex.view.CustomListView;
import com.ixbemex.view.NavigationView;

import java.util.HashMap;
import java.util.Map;

/**
 * 月统计之订单列表详情
 */
public class AdjMonthStatisticDetailActivity extends AdjBaseActivity implements View.OnClickListener {
    CustomListView list;
    OrderMonthListAdapter adapter;
    /**
     * page is the last page index requested (0 before the first load); maxpage is the order count
     * divided by the page size, rounded up.
     */
    int maxpage, page = 0;
    /**
     * Month filter from the launching intent, used both as the request's SmallDate and as the
     * title.
     */
    private String smallDate;


    final void getOrderList() {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("Ucode", AdjApplication.getInstance().getMember().getJobNumber());
        map.put("PageIndex", ++page + "");
        // Must match the divisor of ten used for maxpage below.
        map.put("PageSize", "10");
        map.put("SmallDate", smallDate);
        HttpRequestParams params = RequestParamUtil.buildJsonParams(map);
        RestHttpClient.postAsync(ApiUrls.ORDER_MONTH_LIST, params, new BaseRequestCallback<String>() {
            @Override
            public void onCancelled() {

                dismissProgressDialog();
                // Roll back the pre-increment so the next attempt requests the same page.
                page--;
                list.finishLoading(false);
            }

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                super.onFailure(error, errorMsg);
                dismissProgressDialog();
                page--;
                list.finishLoading(false);

                processError(TAG, error, errorMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                dismissProgressDialog();

                OrderMonthListResponse orderResponse = new OrderMonthListResponse(response);
                list.finishLoading(true);
                if (orderResponse.isSuccess()) {
                    if (orderResponse.getOrderMonthList() != null) {

                        for (OrderMonthUtil order : orderResponse
                                .getOrderMonthList().getOrderList()) {
                            adapter.add(order);

                        }

                        if (!"".equals(orderResponse.getOrderMonthList().getOrderCount())) {

                            // Ceiling division matching PageSize: 31 orders give (31 + 9) / 10 = 4
                            // pages.
                            maxpage = (orderResponse.getOrderMonthList()
                                    .getOrderCount() + 9) / 10;
                            Log.e("test", orderResponse.getOrderMonthList()
                                    .getOrderCount()
                                    + "--------------" + maxpage);
                            // One page disables load-more; with more pages it is enabled only
                            // while page is still below maxpage.
                            if (maxpage == 1) {
                                list.setLoadMoreEnable(false);
                            } else if (page < maxpage) {
                                list.setLoadMoreEnable(true);
                            }
                        }
                    }
                } else {
                    ToastHelper.showToast(orderResponse.errorMsgOrDefault("请求失败"));
                }
            }
        });
    }

    private void setListListener() {
        list.setListLoadListener(new CustomListView.ListLoadListener() {

            @Override
            public void refresh() {
                page = 0;
                adapter.clear();
                list.setLoadMoreEnable(true);

                getOrderList();
                Log.e("test", "onRefresh");
            }

            @Override
            public void loadMoreData() {
                // getOrderList raises page before returning, so the second check sees the new
                // value: with maxpage 4 and page 3, page 4 is requested and load-more is then
                // turned off.
                if (page <= maxpage) {
                    getOrderList();
                    Log.e("test", "onLoadMore" + page);
                }
                if (page == maxpage) {
                    list.setLoadMoreEnable(false);
                }
            }

        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
    }

    private void setupView() {

        list = (CustomListView) findViewById(R.id.listView);

        adapter = new OrderMonthListAdapter(this, false);
        list.setRefreshEnable(true);
        list.setAdapter(adapter);

        NavigationView nv = (NavigationView) findViewById(R.id.navigation_view);
        nv.setTitle(smallDate);
        // Clicks on navigation item 1 go to this activity's onClick, which closes the screen when
        // the clicked view's id is nav_left_tv.
        nv.setItemClickListener(1, this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_month_statistic_detail_layout);
        // smallDate must be read before setupView, which puts it in the navigation title, and
        // before the first request sends it.
        smallDate = getIntent().getStringExtra("date");
        setupView();
        setListListener();
        getOrderList();
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        switch (resId) {
            case R.id.nav_left_tv:
                finish();
                break;
            default:
                break;
        }
    }

}
