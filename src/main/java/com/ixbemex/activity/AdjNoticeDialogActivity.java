package com.ixbemex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.api.AlertPlayer;

/**
 * Shows notice text while playing the default ringtone; the ringtone stops after 5 seconds, on OK,
 * or on destroy.
 */
public class AdjNoticeDialogActivity extends AdjBaseActivity {

	// stops the ringtone after the delay set in onCreate
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				AlertPlayer.stopAll();
			}
		}
	};
	
	/**
	 * Stops the sound and drops the pending stop message so it cannot fire after the screen is
	 * gone.
	 */
	final void doDestroy() {
		AlertPlayer.stopAll();
		handler.removeMessages(1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.adj_notice_dialog_layout);
		
		String content = getIntent().getStringExtra("notice_content");
		TextView contentTv = (TextView) findViewById(R.id.msg_tv);
		contentTv.setText(content);
		AlertPlayer.playDefaultRingtone();
		// Message 1 stops the ringtone 5000 ms after it starts.
		handler.sendEmptyMessageDelayed(1, 5000);
		
		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDestroy();
				finish();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doDestroy();
	}

	/**
	 * Back is swallowed, so only the OK button closes the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
