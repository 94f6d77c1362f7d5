/*
 * Shows one business circle, with its activity list and the number of drivers still needed, and
 * lets the driver sign up for it. onCreate takes either a HotAreaEntity or a full
 * BusinessCirclePojo from the intent and renders what it has with initDate. postAreaDetail then
 * fetches fresh data with the getDriverActivity call and renders again. The join button works only
 * after updateJoinUI enables it, which happens when HotAreaManager's current area is this one or
 * the driver is close enough to the center. Joining runs from the button to a rules dialog, a
 * second position check, then the signUp call in postJoinArea, whose success saves the returned
 * leave info and sets the static isNeedRefresh flag.
 */
package com.ixbemex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.HotAreaActivityAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.HotAreaComparator;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.dialog.CustomDialog;
import com.ixbemex.entity.AdjLatLng;
import com.ixbemex.entity.BusinessCirclePojo;
import com.ixbemex.entity.HotAreaActivityEntity;
import com.ixbemex.entity.HotAreaEntity;
import com.ixbemex.entity.HotLeaveInfoEntity;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.BusinessCircleResponse;
import com.ixbemex.location.LocationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.HttpEntity;

public class AdjBusinessCircleDetailActivity extends AdjBaseActivity implements View.OnClickListener {

    private TextView mTxtTitle, mTxtBack;
    private ImageView mBtnRefresh;
    private TextView mTxtNum;
    private TextView mTxtNumTitle;
    private TextView mTxtDistance, mTxtDistanceLabel;
    TextView mTxtJoin;
    private ListView mListView;
    private HotAreaActivityAdapter mAdapter;
    /**
     * Data for the circle on screen; null until the intent supplies it or postAreaDetail succeeds.
     */
    BusinessCirclePojo businessCircle;
    /**
     * Id sent with getDriverActivity, taken from whichever extra onCreate received.
     */
    private int areaId;
    /**
     * Circle center, set by initDate; used for the distance check and for navigation.
     */
    private AdjLatLng latLng;
    /**
     * Area attached to each fetched pojo and to saved leave info; distinct from the locals of the
     * same name in initDate and in the dialog handler.
     */
    HotAreaEntity hotAreaEntity;


