/*
 * Collects a remark and returns it trimmed through the activity result; leaving by the back button
 * returns neither RESULT_OK nor data.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbemex.R;

/**
 * 开启结伴返程: asks for the remark that the map sends with TOGETHER_BACK;
 * returns it as "together_back_info" with RESULT_OK.
 */
public class AdjBackTogetherActivity extends AdjBaseActivity {

	private EditText remark_et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_back_together_layout);
		((TextView) findViewById(R.id.title_text)).setText("结伴返程");
		remark_et = (EditText) findViewById(R.id.remark_et);
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.positive_tv:
			// Because of trim, input made only of spaces comes back as an empty string, not null.
			setResult(RESULT_OK, new Intent().putExtra("together_back_info",
					remark_et.getText().toString().trim()));
			finish();
			break;
		}
	}
}
