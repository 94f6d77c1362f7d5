/*
 * Click handler for an offline-map row's display button. It re-queues the city stored in the
 * button's tag by removing it from the hosting OfflineMapActivity and adding it back, then redraws
 * the list.
 */
package com.ixbemex.adapter;

import android.view.View;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.ixbemex.activity.OfflineMapActivity;
import com.ixbemex.common.ToastHelper;

class MapItemClickListener implements View.OnClickListener{
	final OfflineMapAdapter2 adapter;
	MapItemClickListener(OfflineMapAdapter2 adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View view) {
		// A missing or non-city tag and an ongoing download both stop the action with the same
		// toast.
		if(view.getTag()==null||!(view.getTag() instanceof OfflineMapCity)||((OfflineMapActivity) adapter.context).isOnLoading()){
			ToastHelper.showToast("有在下载的请下载完后再试！");
			return ;
		}
		OfflineMapCity city = (OfflineMapCity) view.getTag();
		((OfflineMapActivity) adapter.context).remove(city);
		((OfflineMapActivity) adapter.context).add(city);// 先移除 再添加下载列表
		adapter.notifyDataSetChanged();
	}
}
