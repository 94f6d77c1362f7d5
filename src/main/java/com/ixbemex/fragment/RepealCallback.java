/*
 * Handles the list reply for AdjRepealFragment. The response is wrapped in CommentRepealResponse
 * together with fragment.position, which selects between two list kinds. On success, the listener
 * receives the display title, then the items are added to the adapter and load-more is switched on
 * or off. Positions 3 and 4 hold repeal records and compare against a server total; every other
 * position holds comments and uses a page-size rule. Cancel and failure decrement pageIndex and
 * end loading, and a failed HTTP call and an IsSuccess false envelope both show the same toast.
 */
package com.ixbemex.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.CommentPojo;
import com.ixbemex.entity.RepealPojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.response.CommentRepealResponse;
import com.ixbemex.util.Logging;

import java.util.ArrayList;

class RepealCallback extends BaseRequestCallback<String> {


    final AdjRepealFragment fragment;

    RepealCallback(AdjRepealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCancelled() {
        fragment.dismissDialog();
        // Gives back the page step for a page that never arrived.
        fragment.pageIndex--;
        fragment.listView.finishLoading(true);
    }


    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);


        fragment.dismissDialog();
        fragment.pageIndex--;
        fragment.listView.finishLoading(true);

        //请求失败
        Logging.error("AdjRepealFragment", "error =" + msg);
        ToastHelper.showToast("请求失败");
    }

    @Override
    public void onSuccess(ResponseInfo<String> msg) {
        super.onSuccess(msg);


        fragment.dismissDialog();
        fragment.listView.finishLoading(true);

        //获取response包装类
        CommentRepealResponse response = new CommentRepealResponse(msg, fragment.position);

        //判断请求是否成功
        if (response.isSuccess()) {
            //更新列表title
            fragment.listener.onArticleSelected(response.getDisplayTitle(), fragment.position);

            // The two branches differ because only the repeal list reports a total count that
            // load-more can be checked against.
            if(fragment.position == 3 || fragment.position == 4){
                //投诉列表
                //总条数
                int count = response.getCount();

                //解析列表
                ArrayList<RepealPojo> repealList = response.getRepeals();

                //添加到列表
                if (repealList != null && repealList.size() > 0) {
                    for(RepealPojo pojo : repealList){
                        fragment.adapter.add(pojo);
                    }
                    // Items are added one by one, then a single notify redraws the list.
                    fragment.adapter.notifyDataSetChanged();
                }

                //是否加载更多
                boolean hasMore = fragment.adapter.getCount() < count;
                // Load-more stays on while the adapter holds fewer items than the server total.
                // For example, with count 45 and 40 items loaded it is true; at 45 items it is
                // false.
                fragment.listView.setLoadMoreEnable(hasMore);
            }else {
                //评价列表
                //解析列表
                ArrayList<CommentPojo> commentList = response.getComments();

                //添加到列表
                if (commentList != null && commentList.size() > 0) {
                    for (CommentPojo repeal : commentList) {
                        fragment.adapter.add(repeal);
                    }
                    fragment.adapter.notifyDataSetChanged();
                }

                //是否加载更多
                boolean hasMore = commentList != null && commentList.size() > 0 && commentList.size() >= 20;
                // Comments carry no total, so a page of at least 20 items is taken to mean more
                // may follow. A page of 20 enables load-more, and a page of 13 disables it.
                fragment.listView.setLoadMoreEnable(hasMore);
            }
        } else {
            //请求失败
            Logging.error("AdjRepealFragment", "no unread notice");
            ToastHelper.showToast("请求失败");
        }
    }
}
