/*
 * Shows one driver's details in a dismissible panel, using a DriverPojo passed in the
 * "driver_info" extra. onCreate validates the extra and either finishes or calls init, which fills
 * and shows or hides views according to the driver's flags. onClick closes the panel with a fade
 * or places a phone call to the driver.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.common.ImageLoader;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.DriverPojo;
import com.ixbemex.view.RatingView;
import com.analytics.tracker.EventTracker;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

public class AdjDriverDetailActivity extends AdjOrderBaseActivity implements View.OnClickListener {

    private TextView mNameView;///姓名
    private TextView mUcodeView;///司机工号
    private TextView mPhoneView;///联系电话
    private TextView mDistanceView;///距离
    private TextView mRemarkView;///一起代驾附言
    private ImageView mAvatarView;//头像
    private RatingView mRatingView;//评论

    /**
     * Set only in onCreate; init and onClick assume it is non-null, which holds because init runs
     * only when it was set.
     */
    private DriverPojo driver;

    private void init() {
        mNameView = (TextView) findViewById(R.id.name_tv);
        mUcodeView = (TextView) findViewById(R.id.ucode_tv);
        mPhoneView = (TextView) findViewById(R.id.phone_tv);
        mDistanceView = (TextView) findViewById(R.id.distance_tv);
        mRemarkView = (TextView) findViewById(R.id.together_remark_tv);
        findViewById(R.id.close_tv).setOnClickListener(this);
        findViewById(R.id.call_btn).setOnClickListener(this);
        findViewById(R.id.parent_layout).setOnClickListener(this);
        findViewById(R.id.content_layout).setOnClickListener(this);
        mAvatarView = (ImageView) findViewById(R.id.avatar_iv);
        mRatingView = (RatingView) findViewById(R.id.rating_view);

        // init must run after setContentView and after driver is set, since it both looks up views
        // and reads the driver.
        mNameView.setText(driver.getDriverName());
        mUcodeView.setText(driver.getUcode());
        mPhoneView.setText(driver.getPhone());
        mDistanceView.setText(driver.getDisplayDistance());
        // The remark shows only for a "together" driver who has a non-empty remark; otherwise it
        // is removed from the layout.
        if (driver.isTogether() && StringUtils.isNotEmpty(driver.getTogetherRemark())) {
            mRemarkView.setVisibility(View.VISIBLE);
            mRemarkView.setText(driver.getTogetherRemark());
        } else {
            mRemarkView.setVisibility(View.GONE);
        }

        // The photo is loaded only when a URL exists; otherwise the avatar keeps what the layout
        // gives it.
        if (StringUtils.isNotEmpty(driver.getPhoto())) {
            ImageLoader loader = new ImageLoader(this, R.drawable.default_photo);
            loader.display(driver.getPhoto(), mAvatarView, true);
        }
        mRatingView.setGrade(driver.getGrade());

        // Phone, call button and divider are hidden unless the driver is a "together" driver.
        if (!driver.isTogether()) {
            mPhoneView.setVisibility(View.GONE);
            findViewById(R.id.call_btn).setVisibility(View.GONE);
            findViewById(R.id.divide_line).setVisibility(View.GONE);
        }

        findViewById(R.id.safe_layout).setVisibility(driver.isSafe() ? View.VISIBLE : View.GONE);
        findViewById(R.id.prop_iv).setVisibility(driver.isUseGoods() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the outer layout closes the panel like the close button. The content layout
            // has this listener too, but it falls through to default, so taps there leave the
            // panel open.
            case R.id.parent_layout:
            case R.id.close_tv:
                finish();
                overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
                break;
            case R.id.call_btn:
                if (StringUtils.isNotEmpty(driver.getPhone())) {
                    EventTracker.onEvent(this, "jiebanlianxi");//一起代驾信息页“联系“点击事件
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    // Builds a tel: URI from the driver's phone and hands it to ACTION_CALL.
                    intent.setData(Uri.parse(String.format("tel:%s", driver.getPhone())));
                    startActivity(intent);
                } else {
                    ToastHelper.showToast("电话不存在");
                }
                // The panel finishes whether or not a call was started.
                finish();
                overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_driver_detail_layout);
        Serializable serializable = getIntent().getSerializableExtra("driver_info");
        // Anything that is not a DriverPojo, including a missing extra, leaves driver null and
        // leads to the toast and finish below.
        if (serializable != null && serializable instanceof DriverPojo) {
            this.driver = (DriverPojo) serializable;
        }
        if (null == driver) {
            ToastHelper.showToast("未知信息");
            finish();
        } else {
            init();
        }
    }

}
