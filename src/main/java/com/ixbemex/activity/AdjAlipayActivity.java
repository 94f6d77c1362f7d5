/*
 * Lets the logged-in member top up their balance through Alipay, and handles a promotional banner.
 * click checks the amount typed into pay_money_et against the current balance and a fixed range.
 * pay then posts the amount as JSON and hands the two values returned by the server to
 * AliPayTask.startPay. Tapping the banner calls requestRechargeInfo, which shows the banner and
 * may open a web page from the returned skipUrl. onPaySuccess adds a paid amount to the cached
 * member's balance and flags the home screen for a member refresh. Clicks from the listener
 * interface and from the layout both go through click.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.TwoPartResponse;
import com.ixbemex.pay.AliPayTask;
import com.ixbemex.textwatcher.ThreeDecimalTextWatcher;
import com.ixbemex.util.Logging;
import com.ixbemex.util.NumberUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjAlipayActivity extends AdjBaseActivity implements
        View.OnClickListener {

    private TextView title_text;
    ImageView bannerView;
    private EditText pay_money_et;

    /**
     * Sends the text exactly as typed in the amount field, not the parsed float, so the server
     * sees the user's own digits. The caller has already checked the range.
     */
    private void pay(String str) {
        showProgressDialog("正在充值");
        HashMap<String,String> infoMap = new HashMap<>();
        infoMap.put("RechargeType", "1");
        infoMap.put("From", "1");
        infoMap.put("Ucode", AdjApplication.getInstance()
                .getLoginMember().getJobNumber());
        infoMap.put("Amount", str);
        // Parameters are sent as JSON built by RequestParamUtil, unlike requestRechargeInfo, which
        // posts a prebuilt HttpEntity.
        HttpRequestParams params = RequestParamUtil.buildJsonParams(infoMap);
        RestHttpClient.postAsync(ApiUrls.ALIPAY_RECHARGE, params, new BaseRequestCallback<String>() {
            @Override
            public void onCancelled() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException httpError, String s) {
                super.onFailure(httpError, s);
                dismissProgressDialog();
                processError(TAG,httpError,s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> httpResponse2) {
                super.onSuccess(httpResponse2);
                dismissProgressDialog();
                TwoPartResponse response = new TwoPartResponse(httpResponse2);
                if (response.isSuccess()) {
                    AliPayTask task = new AliPayTask(AdjAlipayActivity.this);
                    // Any exception while choosing the pay type or starting the payment becomes a
                    // failure toast instead of crashing the activity.
                    try {
                        String payType = task.getPayType(1);
                        task.startPay(response.getFirst(),response.getSecond(),payType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showToast("充值失败");
                    }
                } else {
                    String errorMsg = response.errorMsgOrDefault("充值失败");
                    ToastHelper.showToast(errorMsg);
                }

            }
        });
    }

    /**
     * Shows the banner whenever the server says so, but opens the web page only when isRecharge is
     * true and a skipUrl came back. In this file it is called only from the banner tap, with true.
     */
    private void requestRechargeInfo(final boolean isRecharge) {
        showProgressDialog();
        HashMap<String, String> bannerInfo = new HashMap<>();
        bannerInfo.put("ucode", loginMember.getJobNumber());
        ParamEntity bannerEntity = new ParamEntity("getBanner", bannerInfo);
        HttpEntity entity = bannerEntity.buildParamEntity();
        RestHttpClient.postEntityAsync(ApiUrls.BANNER, entity, new BaseRequestCallback<String>() {
            @Override
            public void onCancelled() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException httpError, String s) {
                super.onFailure(httpError, s);
                dismissProgressDialog();
                processError(TAG,httpError,s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> httpResponse2) {
                super.onSuccess(httpResponse2);
                dismissProgressDialog();
                HttpResponse2 response = new HttpResponse2(httpResponse2);
                if (response.isSuccess()) {
                    try {
                        // A result that is not a JSON object lands in the catch and changes
                        // nothing. Missing keys fall back to defaults, which leave the banner as
                        // it is and skip navigation.
                        JSONObject data = new JSONObject(response.getResult());
                        boolean isShowBanner = data.optBoolean("isShowBanner");
                        String skipUrl = data.optString("skipUrl");
                        if (isShowBanner) {
                            bannerView.setVisibility(View.VISIBLE);
                            if (StringUtils.isNotEmpty(skipUrl) && isRecharge) {
                                Intent intent = new Intent(AdjAlipayActivity.this, AdjWebViewActivity.class);
                                intent.putExtra("web_view_type", 14);
                                intent.putExtra("url", skipUrl);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Logging.info(TAG,"error--" + response.getErrorMsg());
                }
            }
        });
    }

    private void settext() {
        title_text = (TextView) findViewById(R.id.title_text);
        pay_money_et = (EditText) findViewById(R.id.pay_money_et);
        ThreeDecimalTextWatcher tdtm = new ThreeDecimalTextWatcher(
                12);
        pay_money_et.addTextChangedListener(tdtm);
        title_text.setText("支付宝充值");
        bannerView = (ImageView) findViewById(R.id.iv_jiaohaong_banner);
        bannerView.setOnClickListener(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        // Sizes the banner at 25/72 of the screen width, multiplying before dividing so integer
        // division loses little. A 1080-pixel-wide screen gives 1080 * 25 / 72 = 375 pixels.
        params.height = AdjApplication.screenWidth * 25 / 72;
    }

    public void click(View v) {

        switch (v.getId()) {
            case R.id.positive_tv:
                // A balance of 3000 or more blocks any top-up before the typed amount is even
                // read.
                if (loginMember.getUsableMoney() >= 3000){
                    ToastHelper.showToast("余额满3千暂时够用啦，不必再充了!");
                    return;
                } else {
                    String str = pay_money_et.getText().toString();
                    if (StringUtils.isNotEmpty(str)) {
                        // The range check is inclusive at both ends: 300 and 2000 pass, while
                        // 299.5 and 2000.5 are refused, and a result of 0 fails the minimum.
                        float money = NumberUtil.createFloat(str,0);
                        if (money < 300){
                            ToastHelper.showToast("最少充值300元");
                            return;
                        }
                        if (money > 2000){
                            ToastHelper.showToast("最多充值2000元");
                            return;
                        }
                        pay(str);
                    } else {
                        showMessageDialog("充值金额不能为空！");
                        return;
                    }
                }
                break;

            case R.id.top_back_btn:
                finish();
                break;
            case R.id.iv_jiaohaong_banner:
                requestRechargeInfo(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_alipay_layout);
        // When no member is logged in, the screen closes before settext runs, so none of the views
        // are bound.
        checkLoginMember();
        if (loginMember == null) {
            finish();
        } else
            settext();
    }

    @Override
    public void onClick(View v) {
        click(v);
    }

    /**
     * Only a positive amount with a logged-in member changes anything. For example, a balance of
     * 100 after paying 300 becomes 400, is saved back through the application, and the home screen
     * is told to reload the member.
     */
    public void onPaySuccess(float money){
        if (money > 0){
            Member member = AdjApplication.getInstance().getLoginMember();
            if (member != null){
                member.setUsableMoney(member.getUsableMoney() + money);
                AdjApplication.getInstance().saveLoginMember(member);
                AdjMainHomeActivity.isNeedUpdateMember = true;
            }
        }
    }
}
