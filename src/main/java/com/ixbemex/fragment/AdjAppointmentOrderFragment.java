/*
 * Shows a driver's appointment orders in a pull-to-refresh list, choosing the server method by tab
 * position: position 3 calls getAppointmentYetOrder with only the job number, other positions call
 * getAppointmentOrder and also send the current coordinates. Requests are asynchronous, and list
 * and detail replies go to callback objects built with this fragment. Two static fields let other
 * screens steer it: needRefresh reloads the position-3 list on resume, and pendingOrderId removes
 * a matching order from the other lists. A Timer ticking each second drives the departure
 * countdown for the first listed order.
 */
package com.ixbemex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.ixbemex.R;
import com.ixbemex.adapter.AppointmentOrderAdapter;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.hotarea.AppointmentManager;
import com.ixbemex.util.DateUtil;
import com.ixbemex.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.HttpEntity;

/**
 * 预约页面
 */
public class AdjAppointmentOrderFragment extends BaseFragment{

	CustomListView listView;
	AppointmentOrderAdapter adapter;
	private boolean refreshToggle;

	

	private Member member;
	
	int position;

	private Timer countdownTimer;
	
	float distance = 0.0f;

	TextView limitTimeText;
	
	Handler handler = new CountdownHandler(this);
	
	/**
	 * Seconds, set by startCountdown from the first listed order.
	 */
	long remainingTime;	//距离预约出发的秒数
	
	/**
	 * Read in onResume; loadOrders clears it only for position 3.
	 */
	public static boolean needRefresh = false;
	/**
	 * onResume drops an order with this id from lists whose position is not 3; nothing here resets
	 * it.
	 */
	public static String pendingOrderId;
	
