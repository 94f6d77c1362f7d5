/*
 * Shows a paged list of orders for the date passed in the "date" extra, ten orders per request.
 * getOrderList moves the page counter forward, posts the parameters as JSON and, on success, runs
 * callBack on the UI thread. callBack reads the parsed response from ResponseCache by class name,
 * appends its rows to the adapter and works out maxpage to switch load-more on or off. On failure
 * or cancel the counter is moved back, so the next request asks for the same page again. The
 * list's refresh and load-more listeners drive every later request.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbemex.R;
import com.ixbemex.adapter.OrderMonthListAdapter;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ResponseCache;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.util.OrderMonthUtil;
import com.ixbemex.view.CustomListView;
import com.ixbemex.web.RequestBodyBuilder;
import com.ixbemex.web.RequestCallback;
import com.ixbemex.web.RequestSender;
import com.ixbemex.web.request.OrderMonthListRequest;
import com.ixbemex.web.response.OrderListResponse;
import com.ixbemex.web.response.OrderMonthListResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class AdjOrderMonthListActivity extends AdjBaseActivity {

    private TextView title_text;
    CustomListView list;
    OrderMonthListAdapter adapter;
    /**
     * Number of the last page requested: 0 before any request, and 1 once the first request is
     * sent.
     */
    int page = 0;
    String SmallDate;
    /**
     * Total page count from the server's order count; it stays 0 until a successful response sets
     * it.
     */
    int maxpage;

    /**
     * The response is not passed in here. It is looked up in ResponseCache under the response
     * class name, so this depends on the sender having stored it there first.
     */
    Runnable callBack = new Runnable() {

        @Override
        public void run() {

            OrderMonthListResponse ordreponse = (OrderMonthListResponse) ResponseCache.getInstance().get(
                OrderMonthListResponse.class.getName(), null);
            if (ordreponse != null && !isFinishing()) {
                // Loading stops before the success check, so the list spinner ends whether or not
                // the server reports success.
                list.finishLoading(true);
                if (ordreponse.isSuccess()) {
                    if(ordreponse.getOrderMonthList()!=null){
                        for (OrderMonthUtil order : ordreponse.getOrderMonthList().getOrderList()) {
                            adapter.add(order);
                        }
                        if (!"".equals(ordreponse.getOrderMonthList().getOrderCount())) {
                            // Ceiling division by the page size of 10: 25 orders give (25+9)/10 =
                            // 3 pages, 20 give 2 and 0 give 0.
                            maxpage = (ordreponse.getOrderMonthList().getOrderCount() + 9) / 10;
                            Log.e("test", ordreponse.getOrderMonthList().getOrderCount() + "--------------" + maxpage);
                            // With maxpage 0 neither branch runs, so load-more keeps whatever
                            // state it had before.
                            if (maxpage == 1) {
                                list.setLoadMoreEnable(false);
                            } else if (page < maxpage) {
                                list.setLoadMoreEnable(true);
                            }
                        }
                    }
                } else {
                    ToastHelper.showToast(ordreponse.getMessage());
                }
            } else {
                ToastHelper.showToast("无法获取或解析数据!");

            }
        }

    };

    /**
     * Runs on the UI thread after a failed request; it disables load-more, so after a failure only
     * a refresh can request more.
     */
    Runnable failBack = new Runnable() {

        @Override
        public void run() {
            if (!isFinishing()) {
                list.finishLoading(true);
                list.setLoadMoreEnable(false);

                OrderListResponse response = (OrderListResponse) ResponseCache.getInstance().get(
                    OrderListResponse.class.getName(), null);

                // The server's message is used when it is non-null and non-empty; otherwise a
                // fixed fallback text is shown.
                if (response != null && response.getMessage() != null
                    && !"".equals(response.getMessage())) {
                    showMessageDialog(response.getMessage());
                } else {
                    showMessageDialog("获取失败");
                }
            }
        }

    };

    /**
     * The page is pre-incremented before sending, and the failure and cancel callbacks undo it, so
     * page only stays advanced for requests that did not fail.
     */
    final void getOrderList(String TollDate) {

        showProgressDialog("正在获取数据");
        OrderMonthListRequest request = new OrderMonthListRequest();
        Gson gson = new Gson();
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("Ucode", AdjApplication.getInstance().getLoginMember().getJobNumber());
        parmas.put("PageIndex", "" + ++page);
        parmas.put("PageSize", 10 + "");
        parmas.put("SmallDate", TollDate);
        // The parameter map is serialized to JSON by Gson and wrapped as the request
        // body.
        HttpEntity entity = RequestBodyBuilder.build(gson.toJson(parmas));

        // The callbacks hand UI work to runOnUiThread rather than touching views directly.
        RequestSender.getInstance(this).send(this, request, entity, new RequestCallback() {

            @Override
            public void onSuccess() {

                dismissProgressDialog();
                runOnUiThread(callBack);

            }

            @Override
            public void onFailed(String message) {
                dismissProgressDialog();
                // Rolling back means a later load-more or retry sends the same PageIndex again.
                page--;
                runOnUiThread(failBack);
            }

            @Override
            public void onCanceled() {
                page--;
            }
        });
    }

    private void initview() {
        title_text = (TextView) findViewById(R.id.title_text);
        list = (CustomListView) findViewById(R.id.listView);

    }

    private void setlistener() {
        list.setListLoadListener(new CustomListView.ListLoadListener() {

            @Override
            public void loadMoreData() {
                // getOrderList raises page synchronously, so the check below sees the new value:
                // with maxpage 3 and page 2, this request makes page 3, and load-more is then
                // disabled.
                if (page <= maxpage) {

                    getOrderList(SmallDate);
                    Log.e("test", "onLoadMore" + page);
                }
                if (page == maxpage) {
                    list.setLoadMoreEnable(false);
                }
            }

            @Override
            public void refresh() {
                // Resetting page to 0 and clearing the adapter makes the next request fetch page 1
                // into an empty list.
                page = 0;
                adapter.clear();
                list.setLoadMoreEnable(true);
                getOrderList(SmallDate);
                Log.e("test", "onRefresh");
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
            }
        });
    }

    private void settext() {
        title_text.setText(SmallDate);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:// 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * initview must run before the adapter is attached and the listeners are set, because both use
     * list. SmallDate is read before settext and the first request, which both use it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_myorder_layout);
        initview();
        adapter = new OrderMonthListAdapter(this, false);
        list.setRefreshEnable(true);
        list.setAdapter(adapter);
        setlistener();
        SmallDate = getIntent().getStringExtra("date");
        settext();
        getOrderList(SmallDate);
    }
}
