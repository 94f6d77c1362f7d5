/*
 * Lists up to five nearby hot areas as business-circle rows, then fetches their details in one
 * request. Areas come from HotAreaManager's cache, sorted by distance from the last known location
 * when there is one. The first five become both adapter rows and areaId parameters for the
 * getAreaDetail call, whose reply goes to BusinessCircleCallback. findOrMergePojo copies a hot
 * area entity into the row that has the same area id. refresh clears the adapter and the row list
 * before loading again, so rows are not duplicated.
 */
package com.ixbemex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.ixbemex.R;
import com.ixbemex.adapter.BusinessCircleAdapter;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.entity.BusinessCirclePojo;
import com.ixbemex.entity.HotAreaCacheEntity;
import com.ixbemex.entity.HotAreaEntity;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.hotarea.HotAreaManager;
import com.ixbemex.view.CustomListView;
import com.ixbemex.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;

public class AdjBusinessCircleFragment extends Fragment{

	CustomListView listView;
	BusinessCircleAdapter adapter;
	private boolean refreshToggle;
	protected LoadingDialog loadingDialog;
	/**
	 * Rebuilt on each non-empty load, in the same order as areaParams.
	 */
	private ArrayList<HotAreaEntity> hotAreas;
	private ArrayList<HashMap<String, String>> areaParams;

	/**
	 * Holds the same rows as the adapter; refresh clears both.
	 */
	ArrayList<BusinessCirclePojo> businessCirclePojos = new ArrayList<BusinessCirclePojo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.adj_area_keep_layout, container, false);
		listView = (CustomListView) view.findViewById(R.id.list);
		setListConfig();
		setListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * 按区域id查找已有对象并更新其热区信息，找不到则返回传入的对象
	 * */
	final BusinessCirclePojo findOrMergePojo(ArrayList<BusinessCirclePojo> pojos,
			BusinessCirclePojo targetPojo) {
		// Linear scan: the first pojo whose area id equals the target's hot area id receives the
		// target's entity and is returned in its place. With no match the target comes back
		// unchanged and is not added to the list.
		int size = pojos.size();
		
		for(int i = 0; i < size; ++i) {
			BusinessCirclePojo gcPojo = pojos.get(i);
			if(gcPojo.getAreaId() == targetPojo.getHotAreaEntity().getId()) {
				gcPojo.setHotAreaEntity(targetPojo.getHotAreaEntity());
				return gcPojo;
			}
		}
		return targetPojo;
		
	}

	private void initView() {
		adapter = new BusinessCircleAdapter(getActivity());
		listView.setRefreshEnable(true);
		listView.setLoadMoreEnable(false);

		listView.setAdapter(adapter);
		
		/**
		 * 加载热点区域缓存
		 * */
		loadHotAreas();
	}
	/**
	 * 加载热点区域
	 *
	 */
	final void loadHotAreas() {
		/**
		 * 加载热点区域缓存
		 * */
		HotAreaCacheEntity cacheEntity = HotAreaManager.getInstance().loadAreaCache();
		// A missing cache returns before the loading dialog appears.
		ArrayList<HotAreaEntity> allAreas = cacheEntity == null ? null : (ArrayList<HotAreaEntity>)cacheEntity.getAreaList();
		if(allAreas == null){
			return;
		}
		showLoading();
		
		AMapLocation location = AdjApplication.currentLocation;
		if(location != null) {
			// Sorts the cached list in place.
			HotAreaManager.getInstance().sortByDistance(allAreas, location);
		}
		/**
		 * 取出前5个热点区域
		 * */
		if(allAreas == null || allAreas.size() <= 0){
			
		} else {
			hotAreas = new ArrayList<HotAreaEntity>();
			areaParams = new ArrayList<HashMap<String,String>>();
			int allAreaSize = allAreas.size();
			for(int i=0; i<allAreaSize; ++i){
				HotAreaEntity areaEntity = allAreas.get(i);
				// Index 5 breaks the loop, so only indices 0 to 4 are kept, e.g. 12 cached areas
				// give 5 rows.
				if(i >= 5) {
					break;
				}
				hotAreas.add(areaEntity);
				/**
				 * 添加对应参数集合
				 * */
				HashMap<String, String> param = new HashMap<String, String>(1);
				param.put("areaId", String.valueOf(areaEntity.getId()));
				areaParams.add(param);
				/**
				 * 构造对应模型，添加到界面
				 * */
				BusinessCirclePojo pojo = new BusinessCirclePojo(areaEntity);
				businessCirclePojos.add(pojo);
				adapter.add(pojo);
			}
		}
		
		adapter.notifyDataSetChanged();
		/**
		 * 加载5个热区详情
		 * */
		loadAreaDetails();
	}
	/**
	 * 加载热区详情
	 * */
	private void loadAreaDetails() {
		// All areas go in one request, as a list of single-key maps.
		ParamEntity paramEntity = new ParamEntity("getAreaDetail", areaParams);
		HttpEntity entity = paramEntity.buildParamEntity();
		RestHttpClient.postEntityAsync(ApiUrls.apiUrl, entity,
				new BusinessCircleCallback(this));
	}

	private void setListener() {
		listView.setListLoadListener(new BusinessCircleRefreshListener(this));
	}

	private void setListConfig() {
		listView.setRefreshEnable(true);
		listView.setLoadMoreEnable(false);
	}
	public  void showLoading() {
		showLoading("正在请求服务器");
	}
	public void showLoading(String msgString) {
		// Created once, lazily, on the current activity; back cancels it but touches outside do
		// not.
		if(null == loadingDialog) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setCancelable(true);  
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if(!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

	}
	public void dismissLoading() {
		// Skipped when the fragment is detached or its activity is finishing.
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if(null != loadingDialog && loadingDialog.isShowing())
			loadingDialog.cancel();
	}

	public void refresh() {
		adapter.clear();
		businessCirclePojos.clear();
		refreshToggle = !refreshToggle;
		listView.setLoadMoreEnable(false);
		listView.finishLoading(true);
		Log.e("test", "onRefresh");
		loadHotAreas();
	}

}
