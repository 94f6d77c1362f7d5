/*
 * Shows a title and a list of strings taken from the launching intent, marks the entry equal to
 * the default extra, and returns the tapped string as the result. onCreate reads the extras first,
 * then setupView builds the adapter and wires the item and outer-layout listeners that end the
 * activity.
 */
package com.ixbemex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.base.BaseListAdapter;

public class SimpleListChoiceActivity extends AdjBaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private String defaultItem;
	String[] mList;

	public static final String KEY_TITLE = "key_title";
	public static final String KEY_CHOICE = "key_choice";
	public static final String KEY_DATA = "key_data";
	public static final String KEY_DEFAULT = "key_default";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_choice_layout);

		defaultItem = getIntent().getStringExtra(KEY_DEFAULT);
		mList = (String[]) getIntent().getSerializableExtra(KEY_DATA);
		// A missing data extra becomes an empty array, so the adapter and the click handler never
		// index a null array.
		if (mList == null) {
			mList = new String[0];
		}
		setupView();
	}

	private SimpleArrayListAdapter mAdapter;

	private void setupView() {
		findViewById(R.id.parent_layout).setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(getIntent().getStringExtra(KEY_TITLE));

		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new SimpleArrayListAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The result reuses the launching intent, so the caller gets its own extras back
				// plus the chosen string under KEY_CHOICE.
				setResult(RESULT_OK, getIntent().putExtra(KEY_CHOICE,
						mList[position]));
				finish();
			}
		});
	}

	private class SimpleArrayListAdapter extends BaseListAdapter {
		public SimpleArrayListAdapter(Context context, String... list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the list has no recycled view to hand over.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.listitem_dialog, null);
			}
			String ks = (String) getItem(position);

			// show the marker only on the item passed in as the default
			View lineImgView = convertView
					.findViewById(R.id.listitem_dialog_icon);
			// StringUtils.equals never throws on null and treats two nulls as equal, so a missing
			// default still hides the marker on every non-null item.
			if (StringUtils.equals(ks,
					defaultItem)) {
				lineImgView.setVisibility(View.VISIBLE);
			} else {
				// The marker must be hidden explicitly because a recycled row may still show it
				// from the item it held before.
				lineImgView.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.listitem_dialog_text))
					.setText(ks);

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the outer layout finishes without setting a result, which the caller receives as
		// cancelled.
		case R.id.parent_layout:
			finish();
			break;

		default:
			break;
		}
	}
}
