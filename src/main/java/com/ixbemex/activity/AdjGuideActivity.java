/*
 * Splash screen that either shows a cached advertisement image with a six-second countdown and a
 * skip button, or waits half a second, and then opens the login screen. Both paths end by posting
 * a message to handler, which stops the timer, starts AdjLoginActivity and finishes. onDestroy
 * cancels the timer and drops pending messages.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.DiskCache;
import com.ixbemex.common.ImageLoader;
import com.f.b.f_2;

/**
 * 名称：欢迎界面
 */
@SuppressWarnings("deprecation")
public class AdjGuideActivity extends AdjBaseActivity {
	private static final String TAG = "BzxGuideActivity";

	CountDownTimer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_guide_layout);

		f_2.c(this);

		View viewIcon = findViewById(R.id.icon_iv);

		ImageView ivWelcome = (ImageView) findViewById(R.id.advertisement_iv);
		String url = DiskCache.get(getExternalCacheDir()).getAsString(
				"advertisement_url");
		// The ad appears at most once per process, because the static flag is set once it is
		// shown, and only for a cached URL that is non-empty and not the literal text "null".
		if (!AdjApplication.advertisementShown && StringUtils.isNotEmpty(url)
				&& !StringUtils.equalsIgnoreCase(url, "null")) {
			viewIcon.setVisibility(View.GONE);
			findViewById(R.id.layout_time).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_go).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							handler.sendEmptyMessage(1);
						}
					});
			final TextView tvTime = (TextView) findViewById(R.id.tv_time);
            new ImageLoader(this, R.drawable.blank).display(url, ivWelcome);
			timer = new CountDownTimer(6000, 1000) {
				@Override
				public void onFinish() {
					tvTime.setText("0" + "秒");
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onTick(long arg0) {
					// Integer division floors the remaining time, so 4980 ms remaining displays as
					// "4秒".
					tvTime.setText((arg0 / 1000 + "秒"));
				}
			};

			timer.start();
			AdjApplication.advertisementShown = true;
		} else {
			ivWelcome.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(1, 500);
		}
		// 启动定位service
		startLocationService();
	}

	/**
	 * Every message opens login whatever its what value; cancelling the timer here keeps its
	 * onFinish from posting a second message after a skip.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			Intent intent = new Intent(AdjGuideActivity.this,
					AdjLoginActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Removes a still-pending delayed message so it cannot launch login after this screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
