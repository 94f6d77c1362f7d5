/*
 * Lets a driver create a supplementary order for a customer's phone number and, on success, moves
 * on to the arrival screen. The open button calls postCreateOrder, which validates the number and
 * sends it asynchronously with the driver's job number, address and coordinates. On success the
 * callback caches the returned order to a file and starts AdjOrderArrivedActivity with it.
 * stopAdjService in onCreate and startAdjService in onDestroy keep that service stopped while this
 * screen exists.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.LoggedOrderResponse;
import com.ixbemex.pojo.Order;
import com.ixbemex.util.ValidateUtil;
import com.analytics.tracker.EventTracker;

public class AdjOrderNewActivity extends AdjOrderBaseActivity implements View.OnClickListener {

    private EditText mNewOrderMoblieNumberView;
    private Button mCancelView, mOpenOrderView;

    private void init(){
        mNewOrderMoblieNumberView = (EditText) findViewById(R.id.neworder_tv);
        mCancelView = (Button)findViewById(R.id.cancleorderbtn);
        mOpenOrderView = (Button)findViewById(R.id.openorderbtn);
        mCancelView.setOnClickListener(this);
        mOpenOrderView.setOnClickListener(this);
        // The phone input type brings up the phone keypad for the number field.
        mNewOrderMoblieNumberView.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void postCreateOrder(){
        String cellPhone = mNewOrderMoblieNumberView.getText().toString();
        // An invalid number returns here with a toast, so no event is tracked and no request is
        // sent.
        if(!ValidateUtil.isMobileNumber(cellPhone)){
            ToastHelper.showToast("手机号码有误！");
            return;
        }

        EventTracker.onEvent(this, "budan");

        // The success, failure and cancel callbacks all dismiss this dialog.
        showProgressDialog();
        HttpRequestParams p = new HttpRequestParams();
        p.put("action", "supplementOrder");
        p.put("cellPhone", cellPhone);
        p.put("ucode", AdjApplication.getInstance().getDriver().getJobNumber());
        p.put("address", AdjApplication.address);
        p.put("driverLat", String.valueOf(AdjApplication.latitude));
        p.put("driverLng", String.valueOf(AdjApplication.longitude));
        RestHttpClient.postAsync(ApiUrls.ORDER_URL, p, new BaseRequestCallback<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response2) {
                super.onSuccess(response2);
                dismissProgressDialog();
                LoggedOrderResponse r = new LoggedOrderResponse(response2);
                if(r.isSuccess()){
                    Order order = r.getOrder();
                    // A successful response without an order does nothing more, leaving the user
                    // on this screen with the dialog already dismissed.
                    if(order != null){
                        NotificationHelper.showStatusNotification(1);
                        // The order is written to the cache path before the next screen opens, and
                        // it is also passed to that screen as a serializable extra under
                        // "order_info".
                        ObjectFileStore.writeObject(AdjApplication.orderCachePath, order);
                        Intent intent = new Intent(AdjOrderNewActivity.this, AdjOrderArrivedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order_info", order);
                        intent.putExtras(bundle);
                        AdjOrderNewActivity.this.startActivity(intent);
                        // Finishing here means Back from the arrival screen does not return to
                        // this form.
                        AdjOrderNewActivity.this.finish();
                        AdjOrderNewActivity.this.overridePendingTransition(R.anim.fade_in_fast,R.anim.fade_out_fast);
                    }
                }else{
                    ToastHelper.showToast(r.errorMsgOrDefault("请求失败"));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                // Errors go to processError, tagged with this activity's TAG.
                processError(AdjOrderNewActivity.this.TAG, error, msg);
            }

            @Override
            public void onCancelled() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()){
            case R.id.cancleorderbtn:
                finish();
                overridePendingTransition(R.anim.fade_in_fast,R.anim.fade_out_fast);
                break;
            case R.id.openorderbtn:
                postCreateOrder();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_order_neworder_layout);
        init();
        // Stops the service as soon as the screen is created; onDestroy restarts it whether or not
        // an order was created.
        stopAdjService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown, so the service is restarted on every exit, including
        // cancel.
        startAdjService();
    }
}
