/*
 * Shows whether GPS is on and details of the last stored location, and offers a shortcut to the
 * system location settings.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.LocationUtil;
import com.ixbemex.util.DateUtil;

/**
 * 计价器“GPS信息”：GPS 是否开启、最近一次定位的时间、精度和来源，以及打开定位设置
 */
public class AdjGpsErrorInfoActivity extends AdjBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_gps_error_info_layout);
		findViewById(R.id.back_tv).setOnClickListener(this);
		findViewById(R.id.open_gps_tv).setOnClickListener(this);
	}

	/**
	 * The labels are refreshed in onResume, not onCreate, so coming back from the settings screen
	 * shows the new GPS state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setTextValue(R.id.gps_state_tv, LocationUtil.isGpsEnabled() ? "GPS：已开启" : "GPS：未开启，请打开GPS");
		AMapLocation location = AdjApplication.currentLocation;
		// Accuracy is rounded to whole metres by %.0f, so 12.6 shows as "13"; the time shows only
		// hours, minutes and seconds.
		setTextValue(R.id.last_location_tv, location == null ? "最近定位：无" : String.format("最近定位：%s，精度%.0f米，来源%s",
				DateUtil.format(location.getTime(), "HH:mm:ss"), location.getAccuracy(), location.getProvider()));
	}

	@Override
	public void onClick(View v) {
		// Every view other than open_gps_tv that uses this listener, here back_tv, closes the
		// screen.
		if (v.getId() == R.id.open_gps_tv) {
			LocationUtil.openLocationSettings();
		} else {
			finish();
		}
	}
}
