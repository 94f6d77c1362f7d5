/*
 * Shows four reputation tabs, each backed by its own AdjRepealFragment that is created on first
 * selection and afterwards hidden or shown rather than replaced. A change in the radio group maps
 * the checked button to a tab number from 1 to 4. setTabSelection then updates the tab title,
 * restores that tab's cached description from SharedPreferences and switches the visible fragment
 * in one transaction. Fragments report their text through onArticleSelected, which caches it per
 * tab number so a later selection can show it at once. onCreate looks fragments up by tag so that
 * after recreation they are reused instead of added again.
 */
package com.ixbemex.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.fragment.AdjRepealFragment;
import com.ixbemex.util.SharedPreferencesUtil;

public class AdjRepealActivity extends FragmentActivity implements AdjRepealFragment.RepealListener {

    /**
     * Tab numbers start at 1: titles and mRadioButtons are indexed with number minus one, and the
     * number also forms the "tab_description_N" preference key and the "position" argument.
     */
    public static final int TAB_GOOD_COMMENT = 1;
    public static final int TAB_ARRIVED_TIME = 2;
    public static final int TAB_CANCEL_ORDER = 3;
    public static final int TAB_REJECT_ORDER = 4;
    private static final int SIZE = 4;

    /**
     * One button per tab, filled in setupView in the order tab_a to tab_d.
     */
    private RadioButton[] mRadioButtons = new RadioButton[SIZE];
    private TextView mTitleTextView, mTabTitleTextView, mTabDescriptionTextView;
    private RadioGroup mRadioGroup;
    private String[] titles = new String[]{"好评说明", "平均到达时长", "撤单说明", "拒单说明"};
    private FragmentManager fragmentManager;
    private AdjRepealFragment mArrivedTimeFragment;
    private AdjRepealFragment mGoodCommentFragment;
    private AdjRepealFragment mRejectFragment;
    private AdjRepealFragment mRepealFragment;

