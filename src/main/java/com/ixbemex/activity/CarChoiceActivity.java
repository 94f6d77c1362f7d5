/*
 * Shows a list of car brands or series passed in the intent, narrows it as the driver types and
 * returns the tapped item. The adapter owns both the list and its filter; the click handler reads
 * the item from the adapter, so it reflects the current filtered view.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.adapter.CarInfoAdapter;
import com.ixbemex.pojo.CarInfo;

import java.util.ArrayList;

/**
 * 选择汽车品牌或车型："CarInfoList" 为可选列表，"Type" 为 Brand 或 Series，输入文字过滤，选中的一项以 "CarInfo" 返回
 */
public class CarChoiceActivity extends AdjBaseActivity {

	private CarInfoAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_choice_layout);
		// A missing "CarInfoList" gives an empty list below, not a crash. The title reads "选择车型"
		// only when "Type" is exactly "Series"; any other value, null included, gives the brand
		// title.
		ArrayList<CarInfo> list = (ArrayList<CarInfo>) getIntent().getSerializableExtra("CarInfoList");
		((TextView) findViewById(R.id.title_tv)).setText("Series".equals(getIntent().getStringExtra("Type")) ? "选择车型" : "选择品牌");
		adapter = new CarInfoAdapter(this, list == null ? new ArrayList<CarInfo>() : list);
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is looked up through the adapter, so after filtering it names a row
				// of the narrowed list.
				setResult(RESULT_OK, new Intent().putExtra("CarInfo", (CarInfo) adapter.getItem(position)));
				finish();
			}
		});
		((EditText) findViewById(R.id.search_et)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change filters again with the whole current text, so deleting characters
				// widens the list again.
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
