/*
 * Adapter for the offline-map city list. getView inflates a new row per city, and bindCityView
 * sets its progress text, remove button and display button. The display button depends on
 * downloadStates, a name-keyed map. A finished city with no entry in the map starts a
 * MapDownloadThread. A stored value of 2 shows the button, and any other value hides it. The
 * handler, click listener and delete listeners all reach back into this adapter's fields.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.ixbemex.R;
import com.ixbemex.activity.OfflineMapActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineMapAdapter2 extends BaseAdapter {
	ArrayList<OfflineMapCity> cities;
	Context context;
	/*切换显示按钮的消息处理*/
	Handler handler = new MapMessageHandler(this);

	/**
	 * 控制Button的点击事件
	 */
	View.OnClickListener clickListener = new MapItemClickListener(this);

	/**
	 * Keyed by city name. Entries decide the display button's visibility, and clearDownloadStates
	 * empties the map.
	 */
	private HashMap<String,Integer> downloadStates;
	public OfflineMapAdapter2(Context context, ArrayList<OfflineMapCity> list) {
		this.context = context;
		this.cities = list;
		downloadStates=new HashMap<String, Integer>();
	}
	
	public void clearDownloadStates(){
		downloadStates.clear();
	}

	/**
	 * 绑定地图UI
	 * @param ll
	 */
	void bindCityView(View ll,OfflineMapCity city) {
		Button display = (Button) ll.findViewById(R.id.display);
		Button remove = (Button) ll.findViewById(R.id.remove);
		TextView title = (TextView) ll.findViewById(R.id.title);
		TextView update = (TextView) ll.findViewById(R.id.update);
		TextView ratio = (TextView) ll.findViewById(R.id.ratio);
		title.setText(city.getCity());
		// The button starts hidden, so it shows only when the completion check below turns it on.
		display.setVisibility(View.GONE); // 初始不可见

		// State -1, 1 and 0 get their own label before the percentage; any other state shows the
		// percentage alone.
		if (city.getState() == -1) {
			ratio.setText("失败");
		} else if (city.getState() == 1) {
			ratio.setText("正在安装" + city.getcompleteCode() + "%");
		} else if (city.getState() == 0) {
			ratio.setText("正在下载" + city.getcompleteCode() + "%");
		} else {
			ratio.setText(city.getcompleteCode() + "%");
		}

		// 安装完成解压完毕可显示
		if (city.getcompleteCode() == 100 && city.getState() == 4) {
			
				// A city with no entry in the map starts a new MapDownloadThread each time its row
				// is bound.
				if(!downloadStates.containsKey(city.getCity())){
					//未处理
					new MapDownloadThread(city,display).start();
				}else{
					if(downloadStates.get(city.getCity()) == 2){
						display.setVisibility(View.VISIBLE);
						display.setTag(city);
						display.setOnClickListener(clickListener);
					}else{
						display.setOnClickListener(null);
						display.setVisibility(View.GONE);
					}
				}
		}

		// 删除事件
		remove.setOnClickListener(new DeleteClickListener(this, city));
	}

	@Override
	public int getCount() {

		return cities.size();

	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineMapCity city = (OfflineMapCity) getItem(position);
		View ll = null;
		// A fresh row is inflated on every call and convertView is ignored, so bindCityView always
		// starts from the layout's defaults.
		ll = View.inflate(context, R.layout.offline_location_item_layout, null);
		bindCityView(ll, city); // city保存当前数据
		return ll;
	}
	
	/**
	 * 地图线程
	 *
	 */
	class MapDownloadThread  extends Thread{
		private OfflineMapCity city;
		private Button button;
		public MapDownloadThread(OfflineMapCity city,Button button){
			this.city=city;
			this.button=button;
		}
		@Override
		public void run() {
			// Runs on this thread, through the hosting activity's map manager. The context must be
			// an OfflineMapActivity; an AMapException is printed and the thread ends.
			try {
					((OfflineMapActivity) context).getMapManager().updateOfflineMapProvinceByName(city.getCity());
			} catch (AMapException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Pairs a button with its city. MapMessageHandler reads it from Message.obj.
	 */
	class DownloadMessage{
		private Button button;
		private OfflineMapCity city;
		
		public OfflineMapCity getCity() {
			return city;
		}

		public Button getButton() {
			return button;
		}
	}
}
