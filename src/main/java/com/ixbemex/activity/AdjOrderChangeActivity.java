/*
 * Lets the user edit a distance and a wait time handed in as intent extras, and hands the edited
 * values back to the caller. onCreate reads the extras and, if both are present, setupView
 * prefills the two fields and wires the confirm and back buttons. Confirming runs changeModify,
 * which checks the fields and returns the parsed values with RESULT_OK.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.util.NumberUtil;

public class AdjOrderChangeActivity extends AdjBaseActivity  implements View.OnClickListener {
	private EditText mDistanceView;
	private EditText mWaitTimeView;

	public float beforeDistance;
	public int beforeWaitTime;

	/**
	 * Checks distance before wait time and returns at the first empty field after a toast, leaving
	 * the activity open; 0 is passed to NumberUtil as the default value.
	 */
	private void changeModify(){
		String distanceText = mDistanceView.getText().toString();
		if(StringUtils.isEmpty(distanceText)) {
			ToastHelper.showToast("距离不可为空");
			return;
		}
		float distance=NumberUtil.createFloat(distanceText, 0);

		String waitTimeText = mWaitTimeView.getText().toString();
		if(StringUtils.isEmpty(waitTimeText)){
			ToastHelper.showToast("等待时间不可为空");
			return;
		}
		int waitTime=NumberUtil.createInteger(waitTimeText, 0);

		// Reuses the launching intent, so the edited values replace the original extras under the
		// same keys.
		Intent data= getIntent();
		data.putExtra("Distance", distance);
		data.putExtra("WaitTime", waitTime);
		setResult(RESULT_OK, data);
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_order_change_layout);

		initview();

		Intent intent = getIntent();
		beforeDistance = intent.getFloatExtra("Distance", -1);
		beforeWaitTime = intent.getIntExtra("WaitTime", -1);
        // -1 is the default when an extra is absent, so a missing value closes the screen before
        // any button is wired.
        if (beforeDistance == -1 || beforeWaitTime == -1) {
            ToastHelper.showToast("未知数据");
            finish();
        } else {
            setupView();
        }
    }

	private void initview() {
		mDistanceView = (EditText) findViewById(R.id.distance_et);
		mWaitTimeView = (EditText) findViewById(R.id.wait_time_et);
	}
	private void setupView() {
		mDistanceView.setText(beforeDistance+"");
		mWaitTimeView.setText(beforeWaitTime+"");

		findViewById(R.id.ok_change_tv).setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);

		// Puts the caret at min(5, text length): 12.5 gives "12.5", caret 4; 1234.56 gives 5.
		mDistanceView.setSelection(Math.min(5, String.valueOf(beforeDistance).length()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_change_tv:
			changeModify();
			break;
		// Finishes without setResult, so the caller receives RESULT_CANCELED.
		case R.id.back_tv:
			finish();
			break;
		}
	}
}
