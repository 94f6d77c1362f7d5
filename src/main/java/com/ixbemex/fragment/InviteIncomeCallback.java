/*
 * Handles the reply for one page of invite income records sent for AdjInviteIncomeFragment. On
 * success, the envelope's Result is parsed into InviteIncomePojo items, which are appended to the
 * fragment's incomeList. CusCount and SumAmount are then read from the raw top-level JSON and
 * pushed into the hosting history activity's header. On cancel or failure, the callback dismisses
 * the dialog, decrements the fragment's pageIndex and ends the list's loading state; failures also
 * show a status-specific toast through processError. The callback writes the fragment's fields
 * directly.
 */
package com.ixbemex.fragment;

import android.app.Activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.activity.AdjInviteCustomHistoryActivity;
import com.ixbemex.entity.InviteIncomePojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class InviteIncomeCallback extends BaseRequestCallback<String> {


    final AdjInviteIncomeFragment fragment;

    InviteIncomeCallback(AdjInviteIncomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCancelled() {
        fragment.dismissDialog();
        // Steps the page counter back by one, because this request produced no page.
        fragment.pageIndex--;
        fragment.listView.finishLoading(true);
    }


    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);


        fragment.dismissDialog();
        fragment.pageIndex--;
        fragment.listView.finishLoading(true);

        //出错
        processError("AdjInviteIncomeFragment", error, msg);
    }

    @Override
    public void onSuccess(ResponseInfo<String> msg) {
        // The base class is called first so that ThrottleTimer is marked and the request is logged
        // before the list is touched.
        super.onSuccess(msg);

        fragment.dismissDialog();
        fragment.listView.finishLoading(true);

        //获取response包装类
        HttpResponse2 response = new HttpResponse2(msg);

        //解析列表
        ArrayList<InviteIncomePojo> list = response.parseAsType(new InviteIncomeListType(this).getType());

        //添加到当前列表
        if (list != null) {
            // list is null when Result is absent, JSON null or unparsable, because parseAsType
            // returns null in those cases; the header update below still runs.
            fragment.incomeList.addAll(list);
            fragment.adapter.notifyDataSetChanged();
        }

        // The header figures live at the top level of the body, not inside Result, so the raw text
        // is parsed a second time. The IsSuccess flag is not consulted here.
        try {
            //获取json对象
            JSONObject jsonObject = new JSONObject(msg.result);

            //获取列表头部数据
            int cusCount = jsonObject.optInt("CusCount");
            // optInt gives 0 and optDouble gives NaN when a key is missing or not numeric.
            double sumAmount = jsonObject.optDouble("SumAmount");

            //更新列表头部数据
            Activity activity = fragment.getActivity();
            // The reply can arrive after the fragment is detached or while the activity is
            // closing, and only the history activity has a header to set.
            if (activity != null && !activity.isFinishing() && activity instanceof AdjInviteCustomHistoryActivity) {
                ((AdjInviteCustomHistoryActivity) activity).setHeaderView(cusCount, sumAmount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
