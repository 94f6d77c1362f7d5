/*
 * Loads the list of supported banks from the server when the screen opens and returns the one the
 * driver taps. The banks list is shared with BankListAdapter: postBankList fills that same list in
 * place and then notifies the adapter. A failed or empty reply leaves the list empty and shows a
 * toast.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixbemex.R;
import com.ixbemex.adapter.BankListAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.BankPojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.BankListResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

/**
 * 选择提现银行：从服务器取支持的银行，点选后以 "bankpojo" 返回给 AdjWithdrawApplyActivity
 */
public class AdjBankSelectActivity extends AdjBaseActivity {
	/**
	 * The adapter holds this exact list object, so it must be changed in place; assigning a new
	 * list would leave the adapter showing the old one.
	 */
	private final ArrayList<BankPojo> banks = new ArrayList<BankPojo>();
	private BankListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_common_list_layout);
		setTextValue(R.id.title_text, "选择银行");
		findViewById(R.id.top_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.list_view);
		adapter = new BankListAdapter(this, banks);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows whose item is a BankPojo end the screen; any other row, or a null
				// item, is ignored.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof BankPojo) {
					setResult(RESULT_OK, new Intent().putExtra("bankpojo", (BankPojo) item));
					finish();
				}
			}
		});
		// The request starts after the adapter is attached, so a reply can only add to a list the
		// ListView already shows.
		postBankList();
	}

	private void postBankList() {
		showProgressDialog();
		HttpRequestParams params = new HttpRequestParams();
		// The "action" value selects the bank-list call at the shared service address.
		params.put("action", "getBankList");
		RestHttpClient.postAsync(ApiUrls.DRIVER_BANK_URL, params, new BaseRequestCallback<String>() {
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
				BankListResponse result = new BankListResponse(response);
				// A success reply with no bank list counts as a failure.
				if (result.isSuccess() && result.getBankList() != null) {
					// postBankList runs once from onCreate, so this append fills an empty list.
					banks.addAll(result.getBankList());
					adapter.notifyDataSetChanged();
				} else {
					ToastHelper.showToast(result.errorMsgOrDefault("获取银行列表失败"));
				}
			}
		});
	}
}
