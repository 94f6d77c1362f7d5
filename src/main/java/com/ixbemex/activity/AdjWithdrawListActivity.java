/*
 * Shows a withdrawal list in a pull-to-refresh list view, filled with nine generated sample
 * entries instead of server data. onCreate sets the layout, checks login, then setupView binds
 * navigation item 1 to onClick, creates the adapter, attaches the load listener and fills the list
 * once. A refresh clears the adapter and refills it, while load-more appends another batch. The
 * page, count, mListView and adapter fields have package access, so WithdrawListCallback can
 * update them.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixbemex.R;
import com.ixbemex.adapter.WithdrawAdapter;
import com.ixbemex.pojo.Withdraw;
import com.ixbemex.view.CustomListView;
import com.ixbemex.view.NavigationView;

public class AdjWithdrawListActivity extends AdjBaseActivity implements View.OnClickListener {
	
	int page = 0;
	int count;
	CustomListView mListView;
	WithdrawAdapter adapter;

	/**
	 * Builds nine entries from i = 1..9 and marks only the first as open. Status cycles as i % 4 +
	 * 1, so i = 1 gives 2, i = 3 gives 4 and i = 4 gives 1.
	 */
	final void postList() {
		// 填充示例数据
		for (int i = 1; i < 10; i++) {
			Withdraw withdraw = new Withdraw();
			if (i == 1) {
				withdraw.setOpen(true);
			}
			withdraw.setAmount(1000+i);
			withdraw.setBankName("中国银行"+i);
			withdraw.setBankNumber("400" + i);
			withdraw.setStartTime("2015-06-0" + i + " 12:2" + i);
			withdraw.setStatus(i % 4 + 1);
			adapter.add(withdraw);
		}

		adapter.notifyDataSetChanged();
	}

	private void setListener() {

		mListView.setListLoadListener(new CustomListView.ListLoadListener() {

			@Override
			public void refresh() {
				// Clearing before postList makes a refresh replace the rows instead of appending
				// to them.
				page = 0;
				adapter.clear();
				mListView.setLoadMoreEnable(false);
				postList();
				Log.e("test", "onRefresh");
			}

			@Override
			public void loadMoreData() {
				// Appends another copy of the same nine entries without clearing.
				postList();
			}
		});
	}

	private void setupView() {
		NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
		navigationView.setItemClickListener(1, this);
		mListView = (CustomListView) findViewById(R.id.list);

		// The adapter must exist before postList runs, since postList adds to it directly.
		adapter = new WithdrawAdapter(this);
		mListView.setRefreshEnable(true);
		mListView.setLoadMoreEnable(false);
		mListView.setAdapter(adapter);

		setListener();

		postList();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.nav_left_tv:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adj_withdraw_list_layout);
		checkLoginMember();
		
		setupView();
	}
}
