/*
 * Lists the logged-in driver's missed orders in pages, fetched from the server and appended to a
 * pull-to-refresh list. onCreate resets a stored id list, binds the views, wires the load and
 * item-click listeners, then requests the first page. getOrderList and the refresh callback share
 * the page counter, which is incremented before each request and decremented on failure or cancel.
 * Tapping a row opens AdjLostOrderInfoActivity with that order.
 */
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
import com.ixbemex.adapter.LostOrderAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.pojo.LostOrder;
import com.ixbemex.response.LostOrderResponse;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;

public  class AdjMyLostOrderListActivity  extends AdjBaseActivity {
    LostOrderAdapter adapter;
    CustomListView list;
    /**
     * Last requested page index, 0 before any request; the first call to getOrderList sends "1".
     */
    int page = 0;
    private Member loginMember;
    private TextView title_text;

    /**
     * The request body is built by formatting the member's job number and the incremented page
     * into a JSON string.
     */
    final void getOrderList() {
        showProgressDialog();
        HttpRequestParams params = RequestParamUtil.buildSafeParams(String.format("{\"ParamValue\":\"%s\", \"pageIndex\":\"%s\"}", loginMember.getJobNumber(), ++page + ""));
        RestHttpClient.postAsync(ApiUrls.LOST_ORDER_LIST_URL, params, new BaseRequestCallback<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                super.onSuccess(result);
                dismissProgressDialog();
                list.finishLoading(true);
                LostOrderResponse res = new LostOrderResponse(result);
                if (res.isSuccess()) {
                    ArrayList<LostOrder> items = res.getLostOrders();
                    if (items != null && items.size() > 0) {
                        for (LostOrder model : items) {
                            adapter.add(model);
                        }

                    }
                    // Load-more stays on while fewer orders are loaded than the server's
                    // missed-order total, e.g. 10 of 25 keeps it on.
                    list.setLoadMoreEnable( adapter.getCount() < res.getMissedOrderCount());
                    adapter.notifyDataSetChanged();
                } else {
                    // Shows the server's error message, or "请求失败" when the response does not
                    // supply one.
                    ToastHelper.showToast(res.errorMsgOrDefault("请求失败"));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                // Undoes the pre-increment so the next load-more requests the same page again.
                page--;
                processError(TAG, error, msg);
                // Unlike the success path, loading is ended with false here and on cancel.
                list.finishLoading(false);
            }

            @Override
            public void onCancelled() {
                dismissProgressDialog();
                page--;
                list.finishLoading(false);
            }
        });
    }


    private void setlistener() {
        list.setListLoadListener(new CustomListView.ListLoadListener() {
            @Override
            public void loadMoreData() {
                getOrderList();
            }

            @Override
            public void refresh() {
                // Resetting to 0 and clearing the adapter makes the reload start at page 1 without
                // duplicate rows.
                page = 0;
                adapter.clear();
                list.setLoadMoreEnable(false);
                getOrderList();
                Log.e("test", "onRefresh");
            }

        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AdjMyLostOrderListActivity.this, AdjLostOrderInfoActivity.class);

                // The row position is shifted by one to get the adapter index, so the first
                // adapter item is expected at list position 1.
                intent.putExtra("lost_order", (Serializable) adapter.getItem(position - 1));
                startActivity(intent);
            }
        });
    }

    private void settext() {
        title_text.setText("未接订单列表");
    }

    private void setupView() {
        title_text = (TextView) findViewById(R.id.title_text);
        list = (CustomListView) findViewById(R.id.listView);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_lost_order_layout);

        loginMember = AdjApplication.getInstance().getLoginMember();
        if (loginMember == null) {
            ToastHelper.showToast("未登录");
            finish();
        } else {
            // The stored "lost_order_ids" value is reset each time this list is opened with a
            // logged-in member.
            SharedPreferencesUtil.saveStringValue("lost_order_ids", "");
            setupView();
            adapter = new LostOrderAdapter(this);
            list.setRefreshEnable(true);
            list.setLoadMoreEnable(false);
            list.setAdapter(adapter);
            setlistener();
            settext();
            // Runs after the adapter and listeners are in place, so the first response fills the
            // list.
            getOrderList();
        }
    }
}
