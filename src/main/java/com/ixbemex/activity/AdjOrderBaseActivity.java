/*
 * Base screen for order pages: it hosts an AMap map, listens for location, shutdown, network and
 * cancellation broadcasts, and brings back a driver's unfinished order. Broadcasts reach
 * overridable hooks that are empty here, so subclasses choose their own reactions. A restore first
 * asks the server, raises the wait time and distance from CacheStore so they never drop below
 * local values, and writes the order under AdjApplication.orderCacheKey; checkUnFinishOrder then
 * reads that cache and opens the screen matching the order's type and status. That cache entry and
 * AdjApplication's order status are the state shared by every flow here. initMapView must run
 * after the layout is set and before setMapCenter.
 */
package com.ixbemex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import org.apache.commons.lang3.StringUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.activity.bi.BiOrderArrivedActivity;
import com.ixbemex.activity.bi.BiOrderCalculatorActivity;
import com.ixbemex.activity.bi.BiOrderDetailActivity;
import com.ixbemex.activity.bi.BiOrderPayActivity;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.NetworkHelper;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.database.dao.OrderWaitTimeDao;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.entity.BiOrder;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.fragment.AdjAppointmentOrderFragment;
import com.ixbemex.hotarea.AppointmentManager;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.LoggedOrderResponse;
import com.ixbemex.response.OrderResponse2;
import com.ixbemex.pojo.Order;
import com.ixbemex.pojo.OrderWaitTime;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;

/**
 * 独家委托的订单页面的顶层Activity，一些公用的方法将被提取到这个Activity
 *
 */
public class AdjOrderBaseActivity extends AdjBaseActivity {
	private static final int WHAT_BASE_ORDER = 101011;
	
	/**
	 * 错误订单
	 */
	private static final int WHAT_ERROR_ORDER = 10100;
	/**
	 * 接单
	 */
	private static final int WHAT_RECEIVE_ORDER_ORDER = 101012;
	/**
	 * 拒单
	 */
	private static final int WHAT_REJECT_ORDER_ORDER = 101013;
	/**
	 * 到达目的地
	 */
	private static final int WHAT_ARRIVED_DRIVE_ORDER = 101014;

	/**
	 * 取消订单
	 */
	private static final int WHAT_CANCEL_DRIVE_ORDER = 101015;
	
	/**
	 * 开始驾车
	 */
	private static final int WHAT_START_DRIVE_ORDER = 101016;
	/**
	 * 结束驾车
	 */
	private static final int WHAT_END_DRIVE_ORDER = 101017;
	
	private static final int WHAT_PAY_ORDER = 101018;


	/**
	 * Stays null until initMapView runs, so the lifecycle methods below check it before forwarding
	 * calls to the map.
	 */
	protected MapView mMapView = null;
	protected AMap aMap = null;
	
	/**
	 * Gets a starting value in initMapView from the application's coordinates; it is then used to
	 * center the map.
	 */
	protected AdjLocation mLastLocation;
	
