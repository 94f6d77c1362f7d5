/*
 * Hosts two tab fragments, income and invited customers, in one container, switching them by
 * hiding and showing rather than replacing, and shows summary figures passed in through
 * setHeaderView. onCreate closes the screen when nobody is logged in. Otherwise it wires the
 * views, looks up fragments restored by tag and selects tab 1. The radio group's listener maps its
 * two buttons to setTabSelection(1) and (2), and each fragment is created only on first use.
 */
package com.ixbemex.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.fragment.AdjInviteCustomFragment;
import com.ixbemex.fragment.AdjInviteIncomeFragment;
import com.ixbemex.view.SimpleTextView;

/**
 * 顾客邀请历史
 */
public class AdjInviteCustomHistoryActivity extends FragmentActivity implements View.OnClickListener {
    private AdjInviteCustomFragment mInviteCustomFragment;
    private AdjInviteIncomeFragment mInviteIncomeFragment;
    private FragmentManager fragmentManager;
    private SimpleTextView stvCusCount;
    private SimpleTextView stvSumAmount;
    private RadioGroup radioGroup;

    /**
     * Null checks skip tabs never opened, so only the fragment shown afterwards stays visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mInviteCustomFragment != null) {
            transaction.hide(mInviteCustomFragment);
        }
        if (mInviteIncomeFragment != null) {
            transaction.hide(mInviteIncomeFragment);

        }
    }

    /**
     * Index 1 selects income and 2 the customer list, and any other value just hides both. The
     * first selection adds a new fragment under the tag that onCreate searches for; later ones
     * only show it.
     */
    final void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 1:
                if (mInviteIncomeFragment == null) {
                    mInviteIncomeFragment = new AdjInviteIncomeFragment();
                    transaction.add(R.id.content, mInviteIncomeFragment, "income");
                } else {
                    transaction.show(mInviteIncomeFragment);
                }
                break;
            case 2:
                if (mInviteCustomFragment == null) {
                    mInviteCustomFragment = new AdjInviteCustomFragment();
                    transaction.add(R.id.content, mInviteCustomFragment, "custom");
                } else {
                    transaction.show(mInviteCustomFragment);
                }
                break;

            default:
                break;
        }
        // Commits even after the activity state is saved instead of throwing, so such a change may
        // be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    private void setupView() {
        findViewById(R.id.nav_left_tv).setOnClickListener(this);
        stvCusCount = (SimpleTextView) findViewById(R.id.item_custom_count);
        stvSumAmount = (SimpleTextView) findViewById(R.id.item_amount_income);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.tab_a:
                        setTabSelection(1);
                        break;
                    case R.id.tab_b:
                        setTabSelection(2);
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_tv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.adj_invite_custom_history_layout);
        if (AdjApplication.getInstance().getLoginMember() == null) {
            ToastHelper.showToast("请登录");
            finish();
        } else {
            setupView();
            fragmentManager = getSupportFragmentManager();
            // Reusing fragments the manager kept across recreation, found by the tags
            // setTabSelection uses, keeps a second instance from being added over the restored
            // one.
            mInviteIncomeFragment = (AdjInviteIncomeFragment) fragmentManager.findFragmentByTag("income");
            mInviteCustomFragment = (AdjInviteCustomFragment) fragmentManager.findFragmentByTag("custom");
            // Opens on the income tab by a direct call, which does not change which radio button
            // is checked.
            setTabSelection(1);
        }

    }

    /**
     * Needs setupView to have run, since it writes to the two views found there; the amount gets
     * two decimals, so 3.5 shows as 3.50 with the default locale's separator.
     */
    public void setHeaderView(int count, double sumAmount) {
        stvCusCount.setValueText(String.valueOf(count));
        stvSumAmount.setValueText(String.format("%.02f", sumAmount));
    }
}
