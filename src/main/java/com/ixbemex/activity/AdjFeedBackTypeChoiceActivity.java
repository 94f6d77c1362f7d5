/*
 * Lets the user pick a feedback or complaint category from a two-level list and returns the choice
 * to the caller as a result. setupView sends every option and the navigation bar to the single
 * onClick. That method either finishes with an Intent carrying "choice_type" and "choice_title",
 * or, for complaint_type_3, swaps the first layout for a second sub-list. onBack is reached from
 * the navigation control and from the back key, and it steps from the sub-list back to the first
 * list before it ever finishes.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixbemex.R;
import com.ixbemex.view.NavigationView;

/**
 * 反馈类型选择页
 * 
 */
public class AdjFeedBackTypeChoiceActivity extends AdjBaseActivity implements
		View.OnClickListener {

	private NavigationView navigationView;
	private View firstViewLayout, secondViewLayout;

	/**
	 * Finishes only from the first list; from the sub-list it restores the first layout and its
	 * title, so a back press never leaves the screen while the sub-list is showing.
	 */
	private void onBack() {
		if (firstViewLayout.getVisibility() == View.VISIBLE) {
			finish();
		} else {
			firstViewLayout.setVisibility(View.VISIBLE);
			secondViewLayout.setVisibility(View.GONE);
			navigationView.setTitle("建议与投诉");
		}
	}

	/**
	 * Returns RESULT_OK with the numeric code and the resolved display text, so the caller can
	 * read both extras without looking up strings itself.
	 */
	private void onChoice(int type, String title) {
		Intent intent = new Intent();
		intent.putExtra("choice_type", type);
		intent.putExtra("choice_title", title);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	private void setupView() {
		navigationView = (NavigationView) findViewById(R.id.navigation_view);
		navigationView.setItemClickListener(1, this);

		firstViewLayout = findViewById(R.id.choice_layout_1);
		secondViewLayout = findViewById(R.id.choice_layout_2);
		{
			findViewById(R.id.feedback_type_1).setOnClickListener(this);
			findViewById(R.id.feedback_type_2).setOnClickListener(this);
			findViewById(R.id.feedback_type_3).setOnClickListener(this);
			findViewById(R.id.feedback_type_4).setOnClickListener(this);
			findViewById(R.id.complaint_type_1).setOnClickListener(this);
			findViewById(R.id.complaint_type_2).setOnClickListener(this);
			findViewById(R.id.complaint_type_3).setOnClickListener(this);
			findViewById(R.id.complaint_type_31).setOnClickListener(this);
			findViewById(R.id.complaint_type_32).setOnClickListener(this);
			findViewById(R.id.complaint_type_33).setOnClickListener(this);
			findViewById(R.id.complaint_type_34).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Top-level feedback options map to codes 1–4 and complaint options to 11 upward; for
		// example, complaint_type_32 yields 14 with the complaint_32 string.
		case R.id.feedback_type_1:
			onChoice(1, getResources().getString(R.string.feedback_1));
			break;
		case R.id.feedback_type_2:
			onChoice(2, getResources().getString(R.string.feedback_2));
			break;
		case R.id.feedback_type_3:
			onChoice(3, getResources().getString(R.string.feedback_3));
			break;
		case R.id.feedback_type_4:
			onChoice(4, getResources().getString(R.string.feedback_4));
			break;
		case R.id.complaint_type_1:
			onChoice(11, getResources().getString(R.string.complaint_1));
			break;
		case R.id.complaint_type_2:
			onChoice(12, getResources().getString(R.string.complaint_2));
			break;
		// This option has no code of its own; it opens the sub-list and retitles the bar, and its
		// children supply codes 13–16.
		case R.id.complaint_type_3:
			firstViewLayout.setVisibility(View.GONE);
			secondViewLayout.setVisibility(View.VISIBLE);
			navigationView.setTitle(getResources().getString(
					R.string.complaint_3));
			break;
		case R.id.complaint_type_31:
			onChoice(13, getResources().getString(R.string.complaint_31));
			break;
		case R.id.complaint_type_32:
			onChoice(14, getResources().getString(R.string.complaint_32));
			break;
		case R.id.complaint_type_33:
			onChoice(15, getResources().getString(R.string.complaint_33));
			break;
		case R.id.complaint_type_34:
			onChoice(16, getResources().getString(R.string.complaint_34));
			break;
		case R.id.nav_left_tv:
			onBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_feedback_choice_layout);
		setupView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by onBack instead of being passed to the superclass, so it first leaves
		// the sub-list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
