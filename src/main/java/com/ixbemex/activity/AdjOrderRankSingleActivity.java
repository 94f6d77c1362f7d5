/*
 * Shows the logged-in driver's city order ranking: onCreate checks for a login member, binds the
 * views, sets the title and the rule-icon listener, then posts one ranking request and fills in
 * the avatar, name and grade from the cached member. The asynchronous callback writes the returned
 * statistics into the bound item views, so the views must be found before postRankData runs. The
 * back button reaches click through the layout, and the rule icon opens a web page.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ImageLoader;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.InductionStatsResponse;
import com.ixbemex.util.TextUtil;
import com.ixbemex.view.MyItemView;
import com.ixbemex.view.RatingView;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 *接单排名
 */
public class AdjOrderRankSingleActivity extends AdjBaseActivity {

	/**
	 * Comes from the application singleton; it is non-null for the rest of the activity, because
	 * onCreate finishes and returns early when it is null.
	 */
	private Member loginMember;
	MyItemView mJobDayItemView;//入科天数
	MyItemView mAllCountItemView;//总订单数
	MyItemView mCompleteCountItemView;

	/**
	 * Receives the rank text with a red, enlarged leading part, styled through TextUtil.
	 */
	TextView mRankDataView;//排名
	
	TextView mRankLabelView;//领先文字
	private TextView mTitleTextView;
	private ImageView mImageView;



	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		}

	}

	/**
	 * Sends the member's job number with the ranking action. It runs only once, from onCreate,
	 * with no retry, so a failed request leaves the item views showing their layout defaults.
	 */
	private void postRankData() {
		showProgressDialog();
		HttpRequestParams params = new HttpRequestParams();
		params.put("Ucode", loginMember.getJobNumber());
		params.put("action", "getDriverCityRanking");
		
		RestHttpClient.postAsync(ApiUrls.DRIVER_CITY_RANKING, params, new BaseRequestCallback<String>() {
					@Override
					public void onCancelled() {
						dismissProgressDialog();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						processError(TAG, error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						InductionStatsResponse rankRsp = new InductionStatsResponse(response);
						// When isSuccess is false, only the progress dialog is dismissed, and the
						// screen shows no message.
						if (rankRsp.isSuccess()) {
							mJobDayItemView.setValue(String.valueOf(rankRsp.getInductionDay()));
							mAllCountItemView.setValue(String.valueOf(rankRsp.getOrderNumber()));
							mCompleteCountItemView.setValue(String.valueOf(rankRsp.getGenerationDrivingNumber()));
							String temstr=String.format("%s的司机", rankRsp.getCurrentCityRank());//设置字体颜色
							// The styled range runs from 0 to length minus 4, so the last four
							// characters, which hold the three-character suffix and one more, keep
							// the default look. The red and size 64 apply to the rest.
							TextUtil.addColorAndSize(mRankDataView, temstr, 0, temstr.length()-4, getResources().getColor(R.color.red),64);
							mRankLabelView.setText(String.format("我在%s的接单排名领先了", rankRsp.getCityName()));
						}
					}

				});
	}

	private void setListeners() {

		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳到规则
				Intent intent = new Intent(AdjOrderRankSingleActivity.this, AdjWebViewActivity.class);
				// Type 9 is the key the web view activity reads to choose which page to load.
				intent.putExtra("web_view_type", 9);
				startActivity(intent);
			}
		});

	}

	private void setText() {
		mTitleTextView.setText("我的接单排名");

	}

	private void setupView() {
		mJobDayItemView = (MyItemView)findViewById(R.id.item_job_day);
		mAllCountItemView = (MyItemView)findViewById(R.id.item_all_count);
		mCompleteCountItemView = (MyItemView)findViewById(R.id.item_complete_count);
		mRankDataView = (TextView) findViewById(R.id.rank_data_tv);
		mRankLabelView = (TextView) findViewById(R.id.rank_label_tv);
		mImageView = (ImageView) findViewById(R.id.img_star_about);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_rank_single_layout);
		loginMember = AdjApplication.getInstance().getLoginMember();
		// Returning here skips every later step, which all dereference loginMember.
		if (loginMember == null) {
			ToastHelper.showToast("未登录");
			finish();
			return;
		}

		mTitleTextView = (TextView)findViewById(R.id.title_text);
		setupView();
		setText();
		setListeners();
		// Called after setupView so the callback has non-null views to write into. The avatar,
		// name and rating below fill in at once from local data, while the ranking arrives later.
		postRankData();
		ImageView avatar_iv =(ImageView)findViewById(R.id.avatar_iv);
		// When the URL is empty, the layout's own avatar image stays in place.
		if (StringUtils.isNotEmpty(loginMember.getAvatarUrl())) {
				ImageLoader imageLoader = new ImageLoader(this, R.drawable.default_photo);
				imageLoader.display(loginMember.getAvatarUrl(), avatar_iv, true);
		}
		TextView name_tv = (TextView) findViewById(R.id.name_tv);
		name_tv.setText(loginMember.getRealName());
		RatingView rating_view = (RatingView) findViewById(R.id.rating_view);
		rating_view.setGrade(loginMember.getGrade());
	}

}
