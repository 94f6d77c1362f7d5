package com.ixbemex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.base.BaseListAdapter;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.util.DateUtil;
import com.ixbemex.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the cached network-error timestamps, newest first; refreshing reloads them from
 * CacheStore.
 */
public class AdjNetworkErrorLogActivity extends AdjBaseActivity {
    private static final String TAG = "AdjNetworkErrorLogActivity";
    private CustomListView mListView;
    private NetworkErrorLogAdapter adapter;
    private ArrayList<Long> datas;

    private class NetworkErrorLogAdapter extends BaseListAdapter {
        public NetworkErrorLogAdapter(Context context, List<? extends Serializable> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adj_network_error_item, null);
                holder = new ItemViewHolder();
                holder.txtErrorType = (TextView) convertView.findViewById(R.id.error_type_txt);
                holder.txtErrorTime = (TextView) convertView.findViewById(R.id.error_time_txt);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Each item is a Long timestamp; txtErrorType is never set, so only the time is shown.
            Long record = (Long) getItem(position);
            holder.txtErrorTime.setText(DateUtil.format(record, "yyyy-MM-dd HH:mm:ss"));

            return convertView;
        }

        private class ItemViewHolder {
            public TextView txtErrorType;
            public TextView txtErrorTime;
        }

    }

    /**
     * Reloads and reverses the cached list so the latest error is at the top. Reversing works in
     * place on the list CacheStore returned.
     */
    private void buildData() {
        datas = (ArrayList<Long>) (CacheStore.getInstance().get(CacheStore.EXTRA_KEY, ArrayList.class));

        if (datas != null && datas.size() > 0) {
            Collections.reverse(datas);
        }
        // datas may be null here when nothing is cached; the adapter receives it as is.
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same load-and-reverse as buildData, but the adapter is created here, so this must run before
     * buildData is ever called.
     */
    private void setupView() {
        datas = (ArrayList<Long>) (CacheStore.getInstance().get(CacheStore.EXTRA_KEY, ArrayList.class));

        if (datas != null && datas.size() > 0) {
            Collections.reverse(datas);
        }
        adapter = new NetworkErrorLogAdapter(this, datas);


        mListView = (CustomListView) findViewById(R.id.list_view);
        mListView.setRefreshEnable(true);
        // The cache is read whole, so there is no next page to load.
        mListView.setLoadMoreEnable(false);

        mListView.setAdapter(adapter);

        mListView.setListLoadListener(new CustomListView.ListLoadListener() {
            public void refresh() {
                onRefresh();
            }

            public void loadMoreData() {
            }
        });

        TextView mTitleTextView = (TextView) this.findViewById(R.id.title_text);
        mTitleTextView.setText("网络异常记录");

        View view = this.findViewById(R.id.top_back_btn);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Clears the adapter and the held list before reloading, so a refresh does not append
     * duplicates. datas may be the very list the cache holds, so clearing it can empty the cached
     * copy too.
     */
    public void onRefresh() {
        adapter.clear();
        if (datas != null && datas.size() > 0) {
            datas.clear();
        }
        buildData();
        // Ends the pull-to-refresh indicator whether or not any data came back.
        mListView.finishLoading(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_common_list_layout);

        checkLoginMember();

        setupView();

    }
}
