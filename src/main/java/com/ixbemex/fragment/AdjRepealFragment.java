/*
 * Standalone list fragment for order records whose query depends on the position argument:
 * positions 1 and 2 request praise or speed records, and any other value requests cancelled or
 * refused orders. It keeps its own loading dialog and pageIndex rather than extending
 * BaseFragment. onAttach requires the host activity to implement RepealListener. onCreate reads
 * position, onCreateView finds the list, and onActivityCreated resets paging and calls setupViews,
 * which wires the adapter and listener and makes the first request.
 */
package com.ixbemex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbemex.R;
import com.ixbemex.adapter.OrderRecordAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.Member;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.view.CustomListView;
import com.ixbemex.view.LoadingDialog;

public class AdjRepealFragment extends Fragment {
    /**
     * Selects the query in loadData; defaults to 1 when no arguments are given.
     */
    int position;
    int pageIndex = 0;
    CustomListView listView;
    OrderRecordAdapter adapter;
    RepealListener listener;
    private Member member;
    protected LoadingDialog progressDialog;

    /**
     * member must be assigned before loadData, which reads its job number.
     */
    private void setupViews() {
        adapter = new OrderRecordAdapter(getActivity(), 0, position);
        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(false);
        member = AdjApplication.getInstance().getMember();
        listView.setAdapter(adapter);
        setLoadListener();
        loadData();
    }

    final void loadData() {
        showLoading();
        HttpRequestParams params = new HttpRequestParams();
        // Positions 1 and 2 use capitalised parameter names and a page size of 20. Other positions
        // send lowercase names with no page size, plus a Type of 1 for position 3 and 2 for
        // anything else; for example, position 4 sends Type 2.
        if (position == 1 || position == 2) {
            params.addParam("Ucode", member.getJobNumber());
            params.addParam("PageIndex", String.valueOf(++pageIndex));
            params.addParam("PageSize", "20");
            params.addParam("action", position == 1 ? "getHighPraise" : "getAvgVelocity");
        } else {
            params.addParam("ucode", member.getJobNumber());
            params.addParam("pageIndex", String.valueOf(++pageIndex));
            params.addParam("Type", position == 3 ? "1" : "2");
            params.addParam("action", "getOrderCancelOrRefuse");
        }
        RestHttpClient.sendRequest(ApiUrls.SERVICE_URL, params, new RepealCallback(this));
    }

    private void setLoadListener() {
        listView.setListLoadListener(new RepealListListener(this));
    }

    public void showLoading() {
        showDialog("正在请求服务器");
    }

    /**
     * Creates the dialog lazily, only once; Back can cancel it, touches outside cannot, and show
     * is skipped when it is already visible.
     */
    public void showDialog(String dialogMsg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adj_repeal_fragment_layout, container, false);
        listView = (CustomListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resetting here makes a recreated view start again at page 1.
        pageIndex = 0;
        setupViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement RepealListener fails here with a ClassCastException.
            listener = (RepealListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments() != null ? getArguments().getInt("position") : 1;
    }

    public interface RepealListener {
        public void onArticleSelected(String with, int position);
    }
}
