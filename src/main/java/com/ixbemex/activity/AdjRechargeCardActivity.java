/*
 * Amount entry for a recharge: the input is limited by ThreeDecimalTextWatcher, and the "more"
 * button and the customer-recharge link open other screens. On Next, the text is parsed to a
 * float, its bounds are checked, and it is passed to the recharge code screen as "recharge_money".
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.EnvironmentType;
import com.ixbemex.textwatcher.ThreeDecimalTextWatcher;
import com.ixbemex.util.NumberUtil;

public class AdjRechargeCardActivity extends AdjBaseActivity {
    private EditText mEditMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_recharge_card_layout);
        setupView();
    }

    private void setupView() {
        mEditMoney = (EditText) findViewById(R.id.pay_money_et);
        mEditMoney.addTextChangedListener(new ThreeDecimalTextWatcher(12));
        ((TextView) findViewById(R.id.title_text)).setText("设置金额");
        ((Button) findViewById(R.id.top_right_tv)).setText("更多");
    }

    public void click(View v) {
        switch (v.getId()) {
        case R.id.top_back_btn:
            finish();
            break;
        case R.id.top_right_tv:
            // 更多
            startActivity(new Intent(this, AdjRechargeMoreActivity.class));
            break;
        case R.id.tv_recharge_for_customer:
            startActivity(new Intent(this, AdjRechargeValidationActivity.class));
            break;
        case R.id.tv_next:
            String str = mEditMoney.getText().toString();
            if (StringUtils.isNotEmpty(str)) {
            	// Text that cannot be parsed falls back to 0f, which the online minimum then
            	// rejects.
            	float moneyNum = NumberUtil.createFloat(str, 0f);
                // The 1-yuan minimum applies only in the ONLINE environment; for example, 0.5 is
                // rejected there but goes through in any other environment.
                if (ApiUrls.ENVIRONMENT == EnvironmentType.ONLINE && moneyNum < 1f) {
                    ToastHelper.showToast("最少充值1元");
                } else if (moneyNum > 100000f) {
                    ToastHelper.showToast("最多充值10万元");
                } else {
                    startActivity(new Intent(this, AdjRechargeCodeActivity.class).putExtra(
                            "recharge_money", moneyNum));
                }
            } else {
                showMessageDialog("充值金额不能为空！");
            }
            break;
        }
    }
}
