/*
 * Lets the user browse provinces and cities from the offline map manager and download their maps
 * one city at a time. onCreate builds the manager with this activity as its download listener and
 * restores the saved wait queue. It then fills a province list and a local list of downloaded,
 * downloading and queued cities. add either starts a download or, while another one runs, queues
 * the city. When a download completes, the callback posts a handler message that starts the head
 * of the queue. The city field is the object that progress callbacks update, and onDestroy saves
 * the codes of the queued cities.
 */
package com.ixbemex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.apache.commons.lang3.StringUtils;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapView;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.ixbemex.R;
import com.ixbemex.adapter.OfflineMapAdapter2;
import com.ixbemex.adapter.OfflineMapAdapter;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.util.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建activity时，创建地图，创建offlinemapmanager对象。 销毁activity时，销毁offlinemapmanager对象，销毁地图。
 * 并使用offlinemapmanager的相关接口实现离线地图的下载
 */
public class OfflineMapActivity extends Activity implements OfflineMapManager.OfflineMapDownloadListener {

    private static final String TAG = "OfflineMapActivity";
    /**
     * 地图对象
     */
    private MapView mMapView = null;
    /**
     * 离线地图管理类对象
     */
    private OfflineMapManager mOfflineManager = null;

    /**
     * Holds the provinces in the manager's order; initProVince copies them into provinceList with
     * the six special names moved to the front.
     */
    private ArrayList<OfflineMapProvince> provincesLastList = new ArrayList<OfflineMapProvince>();
    private ArrayList<OfflineMapProvince> provinceList = new ArrayList<OfflineMapProvince>();
    /**
     * Built in initView from downloaded, then downloading, then queued cities. The same list
     * object is passed to both adapters, and add and remove(OfflineMapCity) change it.
     */
    private ArrayList<OfflineMapCity> localMapList = null;

    private OfflineMapAdapter mCityListAdapter;
    private OfflineMapAdapter2 mOfflineListAdapter = null;

    ExpandableListView mCityListView;
    ListView mOfflineMapListView;

    /**
     * The one city that onDownload updates, whatever name the callback reports. Only
     * start(OfflineMapCity) assigns it, and it stays null until then.
     */
    private OfflineMapCity city;

    /**
     * 等待下载的城市列表，退出时持久化
     */
    private ArrayList<OfflineMapCity> waitMapList = new ArrayList<OfflineMapCity>();

