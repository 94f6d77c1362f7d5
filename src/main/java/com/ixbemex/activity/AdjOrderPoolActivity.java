/*
 * Shows a pull-to-refresh list of open orders fetched from ORDER_POOL_URL, sorts it by the radio
 * group's choice, and lets the member grab one. loadRewardOrderList fills list and hands it to the
 * adapter, then starts a handler loop that calls countDownTime every second. countDownTime reads
 * the first-seen times that onGetView stores in map to show a six-second countdown on each visible
 * grab button. Reloads are limited to one per minute through lastLoadTime, and a reward-warning
 * broadcast clears that limit. grabOrder posts a grab request and, on success, drops the order
 * from list and shows a result popup.
 */
package com.ixbemex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.RewardOrderAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.entity.RewardOrderEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.RewardOrderResponse;
import com.ixbemex.popup.OrderStatusPopup;
import com.ixbemex.util.NumberUtil;
import com.ixbemex.view.CustomListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 抢单大厅
 */
public class AdjOrderPoolActivity extends AdjOrderBaseActivity {
	private static final String TAG = "AdjOrderPoolActivity";
	private Member loginMember;
	private RadioGroup radioGroup;
	CustomListView mListView;
	TextView mTitleTextView;
	/**
	 * Y of the last ACTION_DOWN on the empty view, compared with the ACTION_UP position to detect
	 * a downward drag.
	 */
	float lastClickY = 0L;
	RewardOrderAdapter adapter;
	/**
	 * A successful load replaces this reference with the server's list before it is passed to
	 * adapter.setDatas, so code that edits it must notify the adapter afterwards.
	 */
	List<RewardOrderEntity> list = new ArrayList<RewardOrderEntity>();
	/**
	 * Countdown length in milliseconds: 6000 is six seconds before a row's grab button is enabled.
	 */
	private static int totalTime = 6000;
	static int WHAT_COUNT_DOWN_TIME = 100;
	/**
	 * Maps an order id to the time in milliseconds when onGetView first saw it.
	 */
	private HashMap<String, Long> map = new HashMap<String, Long>();
	/**
	 * Each tick refreshes the countdowns and queues the next one a second later, so the loop runs
	 * until removeMessages stops it.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what==WHAT_COUNT_DOWN_TIME){
				countDownTime();
				handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN_TIME, 1000);
			}
		};
	};
	private long lastLoadTime = 0;
	final void loadRewardOrderList() {
		// A call within 60000 ms of the last accepted one returns without a request; for example,
		// a pull 30 s after a load only ends the loading state. lastLoadTime is set before the
		// request, so a failed request also blocks retries for a minute.
		if(System.currentTimeMillis()-lastLoadTime<60000 ){
			return;
		}
		lastLoadTime = System.currentTimeMillis();
		showProgressDialog();
		HashMap<String,Object> datas = new HashMap<String, Object>();
		datas.put("ucode", loginMember.getJobNumber());
		// Always page 1: loadMoreData is empty and load-more stays disabled.
		datas.put("pageIndex", 1);
		datas.put("districtId", loginMember.getDistrictId());
		datas.put("cityId", loginMember.getCityId());
		datas.put("lat", AdjApplication.latitude);
		datas.put("lng", AdjApplication.longitude);
		RestHttpClient.postEntityAsync(ApiUrls.ORDER_POOL_URL, new ParamEntity("getBooksOrder",datas).buildParamEntity(),
				new BaseRequestCallback<String>() {
					@Override
					public void onCancelled() {
						dismissProgressDialog();
						mListView.finishLoading(true);
					}
					@Override
					public void onFailure(HttpException error, String msgs) {
						super.onFailure(error, msgs);
						dismissProgressDialog();
						mListView.finishLoading(true);
						processError(TAG, error, msgs);
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						mListView.finishLoading(true);
						RewardOrderResponse httpResponse = new RewardOrderResponse(response);
						if (httpResponse.isSuccess()) {
							// Both are cleared first, so a null or empty server list leaves the
							// adapter empty and the empty view shows.
							adapter.clear();
							list.clear();
							ArrayList<RewardOrderEntity> tempList = httpResponse.getRewardOrders();
							if(tempList!=null && tempList.size()>0){
								list = tempList;
								sortOrder();
							}
							adapter.setDatas(list);
							adapter.notifyDataSetChanged();
							// Removing the pending tick before queuing a new one keeps repeated
							// loads from running two loops. The isFinishing check stops the loop
							// from restarting after onDestroy has removed it.
							handler.removeMessages(WHAT_COUNT_DOWN_TIME);
							if (!isFinishing()) {
								handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN_TIME, 1000);
							}
						}else {
							ToastHelper.showToast(httpResponse.errorMsgOrDefault("获取失败"));
						}
					}
				});
	}

	private void setListener() {
		mListView.setListLoadListener(new CustomListView.ListLoadListener() {
			@Override
			public void loadMoreData() {
			}

			@Override
			public void refresh() {
				mListView.setLoadMoreEnable(false);
				mListView.finishLoading(true);
				Log.e("test", "onRefresh");
				loadRewardOrderList();
			}

		});
	}

	private void setupView() {
		radioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mTitleTextView.setText("抢单大厅");
		findViewById(R.id.top_right_tv).setVisibility(View.GONE);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Re-sorts the rows already loaded, in place, without a new request.
				sortOrder();
				adapter.notifyDataSetChanged();
			}
		});
		// Starts with no data; setDatas fills it after the first successful load.
		adapter = new RewardOrderAdapter(this, null);
		mListView = (CustomListView) findViewById(R.id.list);
		mListView.setAdapter(adapter);
		mListView.setRefreshEnable(true);
		mListView.setLoadMoreEnable(false);
		mListView.setEmptyView(findViewById(R.id.empty_tv));
		// pulling down on the empty view triggers a refresh
		findViewById(R.id.empty_tv).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastClickY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float ty = event.getY() - lastClickY;
					// Only a downward drag (positive difference) refreshes. Returning true from
					// ACTION_DOWN is what makes the view receive the matching ACTION_UP.
					if (ty > 0) {
						refresh();
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		setListener();
	}

	final void sortOrder() {
		// Checking the distance button selects comparator type 2, which sorts by start distance,
		// nearest first; every other choice sorts by creation time, newest first.
		if (radioGroup.getCheckedRadioButtonId() == R.id.rbtn_order_distance) {
			// 距离排序
			Collections.sort(list, new RewardOrderComparator(2));
		} else {
			// 时间排序
			Collections.sort(list, new RewardOrderComparator(1));
		}
	}

	/**
	 * Type 1 orders by createTime, newest first; type 2 orders by startDistance, smallest first.
	 * Any other type, or a null entity, compares as equal.
	 */
	private static class RewardOrderComparator implements Comparator<RewardOrderEntity> {
		private int type;

