/*
 * Hosts four bottom tabs (home, map, orders, me), each filled by its own activity, and repaints
 * the tab icons and label colours on every tab switch. onCreate locks portrait and runs setupView,
 * which adds the tabs and then paints the first selection. Other screens steer it through the
 * TabIndex extra in onNewIntent and through setCurrentTab and logout. Leaving with back needs two
 * presses within five seconds, and destruction clears the log file on a background thread.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.LogUtil;

public class AdjMainActivity extends AdjTabActivity {

	private static final String TAB_TAG_HOME = "tab_home";
	private static final String TAB_TAG_MAP = "tab_map";
	private static final String TAB_TAG_ORDER = "tab_order";
	private static final String TAB_TAG_ME = "tab_me";
	/**
	 * Indexed by tab position, so the order must match the setupTab calls; tabChanged reads entry
	 * i for the i-th child, and a fifth tab without new entries would run past both arrays.
	 */
	private int[] tab_icon_normal_ids = new int[] { R.drawable.icon_home_normal, R.drawable.icon_map_normal,
			R.drawable.icon_order_normal, R.drawable.icon_my_normal };
	private int[] tab_icon_select_ids = new int[] { R.drawable.icon_home_selected, R.drawable.icon_map_selected,
			R.drawable.icon_order_selected, R.drawable.icon_my_selected };
	private LayoutInflater mLayoutInflater;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	/**
	 * Static, so the last back-press time outlives this activity instance; it starts at 0, which
	 * makes the first press always count as a first press.
	 */
	private static long mFirstBackTime;

	private class ClearLogThread extends Thread {

		@Override
		public void run() {
			LogUtil.clearLogFile();
		}
	}

	private void setupTab(String tabLabelStr, int tabIconResId, String tab, Intent intent) {
		View tabIndicator = mLayoutInflater.inflate(R.layout.adj_tab_indicator_layout, null);

		TextView tabLabel = (TextView) tabIndicator.findViewById(R.id.tab_label);
		tabLabel.setText(tabLabelStr);
		ImageView tabIcon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
		tabIcon.setImageResource(tabIconResId);

		TabSpec spec = mTabHost.newTabSpec(tab).setIndicator(tabIndicator).setContent(intent);

		mTabHost.addTab(spec);
	}

	private void setupView() {

		mLayoutInflater = LayoutInflater.from(this);
		mTabHost = getTabHost();
		mTabWidget = mTabHost.getTabWidget();

		mTabHost.setPadding(mTabHost.getPaddingLeft(), mTabHost.getPaddingTop(), mTabHost.getPaddingRight(),
				mTabHost.getPaddingBottom() - 5);

		setupTab(getString(R.string.adj_tab_home), tab_icon_normal_ids[0], TAB_TAG_HOME, new Intent(this,
				AdjMainHomeActivity.class));
		setupTab(getString(R.string.adj_tab_map), tab_icon_normal_ids[1], TAB_TAG_MAP, new Intent(this,
				AdjMainMapActivity.class));
		setupTab(getString(R.string.adj_tab_order), tab_icon_normal_ids[2], TAB_TAG_ORDER, new Intent(this,
				AdjMyOrderActivity.class));
		setupTab(getString(R.string.adj_tab_me), tab_icon_normal_ids[3], TAB_TAG_ME, new Intent(this,
				AdjMainMyActivity.class));

		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				tabChanged(tabId);
			}
		});

		// tabChanged ignores its argument and reads the host's current tab, so this call only
		// paints the first tab as selected before any switch happens.
		tabChanged("");
	}

	/**
	 * Resets every indicator to its normal icon and unselected colour, then overrides only the
	 * child at the host's current index; tabId is never read.
	 */
	final void tabChanged(String tabId) {

		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			View childView = mTabWidget.getChildAt(i);

			ImageView tabIcon = (ImageView) childView.findViewById(R.id.tab_icon);
			tabIcon.setImageResource(tab_icon_normal_ids[i]);

			TextView tabLabel = (TextView) childView.findViewById(R.id.tab_label);
			tabLabel.setTextColor(0xFF959595);

			if (mTabHost.getCurrentTab() == i) {
				tabIcon.setImageResource(tab_icon_select_ids[i]);
				tabLabel.setTextColor(0xFF2BAA54);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.adj_main_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setupView();
	}

	@Override
	protected void onDestroy() {
		new ClearLogThread().start();
		super.onDestroy();
	}

	public int getCurrentTabIndex() {
		return mTabHost.getCurrentTab();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondBackTime = System.currentTimeMillis();
			// Example: a press at 10,000 ms after one at 7,000 ms gives 3,000, not over 5,000, so
			// it falls through to the exit path; a press 6,000 ms later only shows the toast and
			// restarts the window.
			if (secondBackTime - mFirstBackTime > 5000L) { // 两次按键盘时间间隔
				// 第一次按返回键只做提示
				Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				mFirstBackTime = secondBackTime;
				return false;
			}

			AdjApplication.isRunning = false;
		}
		return returnValue;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			// A missing extra gives 0, the home tab; AdjMessageActivity sends 2, the order tab in
			// setupView's order.
			int tabIndex = intent.getIntExtra("TabIndex", 0);
			mTabHost.setCurrentTab(tabIndex);
		}
	}

	public void logout() {
		startActivity(new Intent(this, AdjLoginActivity.class));
		finish();
	}

	public void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}
}
