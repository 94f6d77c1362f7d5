/*
 * Shows the member's balance screen: a paged list of balance entries loaded ten per page, a total,
 * an optional deposit line, a withdraw button and, when the server marks accounts as open, a
 * header with three sub-account amounts that each open their own screen. getdata drives every
 * load. refreshListView, the list's refresh listener, onActivityResult and onResume all reset page
 * to 0 and clear the adapter before calling it, while loadMoreData calls it without resetting. The
 * page and maxpage fields are shared by these callers and the async callbacks. Each successful
 * load stores the usable money on the shared Member, and the withdraw check in click reads it from
 * there.
 */
package com.ixbemex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.BalanceAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.BalanceListResponse;
import com.ixbemex.util.BalanceListUtil;
import com.ixbemex.util.BalanceUtil;
import com.ixbemex.view.CustomListView;
import com.analytics.tracker.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的余额activity
 */
public class AdjMoneyActivity extends AdjBaseActivity {
	TextView total_cost_tv, Deposit_tv;
	View withdrawalView;
	/**
	 * Static, so any code can set it to make the next onResume reload the list; onResume clears it
	 * after reloading.
	 */
	public static boolean isNeedRefresh = false;
	CustomListView list;
	BalanceAdapter adapter;
	private TextView topRightVew;
	private TextView title_text;
	/**
	 * Number of pages, recomputed after each successful load as the item count divided by ten and
	 * rounded up.
	 */
	int maxpage ;
	/**
	 * Last page index requested; 0 means nothing is loaded yet, and getdata pre-increments it so
	 * the first request asks for page 1.
	 */
	int page=0 ;
	/**
	 * Identifies the withdraw screen's result in onActivityResult.
	 */
	private final static int REQUEST_CODE_WITHDRAW_DEPOSIT = 1010;
	private View headerView;
// 获取余额列表

