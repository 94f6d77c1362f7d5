package com.ixbemex.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixbemex.R;

/**
 * Hosts four AdjNoticeListActivity tabs, one per notice type 0 to 3, and the unread badge for
 * each.
 */
public class AdjNoticeTabActivity extends AdjTabActivity {
    private LayoutInflater mLayoutInflater;
    private TabHost mTabHost;
    private View unReadAllView, unReadNoticeView, unReadRuleView, unReadPunishmentView;
    private int unReadAllCount, unReadNoticeCount, unReadRuleCount, unReadPunishmentCount;

    private static final String TAB_TAG_ALL = "tab_all";
    private static final String TAB_TAG_NOTICE = "tab_notice";
    private static final String TAB_TAG_RULE = "tab_rule";
    private static final String TAB_TAG_PUNISHMENT = "tab_punishment";

    private void setupTab(String tabLabel, String tag, Intent intent, int type) {
        intent.putExtra("notice_type", type);
        View view = mLayoutInflater.inflate(R.layout.adj_top_tab_indicator_layout, null);
        TextView tabLabelTextView = (TextView) view.findViewById(R.id.tab_label);
        tabLabelTextView.setText(tabLabel);
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(view).setContent(intent));
    }

    private void setupView() {
        mLayoutInflater = LayoutInflater.from(this);
        mTabHost = getTabHost();
        mTabHost.setPadding(mTabHost.getPaddingLeft(),
                mTabHost.getPaddingTop(),
                mTabHost.getPaddingRight(),
                mTabHost.getPaddingBottom() - 5);

        setupTab("全部", TAB_TAG_ALL, new Intent(this, AdjNoticeListActivity.class), 0);
        setupTab("通知", TAB_TAG_NOTICE, new Intent(this, AdjNoticeListActivity.class), 1);
        setupTab("规则", TAB_TAG_RULE, new Intent(this, AdjNoticeListActivity.class), 2);
        setupTab("奖惩", TAB_TAG_PUNISHMENT, new Intent(this, AdjNoticeListActivity.class), 3);

        unReadAllView = findViewById(R.id.unread_count_all);
        unReadNoticeView = findViewById(R.id.unread_count_notice);
        unReadRuleView = findViewById(R.id.unread_count_rule);
        unReadPunishmentView = findViewById(R.id.unread_count_punishment);

        View backView = findViewById(R.id.top_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("通知公告");

    }

    /**
     * A badge shows while its count is above zero; INVISIBLE keeps its layout space.
     */
    private void updateView() {
        unReadAllView.setVisibility(unReadAllCount > 0 ? View.VISIBLE : View.INVISIBLE);
        unReadNoticeView.setVisibility(unReadNoticeCount > 0 ? View.VISIBLE : View.INVISIBLE);
        unReadRuleView.setVisibility(unReadRuleCount > 0 ? View.VISIBLE : View.INVISIBLE);
        unReadPunishmentView.setVisibility(unReadPunishmentCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.adj_notice_tab_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupView();
    }

    /**
     * Called when a child list marks a notice read. The total always drops; types outside 1 to 3
     * touch only the total. Counts are not clamped, so repeated calls can go below zero, which
     * only hides the badge.
     */
    public void readNotice(int type) {
        unReadAllCount--;
        switch (type) {
            case 1:
                unReadNoticeCount--;
                break;
            case 2:
                unReadRuleCount--;
                break;
            case 3:
                unReadPunishmentCount--;
                break;
        }
        updateView();
    }

    /**
     * Replaces all four counts with the server's values, overriding any local decrements.
     */
    public void updateUnReadFlagView(int allCount, int noticeCount, int ruleCount, int punishmentCount) {
        unReadAllCount = allCount;
        unReadNoticeCount = noticeCount;
        unReadRuleCount = ruleCount;
        unReadPunishmentCount = punishmentCount;
        updateView();
    }
}
