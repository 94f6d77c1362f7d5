/*
 * Shows reward rules passed as HTML in the "recommendedRule" extra, with a back button handled by
 * click.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;

public class AdjRecommendedDetails extends AdjBaseActivity {

    private String recommendedRule;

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
        setContentView(R.layout.adj_recommended_deatils_layout);
        if (getIntent().hasExtra("recommendedRule")) {
            recommendedRule = getIntent().getStringExtra("recommendedRule");
        }
        // A missing or empty extra leaves both the rule text and the title as their layout
        // defaults; Html.fromHtml turns the markup into styled text.
        if (!StringUtils.isEmpty(recommendedRule)) {
            ((TextView) findViewById(R.id.recommended_rule_txt))
                    .setText(Html.fromHtml(recommendedRule));
            ((TextView) findViewById(R.id.title_text)).setText("奖励规则");
        }
    }

}
