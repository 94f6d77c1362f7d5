/*
 * Shows a title and body text taken from the intent; the back button is the only handled tap.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;

/**
 * 规则说明：shows the title and text the caller passes in "key_title" and "key_content".
 */
public class AdjRuleActivity extends AdjBaseActivity {

    public void click(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reaches setText as null, which TextView shows as empty text.
        setContentView(R.layout.adj_rule_layout);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("key_title"));
        ((TextView) findViewById(R.id.content_tv)).setText(getIntent().getStringExtra("key_content"));
    }
}
