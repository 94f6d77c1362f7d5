/*
 * Shows a paged list of invited customers for the logged-in member, with a phone number and a date
 * on each row. onCreate reads the member and creates the backing list. onCreateView wires the
 * CustomListView with an empty view and a load listener. onActivityCreated then builds the adapter
 * and requests the first page. loadData sends the request with an InviteCustomCallback, which
 * appends the returned rows to inviteList, notifies the adapter and rolls pageIndex back when the
 * request fails or is cancelled.
 */
package com.ixbemex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.base.BaseListAdapter;
import com.ixbemex.entity.InviteCustomPojo;
import com.ixbemex.entity.Member;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请客户
 */

public class AdjInviteCustomFragment extends BaseFragment {

    /**
     * Rows handed to the adapter; InviteCustomCallback appends each page here, so the list grows
     * across loads.
     */
    ArrayList<InviteCustomPojo> inviteList;

    CustomListView listView;
    InviteCustomAdapter adapter;

    private Member member;

    /**
     * Must run after onCreateView because it dereferences listView; pull-to-refresh is turned on
     * and load-more stays off.
     */
    private void initAdapter() {
        adapter = new InviteCustomAdapter(getActivity(), inviteList);
        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(false);
        listView.setAdapter(adapter);
    }

    /**
     * pageIndex is pre-incremented, so the first call asks for page 1 and each later call asks for
     * the next page of ten rows; member is read in onCreate, which runs before this.
     */
    final void loadData() {
        showLoading();
        HttpRequestParams params = new HttpRequestParams();
        params.addParam("action", "getInviteCusRecord");
        params.addParam("ucode", member.getJobNumber());
        params.addParam("pageSize", "10");
        params.addParam("pageIndex", String.valueOf(++pageIndex));
        RestHttpClient.sendRequest(ApiUrls.SERVICE_URL, params, new InviteCustomCallback(this));
    }

    private void setLoadListener() {
        listView.setListLoadListener(new InviteCustomListListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the appointment-order layout, which must contain the list and empty_tv views
        // looked up below.
        View view = inflater.inflate(R.layout.adj_appoint_order_fragment_layout, container, false);
        listView = (CustomListView) view.findViewById(R.id.list);
        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(false);
        // The list shows this view whenever its adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.empty_tv));
        setLoadListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        // The adapter exists before the first request, so the callback can notify it when the page
        // arrives.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        member = AdjApplication.getInstance().getMember();
        inviteList = new ArrayList<InviteCustomPojo>();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class InviteCustomAdapter extends BaseListAdapter {

        private LayoutInflater inflater;

        public InviteCustomAdapter(Context context, List<? extends Serializable> datas) {
            super(context, datas);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InviteCustomViewHolder holder;
            // A null convertView means there is no recycled row, so one is inflated and its
            // TextViews are cached in a holder stored as the tag; recycled rows then skip
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adj_invite_income_item_layout, null);
                holder = new InviteCustomViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.txt_date);
                holder.moneyView = (TextView) convertView.findViewById(R.id.txt_money);
                convertView.setTag(holder);
            } else {
                holder = (InviteCustomViewHolder) convertView.getTag();
            }
            // Invite rows carry no amount, so the money column is hidden, and the row id is set to
            // its list position.
            if (getCount() > 0) {
                InviteCustomPojo item = (InviteCustomPojo) getItem(position);
                holder.titleView.setText(item.getPhone());
                holder.dateView.setText(item.getDate());
                holder.moneyView.setVisibility(View.GONE);
                convertView.setId(position);
            }
            return convertView;
        }

        private class InviteCustomViewHolder {
            public TextView titleView;

            public TextView dateView;

            public TextView moneyView;
        }
    }
}