    /**
     * Hides every fragment created so far; one still null has not been added, so there is nothing
     * to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mRejectFragment != null) {
            transaction.hide(mRejectFragment);
        }
        if (mRepealFragment != null) {
            transaction.hide(mRepealFragment);
        }
        if (mGoodCommentFragment != null) {
            transaction.hide(mGoodCommentFragment);
        }
        if (mArrivedTimeFragment != null) {
            transaction.hide(mArrivedTimeFragment);
        }
    }

    /**
     * tab must be 1 to 4, or titles[tab - 1] throws. Example: tab 3 gives the title titles[2], the
     * key "tab_description_3" and the fragment tagged "cancel_order".
     */
    final void setTabSelection(int tab) {
        mTabTitleTextView.setText(titles[tab - 1]);
        // Shows the description cached by an earlier onArticleSelected before the fragment reports
        // again; it is empty until one has been saved.
        mTabDescriptionTextView.setText(SharedPreferencesUtil.getStringValue("tab_description_" + tab));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // The "position" argument reaches a fragment only when it is created, because setArguments
        // is called only in the creation branches.
        Bundle b = new Bundle();
        b.putInt("position", tab);
        switch (tab) {
            case TAB_GOOD_COMMENT:
                // 当点击了好评说明
                if (mGoodCommentFragment == null) {
                    // 如果goodCommentFragment为空，则创建一个并添加到界面上
                    mGoodCommentFragment = new AdjRepealFragment();
                    mGoodCommentFragment.setArguments(b);
                    // This tag is how onCreate finds the fragment again after the activity is
                    // recreated.
                    transaction.add(R.id.content, mGoodCommentFragment, "good_comment");
                } else {
                    // 如果goodCommentFragment不为空，则直接将它显示出来
                    transaction.show(mGoodCommentFragment);
                }
                break;
            case TAB_ARRIVED_TIME:
                // 当点击了平均到达时长
                if (mArrivedTimeFragment == null) {
                    // 如果arrivedTimeFragment为空，则创建一个并添加到界面上
                    mArrivedTimeFragment = new AdjRepealFragment();
                    mArrivedTimeFragment.setArguments(b);
                    transaction.add(R.id.content, mArrivedTimeFragment, "arrived_time");
                } else {
                    // 如果arrivedTimeFragment不为空，则直接将它显示出来
                    transaction.show(mArrivedTimeFragment);
                }
                break;
            case TAB_CANCEL_ORDER:
                // 当点击了撤单说明
                if (mRepealFragment == null) {
                    // 如果repealFragment为空，则创建一个并添加到界面上
                    mRepealFragment = new AdjRepealFragment();
                    mRepealFragment.setArguments(b);
                    transaction.add(R.id.content, mRepealFragment, "cancel_order");
                } else {
                    // 如果repealFragment不为空，则直接将它显示出来
                    transaction.show(mRepealFragment);
                }
                break;
            case TAB_REJECT_ORDER:
                // 当点击了拒单说明
                if (mRejectFragment == null) {
                    // 如果rejectFragment为空，则创建一个并添加到界面上
                    mRejectFragment = new AdjRepealFragment();
                    mRejectFragment.setArguments(b);
                    transaction.add(R.id.content, mRejectFragment, "reject_order");
                } else {
                    // 如果rejectFragment不为空，则直接将它显示出来
                    transaction.show(mRejectFragment);
                }
                break;
        }
        // commitAllowingStateLoss also commits after the state has been saved, at the cost that
        // this change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void setupView() {
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTabTitleTextView = (TextView) findViewById(R.id.txt_title);
        mTabDescriptionTextView = (TextView) findViewById(R.id.txt_description);
        mTitleTextView.setText("信誉明细");
        mRadioButtons[0] = (RadioButton) findViewById(R.id.tab_a);
        mRadioButtons[1] = (RadioButton) findViewById(R.id.tab_b);
        mRadioButtons[2] = (RadioButton) findViewById(R.id.tab_c);
        mRadioButtons[3] = (RadioButton) findViewById(R.id.tab_d);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
        // The listener runs only when the checked button changes; the setChecked call in onCreate
        // is what triggers the first setTabSelection.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_a:
                        setTabSelection(1);
                        break;
                    case R.id.tab_b:
                        setTabSelection(2);
                        break;
                    case R.id.tab_c:
                        setTabSelection(3);
                        break;
                    case R.id.tab_d:
                        setTabSelection(4);
                        break;
                }
            }
        });
    }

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.adj_repeal_layout);
        // Without a login the activity closes before any view or fragment is set up.
        if (AdjApplication.getInstance().getLoginMember() == null) {
            ToastHelper.showToast("请登录");
            finish();
        } else {
            setupView();
            // Must be assigned before the setChecked call below, because that call reaches
            // setTabSelection, which begins a transaction on it.
            fragmentManager = getSupportFragmentManager();
            // Fragments the manager restored after recreation are found here by tag, so
            // setTabSelection shows them instead of adding a second copy.
            mGoodCommentFragment = (AdjRepealFragment) fragmentManager.findFragmentByTag("good_comment");
            mArrivedTimeFragment = (AdjRepealFragment) fragmentManager.findFragmentByTag("arrived_time");
            mRepealFragment = (AdjRepealFragment) fragmentManager.findFragmentByTag("cancel_order");
            mRejectFragment = (AdjRepealFragment) fragmentManager.findFragmentByTag("reject_order");
            // Defaults to the first tab; a value outside 1 to 4 would throw when indexing
            // mRadioButtons.
            int position = getIntent().getIntExtra("position", TAB_GOOD_COMMENT);
            mRadioButtons[position - 1].setChecked(true);
        }
    }

    @Override
    public void onArticleSelected(String content, int position) {
        mTabDescriptionTextView.setVisibility(View.VISIBLE);
        // Cached under the tab's own key, so setTabSelection for that tab shows it right away next
        // time.
        SharedPreferencesUtil.saveStringValue("tab_description_" + position, content);
        mTabDescriptionTextView.setText(content);
    }
}