	AppointmentManager orderManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.adj_appoint_order_fragment_layout, container, false);

		listView = (CustomListView) view.findViewById(R.id.list);
		listView.setRefreshEnable(true);
		listView.setLoadMoreEnable(false);
		listView.setEmptyView(view.findViewById(R.id.empty_tv));
		view.findViewById(R.id.empty_tv).setOnTouchListener(new AppointmentTouchListener(this));
		listView.setOnItemClickListener(new AppointmentItemClickListener(this));

		limitTimeText = (TextView)view.findViewById(R.id.limit_time_tv);
		
		initListener();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAdapter();
		loadOrders(position);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment behaves as position 1.
		if(getArguments() != null){
			position = getArguments().getInt("position");
		}else {
			position = 1;
		}
		// Must be set here, before onActivityCreated calls loadOrders, which reads the job number.
		member = AdjApplication.getInstance().getMember();
		orderManager = AppointmentManager.getInstance();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread so its task no longer runs after the fragment is
		// destroyed.
		if(countdownTimer != null){
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Only position 3 reloads; other positions leave needRefresh set for the position-3
		// instance.
		if(needRefresh) {
			if(position == 3){
				loadOrders(position);
			}
		}
		
		/**如果存在预约到家的订单，则从列表中清除*/
		if(org.apache.commons.lang3.StringUtils.isNotEmpty(pendingOrderId)) {
			if(position != 3){
				// The adapter exists here because onActivityCreated builds it before onResume
				// runs.
				List<AppointmentOrderEntity> datas = adapter.getDatas();
				
				if(datas != null && datas.size() > 0){
					AppointmentOrderEntity foundEntity = null;
					for(AppointmentOrderEntity entity : datas) {
						// StringUtils.equals accepts null ids without throwing; only the first
						// matching order is removed.
						if(org.apache.commons.lang3.StringUtils.equals(entity.getOrderId(), pendingOrderId)) {
							foundEntity = entity;
							break;
						}
					}
					if(foundEntity != null){
						datas.remove(foundEntity);
						adapter.setDatas(datas);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	/**
	 * 加载订单
	 * */
	final void loadOrders(final int position) {
		showLoading();
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ucode", member.getJobNumber());
		// Always page 1, because load-more is disabled and no later page is asked for.
		params.put("pageIndex", 1); // 页数
		String method = "getAppointmentYetOrder";
		if (position != 3) {
			params.put("lat", AdjApplication.latitude);
			params.put("lng", AdjApplication.longitude);
			method = "getAppointmentOrder";
		} else {
			// Cleared when the request is sent, not when it succeeds.
			needRefresh = false;
		}
		ParamEntity paramEntity = new ParamEntity(method, params);
		RestHttpClient.postEntityAsync(ApiUrls.orderApiUrl, paramEntity.buildParamEntity(),
				new AppointmentListCallback(this, position));
	}
	final void showOrders(final int position, ArrayList<AppointmentOrderEntity> orders){
		// A null or empty result leaves the list as it was.
		if (orders == null || orders.size() == 0) {
			return;
		}
		AMapLocation aMapLocation = AdjApplication.currentLocation;
		// Without a known location the server's order is kept.
		if (aMapLocation != null) {
			orderManager.updateDistancesAndSort(orders, aMapLocation, position);
		}
		adapter.setDatas(orders);

		adapter.notifyDataSetChanged();
		
	}

	/**
	 * 获取预约订单详情
	 * */
	final void loadOrderDetail(final AppointmentOrderEntity orderEntity) {
		showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ucode", AdjApplication.getInstance().getJobNumber());
		params.put("orderId", orderEntity.getOrderId());
		ParamEntity paramEntity = new ParamEntity("getAppointmentYetOrderDetail", params);
		HttpEntity entity = paramEntity.buildParamEntity();
		RestHttpClient.postEntityAsync(ApiUrls.orderApiUrl, entity, new ArrivedOrderCallback(this));
	}


	private void initAdapter() {
		adapter = new AppointmentOrderAdapter(getActivity(), position, null);
		listView.setRefreshEnable(true);
		listView.setLoadMoreEnable(false);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		listView.setListLoadListener(new AppointmentRefreshListener(this));
	}


	final void updateCountdownText(){
		// Zero or less hides the line; otherwise remainingTime is formatted with
		// DateUtil.formHourMinuteSecond.
		if(remainingTime <= 0) {
			limitTimeText.setVisibility(View.GONE);
		} else {
			limitTimeText
					.setText(String.format("距出发时间还有%s，请做好准备，不要误点",
							DateUtil.formHourMinuteSecond(remainingTime)));
		}
	}
	/**
	 * 开始倒计时
	 * */
	final void startCountdown() {
		List<AppointmentOrderEntity> datas = adapter.getDatas();
		if(datas == null || datas.size() == 0) {
			limitTimeText.setVisibility(View.GONE);
			return;
		}
		limitTimeText.setVisibility(View.VISIBLE);
		// Treats the first row as the earliest order, relying on the order set by showOrders or
		// addNewOrder.
		AppointmentOrderEntity earliestOrder = (AppointmentOrderEntity)adapter.getDatas().get(0);
		long timeDiff = earliestOrder.getTime() - System.currentTimeMillis();
		// Integer division truncates toward zero: 90,500 ms gives 90 s, and -999 ms gives 0, which
		// is not counted as past and still starts the timer.
		remainingTime = (long)(timeDiff / 1000);
		if(remainingTime < 0){
			limitTimeText.setText("预约已过时！");
		} else {
			// At most one timer: later calls reuse it, and its task first runs after 1 s, then
			// every 1 s.
			if(countdownTimer == null) {
				countdownTimer = new Timer();
				countdownTimer.schedule(new RefreshTimerTask(this), 1000, 1000);
			}
		}
	}
	public void onRefresh() {
		// Cleared before reloading so old rows are not shown while the request runs.
		adapter.clear();
		refreshToggle = !refreshToggle;
		listView.setLoadMoreEnable(false);
		listView.finishLoading(true);
		Log.e("test", "onRefresh");
		loadOrders(position);
	}
	public void addNewOrder(AppointmentOrderEntity newOrder){
		if(position != 3){
			List<AppointmentOrderEntity> orders = adapter.getDatas();
			if(orders == null){
				orders = new ArrayList<AppointmentOrderEntity>(1);
				adapter.setDatas(orders);
			}
			// New orders go on top; the position-3 list is left as it is.
			orders.add(0, newOrder);
			adapter.notifyDataSetChanged();
			// The countdown line is hidden because the first row is now the new order.
			limitTimeText.setVisibility(View.GONE);
		}
	}
}
