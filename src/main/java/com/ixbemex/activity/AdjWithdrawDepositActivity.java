/*
 * Shows the logged-in member's name, bank card and withdrawable amount, validates the amount the
 * user types, and posts a withdrawal to the recharge endpoint. settext works out the displayed
 * limit: usable money minus a 2000 reserve, floored at zero and rounded down to a multiple of 100.
 * click applies the same reserve when it checks the input. On success, withdrawdeposit deducts the
 * amount plus 10 from the member's balance, saves the member to the file cache and the
 * application, and finishes with RESULT_OK.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.NumberUtil;

import java.util.HashMap;

public class AdjWithdrawDepositActivity extends AdjBaseActivity {
    private TextView title_text;
    private TextView name_tv;
    private TextView cardno_tv;
    TextView money_tv;
    EditText money_et;
    /**
     * Holds the amount accepted by click, so the success callback can subtract it from the cached
     * balance; it is reset to 0 afterwards.
     */
    float money = 0;
    Member loginMember;

    private void initview() {
        title_text = (TextView) findViewById(R.id.title_text);
        name_tv = (TextView) findViewById(R.id.name_tv);
        cardno_tv = (TextView) findViewById(R.id.cardno_tv);
        money_tv = (TextView) findViewById(R.id.money_tv);
        money_et = (EditText) findViewById(R.id.money_et);

    }
    private void settext() {
        title_text.setText("提现");
        name_tv.setText(loginMember.getRealName());
        cardno_tv.setText(loginMember.getBankCardCode());
        // Worked example: a balance of 5350.5 gives 3350.5. The cast binds to usableMoney, so
        // integer division gives 3350 / 100 * 100 = 3300, shown as ￥3300. A balance under 2000
        // shows ￥0.
        float usableMoney = loginMember.getUsableMoney() - 2000;
        if (usableMoney < 0) {
            usableMoney = 0;
        }
        usableMoney = (int) usableMoney / 100 * 100;
        String str_money=String.format("￥%s",(int)usableMoney);
        money_tv.setText(str_money);

    }
    /**
     * Builds JSON params with RechargeType 24, From 1, the member code and the amount string
     * exactly as typed, then posts them to RECHARGE_URL.
     */
    private void withdrawdeposit(String amount) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("RechargeType", "24");
        data.put("From", "1");
        data.put("Ucode", AdjApplication.getInstance().getLoginMember().getJobNumber());
        data.put("Amount", amount);

        HttpRequestParams params = RequestParamUtil.buildJsonParams(data);


        RestHttpClient.postAsync(ApiUrls.RECHARGE_URL, params, new BaseRequestCallback<String>() {
            @Override
            public void onCancelled() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);

                dismissProgressDialog();

                processError(TAG, error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);

                dismissProgressDialog();

                HttpResponse2 result = new HttpResponse2(response);

                if (result.isSuccess()) {
                    showMessageDialog("提现成功！");
                    // Updates the balance locally without refetching it: a 5000 balance with 1000
                    // withdrawn becomes 3990, because 10 more is taken off.
                    loginMember.setUsableMoney((loginMember.getUsableMoney() - money - 10));
                    // Saving to both the cache file and the application singleton lets other
                    // screens and later launches see the reduced balance.
                    ObjectFileStore.writeObject(AdjApplication.MEMBER_CACHE_FILE, loginMember);
                    AdjApplication.getInstance().setLoginMember(loginMember);
                    money_tv.setText("￥" + loginMember.getUsableMoneyStr() + "");
                    money_et.setText("");
                    money = 0 ;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastHelper.showToast(result.errorMsgOrDefault("提现失败"));
                }
            }
        });
    }
    //判断是否为整百
    boolean checkmoney(double money) {
        if (money % 100 == 0) {
            return true;
        }
        return false;
    }
    public void click(View view){
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.withdrawdeposit_btn:
                String str = money_et.getText().toString();
                boolean validMoney;
                try {
                    // Integer.parseInt throws on decimals such as "150.0" and on values beyond int
                    // range; both end up here as invalid.
                    validMoney = str != null && !"".equals(str) && checkmoney(Integer.parseInt(str));
                } catch (NumberFormatException e) {
                    validMoney = false;
                }
                if (!validMoney) {
                    ToastHelper.showToast("提现金额必须为整百且不能超过最大限制！");
                    return;
                }
                float usdeMoney = NumberUtil.createFloat(str, 0);
                if (usdeMoney == 0) {
                    ToastHelper.showToast("请输入提现金额");
                } else {
                    // Compares against the balance minus 2000, without the rounding settext uses.
                    // With 3150 the limit is 1150, so 1100 is sent and 1200 shows 余额不足. Below
                    // 2000, the toast names the reserve.
                    float usableMoney = loginMember.getUsableMoney();
                    usableMoney = usableMoney - 2000;
                    if (usableMoney < 0) {
                        ToastHelper.showToast(String.format("您的账户余额不足%s元", 2000));
                    } else {
                        if (usdeMoney > usableMoney) {
                            ToastHelper.showToast("余额不足");
                        } else {
                            money = usdeMoney;
                            withdrawdeposit(str);
                        }
                    }
                }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_withdrawdeposit_layout);
        // Read once here and then used for both the display and the validation in click.
        loginMember = AdjApplication.getInstance().getLoginMember();
        initview();
        settext();
    }

}
