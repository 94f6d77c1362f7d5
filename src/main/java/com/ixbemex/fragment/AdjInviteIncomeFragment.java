/*
 * Shows a paged list of award income earned through invitations for the logged-in member, with an
 * order title, a date and a signed amount on each row. The lifecycle runs in order: onCreate sets
 * the member and an empty list, and onCreateView sets up the list view, empty view and load
 * listener. onActivityCreated then builds the adapter before requesting the first page. loadData
 * sends pageIndex after incrementing it and hands the response to an InviteIncomeCallback.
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
import com.ixbemex.entity.InviteIncomePojo;
import com.ixbemex.entity.Member;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.view.CustomListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdjInviteIncomeFragment extends BaseFragment {

    /**
     * Backing rows for the adapter, created empty in onCreate.
     */
    ArrayList<InviteIncomePojo> incomeList;

    CustomListView listView;
    InviteIncomeAdapter adapter;
    private Member member;
    /**
     * Formats with at most two decimals and drops trailing zeros: 12.50 prints as 12.5, 3.00 as 3,
     * and 1.234 as 1.23.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.##");

    private void initAdapter() {
        adapter = new InviteIncomeAdapter(getActivity(), incomeList);
        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(false);
        listView.setAdapter(adapter);
    }

    /**
     * Requests ten award rows per page; ++pageIndex makes the first request page 1, so pageIndex
     * always holds the last page asked for.
     */
    final void loadData() {
        showLoading();
        HttpRequestParams params = new HttpRequestParams();
        params.addParam("action", "getInviteCusAward");
        params.addParam("ucode", member.getJobNumber());
        params.addParam("pageSize", "10");
        params.addParam("pageIndex", String.valueOf(++pageIndex));
        RestHttpClient.sendRequest(ApiUrls.SERVICE_URL, params, new InviteIncomeCallback(this));
    }

    private void setLoadListener() {
        listView.setListLoadListener(new InviteIncomeListListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the invite-customer list, so it must contain list and empty_tv.
        View view = inflater.inflate(R.layout.adj_appoint_order_fragment_layout, container, false);
        listView = (CustomListView) view.findViewById(R.id.list);
        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(false);
        listView.setEmptyView(view.findViewById(R.id.empty_tv));
        setLoadListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        // initAdapter runs first because it reads listView and creates adapter before any response
        // can arrive.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        member = AdjApplication.getInstance().getMember();
        incomeList = new ArrayList<InviteIncomePojo>();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class InviteIncomeAdapter extends BaseListAdapter {

        private LayoutInflater inflater;

        public InviteIncomeAdapter(Context context, List<? extends Serializable> datas) {
            super(context, datas);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InviteIncomeViewHolder holder;
            // The row is inflated and its three TextViews cached in the holder tag only when there
            // is no recycled view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adj_invite_income_item_layout, null);
                holder = new InviteIncomeViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.txt_date);
                holder.moneyView = (TextView) convertView.findViewById(R.id.txt_money);
                convertView.setTag(holder);
            } else {
                holder = (InviteIncomeViewHolder) convertView.getTag();
            }
            // The title gets an order-number label, and the amount gets a leading plus and the
            // currency suffix; for example, money 25.5 is shown as +25.5元.
            if (getCount() > 0) {
                InviteIncomePojo item = (InviteIncomePojo) getItem(position);
                holder.titleView.setText("订单号：" + item.getTitle());
                holder.dateView.setText(item.getDate());
                holder.moneyView
                        .setText(String.format("+%s元", moneyFormat.format(item.getMoney())));
                convertView.setId(position);
            }
            return convertView;
        }

        private class InviteIncomeViewHolder {
            public TextView titleView;

            public TextView dateView;

            public TextView moneyView;
        }
    }
}
