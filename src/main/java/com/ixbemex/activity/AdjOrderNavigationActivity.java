/*
 * Shows a map route from the driver's current position to a customer's coordinates, and lets the
 * driver hand off to an external navigation app. onCreate reads the target from the intent, sets
 * up the map, draws the address marker and starts a walking route search. The route-mode
 * RadioGroup removes the current overlay and re-runs searchRoute with a new routeType. Each
 * asynchronous RouteSearch callback draws the first returned path and keeps its overlay in
 * currentRouteOverlay, so the next mode switch can remove it; it then posts a delayed message that
 * recenters on the destination. The activity is also the map's LocationSource: it pushes the
 * application-wide cached location to the map listener on activate, and after that at most once
 * every ten seconds.
 */
package com.ixbemex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.BaiduMapNavigator;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.location.BusRouteMarkerOverlay;
import com.ixbemex.location.DrivingRouteMarkerOverlay;
import com.ixbemex.location.NavWalkOverlay;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.Logging;

public class AdjOrderNavigationActivity extends AdjOrderBaseActivity implements
		View.OnClickListener, AMap.OnMarkerClickListener, LocationSource,
		RouteSearch.OnRouteSearchListener {

	/**
	 * Message code the handler uses to recenter the map on the destination after a route overlay
	 * has zoomed to its span.
	 */
	private static final int WHAT_MAP_CENTER = 10;
	/**
	 * Labels for the chooser dialog in navigate(); index 0 opens the AMap app and index 1 the
	 * Baidu navigator, so this order must match the switch there.
	 */
	private static final String[] navItems = new String[] { "高德导航", "百度导航" };
	private String address;
	private RadioButton rbtnDrive, rbtnBus, rbtnWalk;
	/**
	 * Map-supplied location callback, set in activate and cleared in deactivate; drawMyLocation
	 * does nothing while it is null.
	 */
	private OnLocationChangedListener mListener;
	private RouteSearch mSearch;
	LatLonPoint mStartPoint; // 定位坐标
	LatLonPoint mEndPoint;// 终点坐标
	/**
	 * Read by searchRoute to pick the query type, so these values must stay in step with its
	 * branches and with the mode listener in setupView.
	 */
	int routeType = 3; // = 1 公交 = 2 驾车 = 3 步行
	Marker addressMarker;
	private View mBackView;
	private ImageButton btnLocationType;
	private float direction;
	/**
	 * Typed as Object because it can hold a driving, walking or bus overlay; the mode listener
	 * checks its type and casts it before removing it.
	 */
	Object currentRouteOverlay; // 当前路线图层
	/**
	 * Flipped by the location-type button between locate and rotate; a mode picked in the GPS
	 * radio group does not update this field.
	 */
	private int locationType = AMap.LOCATION_TYPE_LOCATE;
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_MAP_CENTER:
				// Runs 500 ms after a route is drawn, after zoomToSpan has framed the whole route,
				// and moves the view to the destination; setToTop keeps the address marker above
				// the route's own markers.
				setMapCenter(
						new LatLng(mEndPoint.getLatitude(), mEndPoint
								.getLongitude()),
						null);
				if (addressMarker != null) {
					addressMarker.setToTop();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the destination marker from an inflated layout that shows the address text, and tags
	 * it "Tab_Address" so the click listener below can recognise it.
	 */
	private void drawEndAddressMarker() {
		View aview = LayoutInflater.from(this).inflate(
				R.layout.adj_map_address_layout, null);
		TextView tvtitle = (TextView) aview.findViewById(R.id.tv_address);
		tvtitle.setText(address);
		MarkerOptions amapStart = new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromView(aview)).position(
						new LatLng(mEndPoint.getLatitude(), mEndPoint
								.getLongitude()));
		addressMarker = aMap.addMarker(amapStart);
		addressMarker.setObject("Tab_Address");
		// Replaces the map's marker click listener; only the address marker opens the navigation
		// chooser, and returning true consumes clicks on every marker.
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (StringUtils.equals("Tab_Address",
						String.valueOf(marker.getObject())))
					navigate();
				return true;
			}
		});
	}

	/**
	 * Feeds the application's last cached location to the map's location layer; skipped until
	 * activate has supplied a listener and a location has been cached.
	 */
	private void drawMyLocation() {
		AMapLocation aMapLocation = AdjApplication.currentLocation;
		if (mListener != null && aMapLocation != null) {
			mListener.onLocationChanged(aMapLocation);
		}
	}

	/**
	 * Maps each button of the GPS mode group to an AMap location type; any other id leaves the
	 * type unchanged.
	 */
	private void initModeView() {
		((RadioGroup) findViewById(R.id.gps_radio_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.gps_locate_button:
							aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
							break;
						case R.id.gps_follow_button:
							aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
							break;
						case R.id.gps_rotate_button:
							aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_ROTATE);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * The AMap choice needs only the destination, while the Baidu choice passes both the start
	 * point and the destination.
	 */
	final void navigate() {
		new AlertDialog.Builder(this).setItems(navItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							startGaoDeNavigation();
							break;
						case 1:
							BaiduMapNavigator.navigate(
									AdjOrderNavigationActivity.this,
									mStartPoint, mEndPoint);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Creates the RouteSearch whose results come back through this activity's on*RouteSearched
	 * callbacks; searchRoute depends on mSearch existing.
	 */
	private void setupView() {
		mBackView = findViewById(R.id.back_tv);
		mBackView.setOnClickListener(this);
		findViewById(R.id.navigation_tv).setOnClickListener(this);
		mSearch = new RouteSearch(this);
		mSearch.setRouteSearchListener(this);
		btnLocationType = (ImageButton) findViewById(R.id.ibtn_location_type);
		btnLocationType.setOnClickListener(this);
		rbtnDrive = (RadioButton) findViewById(R.id.route_drive);
		rbtnBus = (RadioButton) findViewById(R.id.route_transit);
		rbtnWalk = (RadioButton) findViewById(R.id.route_walk);
		((RadioGroup) findViewById(R.id.radio_route))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Clears the previous mode's overlay before searching, so only one route
						// is on the map; the type checks cover the three overlay kinds the
						// callbacks store.
						if (currentRouteOverlay != null) {
							if (currentRouteOverlay instanceof DrivingRouteOverlay) {
								((DrivingRouteOverlay) currentRouteOverlay)
										.removeFromMap();
							} else if (currentRouteOverlay instanceof WalkRouteOverlay) {
								((WalkRouteOverlay) currentRouteOverlay)
										.removeFromMap();
							} else if (currentRouteOverlay instanceof BusRouteOverlay) {
								((BusRouteOverlay) currentRouteOverlay)
										.removeFromMap();
							}
						}
						// Example: checking the transit button sets routeType to 1, so searchRoute
						// sends a bus query and onBusRouteSearched draws the result.
						switch (checkedId) {
						case R.id.route_drive:
							routeType = 2;
							searchRoute();
							break;
						case R.id.route_transit:
							routeType = 1;
							searchRoute();
							break;
						case R.id.route_walk:
							routeType = 3;
							searchRoute();
							break;
						default:
							break;
						}
					}

				});
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		mListener = onLocationChangedListener;
		drawMyLocation();
	}

	@Override
	public void deactivate() {
		mListener = null;
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
		dismissProgressDialog();
		if (rCode == 1000) {
			if (busRouteResult != null && busRouteResult.getPaths() != null
					&& busRouteResult.getPaths().size() > 0) {
				BusPath busPath = busRouteResult.getPaths().get(0);
				rbtnBus.setText(DateUtil.formatHourMinuteTime(busPath
						.getDuration()));
				BusRouteOverlay busRouteOverlay = new BusRouteMarkerOverlay(
						this, aMap, busPath, busRouteResult.getStartPos(),
						busRouteResult.getTargetPos());
				busRouteOverlay.removeFromMap();
				busRouteOverlay.addToMap();
				busRouteOverlay.zoomToSpan();
				// Node icons are hidden after adding, so only the route line and the overlay's own
				// start and end markers remain.
				busRouteOverlay.setNodeIconVisibility(false);
				currentRouteOverlay = busRouteOverlay;
				// Delayed so the recentering in the handler comes after zoomToSpan instead of
				// being overridden by it.
				handler.sendEmptyMessageDelayed(WHAT_MAP_CENTER, 500);
			} else {
				ToastHelper.showToast("对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastHelper.showToast("搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastHelper.showToast("key验证无效！");
		} else {
			ToastHelper.showToast("未知错误，请稍后重试!错误码为" + rCode);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.navigation_tv:
			navigate();
			break;
		case R.id.ibtn_location_type:
			if (locationType == AMap.LOCATION_TYPE_MAP_ROTATE) {
				locationType = AMap.LOCATION_TYPE_LOCATE;
				btnLocationType
						.setImageResource(R.drawable.location_type_gps);
			} else {
				locationType = AMap.LOCATION_TYPE_MAP_ROTATE;
				btnLocationType
						.setImageResource(R.drawable.location_type_rotate);
			}
			aMap.setMyLocationType(locationType);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_order_navigation_layout);
		// Missing coordinates default to 0; a zero in either one only shows a warning, and the
		// screen still searches to that point.
		double customLat = getIntent().getDoubleExtra("custom_lat", 0D);
		double customLng = getIntent().getDoubleExtra("custom_lng", 0D);
		address = getIntent().getStringExtra("custom_address");
		String title = getIntent().getStringExtra("Navigation_Title");
		if (StringUtils.isNotEmpty(title)) {
			((TextView) findViewById(R.id.title_tv)).setText(title);
		}
		// The start point is taken once from the application fields; later location updates move
		// the dot but do not change the route start.
		mStartPoint = new LatLonPoint(AdjApplication.latitude,
				AdjApplication.longitude);
		mEndPoint = new LatLonPoint(customLat, customLng);
		if (customLat == 0 || customLng == 0) {
			ToastHelper.showToast("未知客户经纬度");
		}
		initMapView(savedInstanceState);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setCompassEnabled(true);// 设置指南针是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// Must come before searchRoute below, because setupView creates the mSearch that
		// searchRoute uses.
		setupView();
		initModeView();
		aMap.setMyLocationType(locationType);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver("com.ixbemex.ACTION_LOCATION_SERVICE");
		// The first search is on foot, the same mode as the field's default.
		routeType = 3;
		searchRoute();
		drawEndAddressMarker();// 终点
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the receiver is unregistered and before the superclass
		// runs its own teardown.
		mMapView.onDestroy();
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
			int rCode) {
		// Same flow as the bus callback, but it labels the drive button and stores a driving
		// overlay.
		dismissProgressDialog();
		if (rCode == 1000) {
			if (driveRouteResult != null && driveRouteResult.getPaths() != null
					&& driveRouteResult.getPaths().size() > 0) {
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				rbtnDrive.setText(DateUtil.formatHourMinuteTime(drivePath
						.getDuration()));
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteMarkerOverlay(
						this, aMap, drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				drivingRouteOverlay.setNodeIconVisibility(false);
				currentRouteOverlay = drivingRouteOverlay;
				handler.sendEmptyMessageDelayed(WHAT_MAP_CENTER, 500);
			} else {
				ToastHelper.showToast("对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastHelper.showToast("搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastHelper.showToast("key验证无效！");
		} else {
			ToastHelper.showToast("未知错误，请稍后重试!错误码为" + rCode);
		}

	}

	/**
	 * Starts at construction time, so the first throttled redraw waits until ten seconds after the
	 * activity was created.
	 */
	private long updateTime = System.currentTimeMillis();

	@Override
	protected void onLocationChanged(AdjLocation location) {
		Logging.info(TAG, "location changed");
		if (location == null || mMapView == null)
			return;
		// Example: updates arriving 3 s and 9 s after the last redraw are ignored; one at 11 s
		// redraws and resets the timer.
		if (System.currentTimeMillis() - updateTime > (1000 * 10)) {
			updateTime = System.currentTimeMillis();
			drawMyLocation();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return false;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
		// Same flow as the bus callback, but it labels the walk button and stores a walking
		// overlay.
		dismissProgressDialog();
		if (rCode == 1000) {
			if (walkRouteResult != null && walkRouteResult.getPaths() != null
					&& walkRouteResult.getPaths().size() > 0) {
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				Logging.info(TAG, "wxn duration = " + walkPath.getDuration());
				rbtnWalk.setText(DateUtil.formatHourMinuteTime(walkPath
						.getDuration()));
				WalkRouteOverlay walkRouteOverlay = new NavWalkOverlay(this,
						aMap, walkPath, walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				walkRouteOverlay.setNodeIconVisibility(false);
				currentRouteOverlay = walkRouteOverlay;
				handler.sendEmptyMessageDelayed(WHAT_MAP_CENTER, 500);

			} else {
				ToastHelper.showToast("对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastHelper.showToast("搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastHelper.showToast("key验证无效！");
		} else {
			ToastHelper.showToast("未知错误，请稍后重试!错误码为" + rCode);
		}

	}

	/* 开始搜索路径规划方案 */
	public void searchRoute() {
		// Shows the progress dialog that each search callback dismisses; if routeType matches no
		// branch, no query is sent.
		LatLonPoint mStartPoint = this.mStartPoint;
		LatLonPoint mEndPoint = this.mEndPoint;
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		if (routeType == 1) {// 公交路径规划
			AMapLocation cityLocation = AdjApplication.currentLocation;
			// A bus query needs a city name: it uses the current location's city, or a fixed
			// fallback city when there is no location or its city is empty.
			String city = (cityLocation != null && StringUtils.isNotEmpty(cityLocation.getCity())) ? cityLocation.getCity() : "北京";
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, 0, city, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			mSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			mSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 0);
			mSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	public void startGaoDeNavigation() {
		// Opens the AMap app with the destination; if the library throws because it cannot open
		// the app, a toast says it is not installed and the library is asked to fetch the latest
		// app.
		NaviPara para = new NaviPara();
		para.setTargetPoint(new LatLng(mEndPoint.getLatitude(), mEndPoint
				.getLongitude()));
		para.setNaviStyle(2);
		try {
			AMapUtils.openAMapNavi(para, getApplicationContext());
		} catch (com.amap.api.maps.AMapException e) {
			ToastHelper.showToast("你没有安装高德客户端");
			AMapUtils.getLatestAMapApp(getApplicationContext());
		}
	}
}