    /**
     * 初始化省份排序，直辖市在前
     */
    private void initProVince() {
        int[] spArr = new int[6];
        int index = 0;
        int bigCityIndex = 0;
        ArrayList<OfflineMapProvince> tempProArr = new ArrayList<OfflineMapProvince>();
        // Both groups keep their relative order. Special names are inserted at bigCityIndex, which
        // grows by one each time, and the rest are appended afterwards, so [A, 北京, B, 上海] becomes
        // [北京, 上海, A, B].
        for (int i = 0; i < provincesLastList.size(); i++) {
            if (!isBigCity(provincesLastList.get(i).getProvinceName())) {
                tempProArr.add(index, provincesLastList.get(i));
                index++;
            } else {
                spArr[bigCityIndex] = i;
                provinceList.add(bigCityIndex, provincesLastList.get(i));
                bigCityIndex++;
            }
        }
        provinceList.addAll(tempProArr);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        provincesLastList = mOfflineManager.getOfflineMapProvinceList();
        initProVince();
        localMapList = new ArrayList<OfflineMapCity>();
       List<OfflineMapCity> downCityList = mOfflineManager.getDownloadOfflineMapCityList();
       if (downCityList != null && downCityList.size() > 0) {
           localMapList.addAll(downCityList);
       }
       List<OfflineMapCity> downloadingList = mOfflineManager.getDownloadingCityList();
       if (downloadingList != null && downloadingList.size() > 0) {
           localMapList.addAll(downloadingList);
       }
        // waitMapList is already filled because onCreate calls readWaitCityList before initView,
        // so queued cities show in the lists with the others.
        if(waitMapList != null && waitMapList.size() > 0) {
            localMapList.addAll(waitMapList);
        }
        mCityListView = (ExpandableListView) findViewById(R.id.city_list_view);
        mCityListAdapter = new OfflineMapAdapter(this, provinceList, localMapList);
        mCityListView.setAdapter(mCityListAdapter);
        mCityListView.setGroupIndicator(null);

        mOfflineMapListView = (ListView) findViewById(R.id.down_list_view);
        mOfflineListAdapter = new OfflineMapAdapter2(this, localMapList);
        mOfflineMapListView.setAdapter(mOfflineListAdapter);


        // Resumes the first city the manager still reports as downloading, using the object
        // overload so that city becomes the one progress callbacks update.
        if(downloadingList != null && downloadingList.size() > 0) {
            start(downloadingList.get(0));
        }

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio_city) {
                    mCityListView.setVisibility(View.VISIBLE);
                    mOfflineMapListView.setVisibility(View.GONE);
                } else if (i == R.id.radio_offline) {
                    mCityListView.setVisibility(View.GONE);
                    mOfflineMapListView.setVisibility(View.VISIBLE);

                }
            }


        });
    }

    /**
     * 是否为直辖市或特别行政区
     *
     * @param name 省份名称
     */
    private boolean isBigCity(String name) {
        return StringUtils.contains(name, "北京") || StringUtils.contains(name, "上海") || StringUtils.contains(name, "天津")
                || StringUtils.contains(name, "重庆") || StringUtils.contains(name, "香港") || StringUtils.contains(name, "澳门");
    }

    /**
     * The file holds an ArrayList of city codes, written by saveWaitCityList and read back by
     * readWaitCityList.
     */
    private String path = String.format("%s%sdata/offline_city", AdjApplication.storageRootPath, "/acmeride/sj/cache/");

    /**
     * 读取等待的下载城市列表
     */
    private void readWaitCityList() {
        Object obj = ObjectFileStore.readObject(path);
        if(obj != null && obj instanceof ArrayList) {
            ArrayList<String> list = (ArrayList<String>) obj;
            if(list != null && list.size() > 0) {
                for(int i = 0, len = list.size(); i < len; i ++) {
                    // Each stored code is resolved through the manager; codes for which it returns
                    // no item are dropped.
                    OfflineMapCity offlineMapCity = mOfflineManager.getItemByCityCode(list.get(i));
                    if(offlineMapCity != null) {
                        waitMapList.add(offlineMapCity);
                    }
                }
                Logging.info(TAG, "read wait map list...size=" +waitMapList.size());
            }
        }
        // The file is deleted after every read, so the queue is restored only once;
        // saveWaitCityList writes it again on destroy.
        ObjectFileStore.deleteObject(path);
    }

    /**
     * 从等待列表中移除
     * @param cityName 城市名称
     */
    private void removeFromWaitList(String cityName) {
        if(waitMapList == null || waitMapList.size() <= 0) {
            return;
        }
        int index = -1;
        // Matches by city name and removes only the first match, so a city queued twice keeps one
        // entry.
        for(int i = 0, len = waitMapList.size(); i < len; i++) {
            if(StringUtils.equals(waitMapList.get(i).getCity(), cityName)) {
                index = i;
                break;
            }
        }
        if(index != -1) {
            waitMapList.remove(index);
        }
    }

    /**
     * 持久化waitMapList
     */
    private void saveWaitCityList() {
        // An empty queue writes nothing, and since the file was deleted on read, no queue is
        // restored next time.
        if(waitMapList != null && waitMapList.size() > 0) {
            ArrayList<String> list = new ArrayList<String>(waitMapList.size());
            for(int i =0, len =waitMapList.size(); i < len; i++) {
                // Codes are stored rather than objects; readWaitCityList turns them back into
                // cities with getItemByCityCode.
                list.add(waitMapList.get(i).getCode());
            }
            ObjectFileStore.writeObject(path,list);
        }
    }

    /**
     * 添加新的下载项
     *
     * @param city 要下载的城市
     */
    public void add(OfflineMapCity city) {
        List<OfflineMapCity> list = mOfflineManager.getDownloadingCityList();
        // While the manager reports any downloading city, the new one is marked with state 2 and
        // queued. Otherwise it is passed to the manager's remove by name and started at once.
        if(list != null && list.size() > 0) {
            city.setState(2);
            waitMapList.add(city);
            ToastHelper.showToast("已添加到下载列表中");
        } else {
            remove(city.getCity());
            start(city);
        }
        // The city joins the local list in both branches, so queued cities are listed as well as
        // running ones.
        localMapList.add(city);
        mOfflineListAdapter.notifyDataSetChanged();
    }

    /**
     * 开始下载下一个城市
     */
    public void checkNextDownloadCity () {
        // Does nothing when the queue is empty. Otherwise the first city the manager still lists
        // as downloading is passed to the manager's remove by name, then the head of the queue is
        // started and dropped from the queue.
        if(waitMapList != null && waitMapList.size() > 0) {
            List<OfflineMapCity> downloadingCityList = mOfflineManager.getDownloadingCityList();
            if(downloadingCityList != null && downloadingCityList.size() > 0) {
                remove(downloadingCityList.get(0).getCity());
            }
            // The object overload is called here, so the city field points at the new city and
            // progress callbacks update that object.
            OfflineMapCity next = waitMapList.get(0);
            start(next);
            removeFromWaitList(next.getCity());
        }
    }

    /**
     * 获取离线地图管理类
     */
    public OfflineMapManager getMapManager() {
        return mOfflineManager;
    }

    public boolean isOnLoading() {
        // True when the manager reports at least one downloading city.
        List<OfflineMapCity> dowLoadingList = mOfflineManager.getDownloadingCityList();
        return dowLoadingList.size() > 0;
    }

    /**
     * 方法必须重写 查询更新的回调
     */
    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        Logging.info(TAG, "onCheckUpdate..." + hasNew + "..." + name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_map_layout);
        mMapView = new MapView(this);
        // The activity is both context and download listener, so onDownload, onCheckUpdate and
        // onRemove receive the manager's callbacks. The manager must exist before readWaitCityList
        // and initView, which both call it.
        mOfflineManager = new OfflineMapManager( this, this);
        readWaitCityList();
        initView();
    }

    /**
     * 销毁方法必须重写
     */
    @Override
    protected void onDestroy() {
        mOfflineManager.stop();
        mMapView.onDestroy();
        // The queue is saved here, so only cities still waiting at this point are restored on the
        // next create.
        saveWaitCityList();
        mOfflineListAdapter.clearDownloadStates();
        super.onDestroy();

    }

    /**
     * 方法必须重写 下载进度查看回调
     */
    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // Status values 0, 1 and 4 are copied into the city's state, matching the 0 that start
        // sets and the 2 that add uses for queued cities. Other statuses only update progress.
        switch (status) {
            case 4:
                // 下载完成
                Logging.info(TAG, "down load success! " + downName + ":"
                        + completeCode);
                mCityListAdapter.notifyDataSetChanged();
                // The next queued city is started through the handler, so it runs in a later
                // message rather than inside this callback.
                handler.sendEmptyMessage(2000);
                if(city != null) {
                    city.setState(4);
                }
                break;

            case 0:
                // 下载中
                Logging.info(TAG, "down loading: " + downName + ":"
                        + completeCode);
                if(city != null) {
                    city.setState(0);
                }
                break;
            case 1:
                Logging.info(TAG, "down load zip: " + downName + ":"
                        + completeCode);
                if(city != null) {
                    city.setState(1);
                }
                break;

            default:
                break;
        }
        if(city != null) {
            city.setCompleteCode(completeCode);
        }
        mOfflineListAdapter.notifyDataSetChanged();
    }

    /**
     * Any message starts the next queued city; the what value 2000 is not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            checkNextDownloadCity();
        }

    };

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 删除回调
     */
    @Override
    public void onRemove(boolean success, String name, String describe) {
        Logging.info(TAG, "onRemove..." + success + "..." + name + "..."
                + describe);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * 暂停下载
     */
    public void pause() {
        mOfflineManager.pause();
    }

    /**
     * 删除离线地图
     *
     * @param state 要删除的城市
     */
    public void remove(OfflineMapCity state) {
        // This overload also removes the city from the local list and the wait queue; the string
        // overload only tells the manager.
        mOfflineManager.remove(state.getCity());
        localMapList.remove(state);
        removeFromWaitList(state.getCity());
        mCityListAdapter.notifyDataSetChanged();
    }

    /**
     * Callers in this class pass a city name from getCity here, not a code.
     */
    public void remove(String code) {
        mOfflineManager.remove(code);
        mCityListAdapter.notifyDataSetChanged();
    }

    /**
     * 开始下载下一个
     *
     * @param state 要下载的城市
     */
    public void start(OfflineMapCity state) {
        try {
            // State and progress are reset to 0, and the city field is set before the download
            // call, so callbacks for this city update this object from zero.
            state.setState(0);
            state.setCompleteCode(0);
            city = state;
            mOfflineManager.downloadByCityName(state.getCity());
            Logging.info(TAG, "start down load " + state.getCity());
            mOfflineListAdapter.notifyDataSetChanged();
        } catch (AMapException e) {
            e.printStackTrace();
            Logging.info("sasa",e.toString());
        }
    }

    /**
     * Starts by name without touching the city field, so progress callbacks keep updating
     * whichever city start(OfflineMapCity) set last. The city leaves the queue only if the call
     * did not throw.
     */
    public void start(String code) {
        try {
            mOfflineManager.downloadByCityName(code);
            Logging.info(TAG, "start down load " + code);
            mOfflineListAdapter.notifyDataSetChanged();
            removeFromWaitList(code);
        } catch(AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止全部下载
     */
    public void stop() {
        mOfflineManager.stop();
    }

}
