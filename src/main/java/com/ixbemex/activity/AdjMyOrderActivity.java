/*
 * Shows the logged-in member's orders in two tabs, today and history, each with its own page
 * counter, total count and accumulated list, and pages through them from the order-list endpoint.
 * loadOrderList is the single request path. It reads the checked tab, posts that tab's page,
 * appends the results to that tab's list, and updates the adapter, the load-more flag and, on the
 * first page, the summary header. Pull-to-refresh, load-more, tab switches and onResume all reach
 * it, either through refreshList or after changing a page counter. Clicking a row either checks an
 * unfinished order with the server or opens the detail screen.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.OrderListAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.OrderList;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.OrderListResponse;
import com.ixbemex.pojo.OrderStatisticsInfo;
import com.ixbemex.util.OrderListUtil;
import com.ixbemex.util.OrderUtil;
import com.ixbemex.view.CustomListView;
import com.ixbemex.view.SimpleTextView;
import com.analytics.tracker.EventTracker;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdjMyOrderActivity extends AdjOrderBaseActivity implements
		View.OnClickListener {

	private Member loginMember;

	OrderListAdapter adapter;
	CustomListView list;
	private RadioGroup radioGroup;

	/**
	 * Page numbers start at 1 and are kept per tab; load-more raises the matching one before
	 * requesting, and a cancelled or failed request lowers it again.
	 */
	int pageToday = 1;
	int pageHistory = 1;
	/**
	 * Total order counts reported by the server for each tab; a tab can load more only while its
	 * list holds fewer items than this, e.g. 20 loaded of 25 keeps load-more on.
	 */
	int orderCountToday;
	int orderCountHistory;

	/**
	 * Orders accumulated across pages for each tab, kept apart so a tab can be shown again without
	 * a new request.
	 */
	List<OrderUtil> listToday = new ArrayList<OrderUtil>();
	List<OrderUtil> listHistory = new ArrayList<OrderUtil>();
	private OrderStatisticsInfo orderStatisticsInfo;
	/**
	 * First visible row saved when leaving a tab and restored on the next switch; with two tabs
	 * the value alternates, so each tab returns to where it was left.
	 */
	int lastPosition = 0;

	/**
	 * Maps the today button to 0 and any other checked button to 1; the request sends this plus
	 * one as its type, so 1 or 2.
	 */
	final int getCurrentTabIndex() {
		return radioGroup.getCheckedRadioButtonId() == R.id.rbtn_order_today ? 0
				: 1;
	}

	/**
	 * A null summary leaves the header and the stored statistics unchanged; otherwise the info is
	 * also kept for the monthly statistics screen opened from the nav button.
	 */
	final void initHeader(OrderStatisticsInfo orderInfo) {
		if (orderInfo != null) {
			orderStatisticsInfo = orderInfo;
			SimpleTextView countTextView = (SimpleTextView) findViewById(R.id.item_order_count_week);
			countTextView
					.setValueText(String.valueOf(orderInfo
							.getThisWeekOrderCount()));
			countTextView = (SimpleTextView) findViewById(R.id.item_order_count_month);
			countTextView
					.setValueText(String.valueOf(orderInfo
							.getThisMonthOrderCount()));
			countTextView = (SimpleTextView) findViewById(R.id.item_order_income_month);
			countTextView.setValueText(String.valueOf(orderInfo
					.getMonthAmount()));
		}
	}

	final void loadOrderList() {
		showProgressDialog();
		// The tab and page are captured here so the callbacks update the tab that sent the request
		// even if the user switches tabs before the response arrives.
		final int currentTabIndex = getCurrentTabIndex();
		final int page = currentTabIndex == 0 ? pageToday
				: pageHistory;

		// Request fields are the member's job number, the page and the tab type; for example the
		// history tab on its third page sends page 3 and type 2.
		OrderList params = new OrderList(AdjApplication.getInstance().getLoginMember()
				.getJobNumber(), String.valueOf(page),
				String.valueOf(getCurrentTabIndex() + 1));

		Gson json = new Gson();
		String nJobject = json.toJson(params);

		HttpRequestParams entity = RequestParamUtil.buildSafeParams(nJobject);
		RestHttpClient.postAsync(ApiUrls.ORDER_LIST_URL, entity,
				new BaseRequestCallback<String>() {

					@Override
					public void onCancelled() {
						dismissProgressDialog();
						// Undoes the increment made by load-more so the same page is requested
						// next time; page 1 comes from a refresh or first load and needs no
						// rollback.
						if (page > 1) {
							if (currentTabIndex == 0) pageToday--; else pageHistory--;
						}
						list.finishLoading(true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						if (page > 1) {
							if (currentTabIndex == 0) pageToday--; else pageHistory--;
						}
						list.finishLoading(true);
						processError(AdjMyOrderActivity.this.TAG, error, msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						// Loading is finished before parsing so the list's loading indicator stops
						// even when the response reports an error.
						list.finishLoading(true);

						OrderListResponse orderListResponse = new OrderListResponse(
								response);

						if (orderListResponse.isSuccess()) {

							OrderListUtil orders = orderListResponse
									.getOrderList();
							if (orders != null) {
								// The server's total is stored even when this page brings no rows,
								// so setHasMore can still turn load-more off.
								int count = orderListResponse.getOrderList()
										.getOrderCount();
								if (currentTabIndex == 0) {
									orderCountToday = count;
								} else {
									orderCountHistory = count;
								}

								List<OrderUtil> temp = orders
										.getOrderList();
								if (temp != null && temp.size() > 0) {
									if (currentTabIndex == 0) {
										listToday.addAll(temp);
									} else {
										listHistory.addAll(temp);
									}
									// Redraws only if the requesting tab is still showing;
									// otherwise the rows wait in their list until that tab is
									// selected again.
									if (currentTabIndex == getCurrentTabIndex()) {
										adapter.setDatas(currentTabIndex == 0 ? listToday
												: listHistory);
										adapter.notifyDataSetChanged();
									}
								}

								// Recomputes load-more for whichever tab is checked now.
								setHasMore();

								// The header is rebuilt only from a first-page response; later
								// pages leave it as is.
								if (page == 1) {
									OrderStatisticsInfo order = orders
											.getTotalInfo();
									initHeader(order);
								}
							}
						} else {
							// Shows the server's error message, or a generic failure text when
							// that message is empty.
							ToastHelper
									.showToast(StringUtils.isNotEmpty(orderListResponse
											.getErrorMsg()) ? orderListResponse
											.getErrorMsg() : "获取数据失败");
						}
					}
				});
	}

	@Override
	protected void refreshList() {

		// Only the checked tab is reset; the other tab keeps its page counter and list.
		if (getCurrentTabIndex() == 0) {
			pageToday = 1;
			listToday.clear();
		} else {
			pageHistory = 1;
			listHistory.clear();
		}
		adapter.clear();

		loadOrderList();
	}

	final void setHasMore() {
		int index = getCurrentTabIndex();
		if (index == 0) {
			list.setLoadMoreEnable(listToday.size() < orderCountToday);
		} else if (index == 1) {
			list.setLoadMoreEnable(listHistory.size() < orderCountHistory);
		}
	}

	private void setListener() {
		list.setListLoadListener(new CustomListView.ListLoadListener() {

			@Override
			public void loadMoreData() {

				final int index = getCurrentTabIndex();
				// Load-more does nothing once a tab holds its total, which also covers the state
				// before any response, when both size and count are 0.
				if (index == 0 && listToday.size() < orderCountToday) {
					pageToday++;
					loadOrderList();
				} else if (index == 1 && listHistory.size() < orderCountHistory) {
					pageHistory++;

					loadOrderList();
				}
			}

			@Override
			public void refresh() {
				refreshList();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is not an order row; position n maps to adapter item n-1.
				if (arg2 < 1){
					return;
				}
				// lastTime starts at 0, so the first click passes; later clicks within 2000 ms of
				// the last accepted one are dropped.
				if((System.currentTimeMillis()-lastTime)<2000)
					//两秒内抑制多次点击
					return;
				lastTime =System.currentTimeMillis();
				OrderUtil selectedOrder = (OrderUtil) adapter.getItem(arg2 - 1);
				int orderStatus = selectedOrder.getState();
				/**
				 * 处于这些状态的订单需先上班，再从服务器读取订单信息；其余状态进入订单详情。
				 */
				if (orderStatus == 10 || orderStatus == 11 || orderStatus == 14
						|| orderStatus == 15 || orderStatus == 20
						|| orderStatus == 21 || orderStatus == 22
						|| orderStatus == 25 || orderStatus == 26) {
					if(AdjApplication.isOnDuty())
						//从服务器端读取单信息
						checkUnFinishOrderFromServer(selectedOrder.getBusinessType(),
								selectedOrder.getOrderId());
					else
						ToastHelper.showToast("请先上班");
				}else {
					Intent intent = new Intent(AdjMyOrderActivity.this,
							AdjMyOrderDetailActivity.class);
					// These extra keys are the ones AdjMyOrderDetailActivity reads in its
					// onCreate.
					intent.putExtra("orderid", selectedOrder.getOrderId());
					intent.putExtra("BusinessType",
							selectedOrder.getBusinessType());
					intent.putExtra("status", selectedOrder.getState());
					startActivity(intent);
				}
			}
		});
	}

	private void setupView() {
		View view = findViewById(R.id.nav_right_tv);
		view.setOnClickListener(this);

		list = (CustomListView) findViewById(R.id.listView);

		// The adapter starts with no data; the first response supplies the today list.
		adapter = new OrderListAdapter(this, null);
		list.setRefreshEnable(true);
		list.setLoadMoreEnable(true);
		list.setAdapter(adapter);
		list.setEmptyView(findViewById(R.id.layout_empty));
		setEmptyViewTouchEvent(R.id.layout_empty);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						// Ends any loading state left from the previous tab before the data is
						// swapped.
						list.finishLoading(true);
						if (checkedId == R.id.rbtn_order_today) {

							EventTracker.onEvent(AdjMyOrderActivity.this,
									"jinridingdan");
							adapter.setDatas(listToday);
							adapter.notifyDataSetChanged();
							list.getScrollY();
						} else {

							EventTracker.onEvent(AdjMyOrderActivity.this,
									"lishidingdan");

							// History is fetched only on its first selection while still empty;
							// after that, switching back reuses the stored list.
							if (listHistory.isEmpty()) {
								loadOrderList();
							} else {
								adapter.setDatas(listHistory);
								adapter.notifyDataSetChanged();
							}
						}
						int pos = list.getFirstItemIndex();
						list.setSelection(lastPosition);
						lastPosition = pos;

						setHasMore();
					}
				});
	}

	long lastTime;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_right_tv:
			EventTracker.onEvent(AdjMyOrderActivity.this,
					"duizhangdan");

			// orderStatisticsInfo stays null until a first-page response with a summary has
			// arrived.
			startActivity(new Intent(this, AdjMonthStatisticActivity.class)
					.putExtra("OrderStatisticsInfo", orderStatisticsInfo));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_myorder_layout);
		loginMember = AdjApplication.getInstance().getLoginMember();
		// Without a logged-in member the screen closes before any views or listeners are set up.
		if (loginMember == null) {
			ToastHelper.showToast("未登录");
			finish();
		} else {
			setupView();
			setListener();
			loadOrderList();
			// The flag is cleared after the first load so the onResume that follows onCreate does
			// not request the list again.
			AdjApplication.needRefreshOrderList = false;

			EventTracker.onEvent(AdjMyOrderActivity.this,
					"wodedingdan");

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(AdjApplication.needRefreshOrderList) {
			// Checking the today button fires the tab listener, which shows the today list before
			// refreshList clears and reloads it.
			if (getCurrentTabIndex() != 0)
				radioGroup.check(R.id.rbtn_order_today);

			refreshList();
			AdjApplication.needRefreshOrderList = false;
		}
	}
}
