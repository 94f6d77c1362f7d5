/*
 * Shows the member's hot-area guarantee history in a pull-to-refresh list without paging. The
 * member is read in onCreate, the list is set up in onCreateView, and the first load runs in
 * onActivityCreated, sending the job number with getActivityDetailHistory. The reply goes to
 * KeepInfoCallback, and pull-to-refresh goes through KeepInfoRefreshListener. refresh empties the
 * adapter and keepInfos before asking again.
 */
package com.ixbemex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbemex.R;
import com.ixbemex.adapter.HotAreaAdapter;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.entity.HotKeepInfoEntity;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 热点区域保底情况信息 —— 界面
 * 
 * */
public class AdjHotAreaKeepInfoFragment extends BaseFragment{

	CustomListView listView;
	HotAreaAdapter adapter;
	
	/**
	 * Cleared with the adapter in refresh so rows are not duplicated.
	 */
	ArrayList<HotKeepInfoEntity> keepInfos = new ArrayList<HotKeepInfoEntity>();

	private Member member;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.adj_area_keep_layout, container, false);
		listView = (CustomListView) view.findViewById(R.id.list);
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadKeepInfo();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onActivityCreated calls loadKeepInfo, which reads its job number.
		member = AdjApplication.getInstance().getMember();
	}

	private void initView() {
		adapter = new HotAreaAdapter(getActivity(), null);
		listView.setRefreshEnable(true);
		listView.setLoadMoreEnable(false);
		listView.setAdapter(adapter);

		setListener();
	}


	private void setListener() {
		listView.setListLoadListener(new KeepInfoRefreshListener(this));
	}
	/**
	 * 加载保底信息
	 * */
	final void loadKeepInfo() {
		showLoading();
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("ucode", member.getJobNumber());
		HttpEntity entity = new ParamEntity("getActivityDetailHistory", params).buildParamEntity();
		RestHttpClient.postEntityAsync(ApiUrls.apiUrl, entity, new KeepInfoCallback(this));
	}
	public void refresh() {
		adapter.clear();
		keepInfos.clear();
		loadKeepInfo();
	}

}
