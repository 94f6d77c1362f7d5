/*
 * Recharge menu screen that sets its title and routes layout clicks either to the Alipay and
 * coupon recharge screens or back.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;

public class AdjRechargeActivity extends AdjBaseActivity {
    private TextView title_text;
    
    /**
     * Wired from the layout's onClick attributes; ids that are not listed are ignored.
     */
    public void click(View v) {
        switch (v.getId()) {
        case R.id.top_back_btn:
            finish();
            break;
        case R.id.alipay_recharge_layout:
            startActivity(new Intent(this, AdjAlipayActivity.class));
            break;
        case R.id.coupon_recharge_layout:
            startActivity(new Intent(this,AdjCouponActivity.class));
            break;
        }
    }
    
    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
    }
    
    private void setText() {
        title_text.setText("充值");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_recharge_layout);
        initView();
        setText();
    }
}