    /**
     * Succeeds only when the device position in AdjApplication and the center both have positive
     * latitude and longitude, so a zero or negative value counts as unknown and yields false. A
     * NaN distance, or one of 20 or more in LocationUtils' units, also yields false. On success it
     * enables the join button itself; on failure it leaves the button alone for the caller to
     * handle.
     */
    final boolean checkCanJoinActivity() {
        if (com.ixbemex.application.AdjApplication.longitude > 0 && com.ixbemex.application.AdjApplication.latitude > 0 &&
                latLng.getLatitude() > 0 && latLng.getLongitude() > 0) {
            double distance = LocationUtils.calculateSphericalDistance(
                    AdjApplication.latitude,
                    AdjApplication.longitude, latLng.getLatitude(),
                    latLng.getLongitude());
            if (!Double.isNaN(distance) && distance < 20) {
                updateJoinUI(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the header, list and distance row from businessCircle, and does nothing while it is
     * null.
     */
    final void initDate() {
        if (businessCircle != null) {
            HotAreaEntity entity = businessCircle.getHotAreaEntity();
            mTxtNumTitle.setText("当前还缺(名)");
            // driverCount is shown as the number still needed; concatenating the empty string
            // turns the int into text.
            mTxtNum.setText(businessCircle.getDriverCount() + "");

            ArrayList<HotAreaActivityEntity> list = businessCircle.getActivityList();
            if (list != null && list.size() > 0) {
                // The list is sorted in place with HotAreaComparator; if the first item after
                // sorting has status 1, the count is replaced with "--".
                Collections.sort(list, new HotAreaComparator());
                if (list.get(0).getStatus() == 1) {
                    mTxtNum.setText("--");
                }
            }
            mAdapter.setDatas(list);
            mAdapter.notifyDataSetChanged();
            if (entity != null) {
                latLng = entity.getCenter();
                mTxtTitle.setText(entity.getName());

                // This local shadows the hotAreaEntity field, which stays unchanged here.
                HotAreaEntity hotAreaEntity = HotAreaManager.getInstance()
                        .getCurrentArea();
                // A current area in HotAreaManager with the same id counts as being inside the
                // circle: the distance text is cleared, a green marker is shown and joining is
                // enabled without a distance check.
                if (hotAreaEntity != null
                        && hotAreaEntity.getId() == entity.getId()) {
                    mTxtDistanceLabel.setText("我在圈内");
                    mTxtDistance.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.location_green, 0, 0, 0);
                    mTxtDistance.setText("");
                    updateJoinUI(true);
                } else {
                    mTxtDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            0, 0);
                    // "%.0f" rounds to a whole number, so a distance of 1234.6 is shown as 1235.
                    mTxtDistance.setText(String.format("%.0f", entity.getDistance()));
                    // A driver outside the current area can still qualify by distance; the button
                    // is disabled only if that check fails too.
                    if (!checkCanJoinActivity()) {
                        updateJoinUI(false);
                    }
                }
            }
        }
    }


    /**
     * Time the rules dialog was last opened.
     */
    private long lastJoinTime;

    private void joinActivity() {
        // 5 * 1e3 is the double 5000.0; a tap 3000 ms after the last opening is ignored, while one
        // 5000 ms after opens a new dialog.
        if (System.currentTimeMillis() - lastJoinTime < 5 * 1e3) {
            return;
        }
        lastJoinTime = System.currentTimeMillis();
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("规则说明");
        int padding = dip2px(this, 8);

        TextView msg = new TextView(this);
        msg.setPadding(padding, 0, padding, 0);
        // The area name comes from businessCircle's hot area, so that entity must be set before
        // the dialog is built.
        msg.setText(String.format("您当前在%s，" +
                "点击“确定”参加该商圈的活动，规则如下：" +
                "\n1、如果中途离开商圈5分钟以上，视为自动放弃名额。" +
                "\n2、如若再次回到该商圈，需要重新点击“参加活动”。" +
                "\n3、如若参加了多个商圈的活动，只保留最后一个活动的名额！",
                businessCircle.getHotAreaEntity().getName()
        ));
        builder.setContentView(msg);
        builder.setNegativeButton("关闭",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Position is checked again on confirm because the driver may have moved
                        // while the rules were shown; membership of the current area is tried
                        // first, then distance.
                        boolean can = false;
                        HotAreaEntity hotAreaEntity = HotAreaManager
                                .getInstance().getCurrentArea();
                        if (hotAreaEntity != null
                                && hotAreaEntity.getId() == businessCircle
                                .getHotAreaEntity().getId()) {
                            can = true;
                        }
                        if (can || checkCanJoinActivity()) {
                            postJoinArea();
                        } else {
                            showToast("您已超出商圈范围，请进入商圈后刷新!");
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Time of the last accepted manual refresh; 0 lets the first one through.
     */
    private long postTime = 0;

    /**
     * Requests this circle's detail with getDriverActivity, sending the member's job number as
     * ucode and the int areaId. Every callback dismisses the progress dialog.
     */
    private void postAreaDetail() {
        showProgressDialog();

        HashMap<String, Object> param = new HashMap<>();
        param.put("ucode", loginMember.getJobNumber());
        param.put("areaId", areaId);
        HttpEntity entity = new ParamEntity("getDriverActivity", param)
                .buildParamEntity();
        RestHttpClient.postEntityAsync(ApiUrls.HOT_AREA_URL, entity,
                new BaseRequestCallback<String>() {
                    @Override
                    public void onCancelled() {
                        dismissProgressDialog();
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
                        BusinessCircleResponse hotAreaResponse = new BusinessCircleResponse(
                                response);

                        if (hotAreaResponse.isSuccess()) {
                            BusinessCirclePojo pojo = hotAreaResponse
                                    .getBusinessCircle();
                            if (pojo != null) {
                                // The intent's area is attached to the fresh pojo before it
                                // replaces businessCircle, so initDate can read the name, center
                                // and distance from it.
                                pojo.setHotAreaEntity(hotAreaEntity);
                                businessCircle = pojo;
                                initDate();
                            }
                        } else {
                            // A failed response keeps the previous data on screen and shows the
                            // server message or the default text.
                            ToastHelper.showToast(hotAreaResponse
                                    .errorMsgOrDefault("获取失败"));
                        }
                    }
                });
    }

    /**
     * Set after a successful join, then read and cleared by AdjBusinessCircleActivity, which
     * rebuilds its list fragment; being static, it is shared by every instance.
     */
    public static boolean isNeedRefresh = false;

    /**
     * With no data loaded there is no area id to send, so it returns before showing any progress.
     */
    final void postJoinArea() {
        if (businessCircle == null)
            return;

        HashMap<String, Object> param = new HashMap<>();
        // Here areaId and ucode are both sent as strings, unlike in the detail request.
        param.put("areaId", businessCircle.getHotAreaEntity()
                .getId() + "");
        param.put("ucode", loginMember.getJobNumber() + "");
        showProgressDialog();
        HttpEntity entity = new ParamEntity("signUp", param)
                .buildParamEntity();
        RestHttpClient.postEntityAsync(ApiUrls.HOT_AREA_URL, entity,
                new BaseRequestCallback<String>() {
                    @Override
                    public void onCancelled() {
                        dismissProgressDialog();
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
                        com.ixbemex.http.HttpResponse2 response2 = new com.ixbemex.http.HttpResponse2(
                                response);
                        if (response2.isSuccess()) {
                            // updateJoinUI(false) disables the button; the label is then set by
                            // hand because the pojo is not changed here.
                            updateJoinUI(false);
                            mTxtJoin.setText("已参加");
                            // The count shown drops by one locally: 3 still needed becomes 2,
                            // while businessCircle keeps 3 until the next fetch.
                            mTxtNum.setText((businessCircle.getDriverCount() - 1)
                                    + "");

                            isNeedRefresh = true;
                            ToastHelper.showToast("参加活动成功");

                            // The result is parsed into leave info, tied to the hotAreaEntity
                            // field and handed to HotAreaManager to keep.
                            Gson serializer = new Gson();
                            HotLeaveInfoEntity entity = serializer
                                    .fromJson(response2.getResult(),
                                            HotLeaveInfoEntity.class);
                            entity.setHotArea(hotAreaEntity);
                            HotAreaManager.getInstance().saveActivityLeaveInfo(
                                    entity);
                        } else {
                            ToastHelper
                                    .showToast(response2
                                            .errorMsgOrDefault("参加活动失败"));
                        }
                    }
                });
    }

    private void setupView() {

        mTxtNumTitle = (TextView) findViewById(R.id.txt_num_title);
        mTxtNum = (TextView) findViewById(R.id.txt_num);
        mTxtDistanceLabel = (TextView) findViewById(R.id.distance_label_view);
        mTxtDistance = (TextView) findViewById(R.id.txt_distance);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtBack = (TextView) findViewById(R.id.back_btn);
        mBtnRefresh = (ImageView) findViewById(R.id.image_refresh);
        mTxtJoin = (TextView) findViewById(R.id.txt_join);
        // The join button starts without a listener; only updateJoinUI attaches one.
        mTxtJoin.setOnClickListener(null);

        mListView = (ListView) findViewById(R.id.list_view);
        // The adapter starts with no data and is filled by initDate.
        mAdapter = new HotAreaActivityAdapter(AdjBusinessCircleDetailActivity.this,
                null);
        mListView.setAdapter(mAdapter);

        findViewById(R.id.view_navigation).setOnClickListener(this);
        mTxtBack.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);
    }

    /**
     * An already joined circle shows the gray, disabled "已参加" state whatever canJoin is. Otherwise
     * the button turns red and clickable only when canJoin is true and at least one place is left,
     * so canJoin true with driverCount 0 still gives gray.
     */
    final void updateJoinUI(boolean canJoin) {
        if (businessCircle != null && businessCircle.isJoin()) {
            mTxtJoin.setBackgroundColor(getResources().getColor(
                    R.color.gray_1));
            mTxtJoin.setOnClickListener(null);
            mTxtJoin.setText("已参加");
            return;
        }
        if (canJoin && businessCircle != null
                && businessCircle.getDriverCount() > 0) {
            mTxtJoin.setBackgroundColor(getResources()
                    .getColor(R.color.red));
            mTxtJoin.setOnClickListener(this);
        } else {
            mTxtJoin.setBackgroundColor(getResources().getColor(
                    R.color.gray_1));
            mTxtJoin.setOnClickListener(null);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                finish();
                break;
            }
            case R.id.image_refresh: {
                // Same one-minute throttle as the list screen: a refresh exactly 60000 ms after
                // the last one is refused, and one at 60001 ms is sent.
                if (System.currentTimeMillis() - postTime > 60 * 1000) {
                    postAreaDetail();
                    postTime = System.currentTimeMillis();
                } else {
                    showToast("您当前刷新频繁，请一分钟后再试！");
                }
            }
            break;
            case R.id.view_navigation: {
                // Navigation needs the center set by initDate and does nothing until it exists.
                if (latLng == null) {
                    break;
                }
                Intent startNaviIntent = new Intent(this,
                        AdjOrderNavigationActivity.class);
                startNaviIntent.putExtra("custom_lat", latLng.getLatitude());
                startNaviIntent.putExtra("custom_lng", latLng.getLongitude());
                startNaviIntent.putExtra("Navigation_Title", "商圈位置");
                startActivity(startNaviIntent);
            }
            break;
            case R.id.txt_join: {
                // The count is checked again on click, so a full circle gets a toast instead of
                // the rules dialog.
                if (businessCircle.getDriverCount() <= 0) {
                    ToastHelper.showToast("人员已满");
                    return;
                }
                joinActivity();
            }
            break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_business_circle_detail);
        // With isFromDialog, the "areaId" extra holds a whole HotAreaEntity, not an id. If it is
        // missing, onCreate returns before the login check and view setup, leaving only the bare
        // layout.
        if (getIntent().getBooleanExtra("isFromDialog", false)) {
            hotAreaEntity = (HotAreaEntity) getIntent()
                    .getSerializableExtra("areaId");
            if (hotAreaEntity == null) {
                return;
            }
            areaId = hotAreaEntity.getId();
        } else {
            // Otherwise the full pojo is expected under "businesspojo", and its hot area supplies
            // both areaId and hotAreaEntity.
            Serializable blacklistPojo = getIntent().getSerializableExtra(
                    "businesspojo");
            if (blacklistPojo != null) {
                businessCircle = (BusinessCirclePojo) blacklistPojo;

                if (businessCircle == null) {
                    ToastHelper.showToast("未知数据");
                    finish();
                    return;
                }

                areaId = businessCircle.getHotAreaEntity().getId();
                hotAreaEntity = businessCircle.getHotAreaEntity();
            }
        }

        // Views are set up only for a logged-in member. initDate then shows any pojo from the
        // intent at once, while postAreaDetail fetches fresh data.
        checkLoginMember();
        if (loginMember == null) {
            return;
        }
        setupView();
        initDate();
        postAreaDetail();
    }
}
