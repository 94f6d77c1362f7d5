/*
 * Builds, in code without a layout file, a horizontal bar of two centered labels: one for the
 * system connection and one for GPS. Both start with their "normal" text. The background is
 * semi-transparent grey and the padding is 6 dp. The status flags start true.
 */
package com.ixbemex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.util.Utils;

/**
 * 网络和gps异常提示
 *
 */
public class NetworkAndGpsView extends LinearLayout {
	TextView systemStatusText;
	TextView gpsStatusText;
	private boolean networkOk = true;
	boolean gpsOk = true;
	private boolean networkVisible = true;
	boolean gpsVisible = true;
	private Handler handler = new StatusHandler(this);

	public NetworkAndGpsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		systemStatusText = new TextView(context);
		gpsStatusText = new TextView(context);
		setGravity(Gravity.CENTER);

		addView(systemStatusText);
		addView(gpsStatusText);

		int padding = Utils.dip2px(6);
		setPadding(padding, padding, padding, padding);

		setOrientation(HORIZONTAL);

		// ARGB format: alpha 0x88 makes the grey background partly transparent.
		setBackgroundColor(Color.parseColor("#88bbbbbb"));
		styleStatusView(systemStatusText, "系统连接正常");
		styleStatusView(gpsStatusText, "GPS定位正常");
	}

	private void styleStatusView(TextView textView, String text) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both labels have wrap_content width and weight 1, so they split the leftover width
		// equally.
		param.weight = 1;
		param.gravity = Gravity.CENTER;
		textView.setLayoutParams(param);
		// setTextSize with a single argument uses sp units.
		textView.setTextSize(16);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
	}

}
