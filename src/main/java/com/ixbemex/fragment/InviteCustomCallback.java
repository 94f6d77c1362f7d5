/*
 * Handles one page of the invite-customer request for AdjInviteCustomFragment. Cancel and failure
 * undo the pageIndex increment made by loadData, so the next load asks for the same page again.
 * Success appends the parsed rows and passes the summary totals to the host activity's header.
 */
package com.ixbemex.fragment;

import android.app.Activity;

import com.ixbemex.activity.AdjInviteCustomHistoryActivity;
import com.ixbemex.entity.InviteCustomPojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class InviteCustomCallback extends BaseRequestCallback<String> {

    final AdjInviteCustomFragment fragment;

    InviteCustomCallback(AdjInviteCustomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelled() {
        fragment.dismissDialog();
        // loadData pre-increments, so a failed request for page 2 leaves pageIndex back at 1.
        fragment.pageIndex--;
        fragment.listView.finishLoading(true);
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        super.onFailure(error, msg);
        fragment.dismissDialog();
        fragment.pageIndex--;
        fragment.listView.finishLoading(true);
        processError("AdjInviteCustomFragment", error, msg);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super.onSuccess(response);
        fragment.dismissDialog();
        fragment.listView.finishLoading(true);
        HttpResponse2 response2 = new HttpResponse2(response);
        // Rows are appended, never replaced; a null parse result leaves the list unchanged.
        ArrayList<InviteCustomPojo> inviteLists = (ArrayList<InviteCustomPojo>) response2.parseAsType(new InviteCustomListType(this).getType());
        if (inviteLists != null) {
            fragment.inviteList.addAll(inviteLists);
            fragment.adapter.notifyDataSetChanged();
        }

        // A result that is not a JSON object only skips the header update; the rows added above
        // stay.
        try {
            JSONObject object = new JSONObject(response.result);
            // optInt gives 0 and optDouble gives NaN when the key is absent.
            int cusCount = object.optInt("CusCount");
            double amount = object.optDouble("SumAmount");
            Activity activity = fragment.getActivity();
            // The header is updated only when the host is an AdjInviteCustomHistoryActivity that
            // is not finishing.
            if (activity != null && !activity.isFinishing() && activity instanceof AdjInviteCustomHistoryActivity) {
                ((AdjInviteCustomHistoryActivity) activity).setHeaderView(cusCount, amount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