	/**
	 * One receiver serves every order screen; registerReceiver always adds the connectivity,
	 * reboot, shutdown and order-cancel actions, and adds location or server-connection actions
	 * only when a caller passes them.
	 */
	protected BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if(StringUtils.equals("com.ixbemex.ACTION_LOCATION_SERVICE", action)) {  //位置变化的通知action
					Serializable extra = (Serializable) intent.getSerializableExtra("location");
					// Any extra that is not an AdjLocation is ignored, so no location hook runs
					// for it.
					if(extra != null && extra instanceof AdjLocation) {
						AdjLocation location = (AdjLocation) extra;
						onLocationChanged(location);
					}
				} else if(StringUtils.equals(action, Intent.ACTION_SHUTDOWN) || StringUtils.equals(action, Intent.ACTION_REBOOT)) {  //关机
					onMobileShutdown();
				} else if(StringUtils.equals(action, "com.ixbemex.ACTION_CONNECT_ERROR")
						|| StringUtils.equals(action, "com.ixbemex.ACTION_CONNECT_SUCCESS")
						|| StringUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)){  //网络变化的action
					if(StringUtils.equals(action, "com.ixbemex.ACTION_CONNECT_SUCCESS")) {
						// Status 0 is passed on only when the application holds no order status;
						// any nonzero status becomes 1.
						int status = AdjApplication.getOrderStatus() == 0 ? 0 : 1;
						NotificationHelper.showStatusNotification(status);
					} else if(StringUtils.equals(action, "com.ixbemex.ACTION_CONNECT_ERROR")) {
						// The connect-error action shows the notification with code 100 instead of
						// an order status.
						NotificationHelper.showStatusNotification(100);
					}
					// Runs for all three network actions, including the plain connectivity change
					// that sets no notification.
					onConnectServerStateChanged(action);
				} else if(StringUtils.equals(action, "com.ixbemex.ACTION_ORDER_CANCEL")) {  //取消订单的通知
					onOrderCanceled();
				}
				// Runs after the specific handling for every received intent, matched or not; any
				// exception is printed, so the receiver never throws.
				onBroadCoastReceive(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		 
 	}
	 
	/**
	 * Needs R.id.map_view in the current layout, so call it after setContentView; the saved state
	 * goes to MapView.onCreate as the map view requires.
	 */
	public void initMapView(Bundle savedInstanceState){
		mMapView = (MapView)findViewById(R.id.map_view);
		mMapView.onCreate(savedInstanceState);
		
		aMap = mMapView.getMap();
		aMap.setMyLocationEnabled(true);
				
		// A coordinate of 0 or less counts as no known position, so the map keeps its default
		// camera in that case.
		if(mLastLocation == null && AdjApplication.longitude > 0.0 && AdjApplication.latitude > 0.0) {
			mLastLocation = new AdjLocation();
			mLastLocation.setLongitude(AdjApplication.longitude);
			mLastLocation.setLatitude(AdjApplication.latitude);
		}
		if(mLastLocation != null) {
			LatLng center = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
			setMapCenter(center, null);
		}
	}
 
	@Override
    protected void onResume() {
        if(mMapView != null) {
        	mMapView.onResume();
        }
        super.onResume();
       
    }
 
	@Override
    protected void onPause() {
		if(mMapView != null) {
			mMapView.onPause();
		}		
 		super.onPause();
    }

	@Override
    protected void onDestroy() {
		// The order screens handle the main thread's crashes while they run; a destroyed one stops.
		if (Thread.currentThread().getUncaughtExceptionHandler() == this) {
			// The handler is cleared only when this activity is the current one, so a handler set
			// by other code stays.
			Thread.currentThread().setUncaughtExceptionHandler(null);
		}
		super.onDestroy();
    }
	
	/**
	 * 保存等待时间
	 */
	protected long saveWaitTime(Order order) {
		OrderWaitTime ow = OrderWaitTimeDao.findByOrderId(order.getOrderId());
		if(ow == null) {
			ow = new OrderWaitTime();
		}
		ow.setOrderId(order.getOrderId());
		ow.setUcode(order.getUcode());
		if(ow.getWatitime() < order.getNewWaitTime()) {
			ow.setWatitime(order.getNewWaitTime());
		}
		
		return OrderWaitTimeDao.saveWaitTime(ow);
	}
	
    /**
     * 比较本地数据库中的等候时间和订单的等候时间，数据库中的不短于订单的时则采用数据库中的
     */
	protected void isCheckWaitTime(Order order) {
		OrderWaitTime ow = OrderWaitTimeDao.findByOrderId(order.getOrderId());
       	if(ow != null && ow.getId()>0){
   		if(ow.getWatitime() >= order.getOldWaitTime()) {
  			   order.setOldWaitTime((int)ow.getWatitime());
   			   order.setNewWaitTime((int)ow.getWatitime());
   		   }
   	    }
    }

	protected void onLocationChanged(AdjLocation location) {
		
	}
	
	protected void onBroadCoastReceive(Intent intent) {
		
	}
	
	protected void onConnectServerStateChanged(String action) {
		
	}
	
	/**
	 * Keeps the current zoom, or 13 when the camera has no position, resets tilt and bearing to 0
	 * and animates over 200 ms. aMap must already exist, so initMapView comes first.
	 */
	protected void setMapCenter(LatLng center, AMap.CancelableCallback callback) {
		float zoomLevel = 13f;
		if(aMap.getCameraPosition() != null) {
			zoomLevel = aMap.getCameraPosition().zoom;
		}
		CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(center, zoomLevel, 0, 0));
		aMap.animateCamera(cu, 200, callback);
	}
	
	
	/**
	 * With no actions, or null, the filter still holds the four fixed actions. Senders must hold
	 * AdjApplication.BROADCAST_PERMISSION for their broadcasts to arrive.
	 */
	protected void registerReceiver(String... actions) {
		IntentFilter filter = new IntentFilter();
		if(actions != null && actions.length > 0) {
			for(String action : actions) {
				filter.addAction(action);
			}
		}
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_REBOOT);
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction("com.ixbemex.ACTION_ORDER_CANCEL");
		registerReceiver(locationReceiver, filter, AdjApplication.BROADCAST_PERMISSION, null);
	}
	
	
	protected void checkUnFinishBiOrderFromServer(String orderId) {
		// A dialog appears only for a lookup of a named order; a check with no id runs without
		// one.
		if(StringUtils.isNotEmpty(orderId)) {
			showProgressDialog();
		}
		TreeMap<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("orderId", orderId);
		paramMap.put("ucode", AdjApplication.getInstance().getUcode());
		
		HttpRequestParams params = RequestParamUtil.buildJsonEntity(paramMap);
		RestHttpClient.postAsync(ApiUrls.UNFINISHED_BI_ORDER_URL, params, new BaseRequestCallback<String>() {

			@Override
			public void onCancelled() {
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				processError(TAG, error, msg);
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();
				
				LogUtil.writeLog("unfinished_order", response.result);
				com.ixbemex.http.HttpResponse2 respWrapper = new com.ixbemex.http.HttpResponse2(response);
				// A response that is not successful leaves the local cache as it is; only a
				// successful reply with no order id deletes it.
				if(respWrapper.isSuccess()) {
					final BiOrder order = (BiOrder) respWrapper.parseAsClass(BiOrder.class);
					if(order != null && StringUtils.isNotEmpty(order.getOrderId())) {
						
        				order.getDriveInfo().getDriverComputePrice();
        				order.getDriveInfo().getClientComputePrice();
        				// The cached driver and client prices are cleared before the order is
        				// stored.
        				order.getDriveInfo().setDriverPrice(null);
        				order.getDriveInfo().setClientPrice(null);

						extractWaitTimeFromCache(order);
						extractDistanceFromCache(order);
						
						// The order is written before checkUnFinishOrder runs, because that method
						// reads only from this cache.
						ObjectFileStore.writeObject(AdjApplication.orderCacheKey, order);
						
						checkUnFinishOrder();
					} else {
						ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
					}
				}
			}
		});
	}
	
	 
	/**
	 * 从缓存读取等待时间
	 * @param order BiOrder
	 */
	protected void extractWaitTimeFromCache(BiOrder order) {
		String orderId = order.getOrderId();
		
		// The cached value is divided by 60 with integer division, so 330 becomes 5 and 59 becomes
		// 0; the result can only raise the order's wait time, never lower it.
		Integer ow = (Integer) CacheStore.getInstance().get("owt_" + orderId, Integer.class);
		int owt = 0;
		if(ow != null) {
			owt = ow / 60;
		}
		
		if(order.getWaitTime() < owt) {
			order.setWaitTime(owt);
		}
	}
	
	
	/**
	 * 从缓存读取里程数
	 * @param order
	 */
	protected void extractDistanceFromCache(BiOrder order) {
		String orderId = order.getOrderId();
		Double ownt = (Double) CacheStore.getInstance().get("o_d_" + orderId, Double.class);
		
		// A cached distance replaces the order's only when it is larger, and it is narrowed to
		// float.
		if(ownt != null && ownt > order.getDistance()) {
			order.setDistance(ownt.floatValue());
		}
	}
	protected void checkUnFinishOrderFromServer(String orderId) {
		// With no logged-in member the business type stays 0, so the request takes the non-Bi
		// path.
		int businessType = 0;
		Member member = AdjApplication.getInstance().getMember();
		if(member != null) {
			businessType = member.getBusinessType();
		}
		
		checkUnFinishOrderFromServer(businessType, orderId);
	}
	
	protected void checkUnFinishOrderFromServer(int businessType, String orderId) {
		// Business types 8 and 9 use the Bi endpoint and cache a BiOrder; every other type caches
		// an Order.
		if(businessType == 8 || businessType == 9) {
			checkUnFinishBiOrderFromServer(orderId);
		} else {
			checkUnFinishWineOrderFromServer(orderId);
		}
	}
	
	protected void checkUnFinishWineOrderFromServer(final String orderId) {
		HttpRequestParams params = new HttpRequestParams();
		params.put("Ucode", AdjApplication.getInstance().getUcode());
		params.put("Status", "1");
		params.put("action", "driverUnfinished");
		
		// The order id, and with it the progress dialog, is added only for a lookup of a specific
		// order.
		if(StringUtils.isNotEmpty(orderId)) {
			params.put("OrderId", orderId);
			showProgressDialog();
		}
		
		RestHttpClient.postAsync(ApiUrls.UNFINISHED_WINE_ORDER_URL, params, new BaseRequestCallback<String>() {

			@Override
			public void onCancelled() {
				dismissProgressDialog();
				onLoadCompleted(false, null);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				onLoadCompleted(false, null);
				dismissProgressDialog();
				processError(TAG, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();
				
				LogUtil.writeLog("unfinished_order", response.result);
				OrderResponse2 orderResponse = new OrderResponse2(response);
				if(orderResponse.isSuccess()) {
					
					final Order order = orderResponse.getOrder();
					//订单信息为空，则认为是，没有未完成的订单
					onLoadCompleted(true, order);
					//界面数据填充到缓存以后，再检查订单是否完毕
					if(order != null) {
						if(StringUtils.isEmpty(order.getUcode())) {
							order.setUcode(AdjApplication.getInstance().getUcode());
						}
						
						// An order with no id can't be tied to any cache key, so the local order
						// is deleted and no screen is opened.
						if(StringUtils.isEmpty(order.getOrderId())) {
							ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
							return;
						}
						
						//读取等待时间
						Integer ow = (Integer) CacheStore.getInstance().get("owt_" + order.getOrderId(), Integer.class);
						// Same integer conversion as extractWaitTimeFromCache; the old and new
						// wait times are each raised to the cached value on their own.
						int owt = 0;
						if(ow != null) {
							owt = ow / 60;
						}
						//判断是否需要重新设置等待时间
						if(order.getOldWaitTime() < owt) {
							order.setOldWaitTime(owt);
						}
						if(order.getNewWaitTime() < owt) {
							order.setNewWaitTime(owt);
						}
						
						//读取里程数
						Double ondt = (Double)CacheStore.getInstance().get("o_d_" + order.getOrderId(), Double.class);
						// Only a positive cached distance is used, and like the wait time it can
						// only raise the old and new distances.
						if(ondt != null && ondt > 0) {
							if(ondt > order.getOldDistance()) {
								order.setOldDistance(ondt.floatValue());
							}
							if(ondt > order.getNewDistance()) {
								order.setNewDistance(ondt.floatValue());
							}
						}
						
						//根据等待时间和里程数重新计算金额
						int status = order.getStatus();
						// For these statuses both the old and new mileage and wait costs are
						// recomputed from the merged distance and wait time, so they agree.
						if(status == 11 || status == 25 || status == 26) { //司机已到终点，开始计算费用
							float driveCost = Utils.calculateDriveCost(order.getNewDistance(), order);
							float waitCost = Utils.calculateWaitCost(order);
							order.setOldMileageCost(driveCost);
							order.setOldWaitCost(waitCost);
							order.setNewMileageCost(driveCost);
							order.setNewWaitCost(waitCost);
							
							if(status == 25 || status == 26) {  //服务器返回的是，待支付阶段
								// For example, a total of 50 with a discount of 10 and cash of 40
								// leaves 0, which is not above zero, so isVipPay is set to 0; a
								// remainder of 5 sets it to 1.
								boolean vipChecked = (order.getTotalMoney() - order.getDiscountMoney() - order.getAllCashMoney()) > 0f;
								order.setIsVipPay(vipChecked ? 1 : 0);
							}
						} else {
							// For other statuses the server's totals only raise the local distance
							// and wait time; the time is cast to int.
							if(order.getTotalDistance() > order.getOldDistance()) {
								order.setOldDistance(order.getTotalDistance());
							}
							if(order.getTotalDistance() > order.getNewDistance()) {
								order.setNewDistance(order.getTotalDistance());
							}
							
							if(order.getTotalTime() > order.getOldWaitTime()) {
								order.setOldWaitTime((int)order.getTotalTime());
							}
							if(order.getTotalTime() > order.getNewWaitTime()) {
								order.setNewWaitTime((int)order.getTotalTime());
							}
						}
						
						ObjectFileStore.writeObject(AdjApplication.orderCacheKey, order);
						checkUnFinishOrder();
					} else {
						Logging.info(TAG, "no unfinish order on server");
					}
				} else {
					// On a failed reply a toast appears only when a specific order was asked for,
					// so a background check stays silent.
					onLoadCompleted(false, null);
					if(StringUtils.isNotEmpty(orderId)) {
						if(StringUtils.isNotEmpty(orderResponse.getErrorMsg())) {
							ToastHelper.showToast(orderResponse.getErrorMsg());
						} else {
							ToastHelper.showToast("获取订单失败");
						}
					}
					Logging.info(TAG, "no unfinish order on server!");
				}
			}
		});
	}
	
	protected void onLoadCompleted(boolean isSuccess, Order order) {
		
	}
	
	//加载本地订单数据
	protected boolean checkUnFinishOrder() {
		Object obj = ObjectFileStore.readObject(AdjApplication.orderCacheKey);
		boolean hasFinished = false;
		Intent intent;
		if(obj != null && obj instanceof Order) {
			final Order order = (Order) obj;
			//有未完成订单
			NotificationHelper.showStatusNotification(1);
			AdjApplication.setOrderStatus(order.getStatus());
			intent = new Intent();
			intent.putExtra("order_info", order);
			
			int status = order.getStatus();
			
			// Business orders have their own screens, and an unknown business status only shows a
			// toast, so the notification keeps showing 1.
			if(order.isBusinessOrder()) {
				switch(status) {
					case 1:
					case 2:
					case 3:
						intent.setClass(this, AdjBusinessOrderArrivedActivity.class);
						startActivity(intent);
						break;
					
					case 10:
						intent.setClass(this, AdjBusinessOrderCalculatorActivity.class);
						startActivity(intent);
						break;
					
					case 12:
						// A paid order is deleted from the cache and no screen opens; an unpaid
						// one waits on a later screen.
						if(order.isSuccess()) {  //支付成功，恢复到初始状态
							ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
						} else {  //已经结算的订单，等待乘客微信支付
							intent.setClass(this, AdjBusinessOrderCalculatorActivity.class);
							startActivity(intent);
						}
						break;
					
					default:
						ToastHelper.showToast("未知的商务订单状态" + status);
				}
			} else {
				switch(status) {
					case 1:
					case 2:
					case 3:
					case 14:
					case 15:
						intent.setClass(this, AdjOrderArrivedActivity.class);
						startActivity(intent);
						break;
					
					case 9:
						intent.setClass(this, AdjOrderArrivedActivity.class);
						startActivity(intent);
						break;
					case 10:
						intent.setClass(this, AdjOrderCalculatorActivity.class);
						startActivity(intent);
						break;
					case 12:
						if(order.isSuccess()) {  //支付成功，恢复到初始状态
							ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
						} else {  //已经结算的订单，等待乘客微信支付
							intent.setClass(this, AdjOrderPayActivity.class);
							startActivity(intent);
						}
						break;
					case 11:
						intent.setClass(this, AdjOrderDetailActivity.class);
						startActivity(intent);
						break;
					case 25:
					case 26:
						intent.setClass(this, AdjOrderPayActivity.class);
						startActivity(intent);
						break;
						
					default:
						//与后台订单状态不同步，订单不存在，未知错误,无进行中的订单
						NotificationHelper.showStatusNotification(0);
				}
			}
			hasFinished = true;
		} else if(obj != null && obj instanceof BiOrder) {
			final BiOrder bioder = (BiOrder) obj;
			NotificationHelper.showStatusNotification(1);
			AdjApplication.setOrderStatus(bioder.getStatus());
			intent = new Intent();
			intent.putExtra("order_info", bioder);
			switch(bioder.getStatus()) {
				case 1:
				case 2:
				case 3:
				case 9:
				case 14:
				case 15:
					intent.setClass(this, BiOrderArrivedActivity.class);
					startActivity(intent);
					break;
				
				case 10:
					intent.setClass(this, BiOrderCalculatorActivity.class);
					startActivity(intent);
					break;
					
				case 25:
				case 26:
					intent.setClass(this, BiOrderPayActivity.class);
					startActivity(intent);
					break;
				
				case 11:
					intent.setClass(this, BiOrderDetailActivity.class);
					startActivity(intent);
					break;
				default:
					//与后台订单状态不同步，订单不存在，未知错误,无进行中的订单
					NotificationHelper.showStatusNotification(0);
			}
			hasFinished = true;
		} else {
			// With no cached order the status and cache are cleared, and a saved customer-car
			// order id, if present, opens the customer info report screen.
			AdjApplication.setOrderStatus(0);
			ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
			
			String orderId = (String) CacheStore.getInstance().get(CacheStore.CUSTOMER_CAR_INFO_KEY, String.class);
			
			if(StringUtils.isNotEmpty(orderId)) {
				startActivity(new Intent(this, AdjCustomerInfoReportActivity.class).putExtra("OrderId", orderId));
			}
			//没有未完成的订单
		}
		
		return hasFinished;
	}
	
	
	/**
	 *  结束订单，清除本地订单缓存并关闭页面
	 */
	protected void endOrder() {
		AdjApplication.setOrderStatus(0);
		AdjApplication.orderInProgress = false;
		ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
		finish();
	}
	
	/**
	 * 提示订单已经取消，清除本地订单缓存
	 */
	protected void onOrderCanceled() {
		AdjApplication.setOrderStatus(0);
		NotificationHelper.showStatusNotification(0);
		NotificationHelper.showOrderCancelledNotification("订单已取消", "客户已取消了订单");
		ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
	}
	
	/**
	 * 检测服务器订单是否已取消
	 * @param order
	 */
	protected boolean checkOrderIsCanceled(final Order order) {
		
		boolean orderCanceled = false;
		// The server marks a cancelled order with the error value -1; the caller has to finish the
		// screen itself when this returns true.
		if (StringUtils.equals("-1", order.getError())) {
			orderCanceled = true;
			ToastHelper.showToast("订单已取消");
			AdjApplication.setOrderStatus(0);					
			NotificationHelper.showStatusNotification(0);	
			ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
		}
		return orderCanceled;
	}
	
	/**
	 *  检测订单是否已完成，已完成则清除本地订单并关闭页面
	 * @param orderId 订单id
	 */
	protected void checkOrderIsFinished(String orderId) {
		// Unlike endOrder, this also resets the status notification before closing.
		if(AdjApplication.isOrderFinished(orderId)) {
			ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
			AdjApplication.setOrderStatus(0);
			NotificationHelper.showStatusNotification(0);
			AdjApplication.orderInProgress = false;
			finish();
		}
	}
	
	protected void postOrderData(HashMap<String, String> paramMap) {
		// With no network only a toast appears and no request is sent.
		if (!NetworkHelper.isNetworkAvailable()) {
			ToastHelper.showToast("网络未连接");
		} else {
    		try{
    			showProgressDialog("正在请求服务器");
    			HttpRequestParams params = new HttpRequestParams();
    			if(paramMap != null && paramMap.size() > 0) {
    				// A null or empty map sends a request with no parameters.
    				for(Map.Entry<String, String> kv : paramMap.entrySet()) {
    					params.put(kv.getKey(), kv.getValue());
    				}
    			}
 
    			RestHttpClient.postAsync(ApiUrls.ORDER_DATA_URL, params, new BaseRequestCallback<String>() {

					@Override
					public void onCancelled() {
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						processError(TAG, error, msg);
						ToastHelper.showToast("获取订单失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						
						LoggedOrderResponse orderResponse = new LoggedOrderResponse(response);
						if(orderResponse.isSuccess()) {
							final Order order = orderResponse.getOrder(); 
							if(order != null) {
								// A cancelled order closes the screen, and any other order goes to
								// onOrderResponse for the subclass.
								if (checkOrderIsCanceled(order)){
									finish();
									return;
								} else {
									onOrderResponse(order);
								}
							} else {
								ToastHelper.showToast("未获取订单数据");
							}
						} else {
							ToastHelper.showToast("未获取订单数据");
						}
					}
				});
        	} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void onOrderResponse(Order order) {
		
	}
	
	/**
	 * 执行发送取消预约订单（改派）的操作
	 * 改派成功之后，标记预约列表需要刷新 AdjAppointmentOrderFragment
	 * @param orderId 预约订单号
	 */
	protected void postCancelAppointmentOrder(final String orderId) {
		showProgressDialog();
		
		// The order id is sent inside a reassignment entity built by ParamEntity, not as form
		// fields.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ucode", AdjApplication.getInstance().getUcode());
		paramMap.put("orderId", orderId);
		
		ParamEntity param = new ParamEntity("reassignment", paramMap);
		HttpEntity httpEntity = param.buildParamEntity();
		
		RestHttpClient.postEntityAsync(ApiUrls.CANCEL_APPOINTMENT_ORDER_URL, httpEntity, new BaseRequestCallback<String>() {

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				
				processError(TAG, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();
				
				com.ixbemex.http.HttpResponse2 resp = new com.ixbemex.http.HttpResponse2(response);
				if(resp.isSuccess()) {

					ToastHelper.showToast("改派成功");
					// Tells the appointment list to reload the next time it is shown.
					AdjAppointmentOrderFragment.needRefresh = true;
					
					//改派完成之后，需要返回预约页面
					
					AdjApplication.setOrderStatus(0);					
					ObjectFileStore.deleteObject(AdjApplication.orderCacheKey);
					NotificationHelper.showStatusNotification(0);
					
					// The order is removed from the in-memory appointment list too, so it doesn't
					// come back before that reload.
					AppointmentManager.getInstance().removeOrderById(orderId);
					finish();
				} else {
					// The server's error message is shown when present, with a fixed text as
					// fallback.
					ToastHelper.showToast(resp.errorMsgOrDefault("改派失败"));
				}
			}
		});
	}
	
	protected void onMobileShutdown() {
		
	}
	
	/**
	 * Only the new mileage and wait costs are updated and the old ones stay as they were, unlike
	 * the restore path, which sets both.
	 */
	protected void recomputeOrderCost(final Order order) { 		//最基本的独家委托的计算金额
		float driveCost = Utils.calculateDriveCost(order.getNewDistance(), order);
		float waitCost = Utils.calculateWaitCost(order);
		order.setNewMileageCost(driveCost);
		order.setNewWaitCost(waitCost);
	}
}