		public RewardOrderComparator(int type) {
			this.type = type;
		}

		@Override
		public int compare(RewardOrderEntity object1, RewardOrderEntity object2) {
			int result = 1;
			if (object1 != null && object2 != null) {
				if (type == 1) {
					// Uses the sign of the difference instead of casting a long to int. For
					// example, createTime 100 against 200 gives val = 100, result 1, so the newer
					// order comes first.
					long val = object2.getCreateTime() - object1.getCreateTime();
					if (val == 0) {
						result = 0;
					} else if (val > 0) {
						result = 1;
					} else {
						result = -1;
					}
				} else if (type == 2) {
					// Distances 3.5 and 1.2 give val = 2.3 and result 1, so the nearer order sorts
					// first.
					double val = object1.getStartDistance() - object2.getStartDistance();
					if (val == 0) {
						result = 0;
					} else if (val > 0) {
						result = 1;
					} else {
						result = -1;
					}
				} else {
					result = 0;
				}
			} else {
				result = 0;
			}
			return result;
		}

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_order_poll_layout);
		loginMember = AdjApplication.getInstance().getLoginMember();
		// With no member the activity finishes before setupView, so none of the views, the adapter
		// or the receiver are set up.
		if(loginMember==null){
			ToastHelper.showToast("请登录");
			finish();
		}else
		{
			setupView();
			registerReceiver("com.ixbemex.ACTION_REWARD_WARN");
			// Must follow setupView, because the callbacks use mListView and adapter, and
			// sortOrder uses radioGroup.
			loadRewardOrderList();
		}

	}

	/**
	 * Walks the visible rows and maps each child to its adapter position through the grab button's
	 * tag. Rows whose order id is not in map are left as they are. For example, an order first
	 * seen 2500 ms ago has 3500 ms left; integer division shows 3 seconds and keeps the button
	 * disabled.
	 */
	public void countDownTime() {
		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();
		RewardOrderAdapter.ViewHolder holder = null;
		for(int i=0;i<=last-first;i++){
			holder = (RewardOrderAdapter.ViewHolder) mListView.getChildAt(i).getTag();
			if(holder!=null){
				int pos = (Integer) holder.grabButton.getTag();
				if(pos<adapter.getCount()){
					RewardOrderEntity entity = (RewardOrderEntity) adapter.getItem(pos);
					String orderId = entity.getOrderId();
					if(map.containsKey(orderId)){
						long val = map.get(orderId);
						long temp = System.currentTimeMillis() - val;
						if(temp>=totalTime){
							holder.grabButton.setText("抢");
							holder.grabButton.setEnabled(true);
						}else{
							holder.grabButton.setText(String.format("%s秒", (totalTime-temp)/1000));
							holder.grabButton.setEnabled(false);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(locationReceiver);
		// Stops the self-rescheduling countdown loop once the activity is gone.
		handler.removeMessages(WHAT_COUNT_DOWN_TIME);
	}

	/**
	 * The first call for an id records the current time and returns the full 6000. Later calls
	 * return the milliseconds left, or 0 once six seconds have passed; for example, a call 4000 ms
	 * later returns 2000. The countdown therefore starts at the first call, not when the order was
	 * created.
	 */
	public long onGetView(String orderId) {
		long temp = 0;
		if(!map.containsKey(orderId)){
			map.put(orderId, System.currentTimeMillis());
			temp = totalTime;
		}else{
			temp = System.currentTimeMillis()-map.get(orderId);
			if(temp>=totalTime){
				return 0;
			}else{
				temp = totalTime - temp;
			}
		}
		return temp;
	}

	public void grabOrder(final int position) {
		// position indexes list when the grab starts; after a successful grab the order is removed
		// by its id, so a reload while the request runs does not remove another order.
		final String orderId = list.get(position).getOrderId();
		showProgressDialog();
		HashMap<String,Object> datas = new HashMap<String, Object>();
		datas.put("ucode", loginMember.getJobNumber());
		datas.put("orderId", orderId);
		RestHttpClient.postEntityAsync(ApiUrls.ORDER_POOL_URL, new ParamEntity("grabBooksOrder", datas).buildParamEntity(),
				new BaseRequestCallback<String>() {
					@Override
					public void onCancelled() {
						dismissProgressDialog();
						mListView.finishLoading(true);
					}

					@Override
					public void onFailure(HttpException error, String msgs) {
						super.onFailure(error, msgs);
						dismissProgressDialog();
						mListView.finishLoading(true);
						processError(TAG, error, msgs);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						HttpResponse2 httpResponse = new HttpResponse2(response);
						if (httpResponse.isSuccess()) {
							for (int i = 0; i < list.size(); i++) {
								if (StringUtils.equals(list.get(i).getOrderId(), orderId)) {
									list.remove(i);
									break;
								}
							}
							adapter.notifyDataSetChanged();
							// An estimate above 0 selects the popup message about waiting for the
							// customer's payment.
							int estimateAmount = NumberUtil.createInteger(httpResponse.getResultField("estimateAmount"), 0);
							OrderStatusPopup popup = new OrderStatusPopup(AdjOrderPoolActivity.this);
							popup.setOutsideTouchable(false);
							popup.setClickListener(new OrderStatusPopup.OkListener() {
								
								@Override
								public void onClick() {
									// The popup's button passes the grabbed order's id to
									// checkUnFinishOrderFromServer.
									checkUnFinishOrderFromServer(orderId);
								}
							});
							popup.show(mTitleTextView, R.drawable.success, "抢单成功", estimateAmount>0 ?"等待客户支付后出发!":"抢单成功，现在出发吧！", "查看订单");
						}else {
							OrderStatusPopup popup = new OrderStatusPopup(AdjOrderPoolActivity.this);
							popup.show(mTitleTextView, R.drawable.fail, "抢单失败", httpResponse.errorMsgOrDefault("抢单失败"), "抢单大厅");
						}
					}
				});
	}

	@Override
	protected void onBroadCoastReceive(Intent intent) {
		super.onBroadCoastReceive(intent);
		if (StringUtils.equals("com.ixbemex.ACTION_REWARD_WARN", intent.getAction())) {
			// 有新的抢单提醒
			lastLoadTime = 0;
			refresh();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Ends any loading state before requesting, because loadRewardOrderList may return without a
	 * request while the one-minute limit holds.
	 */
	public void refresh() {
		mListView.setLoadMoreEnable(false);
		mListView.finishLoading(true);
		Log.e("test", "onRefresh");
		loadRewardOrderList();
	}
}
