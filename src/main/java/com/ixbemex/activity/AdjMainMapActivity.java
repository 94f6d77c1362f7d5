/*
 * Shows a driver-facing map of nearby drivers and colored hot-area polygons, with a switch to a
 * list view of the same drivers. Location fixes reach onLocationChanged, which filters repeated or
 * small moves, keeps mLastLocation and asks the handler to redraw. postNearDriverList fetches
 * drivers around mLastLocation and turns them into markers through initOverlay once the map has
 * loaded. postHotAreas starts from the local area cache, asks the server for changes since the
 * cached time, and hands them to AreaRunnable, which merges, saves and draws them. The drivers
 * list, mOverlayItems and mHotAreas are shared by the drawing, click and toggle methods, and are
 * changed and read on the main thread.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.DriverAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AdjLatLng;
import com.ixbemex.entity.AdjLocation;
import com.ixbemex.entity.DriverPojo;
import com.ixbemex.entity.HotAreaCacheEntity;
import com.ixbemex.entity.HotAreaEntity;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.DriverListResponse;
import com.ixbemex.response.HotAreaCacheResponse;
import com.ixbemex.location.LocationUtils;
import com.ixbemex.util.Logging;
import com.ixbemex.view.RatingView;
import com.analytics.tracker.EventTracker;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;

public class AdjMainMapActivity extends AdjOrderBaseActivity implements
        OnClickListener, OnMapLoadedListener, LocationSource {
    /**
     * 动态绘制地图
     */
    private static final int WHAT_LOCATION_CHANGE = 1001;
    /**
     * Message that retries drawing the driver markers until the map reports that it has loaded.
     */
    private static final int WHAT_INIT_OVERLAY = 1002;
    private static final int REQUEST_CODE_TOGETHER_BACK = 10002;
    /**
     * Static flag read and cleared by onResume; when it is set on resume while working, the map is
     * re-centered, drivers are refetched and an amount request is sent.
     */
    public static boolean isNeedUpdateMap = false;
    /**
     * 获得短暂物理位置时间，
     */
    private static long lastLocationTime;
    /**
     * The map layout and the list layout are shown one at a time, switched by the
     * list_map_check_tv button.
     */
    private View mMapLayoutView, mListLayoutView;
    private ImageView mUnLocationView;
    TextView mTogetherView;
    private ImageView mDriverIconView, mAreaIconView;
    private TextView mHotAreaTextView;
    private TextView mMapOrListCheckView;
    private AdjLocation mLastLocation;
    private OnLocationChangedListener mListener;
    private ListView mListView;

    /**
     * Current hot areas, first read from the local cache and then merged with server updates by
     * AreaRunnable; hotAreaPolygons holds the polygons drawn from it.
     */
    private ArrayList<HotAreaEntity> mHotAreas;
    private ArrayList<Polygon> hotAreaPolygons;
    /**
     * Elapsed-realtime of the last driver-list request; onResume uses it to refetch only after
     * five minutes.
     */
    private long mLastPostTime;
    Member member;

    /**
     * Created on the main thread, so its messages and the AreaRunnable posted to it run there too.
     * The overlay message keeps posting itself every 2000 ms until onMapLoaded sets isMapLoaded,
     * then draws the markers and refreshes the list adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_INIT_OVERLAY:
                    if (isMapLoaded) {
                        initOverlay();
                        mDriverAdapter.setDrivers(drivers);
                        mDriverAdapter.notifyDataSetChanged();
                    } else {
                        handler.sendEmptyMessageDelayed(WHAT_INIT_OVERLAY, 2000);
                    }

                    break;
                case WHAT_LOCATION_CHANGE:
                    drawMyLocation();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True until drawHotAreas has run once with areas to draw; that first time the polygons are
     * added hidden.
     */
    private boolean isFirst = true;
    /**
     * Driver markers currently on the map. Their order is the reverse of drivers, with the current
     * driver's marker last, so clicks match markers to drivers by id, not by position.
     */
    ArrayList<Marker> mOverlayItems = null;
    private Marker mMyMarker = null;
    private Marker mMyLocationMarker = null;
    boolean isMapLoaded = false;
    ArrayList<DriverPojo> drivers = new ArrayList<DriverPojo>();
    /**
     * False until initOverlay first runs; the first drawing uses zoom 13, later drawings keep the
     * zoom the user has set.
     */
    private boolean customLevel = false;
    private int outColor = Color.parseColor("#aaFFA726");
    private int inColor = Color.parseColor("#aa00ba60");

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        drawMyLocation();
    }

    public void clearOverlay() {
        aMap.clear();
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * Sets up the map only on the first call, while mMapView is still null, and needs setupView to
     * have run first, since it uses mUnLocationView. The "no location" indicator is hidden only
     * when a fix is already known.
     */
    public void initMapUi(Bundle bundle) {
        if (mLastLocation != null) {
            mUnLocationView.setVisibility(View.GONE);
        } else {
            mUnLocationView.setVisibility(View.VISIBLE);
        }
        if (mMapView == null) {
            mMapView = (MapView) findViewById(R.id.map_view);
            mMapView.onCreate(bundle);
            aMap = mMapView.getMap();
            isMapLoaded = false;
            aMap.setOnMapLoadedListener(this);
            aMap.setMyLocationEnabled(true);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mylocation));
            myLocationStyle.strokeColor(Color.parseColor("#880191ff"));
            myLocationStyle.radiusFillColor(Color.parseColor("#440191ff"));
            myLocationStyle.strokeWidth(0.1f);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationRotateAngle(180);
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            // Without a fix of its own, the activity falls back to the application-wide
            // coordinates. Both must be above zero, so zero defaults are not taken as a position.
            // The map is then centered there and a driver request is sent straight away.
            if (mLastLocation == null
                    && AdjApplication.longitude > 0
                    && AdjApplication.latitude > 0) {
                mLastLocation = new AdjLocation();
                mLastLocation.setLongitude(AdjApplication.longitude);
                mLastLocation.setLatitude(AdjApplication.latitude);
                setMapCenter(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), null);
                drawMyLocation();
                mUnLocationView.setVisibility(View.GONE);
                postNearDriverList();
            }
            findViewById(R.id.my_location_iv).setOnClickListener(this);
        }
    }

    /**
     * Rebuilds every driver marker from drivers. The old markers are removed first, then each
     * driver gets a marker, and the camera moves to the application-wide coordinates. Callers must
     * wait until the map has loaded, which is why both the handler and postNearDriverList check
     * isMapLoaded first.
     */
    public void initOverlay() {
        mDriverIconView.setImageResource(R.drawable.driver_select);
        // Example: on the first call customLevel is false, so the zoom stays 13 and customLevel
        // becomes true; later calls take the camera's current zoom, for example 15.5, so a refresh
        // does not reset the user's zoom.
        float level = 13;
        if (aMap.getCameraPosition() != null && customLevel) {
            level = aMap.getCameraPosition().zoom;
        } else {
            customLevel = true;
        }
        if (mOverlayItems == null) {
            mOverlayItems = new ArrayList<Marker>();
        } else {
            for (int i = 0; i < mOverlayItems.size(); i++) {
                mOverlayItems.get(i).remove();
            }
            mOverlayItems.clear();
        }
        // Taken after the old driver markers are gone. The first marker the map reports on screen
        // is kept as mMyLocationMarker, which drawMyLocation raises to the top.
        List<Marker> markers = aMap.getMapScreenMarkers();
        if (markers != null && !markers.isEmpty()) {
            mMyLocationMarker = markers.get(0);
        }
        mMyMarker = null;
        if (drivers != null && !drivers.isEmpty()) {
            DriverPojo lastDriver = null;
            String jobNumber = member.getJobNumber();
            MarkerOptions options;
            // Walks drivers from the end to the start, comparing each ucode with the member's job
            // number to find the current driver.
            for (int i = drivers.size() - 1; i >= 0; i--) {
                DriverPojo driver = drivers.get(i);

                // the current driver is drawn last so that its marker stays on top
                if (StringUtils.equals(driver.getUcode(), jobNumber)) {
                    lastDriver = driver;
                    continue;
                }
                options = drawDriverLocation(driver, false);
                Marker marker = aMap.addMarker(options);
                marker.setObject(driver.getId());
                Logging.info(TAG, "dev---" + driver.getId() + ":" + driver.getDriverName());
                mOverlayItems.add(marker);
            }
            // The current driver is moved to the end of drivers and given the last marker. The
            // list adapter, which shows drivers, then lists that driver last too, and mMyMarker
            // can be taken as the last overlay item.
            if (lastDriver != null) {
                drivers.remove(lastDriver);

                drivers.add(lastDriver);

                options = drawDriverLocation(lastDriver, true);
                Marker marker = aMap.addMarker(options);
                marker.setObject(lastDriver.getId());
                mOverlayItems.add(marker);

            }
            // mMyMarker stays null when the current driver is not in the response, so
            // drawMyLocation then leaves the driver markers alone.
            if (lastDriver != null) {
                mMyMarker = mOverlayItems.get(mOverlayItems.size() - 1);
            }
            aMap.setOnMarkerClickListener(mOnMarkerClickListener);
            drawMyLocation();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AdjApplication.latitude, AdjApplication.longitude), level));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the together screen turns companion mode on, with the
        // remark it returns; cancelling changes nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TOGETHER_BACK && data != null) {
            String together_remark = data.getStringExtra("together_back_info");
            postTogetherBack(true, together_remark);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_map_check_tv:
                // The button text names the view it will switch to: "地图" while the list is
                // showing, "列表" while the map is showing.
                boolean isMapChecked = mMapLayoutView.getVisibility() == View.VISIBLE;
                if (isMapChecked) {
                    EventTracker.onEvent(this, "sijiliebiao");
                    mMapOrListCheckView.setText("地图");
                    mMapLayoutView.setVisibility(View.GONE);
                    mListLayoutView.setVisibility(View.VISIBLE);
                } else {
                    mMapOrListCheckView.setText("列表");
                    mMapLayoutView.setVisibility(View.VISIBLE);
                    mListLayoutView.setVisibility(View.GONE);
                }
                break;
            case R.id.together_back_tv:
                // Turning companion mode off is sent at once; turning it on first opens a screen
                // to collect a remark, and onActivityResult sends it.
                if (member.isTogether()) {
                    postTogetherBack(false, null);
                } else {
                    Intent intent = new Intent(this, AdjBackTogetherActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_TOGETHER_BACK);
                }

                break;
            case R.id.my_location_iv:
                updateMap();
                // While not working, the time of this manual location request is stored in
                // lastLocationTime.
                if (!AdjApplication.isWorking()) {
                    lastLocationTime = SystemClock.elapsedRealtime();
                }

                break;
            case R.id.hot_area_tv:
                startActivity(new Intent(this, AdjBusinessCircleActivity.class));
                break;
            case R.id.show_driver_iv:
                showOrHideDrivers();
                break;
            case R.id.show_area_iv:
                showOrHideHotAreas();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_map_layout);
        member = AdjApplication.getInstance().getMember();
        // Without a logged-in member the activity closes before any view or map setup, so the
        // other methods can assume member is set.
        if (member == null) {
            ToastHelper.showToast("请登录");
            this.finish();
            return;
        }
        setupView();
        registerReceiver("com.ixbemex.ACTION_LOCATION_SERVICE", "com.ixbemex.ACTION_CONNECT_ERROR",
                "com.ixbemex.ACTION_CONNECT_SUCCESS");
        initPush();
        isMapLoaded = false;
        // isMapLoaded is cleared before the map is created so that driver results are delayed
        // until onMapLoaded fires for this map.
        initMapUi(savedInstanceState);
        postHotAreas();
        EventTracker.onEvent(this, "map");
    }

    @Override
    protected void onDestroy() {
        // Dropping all pending messages stops the self-repeating overlay retry from touching the
        // map after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mMapView != null) {
            // 在活动销毁时销毁地图
            mMapView.onDestroy();
        }
        // Unregistering a receiver that is not registered throws, so a failure here is only logged
        // and super.onDestroy still runs.
        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    protected void onLocationChanged(AdjLocation location) {
        // Repeat filtering only applies once a first fix exists, so the very first fix is never
        // dropped.
        if (mLastLocation != null && location != null) {
            if (isRepeatGpsLocation(location)) {
                return;
            }
        }
        // While working, the first fix centers the map and fetches drivers. Later fixes only
        // redraw when LocationUtils.distanceBetween reports more than 10.0 from the stored fix, so
        // jitter does not trigger redraws. When not working, every fix is stored and updateMap
        // re-centers and refetches.
        if (AdjApplication.isLogin() && AdjApplication.isWorking() && mMapView != null) {
            setHotAreaView();
            if (mLastLocation == null) {
                mLastLocation = location;
                mUnLocationView.setVisibility(View.GONE);
                setMapCenter(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), null);
                handler.sendEmptyMessage(WHAT_LOCATION_CHANGE);
                postNearDriverList();
            } else if (LocationUtils.distanceBetween(location, mLastLocation) > 10.0) {
                mLastLocation = location;
                handler.sendEmptyMessage(WHAT_LOCATION_CHANGE);
            }
        } else {
            mLastLocation = location;
            updateMap();
        }

    }

    @Override
    public void onMapLoaded() {
        isMapLoaded = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AdjApplication.isLogin()) {
            ToastHelper.showToast("请先登录");
            Intent backHomeIntent = new Intent(this, AdjLoginActivity.class);
            startActivity(backHomeIntent);
            AdjMainMapActivity.this.finish();
            return;
        } else if (!this.member.isCanWork()) {
            this.mUnLocationView.setVisibility(View.GONE);
        } else if (this.member.isDisable()) {
            stopAdjService();
        } else {
            if (AdjApplication.isWorking()) {
                if (isNeedUpdateMap) {
                    updateMap();
                    isNeedUpdateMap = false;
                    postAmountRequest(this.member.getJobNumber());
                }
                mTogetherView.setVisibility(View.VISIBLE);
                mTogetherView.setText(member.isTogether() ? "关闭结伴" : "开启结伴");
                mHotAreaTextView.setVisibility(View.VISIBLE);
                setHotAreaView();
            } else {
                stopAdjService();
                // When more than 60 seconds have passed since lastLocationTime, it is reset to
                // now.
                if ((SystemClock.elapsedRealtime() - lastLocationTime) > 60 * 1000) {
                    lastLocationTime = SystemClock.elapsedRealtime();
                }
                mTogetherView.setVisibility(View.GONE);
                mHotAreaTextView.setVisibility(View.GONE);
            }
            // The "no location" indicator shows only while working and no fix has arrived yet.
            if (!AdjApplication.isWorking() || mLastLocation != null) {
                mUnLocationView.setVisibility(View.GONE);
            } else {
                mUnLocationView.setVisibility(View.VISIBLE);
            }
            // Drivers are refetched on resume only after five minutes since the last request.
            // Example: a request at elapsed time 1,000,000 ms blocks refetches until after
            // 1,300,000 ms.
            if ((SystemClock.elapsedRealtime() - mLastPostTime) > 5 * 60 * 1000) {
                postNearDriverList();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds a marker from an inflated view showing name, rating, safe and gold badges, placed at
     * the driver's coordinates. The background precedence is: a driver using props first, then the
     * together flag, then onService equal to 0, and the last style otherwise. For the current
     * driver it also syncs the together button text with the server's flag.
     */
    private MarkerOptions drawDriverLocation(DriverPojo driver,
                                             boolean isMyLocation) {
        View view = LayoutInflater.from(this).inflate(R.layout.adj_map_item_layout, null);
        View mTitleLayout = view.findViewById(R.id.header_layout);
        TextView driverNameView = (TextView) view.findViewById(R.id.drive_name_tv);
        RatingView ratingView = (RatingView) view.findViewById(R.id.drive_rating_view);
        driverNameView.setText(driver.getDriverName());
        ratingView.setGrade(driver.getGrade());
        View safeView = view.findViewById(R.id.drive_safe_iv);
        safeView.setVisibility(driver.isSafe() ? View.VISIBLE : View.GONE);
        if (driver.isUseGoods()) {
            mTitleLayout.setBackgroundResource(R.drawable.bg_prop_top);
            ratingView.setBackgroundResource(R.drawable.bg_prop_bottom);
        } else {
            if (driver.isTogether()) {
                mTitleLayout.setBackgroundResource(R.drawable.bg_onservice_top);
                ratingView.setBackgroundResource(R.drawable.bg_onservice_bottom);
            } else if (driver.getOnService() == 0) {
                mTitleLayout.setBackgroundResource(R.drawable.bg_offservice_top);
                ratingView.setBackgroundResource(R.drawable.bg_offservice_bottom);
            } else {
                mTitleLayout.setBackgroundResource(R.drawable.bg_together_top);
                ratingView.setBackgroundResource(R.drawable.bg_together_bottom);
            }
        }

        View goldView = view.findViewById(R.id.gold_driver_iv);
        goldView.setVisibility(driver.isGold() ? View.VISIBLE : View.GONE);
        MarkerOptions result = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(view))
                .position(
                        new LatLng(driver.getLatitude(), driver.getLongitude()));
        if (isMyLocation) {
            mTogetherView
                    .setText(driver.isTogether() ? "关闭结伴" : "开启结伴");
        }

        return result;
    }

    /**
     * Draws one polygon per hot area that has points, colored by level: 1 to 4 each have their own
     * color, any other level uses the default green, and fills use alpha 0x48. Areas with no
     * points are skipped. hotAreaPolygons is replaced, so the toggle only acts on the latest
     * drawing. The first drawing hides every polygon and sets the area icon to its normal state.
     */
    final void drawHotAreas() {
        if (mHotAreas != null && mHotAreas.size() > 0) {
            int size = mHotAreas.size();
            hotAreaPolygons = new ArrayList<Polygon>(size);
            for (int i = 0; i < size; i++) {
                PolygonOptions polygonOptions = new PolygonOptions();
                HotAreaEntity hotArea = mHotAreas.get(i);
                ArrayList<AdjLatLng> latLngArray = hotArea.getPoints();
                if (latLngArray == null || latLngArray.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < latLngArray.size(); j++) {
                    AdjLatLng latLng = latLngArray.get(j);
                    polygonOptions.add(new LatLng(latLng.getLatitude(),
                            latLng.getLongitude()));
                }
                PolygonOptions options;
                switch (hotArea.getLevel()) {
                    case 1:
                        options = polygonOptions.fillColor(
                                Color.parseColor("#48ff0000")).strokeColor(
                                Color.parseColor("#ff0000")).strokeWidth(1);
                        break;
                    case 2:
                        options = polygonOptions.fillColor(
                                Color.parseColor("#480000FF")).strokeColor(
                                Color.parseColor("#0000FF")).strokeWidth(1);
                        break;
                    case 3:
                        options = polygonOptions.fillColor(
                                Color.parseColor("#48008000")).strokeColor(
                                Color.parseColor("#008000")).strokeWidth(1);
                        break;
                    case 4:
                        options = polygonOptions.fillColor(
                                Color.parseColor("#48FFFF00")).strokeColor(
                                Color.parseColor("#FFFF00")).strokeWidth(1);
                        break;
                    default:
                        options = polygonOptions.fillColor(
                                Color.parseColor("#4800ba60")).strokeColor(
                                Color.parseColor("#00ba60")).strokeWidth(1);
                        break;
                }
                Polygon polygon = aMap.addPolygon(options);
                hotAreaPolygons.add(polygon);
                if (isFirst) {
                    polygon.setVisible(false);
                }
            }
            if (isFirst) {
                mAreaIconView.setImageResource(R.drawable.area_normal);
                isFirst = false;
            }
        }
    }

    /**
     * Nothing is drawn until a fix exists. The current driver's marker follows mLastLocation only
     * while working. The map's own location dot is fed AdjApplication.currentLocation through the
     * listener given in activate, and its rotation is set to the camera's bearing.
     */
    final void drawMyLocation() {
        if (mLastLocation != null) {
            if (AdjApplication.isWorking() && mMyMarker != null) {
                LatLng fromLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation
                        .getLongitude());
                mMyMarker.setPosition(fromLatLng);
            }
            AMapLocation aLocation = AdjApplication.currentLocation;
            if (mListener != null && aLocation != null) {
                if (mMyLocationMarker != null) {
                    mMyLocationMarker.setToTop();
                }
                mListener.onLocationChanged(aLocation);// 显示系统小蓝点
                if (aMap != null && aMap.getCameraPosition() != null) {
                    float bearing = aMap.getCameraPosition().bearing;
                    aMap.setMyLocationRotateAngle(bearing);
                    Logging.info(TAG, "draw my location");
                }
            }

        }
    }

    private OnMarkerClickListener mOnMarkerClickListener = new OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {

            // Matches the marker's stored id against each driver id as strings, since marker order
            // differs from drivers. Returning true marks the click as handled even when no driver
            // matches.
            if (mOverlayItems != null && mOverlayItems.size() > 0 && drivers != null && drivers.size() > 0) {
                int size = drivers.size();
                for (int index = 0; index < size; index++) {
                    if (StringUtils.equals(String.valueOf(drivers.get(index).getId()),
                            marker.getObject() + "")) {
                        showDriverInfo(index);
                        break;
                    }
                }
            }
            return true;
        }
    };

    /**
     * Measures the view with unspecified size, lays it out at its measured size and returns its
     * drawing cache. The old cache is destroyed first so the bitmap reflects the current contents.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }

    private void initPush() {
        PushManager.getInstance().initialize(getApplicationContext());
    }

    /**
     * Recent positions as "latitude,longitude" strings, used to drop fixes that repeat a recent
     * one.
     */
    private ArrayList<String> cacheRepeatLocations = new ArrayList<String>(4);

    /**
     * 判断是否是相同的定位，过滤掉相同的定位信息，减少绘图刷新
     */
    private boolean isRepeatGpsLocation(AdjLocation location) {
        // Positions are compared as formatted strings, so only exactly equal coordinates count as
        // repeats. New entries are added after the oldest is removed once the size exceeds 4, so
        // at most five positions are kept. Example: with five entries, a new position removes
        // entry 0 and is appended, leaving five.
        boolean isRepeat = false;
        String locationInfo = String.format("%s,%s", location.getLatitude(), location.getLongitude());
        for (String loc : cacheRepeatLocations) {
            if (StringUtils.equals(locationInfo, loc)) {
                isRepeat = true;
                break;
            }
        }
        if (!isRepeat) {
            if (cacheRepeatLocations.size() > 4) {
                cacheRepeatLocations.remove(0);
            }
            cacheRepeatLocations.add(locationInfo);
        }
        return isRepeat;
    }

    private void postHotAreas() {
        // Cached areas are shown first and the request asks only for changes after the cached
        // lastUpdateTime, or 0 with no cache, to get everything. Every outcome ends in
        // drawHotAreas, whether the city and district codes are missing, the request fails, the
        // server reports an error or there is no cache body, so cached areas are still drawn.
        HotAreaCacheEntity localCacheEntity = HotAreaManager.getInstance().loadAreaCache();
        if (localCacheEntity != null) {
            mHotAreas = localCacheEntity.getAreaList();
        }
        if (!StringUtils.isEmpty(AdjApplication.cityCode)
                && !StringUtils.isEmpty(AdjApplication.districtCode)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("cityId", member.getCityId() + "");
            map.put("gdCityCode", AdjApplication.cityCode);
            map.put("gdRegionCode", AdjApplication.districtCode);

            map.put("lastUpdateTime", localCacheEntity == null ? 0L : localCacheEntity.getLastUpdateTime());

            ParamEntity param = new ParamEntity("getArea", map);
            HttpEntity httpEntity = param.buildParamEntity();
            RestHttpClient.postEntityAsync(ApiUrls.GET_AREA, httpEntity,
                    new BaseRequestCallback<String>() {

                        @Override
                        public void onCancelled() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            dismissProgressDialog();
                            processError(AdjMainMapActivity.this.TAG, error, msg);
                            drawHotAreas();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            super.onSuccess(response);
                            dismissProgressDialog();
                            HotAreaCacheResponse hotAreaResponse = new HotAreaCacheResponse(response);
                            if (hotAreaResponse.isSuccess()) {
                                HotAreaCacheEntity hotCache = hotAreaResponse.getHotAreaCache();
                                if (hotCache != null) {
                                    ArrayList<HotAreaEntity> areaList = hotCache.getAreaList();
                                    // Merging and drawing are posted to the handler so they run on
                                    // the main thread, where the map and mHotAreas are used.
                                    handler.post(new AreaRunnable(areaList, hotCache.getLastUpdateTime()));
                                } else {
                                    drawHotAreas();
                                }
                            } else {
                                ToastHelper.showToast(hotAreaResponse.errorMsgOrDefault("获取城市热点失败"));
                                drawHotAreas();
                            }

                        }
                    });
        } else {
            drawHotAreas();
        }
    }

    /**
     * Does nothing until a fix exists. The send time is stamped before the request for the
     * five-minute throttle in onResume. On success drivers is replaced, markers are drawn now or
     * through the handler retry if the map is not loaded yet, and the list adapter gets the same
     * list. Failures keep the previous drivers.
     */
    final void postNearDriverList() {
        if (mLastLocation != null) {
            mLastPostTime = SystemClock.elapsedRealtime();
            showProgressDialog();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Ucode", member.getJobNumber());
            map.put("Longitude", String.valueOf(mLastLocation.getLongitude()));
            map.put("Latitude", String.valueOf(mLastLocation.getLatitude()));
            HttpRequestParams params = RequestParamUtil.buildJsonParams(map);
            RestHttpClient.postAsync(ApiUrls.NEAR_DRIVER_LIST, params,
                    new BaseRequestCallback<String>() {
                        @Override
                        public void onCancelled() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            dismissProgressDialog();
                            processError(AdjMainMapActivity.this.TAG, error, msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            super.onSuccess(response);
                            dismissProgressDialog();
                            DriverListResponse driverResponse = new DriverListResponse(response);
                            if (driverResponse.isSuccess()) {
                                drivers = driverResponse.getDrivers();
                                if (isMapLoaded) {
                                    initOverlay();
                                } else {
                                    handler.sendEmptyMessageDelayed(WHAT_INIT_OVERLAY, 2000);
                                }
                                mDriverAdapter.setDrivers(drivers);
                                mDriverAdapter.notifyDataSetChanged();
                            } else {
                                ToastHelper.showToast(driverResponse.errorMsgOrDefault("获取附近司机失败"));
                            }
                        }
                    });
        }
    }

    /**
     * Sends State "1" to turn companion mode on or "0" to turn it off, with an empty remark when
     * none is given. On success the member is updated, written to the member cache file and set on
     * the application so other screens see the change. The button text is updated and drivers are
     * refetched so marker colors reflect the new state.
     */
    private void postTogetherBack(final boolean isTogether, final String Remark) {
        showProgressDialog();
        if (isTogether) {
            EventTracker.onEvent(this, "jieban");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Remark", StringUtils.defaultString(Remark));
        map.put("State", isTogether ? "1" : "0");
        map.put("Ucode", AdjApplication.getInstance().getMember().getJobNumber());
        HttpRequestParams params = RequestParamUtil.buildJsonParams(map);
        RestHttpClient.postAsync(ApiUrls.TOGETHER_BACK, params,
                new BaseRequestCallback<String>() {
                    @Override
                    public void onCancelled() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        dismissProgressDialog();
                        processError(AdjMainMapActivity.this.TAG, error, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        HttpResponse2 result = new HttpResponse2(response);
                        if (result.isSuccess()) {
                            member.setBackTogether(isTogether ? 1 : 0);
                            ObjectFileStore.writeObject(AdjApplication.memberCachePath, member);
                            AdjApplication.getInstance().setMember(member);
                            mTogetherView.setText(member.isTogether() ? "关闭结伴" : "开启结伴");
                            ToastHelper.showToast(isTogether ? "已结伴" : "已取消结伴");
                            postNearDriverList();
                        } else {
                            ToastHelper.showToast(result.errorMsgOrDefault("请求失败"));
                        }
                    }
                });
    }

    private void setHotAreaView() {
        mHotAreaTextView.setVisibility(View.GONE);
    }

    /**
     * Finds and wires every control. The list adapter starts with null drivers, and list positions
     * index directly into drivers in showDriverInfo.
     */
    private void setupView() {
        mUnLocationView = (ImageView) findViewById(R.id.un_location_iv);
        mUnLocationView.setBackgroundResource(R.anim.location_anim);
        mTogetherView = (TextView) findViewById(R.id.together_back_tv);
        mTogetherView.setOnClickListener(this);
        mMapOrListCheckView = (TextView) findViewById(R.id.list_map_check_tv);
        mMapOrListCheckView.setOnClickListener(this);
        mMapLayoutView = findViewById(R.id.map_layout);
        mListLayoutView = findViewById(R.id.list_layout);
        mDriverIconView = (ImageView) findViewById(R.id.show_driver_iv);
        mDriverIconView.setOnClickListener(this);
        mAreaIconView = (ImageView) findViewById(R.id.show_area_iv);
        mAreaIconView.setOnClickListener(this);
        mHotAreaTextView = (TextView) findViewById(R.id.hot_area_tv);
        mHotAreaTextView.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setEmptyView(findViewById(R.id.empty_tv));
        mDriverAdapter = new DriverAdapter(this, null);
        mListView.setAdapter(mDriverAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                showDriverInfo(position);
            }
        });
    }

    /**
     * index must be a valid position in drivers; both the list and the marker click supply one.
     */
    final void showDriverInfo(int index) {
        DriverPojo driverPojo = drivers.get(index);
        Intent intent = new Intent(this, AdjDriverDetailActivity.class);
        intent.putExtra("driver_info", driverPojo);
        startActivity(intent);
    }

    /**
     * Flips each marker's visibility one by one, so markers that start in mixed states stay mixed.
     * The icon follows the new state of the last marker.
     */
    private void showOrHideDrivers() {
        if (mOverlayItems != null && mOverlayItems.size() > 0) {
            boolean visible = false;
            Marker marker;
            for (int index = 0; index < mOverlayItems.size(); index++) {
                marker = mOverlayItems.get(index);
                if (!marker.isVisible()) {
                    visible = true;

                } else {
                    visible = false;
                }
                marker.setVisible(visible);
            }
            mDriverIconView.setImageResource(visible ? R.drawable.driver_select
                    : R.drawable.driver_normal);
        }
    }

    /**
     * Flips each polygon's visibility one by one; the icon follows the new state of the last
     * polygon.
     */
    private void showOrHideHotAreas() {
        if (hotAreaPolygons != null && hotAreaPolygons.size() > 0) {
            boolean visible = false;
            Polygon polygon;
            for (int index = 0; index < hotAreaPolygons.size(); index++) {
                polygon = hotAreaPolygons.get(index);
                if (!polygon.isVisible()) {
                    visible = true;

                } else {
                    visible = false;
                }
                polygon.setVisible(visible);
            }
            mAreaIconView.setImageResource(visible ? R.drawable.area_select
                    : R.drawable.area_normal);
        }
    }

    /**
     * Needs a fix to have arrived, but centers on the application-wide coordinates rather than
     * mLastLocation, then refetches drivers and redraws the location.
     */
    private void updateMap() {
        if (mLastLocation != null) {
            setMapCenter(new LatLng(AdjApplication.latitude, AdjApplication.longitude), null);
            postNearDriverList();
            drawMyLocation();
        }
    }

    /**
     * 计算当中心点
     * 热点区域，画多边型
     */
    class AreaRunnable implements Runnable {
        private ArrayList<HotAreaEntity> hotAreas;
        private long lastUpdateTime;


        public AreaRunnable(ArrayList<HotAreaEntity> areas, long lastUpdateTime) {
            this.hotAreas = areas;
            this.lastUpdateTime = lastUpdateTime;
        }

        /**
         * Linear search by id; returns null when the list is null, empty or has no area with that
         * id.
         */
        private HotAreaEntity findHotArea(ArrayList<HotAreaEntity> hotAreas, int id) {
            if (hotAreas != null && hotAreas.size() > 0) {
                int size = hotAreas.size();
                for (int index = 0; index < size; index++) {
                    if (hotAreas.get(index).getId() == id) {
                        return hotAreas.get(index);
                    }
                }
            }
            return null;
        }


        @Override
        public void run() {
            // Centers are computed on the received areas before merging. With no local areas the
            // received list is taken as is. Otherwise each received area replaces the local one
            // with the same id, or is dropped with it when enable() is false. The merged list is
            // saved with the server's time for the next request. drawHotAreas runs even when
            // nothing was received.
            if (hotAreas != null && hotAreas.size() > 0) {

                HotAreaManager.getInstance().computeCenters(hotAreas);
                if (mHotAreas == null || mHotAreas.isEmpty()) {
                    mHotAreas = hotAreas;
                } else {

                    for (int i = 0; i < hotAreas.size(); i++) {
                        HotAreaEntity uHotAreaEntity = hotAreas.get(i);
                        HotAreaEntity orginHotAreaEntity = findHotArea(mHotAreas, uHotAreaEntity.getId());
                        if (orginHotAreaEntity != null) {
                            mHotAreas.remove(orginHotAreaEntity);
                        }
                        if (uHotAreaEntity.enable()) {
                            mHotAreas.add(uHotAreaEntity);
                        }
                    }

                }
                HotAreaCacheEntity hotAreaCache = new HotAreaCacheEntity();
                hotAreaCache.setAreaList(mHotAreas);
                hotAreaCache.setLastUpdateTime(lastUpdateTime);
                HotAreaManager.getInstance().saveAreaCache(hotAreaCache);
            }
            drawHotAreas();
        }

    }

    DriverAdapter mDriverAdapter;

}
