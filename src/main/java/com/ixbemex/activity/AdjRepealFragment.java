/*
 * Lists order records fetched with the getOrderCancelOrRefuse action for the logged-in member,
 * filtered by the position argument sent as Type. onAttach requires the host to implement
 * OnArticleSelectedListener, onCreateView finds the list, and onActivityCreated builds the adapter
 * and listeners before postList loads the first page. postList pre-increments page and posts form
 * parameters. On success it forwards the response's display title to the host, appends records and
 * keeps load-more on while the adapter holds fewer than the server total. Failures and cancels
 * move page back; one progress dialog is created lazily and reused.
 */
package com.ixbemex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.OrderRecordAdapter;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.RepealPojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.CommentRepealResponse;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.util.Logging;
import com.ixbemex.view.CustomListView;
import com.ixbemex.view.LoadingDialog;

import java.util.ArrayList;

public class AdjRepealFragment extends Fragment {
    private static final String TAG = "AdjRepealFragment";
    protected LoadingDialog mProgressDialog;
    CustomListView mListView;
    OrderRecordAdapter adapter;

    ArrayList<RepealPojo> notices;
    private Member loginMember;

    // The container Activity must implement this interface so the frag can deliver messages
    OnArticleSelectedListener mListener;
    int position;

    /**
     * Last page index requested: 0 means none, and the first request sends 1.
     */
    int page = 0;

    /**
     * Interface that all Activities must implement to receive {@code AdjRepealFragment} results.
     */
    public interface OnArticleSelectedListener {
        /**
         * Called with the text returned alongside the list and the position of this fragment.
         *
         * @param articleText the text returned by the server
         */
        void onArticleSelected(String articleText, int position);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no arguments bundle, position defaults to 1. With a bundle that lacks the key,
        // getInt returns 0. The value is later sent as Type, given to the adapter and the response
        // parser, and reported back to the host.
        position = getArguments() != null ? getArguments().getInt("position") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout container
        View view = inflater.inflate(R.layout.adj_repeal_fragment_layout, container, false);


        // initDate runs later, in onActivityCreated, so mListView is already assigned when it is
        // used there.
        mListView = (CustomListView) view.findViewById(R.id.list);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDate();
    }

    /**
     * Load-more starts disabled until the first response shows whether more records exist.
     * loginMember is set here, and postList needs it to build its parameters.
     */
    private void initDate() {
        adapter = new OrderRecordAdapter(getActivity(), 0, position);

        mListView.setRefreshEnable(true);
        mListView.setLoadMoreEnable(false);
        loginMember = AdjApplication.getInstance().getLoginMember();
        mListView.setAdapter(adapter);
        setListener();
        postList();
    }

    final void postList() {
        showProgressDialog();

        HttpRequestParams params = new HttpRequestParams();
        params.put("ucode", loginMember.getJobNumber());
        // Pre-incrementing makes the first call send pageIndex 1. The cancel, failure and
        // unsuccessful-response paths each decrement it again.
        params.put("pageIndex", String.valueOf(++page));
        params.put("Type", position + "");
        params.put("action", "getOrderCancelOrRefuse");

        RestHttpClient.postAsync(ApiUrls.SERVICE_URL, params, new BaseRequestCallback<String>() {

            @Override
            public void onCancelled() {
                dismissProgressDialog();
                mListView.stopLoading(true);
                page--;
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                dismissProgressDialog();
                mListView.stopLoading(true);
                page--;
                Logging.error(TAG, "error =" + errorMsg);
                ToastHelper.showToast("请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                mListView.stopLoading(true);
                // The raw response is parsed together with position, so the same parser serves
                // each Type.
                CommentRepealResponse response = new CommentRepealResponse(responseInfo, position);

                if (response.isSuccess()) {
                    mListView.stopLoading(true);
                    int totalCount = response.getCount();
                    // The title reaches the host only if it has at least one non-whitespace
                    // character, so "  " is dropped. Position tells the host which fragment
                    // reported it.
                    if (StringUtils.isNotEmpty(response.getDisplayTitle()) &&
                        StringUtils.isNotBlank((CharSequence) response.getDisplayTitle())) {
                        if (position == 1) {
                            mListener.onArticleSelected(response.getDisplayTitle(), position);
                        } else {
                            mListener.onArticleSelected(response.getDisplayTitle(), position);
                        }

                    }

                    ArrayList<RepealPojo> notices = response.getRepeals();


                    // A null or empty record list appends nothing but still updates load-more
                    // below.
                    if (notices != null && notices.size() > 0) {
                        for (RepealPojo notice : notices) {
                            adapter.add(notice);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // If the server reports 25 records and the adapter holds 20, load-more stays
                    // on. Once the adapter holds 25, it turns off.
                    mListView.setLoadMoreEnable(adapter.getCount() < totalCount);

                } else {
                    // An unsuccessful response also rolls back page, so the next load-more retries
                    // the same index.
                    page--;
                    Logging.error(TAG, "no unread notice");
                    ToastHelper.showToast("请求失败");
                }
            }

        });
    }


    private void setListener() {
        mListView.setListLoadListener(new CustomListView.ListLoadListener() {

            // There is no page check here; how often this runs depends on setLoadMoreEnable being
            // updated after each response.
            @Override
            public void loadMoreData() {
                postList();


            }

            @Override
            public void refresh() {
                // Page 0 and an empty adapter make the next request start again at page 1.
                page = 0;
                adapter.clear();
                mListView.setLoadMoreEnable(false);
                postList();

                Log.e("test", "onRefresh");

            }
        });


    }

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreate, so mListener is set before any request can respond.
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // that names the activity.
            mListener = (OnArticleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + "must implement OnArticleSelectedListener");
        }

    }

    public void showProgressDialog() {
        showProgressDialog("正在请求服务器");
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    /**
     * The dialog is built once per fragment. The back key can cancel it but a touch outside
     * cannot, and show is skipped if it is already visible, so repeated calls do not stack
     * dialogs.
     */
    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(getActivity());
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }


}