	final void getdata() {

		// The page number is raised before the request is sent, so a caller that reads page right
		// after calling this sees the new value.
		showProgressDialog();
		Map<String, String> map = new HashMap<>();
		map.put("ParamValue", AdjApplication.getInstance().getMember().getJobNumber());
		map.put("pageIndex",  ++page + "");
		HttpRequestParams params = RequestParamUtil.buildJsonParams(map);
		RestHttpClient.postAsync(ApiUrls.BALANCE_LIST, params, new BaseRequestCallback<String>() {
			@Override
			public void onCancelled() {

				dismissProgressDialog();
				// Undo the pre-increment so the next load asks for the same page again.
				page--;
				list.finishLoading(true);
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				super.onFailure(error, errorMsg);
				dismissProgressDialog();
				page--;
				list.finishLoading(true);
				processError(TAG, error, errorMsg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();
				list.finishLoading(true);
				BalanceListResponse balanceResponse = new BalanceListResponse(response);
				if (balanceResponse.isSuccess()) {
					BalanceListUtil list = balanceResponse.getBalanceList();
					if (list != null) {

						total_cost_tv.setText(list.getAmount());
						if (list.getDeposit() != 0) {
							Deposit_tv.setVisibility(View.VISIBLE);
                            Deposit_tv.setText("您的保证金：" + list.getDeposit() + "元");
                        } else {
							Deposit_tv.setVisibility(View.GONE);
                        }
						withdrawalView.setVisibility(list.getFlag() == 1 ? View.VISIBLE : View.GONE);
						// The displayed amount string is parsed and stored on the shared Member,
						// where click compares it with the withdraw threshold.
						AdjApplication.getInstance().getMember().setUsableMoney(Float.parseFloat(list.getAmount()));

						for (BalanceUtil user : list.getLstAmountDetail()) {
							adapter.add(user);
						}
						if (!"".equals(list.getCount())) {

							// Ceiling division by the page size of ten: a count of 25 gives (25 +
							// 9) / 10 = 3 pages, and a count of 10 gives 1.
							maxpage = (list.getCount() + 9) / 10;

							Log.e("test", list.getCount() + "--------------" + maxpage);
                            // A single page turns load-more off; with more pages it is switched on
                            // only while pages remain, e.g. page 2 of 3.
                            if (maxpage == 1) {
								AdjMoneyActivity.this.list.setLoadMoreEnable(false);
							} else if (page < maxpage) {
								AdjMoneyActivity.this.list.setLoadMoreEnable(true);
                            }

						}
						// The header is bound from the first page's response only, so later pages
						// don't rebind it.
						if (page == 1) {
							initHeader(list);
						}
					}
				} else {
					ToastHelper.showToast(balanceResponse.errorMsgOrDefault("请求失败"));
				}
			}
		});
	}

	private View.OnClickListener listeners = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.relative_layout_cash_amount://现金账户
					startActivity(new Intent(AdjMoneyActivity.this, AdjWithdrawApplyActivity.class));
					break;

				case R.id.relative_layout_youhui_amount://奖励账户
					startActivity(new Intent(AdjMoneyActivity.this, AdjActivityIncomeActivity.class));
					break;

				case R.id.relative_layout_information_amount://资讯账户
					startActivity(new Intent(AdjMoneyActivity.this, AdjUnWithDrawActivity.class));

				default:
					break;
			}
		}
	};

	/**
	 * 设置账单headerView信息
	 */
	final void initHeader(BalanceListUtil list) {
		// Nothing is shown unless the response marks the accounts as open; the header view is
		// created once and reused on later refreshes.
		if (list!=null&&list.isOpen()) {
			if (headerView == null) {
				try {
					headerView = LayoutInflater.from(this).inflate(R.layout.adj_my_money_header_layout, null);
					this.list.addHeaderView(headerView);
				} catch (Exception e) {
					// If inflating or adding the list header throws, the view with id head in the
					// activity's own layout is used instead and made visible.
					headerView = findViewById(R.id.head);
					headerView.setVisibility(View.VISIBLE);
				}
				// The top-right link appears together with the header; settext keeps it hidden
				// until then.
				topRightVew.setVisibility(View.VISIBLE);
			}

			((TextView) headerView.findViewById(R.id.cash_amount_tv)).setText(String.format("%.2f元", list.getCashAmount()));//现金账户
			((TextView) headerView.findViewById(R.id.youhui_amount_tv)).setText(String.format("%.2f元", list.getYouHuiAmount()));//奖励账户
			((TextView) headerView.findViewById(R.id.information_amount_tv)).setText(String.format("%.2f元", list.getInformationFeesAmount()));//咨询账户

			headerView.findViewById(R.id.relative_layout_cash_amount).setOnClickListener(listeners);
			headerView.findViewById(R.id.relative_layout_youhui_amount).setOnClickListener(listeners);
			headerView.findViewById(R.id.relative_layout_information_amount).setOnClickListener(listeners);
		}

	}

	/**
	 * Used on create and on resume; unlike the pull-to-refresh path, it also turns refreshing on
	 * and leaves load-more as it was.
	 */
	private void refreshListView() {
		page=0;
		list.setRefreshEnable(true);
		adapter.clear();
		getdata();
	}

	private void setlistener() {
		list.setListLoadListener(new CustomListView.ListLoadListener() {
			@Override
			public void refresh() {
				page = 0;

				adapter.clear();
				list.setLoadMoreEnable(true);

				getdata();
				Log.e("test", "onRefresh");
			}

			@Override
			public void loadMoreData() {
				// getdata raises page synchronously, so the check below sees the new value: with
				// maxpage 3 and page 2, this requests page 3 and then turns load-more off.
				if (page <= maxpage) {
					getdata();
					Log.e("test", "onLoadMore" + page);
				}
				if (page == maxpage) {
					list.setLoadMoreEnable(false);
				}
			}
		});
	}

	private void settext() {
		title_text.setText("我的余额");
		topRightVew.setVisibility(View.GONE);
		topRightVew.setText("进度中心");
	}

	private void setupView() {
		title_text = (TextView) findViewById(R.id.title_text);
		topRightVew = (TextView) findViewById(R.id.top_right_tv);
		list = (CustomListView) findViewById(R.id.list);
		adapter = new BalanceAdapter(this);
		list.setAdapter(adapter);
		total_cost_tv = (TextView) findViewById(R.id.total_cost_tv);
		Deposit_tv = (TextView) findViewById(R.id.Deposit_tv);
		withdrawalView = findViewById(R.id.btn_withdrawals);
	}

	public void click(View v) {
		switch (v.getId()) {
			case R.id.btn_withdrawals://提现按钮
				EventTracker.onEvent(AdjMoneyActivity.this, "querentixian");
				Member member = AdjApplication.getInstance().getMember();

				if (member != null) {
					// Withdrawal needs at least 2000 in usable money, as stored by the last
					// successful load; a null member does nothing.
					if (member.getUsableMoney() < 2000) {
						ToastHelper.showToast(String.format("账户余额不足%s元，不可提现", 2000));
					} else {
						startActivityForResult(new Intent(this, AdjWithdrawDepositActivity.class), REQUEST_CODE_WITHDRAW_DEPOSIT);
					}
				}
				break;
			case R.id.btn_recharge:
				startActivity(new Intent(this, AdjAlipayActivity.class));
				break;
			case R.id.top_back_btn://关闭余额界面
				finish();
				break;
			case R.id.top_right_tv://进度中心
				EventTracker.onEvent(AdjMoneyActivity.this, "jinducenter");
				startActivity(new Intent(this, AdjWithdrawHistoryActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from page 1 only when the withdraw screen returns RESULT_OK, so the balance
		// reflects the withdrawal.
		if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_WITHDRAW_DEPOSIT) {
			page = 0;
			adapter.clear();
			list.setLoadMoreEnable(true);
			getdata();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_balance_layout);
		// Views must be found before listeners and texts are set, and refreshListView runs last
		// because getdata uses list, adapter and the text views.
		setupView();
		setlistener();
		settext();
		refreshListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedRefresh) {
			refreshListView();
			isNeedRefresh = false;
		}
	}
}
