/*
 * Base for fragments that share one lazily created loading dialog and a pageIndex counter that
 * subclasses increment before each page request.
 */
package com.ixbemex.fragment;

import android.support.v4.app.Fragment;

import com.ixbemex.view.LoadingDialog;

public class BaseFragment extends Fragment {

    protected LoadingDialog progressDialog;

    /**
     * Holds the last page requested; 0 means none has been requested yet.
     */
    protected int pageIndex = 0;

    public void showDialog(String dialogMsg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            // Back cancels the dialog; touches outside it do not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void showLoading() {
        showDialog("正在请求服务器");
    }

    public void dismissDialog() {
        // Leaves the dialog alone when the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-visible dialog so it does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
