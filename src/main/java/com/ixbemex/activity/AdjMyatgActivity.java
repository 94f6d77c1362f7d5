/*
 * Shows two order counts for the logged-in member, fetched once when the screen opens. settext
 * binds the title and count views. getdata then posts the member's job number with two zero fields
 * and writes the returned old and current counts into those views. A failed response shows a toast
 * instead.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.AtgOrderCountResponse;
import com.ixbemex.util.AtgOrderCountUtil;

/**
 * 我的爱推广界面 ClassName: AdjMyatgActivity
 */
public class AdjMyatgActivity extends AdjBaseActivity {
	TextView atg_NowOrderCount_tv;
	TextView atg_OldOrderCount_tv;
	private TextView title_text;

	private void getdata() {
		showProgressDialog();
		// Needs a logged-in member for the job number; the two remaining fields are always sent as
		// 0.
		AtgOrderCountUtil atdOrderCountInfo = new AtgOrderCountUtil(AdjApplication.getInstance().getLoginMember().getJobNumber(), "0", "0");
		Gson json = new Gson();
		String Jobject = json.toJson(atdOrderCountInfo);

		HttpRequestParams entity = RequestParamUtil.buildSafeParams(Jobject);
		RestHttpClient.postAsync(ApiUrls.ATG_ORDER_COUNT_URL, entity,
				new BaseRequestCallback<String>() {

					@Override
					public void onCancelled() {
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error,
                                          String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						processError(AdjMyatgActivity.this.TAG, error, msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						AtgOrderCountResponse atgOrderCountResponse = new AtgOrderCountResponse(
								response);
						if (atgOrderCountResponse.isSuccess()) {
							// Both counts come from the same response object, one per text view.
							atg_OldOrderCount_tv.setText(atgOrderCountResponse.getAtgOrderCount().getOldOrderCount());
							atg_NowOrderCount_tv.setText(atgOrderCountResponse.getAtgOrderCount().getNowOrderCount());
						} else {
							ToastHelper.showToast(atgOrderCountResponse
									.errorMsgOrDefault("请求失败"));
						}
					}
				});
	}

	private void settext() {
		title_text = (TextView) findViewById(R.id.title_text);
		atg_OldOrderCount_tv = (TextView) findViewById(R.id.atg_OldOrderCount_tv);
		atg_NowOrderCount_tv = (TextView) findViewById(R.id.atg_NowOrderCount_tv);
		title_text.setText("我的爱推广");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_myatg_layout);
		// Views must be bound before the request starts, because the success callback writes into
		// them.
		settext();
		getdata();
	}

	/**
	 * Only the back button has an action; any other id falls through to the empty default.
	 */
	public void click(View view) {
		switch (view.getId()) {
			case R.id.top_back_btn:
				finish();
				break;

			default:
				break;
		}
	}

}
