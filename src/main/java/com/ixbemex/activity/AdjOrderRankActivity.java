/*
 * Shows a paged ranking list for the logged-in member, weekly or monthly depending on the
 * rank_type extra. postList increments page before each request and decrements it on failure or
 * cancel, so a retry asks for the same page. Each successful page is appended to the adapter.
 * Load-more stays enabled while the adapter holds fewer rows than the DriverCount the server
 * reported. A pull refresh resets page to 0 and clears the adapter before requesting page 1.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.RankListAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.pojo.OrderRank;
import com.ixbemex.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单排名
 */
public class AdjOrderRankActivity extends AdjBaseActivity {
	public static final String KEY_RANK_TYPE = "rank_type";
	/**
	 * page is the last page requested; count is the total reported in DriverCount.
	 */
	int page = 0, count;
	CustomListView mListView;
	RankListAdapter adapter;
	private Member loginMember;
	private int rankType;
	private TextView mTitleTextView;

	final void postList() {
		showProgressDialog();
		HashMap<String, String> ps = new HashMap<String, String>();
		ps.put("UCode", loginMember.getJobNumber());
		ps.put("RequestType", rankType+"");
		// Pre-increment, so the first request after a reset sends 1.
		ps.put("PageIndex", (++page)+"");
		HttpRequestParams params = RequestParamUtil.buildJsonParams(ps);
		RestHttpClient.postAsync(ApiUrls.RANK_LIST_URL, params,
				new BaseRequestCallback<String>() {
					@Override
					public void onCancelled() {
						dismissProgressDialog();
						// Rolls back the increment so the next load asks for the same page again.
						page--;
						mListView.finishLoading(true);
						mListView.setLoadMoreEnable(false);
					}

					@Override
					public void onFailure(HttpException error, String msgs) {
						super.onFailure(error, msgs);
						dismissProgressDialog();
						page--;
						processError(TAG, error, msgs);
						mListView.finishLoading(true);
						mListView.setLoadMoreEnable(false);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						mListView.finishLoading(true);
						HttpResponse2 httpResponse = new HttpResponse2(response);
						if (httpResponse.isSuccess()) {
							if (httpResponse.isSuccess()) {
								int myRank = 0;
								ArrayList<OrderRank> list = null;
								try {
									JSONObject jObject = new JSONObject(httpResponse.getResult());
									// RankCount is the member's own rank and goes to the adapter.
									// A DriverCount of 0 leaves list null, so nothing is appended.
									myRank = jObject.optInt("RankCount");
									count = jObject.optInt("DriverCount");
									if(count>0){
										String orderRanks = jObject.optString("Drivers");
										Gson serializer = new Gson();
										list = serializer.fromJson(orderRanks, new TypeToken<ArrayList<OrderRank>>() {}.getType());
									}
								} catch (JSONException e1) {
									// On a parse error myRank stays 0 and list stays null, so no
									// rows are added.
									e1.printStackTrace();
								}
								adapter.setMyRank(myRank);
								if (list != null && list.size() > 0) {
									for(OrderRank rank : list){
										adapter.add(rank);
									}
									adapter.notifyDataSetChanged();
								}
								// For example, with count 45 and 20 rows after page 1, load-more
								// stays on; once all 45 rows are loaded, it turns off.
								mListView.setLoadMoreEnable(adapter.getCount()<count);

							}else {
								ToastHelper.showToast(httpResponse.getErrorMsg());
							}
						}else {
							ToastHelper.showToast(httpResponse.errorMsgOrDefault("请求失败"));
						}

					}
				});
	}

	private void setListener() {
		mListView.setListLoadListener(new CustomListView.ListLoadListener() {
			@Override
			public void loadMoreData() {
				postList();
			}

			@Override
			public void refresh() {
				// Resets paging before requesting, so postList's pre-increment asks for page 1
				// into an empty adapter.
				page = 0;
				adapter.clear();
				mListView.setLoadMoreEnable(false);
				postList();
				Log.e("test", "onRefresh");
			}

		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void setText() {
		// Type 0 selects the weekly title; any other value selects the monthly one.
		mTitleTextView.setText(rankType==0? "本周接单排名" : "本月接单排名");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_rank_layout);
		loginMember = AdjApplication.getInstance().getLoginMember();
		if (loginMember==null) {
			ToastHelper.showToast("未登录");
			finish();
		} else {
			// Defaults to 1 when the extra is absent, which gives the monthly title.
			rankType = getIntent().getIntExtra(KEY_RANK_TYPE, 1);
			mTitleTextView = (TextView) findViewById(R.id.title_text);
			mListView = (CustomListView) findViewById(R.id.list);
			adapter = new RankListAdapter(this);
			adapter.setMyUcode(loginMember.getJobNumber());
			mListView.setRefreshEnable(true);
			mListView.setLoadMoreEnable(false);
			mListView.setAdapter(adapter);
			setListener();
			setText();
			postList();
		}

	}
}
