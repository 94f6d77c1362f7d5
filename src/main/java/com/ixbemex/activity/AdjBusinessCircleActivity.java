/*
 * Hosts two fragments in one container behind a two-button radio group and switches between them.
 * Checking a radio button calls setTabSelection. That method hides both fragments in one
 * transaction, then adds the chosen fragment on first use or shows the existing one. onCreate
 * stops at once when no member is logged in, reattaches fragments the fragment manager kept under
 * their class-name tags, and opens tab 2. onResume rebuilds tab 2 when a successful join in
 * AdjBusinessCircleDetailActivity has set isNeedRefresh. The refresh button forwards to the
 * fragment picked by isOnLeft, at most once a minute.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.fragment.AdjBusinessCircleFragment;
import com.ixbemex.fragment.AdjHotAreaKeepInfoFragment;

public class AdjBusinessCircleActivity extends FragmentActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    /**
     * Time in ms of the last accepted refresh; starting at 0 lets the first tap through.
     */
    private long mFirstBackTime = 0;

    private FragmentManager fragmentManager;
    private AdjHotAreaKeepInfoFragment adjHotAreaKeepInfoFragment;
    private AdjBusinessCircleFragment adjBusinessCircleFragment;
    /**
     * True while tab 1 is selected; onClick uses it to pick which fragment to refresh.
     */
    private boolean isOnLeft = false;

    private void clearSelection() {
    }

    /**
     * Each fragment is null-checked, so this can run before either fragment has been created.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (adjHotAreaKeepInfoFragment != null) {
            transaction.hide(adjHotAreaKeepInfoFragment);
        }
        if (adjBusinessCircleFragment != null) {
            transaction.hide(adjBusinessCircleFragment);
        }
    }

    /**
     * Index 1 selects the fragment in tab 1 and 2 the business-circle list; any other value only
     * hides both fragments and commits.
     */
    final void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // 传递当前项数
        Bundle bundle = new Bundle();
        // The bundle reaches a fragment only when it is newly created; a fragment that is only
        // shown keeps its earlier arguments.
        bundle.putInt("position", index);
        switch (index) {
            case 1: {
                isOnLeft = true;
                // check() notifies the change listener only when the checked id changes, which
                // re-enters this method with the same index. The nested call commits first, so
                // this outer call then finds the fragment and shows it.
                radioGroup.check(R.id.radio_city);
                // 如果fragment1为空，则创建一个并添加到界面上
                if (adjHotAreaKeepInfoFragment == null) {
                    adjHotAreaKeepInfoFragment = new AdjHotAreaKeepInfoFragment();
                    adjHotAreaKeepInfoFragment.setArguments(bundle);
                    transaction.add(R.id.content, adjHotAreaKeepInfoFragment,
                            AdjHotAreaKeepInfoFragment.class.getName());
                } else {
                    // 如果fragment1已存在，则将其显示出来
                    transaction.show(adjHotAreaKeepInfoFragment);
                }
                break;
            }
            case 2: {
                isOnLeft = false;
                radioGroup.check(R.id.radio_offline);
                // A set isNeedRefresh flag forces a new list fragment. The flag is cleared first,
                // so the next selection shows this fragment instead of building another.
                if (adjBusinessCircleFragment == null || AdjBusinessCircleDetailActivity.isNeedRefresh) {
                    AdjBusinessCircleDetailActivity.isNeedRefresh = false;
                    adjBusinessCircleFragment = new AdjBusinessCircleFragment();
                    adjBusinessCircleFragment.setArguments(bundle);
                    transaction.add(R.id.content, adjBusinessCircleFragment,
                            AdjBusinessCircleFragment.class.getName());
                } else {
                    transaction.show(adjBusinessCircleFragment);
                }
                break;
            }
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
        // saved, at the cost of losing this change if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void setupView() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.image_refresh).setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_city: {
                        setTabSelection(1);
                        break;
                    }
                    case R.id.radio_offline: {
                        setTabSelection(2);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn: {
                finish();
                break;
            }
            case R.id.image_refresh: {
                long currentTime = System.currentTimeMillis();
                // Throttle: if a refresh was accepted at t=0 ms, a tap at t=30000 gets the toast
                // and a tap at t=60001 goes through.
                if (currentTime - mFirstBackTime > 60 * 1000) {
                    if (isOnLeft) {
                        adjHotAreaKeepInfoFragment.refresh();
                    } else {
                        adjBusinessCircleFragment.refresh();
                    }
                    mFirstBackTime = currentTime;
                } else {
                    ToastHelper.showToast("您当前刷新频繁，请一分钟后再试！");
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_business_circle_layout);
        // Without a logged-in member the activity finishes before any view or fragment is set up.
        if (AdjApplication.getInstance().getLoginMember() == null) {
            ToastHelper.showToast("请登录");
            finish();
            return;
        }
        setupView();
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores earlier fragments;
        // looking them up by the tags used in setTabSelection stops a second copy from being
        // added.
        adjHotAreaKeepInfoFragment = (AdjHotAreaKeepInfoFragment) fragmentManager
                .findFragmentByTag(AdjHotAreaKeepInfoFragment.class.getName());
        adjBusinessCircleFragment = (AdjBusinessCircleFragment) fragmentManager
                .findFragmentByTag(AdjBusinessCircleFragment.class.getName());
        setTabSelection(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running tab 2 on each return lets a set isNeedRefresh flag rebuild the list; tab 1 is
        // left as it was.
        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_offline) {
            setTabSelection(2);
        }
    }
}
