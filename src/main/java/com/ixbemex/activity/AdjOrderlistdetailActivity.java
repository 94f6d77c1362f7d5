/*
 * Shows the details of one order whose id comes from the "orderid" extra. onCreate binds the
 * views, sets the title and order number, and then calls getdata, which posts the id as JSON. On
 * success, callBack reads the OrderDetailResponse from ResponseCache and initData fills the views.
 * On failure, failBack shows a message dialog. The end address, extra fare and vip icon views are
 * only ever switched to visible, and only when the data calls for them.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.ixbemex.R;
import com.ixbemex.cache.ResponseCache;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.util.OrderDetailUtil;
import com.ixbemex.web.RequestBodyBuilder;
import com.ixbemex.web.RequestCallback;
import com.ixbemex.web.RequestSender;
import com.ixbemex.web.request.OrderDetailRequest;
import com.ixbemex.web.response.OrderDetailResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class AdjOrderlistdetailActivity extends AdjBaseActivity {

    private TextView title_text;
    private TextView order_id_tv;// 订单号
    private TextView totalMoneyView;// 费用总计
    private TextView vipMoneyView;// 余额总计
    private TextView cashMoneyView;// 现金支付总计
    private TextView mStartTimeTextView;// 开始时间
    private TextView mDriveDistanceTextView;// 行驶里程
    private TextView mWaitTimeTextView;// 等待时间
    private TextView mileagecostTextView;// 里程费
    private TextView waitcostTextView;// 等候费
    private TextView otherMoneyTextView;// 路费
    private TextView customphonenumberTextView;// 客户电话
    private TextView customStartAddressTextView;// 客户 起点地址
    private TextView customEndAddressTextView;// 客户 终点地址
    private ImageView vip_tv;

    /**
     * Every field used by initData and click is assigned here, so this must run before the request
     * is sent.
     */
    private void initview() {
        title_text = (TextView) findViewById(R.id.title_text);
        order_id_tv = (TextView) findViewById(R.id.order_id_tv);// 订单号
        totalMoneyView = (TextView) findViewById(R.id.total_cost_tv);// 费用总计
        vipMoneyView = (TextView) findViewById(R.id.vip_pay_tv);// 余额支付费用总计
        cashMoneyView = (TextView) findViewById(R.id.money_cost_tv);// 现金支付费用总计
        mStartTimeTextView = (TextView) findViewById(R.id.start_time_tv);// 开始时间
        mDriveDistanceTextView = (TextView) findViewById(R.id.drive_distance_tv);// 行驶里程
        mWaitTimeTextView = (TextView) findViewById(R.id.wait_time_tv);// 等待时间
        mileagecostTextView = (TextView) findViewById(R.id.mileage_cost_tv);// 行驶里程费
        waitcostTextView = (TextView) findViewById(R.id.wait_cost_tv);// 等候费
        otherMoneyTextView = (TextView) findViewById(R.id.other_money_tv);// 路费
        customphonenumberTextView = (TextView) findViewById(R.id.custom_phone_number_tv);// 客户电话
        customStartAddressTextView = (TextView) findViewById(R.id.custom_start_address_tv);// 客户起点地址
        customEndAddressTextView = (TextView) findViewById(R.id.custom_end_address_tv);// 客户终点地址
        vip_tv = (ImageView) findViewById(R.id.vip_tv);
    }

    private void settext() {
        title_text.setText("订单详情");
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.dial_phone_tv:
                // 拨打电话
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + customphonenumberTextView.getText().toString()));
                startActivity(phoneIntent);
                break;
            case R.id.top_back_btn:// 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the parsed detail from ResponseCache by class name. A null response shows nothing;
     * an unsuccessful one shows a fixed toast instead of the server message.
     */
    Runnable callBack = new Runnable() {
        @Override
        public void run() {
            OrderDetailResponse response = (OrderDetailResponse) ResponseCache.getInstance().get(
                    OrderDetailResponse.class.getName(), null);

            if (response != null && !isFinishing()) {
                if (response.isSuccess()) {
                    initData(response.getOrderDetail());
                } else {
                    ToastHelper.showToast("无法获取或解析数据!");
                }

            }
        }

    };

    /**
     * Shows the cached response's non-empty message if there is one, and a fixed fallback text
     * otherwise; it is skipped once the activity is finishing.
     */
    Runnable failBack = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                OrderDetailResponse response = (OrderDetailResponse) ResponseCache.getInstance().get(
                    OrderDetailResponse.class.getName(), null);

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
     * The request body is a JSON object with the single key ParamValue holding the order id.
     */
    private void getdata(String orderid) {

        showProgressDialog("正在获取数据");
        OrderDetailRequest request = new OrderDetailRequest();

        Gson gson = new Gson();
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("ParamValue", orderid);
        HttpEntity entity = RequestBodyBuilder.build(gson.toJson(parmas));

        RequestSender.getInstance(this).send(this, request, entity, new RequestCallback() {

            @Override
            public void onSuccess() {

                dismissProgressDialog();
                runOnUiThread(callBack);

            }

            @Override
            public void onFailed(String message) {
                dismissProgressDialog();
                runOnUiThread(failBack);
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * Amounts go through %s, so they appear exactly as their string form. Views are only filled
     * in, so a second call would overwrite the text but never hide a view made visible earlier.
     */
    final void initData(OrderDetailUtil orderDetails) {
        customphonenumberTextView.setText(orderDetails.getFromCellphone());
        customStartAddressTextView.setText(orderDetails.getBeginAddress());
        // isNotEmpty is false for both null and "", so in either case the end address row keeps
        // its layout visibility.
        if (StringUtils.isNotEmpty(orderDetails.getEndAddress())) {
            customEndAddressTextView.setVisibility(View.VISIBLE);
            customEndAddressTextView.setText(orderDetails.getEndAddress());
        }
        totalMoneyView.setText(String.format("费用总计: ¥%s", orderDetails.getSSMoney()));
        vipMoneyView.setText(String.format("余额支付: ¥%s", orderDetails.getBalanceAmount()));
        cashMoneyView.setText(String.format("现金支付: ¥%s", orderDetails.getCashAmount()));
        mStartTimeTextView.setText(String.format("出发时间: %s", orderDetails.getCreate_time_string()));
        mDriveDistanceTextView.setText(String.format("行驶里程: %s 公里", orderDetails.getLichen()));
        mWaitTimeTextView.setText(String.format("等候时间: %s 分钟", orderDetails.getWaitTime()));
        mileagecostTextView.setText(String.format("里程费: %s 元", orderDetails.getMileageMoney()));
        waitcostTextView.setText(String.format("等候费: %s 元", orderDetails.getWaitMoney()));
        // Only a positive extra fare shows the row. %.0f rounds half up to a whole number, so 12.5
        // displays as 13.
        if(orderDetails.getOtherMoney()>0){
            otherMoneyTextView.setVisibility(View.VISIBLE);
            otherMoneyTextView.setText(String.format("奖励路费：%.0f 元", orderDetails.getOtherMoney()));
        }
        // Only accountType 1 reveals the vip icon; any other value leaves it as the layout has it.
        if(orderDetails.getAccountType()==1){
            vip_tv.setVisibility(View.VISIBLE);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_order_detaillist_layout);
        initview();
        settext();
        // The order number is shown before the request, so it appears even if the fetch fails. A
        // missing extra would display as "null" through string concatenation.
        order_id_tv.setText("订单编号：" + getIntent().getStringExtra("orderid"));
        getdata(getIntent().getStringExtra("orderid"));
    }
}
