/*
 * Collects a driver's written feedback, checks it locally and posts it as JSON along with the
 * member's name and job number, the device model and the app version. click validates the text and
 * calls feedback, which shows a progress dialog, builds the body and passes it to RequestSender
 * with a callback. That callback dismisses the dialog and posts callBack or failBack to the UI
 * thread. Both runnables read the outcome from ResponseCache under the FeedBackResponse class
 * name, not from the callback arguments.
 */
package com.ixbemex.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.Logging;
import com.ixbemex.util.UploadUtil;
import com.ixbemex.web.RequestSender;
import com.ixbemex.web.RequestBodyBuilder;
import com.ixbemex.web.RequestCallback;
import com.ixbemex.web.request.FeedBackRequest;
import com.ixbemex.web.response.FeedBackResponse;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class AdjFeedBackActivity extends AdjBaseActivity {

    private TextView title_text;

    private EditText feedback_et;

    /**
     * Its checked id selects the feedback type sent with the request.
     */
    private RadioGroup mTypeRadioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_feedback_layout);
        settext();
    }

    /**
     * Must run after setContentView, because before that findViewById returns null and the later
     * setText calls would fail.
     */
    private void settext() {
        title_text = (TextView) findViewById(R.id.title_text);
        feedback_et = (EditText) findViewById(R.id.feedback_et);
        title_text.setText("意见反馈");
        mTypeRadioGroup = (RadioGroup) findViewById(R.id.type_radio_view);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.submit_tv:
            case R.id.positive_tv:
                String contentString = feedback_et.getText().toString();
                // isBlank rejects empty and whitespace-only text before the length check runs.
                if (StringUtils.isBlank((CharSequence) contentString))
                    showMessageDialog("请输入反馈内容");
                else {
                    // Counts UTF-16 chars, spaces included, so 14 characters are refused and 15
                    // are sent.
                    if (StringUtils.length(contentString) < 15)
                        showMessageDialog("反馈需要满15字才能提交哦");
                    else
                        feedback(contentString);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The payload travels only in the entity built from the JSON map. FeedBackTypeId is the number
     * from getCheckedType as a string, for example "1" when no radio button is checked.
     */
    private void feedback(String contentString) {
        showProgressDialog("正在提交");
        int type = getCheckedType();
        FeedBackRequest request = new FeedBackRequest();
        Gson gson = new Gson();
        HashMap<String, String> rmap = new HashMap<String, String>();
        rmap.put("DriverName", AdjApplication.getInstance().getMember().getRealName());
        rmap.put("Content", contentString);
        rmap.put("FeedBackTypeId", String.valueOf(type));
        rmap.put("Ucode", AdjApplication.getInstance().getMember().getJobNumber());
        rmap.put("CellphoneType", Build.MODEL);
        rmap.put("AppVeision", getVersionName());
        Logging.debug(getVersionName());
        String reqString = gson.toJson(rmap);
        HttpEntity byteArrayEntity = RequestBodyBuilder.build(reqString);
        RequestSender instance = RequestSender.getInstance(this);
        // send returns before any result arrives. The handlers ignore msg and run the UI work
        // through runOnUiThread.
        instance.send(this, request, byteArrayEntity, new RequestCallback() {

            public void onCanceled() {
            }

            public void onFailed(String msg) {
                dismissProgressDialog();
                runOnUiThread(failBack);
            }

            public void onSuccess() {
                dismissProgressDialog();
                runOnUiThread(callBack);
            }

        });
        // Type 1 (the default) also sends the local log file along
        if (type == 1)
            UploadUtil.uploadLogFile(this, null);
    }

    /**
     * Returns quietly when nothing is cached or the activity is closing, so no toast appears on a
     * dead screen. A response whose isSuccess is false shows a generic error toast and leaves the
     * form open for another try.
     */
    Runnable callBack = new Runnable() {
        public void run() {
            FeedBackResponse response = (FeedBackResponse) com.ixbemex.cache.ResponseCache
                    .getInstance().get(FeedBackResponse.class.getName(),
                            (String) null);
            if (response == null
                    || isFinishing())
                return;
            if (response.isSuccess()) {
                // Set before finish so the list screen can tell that a new entry was added.
                AdjFeedBackListActivity.isNeedUpdate = true;
                com.ixbemex.common.ToastHelper.showToast(response.getMessage());
                finish();
            } else {
                com.ixbemex.common.ToastHelper.showToast("无法获取或解析数据!");
            }
        }
    };
    Runnable failBack = new Runnable() {
        public void run() {
            if (isFinishing())
                return;
            FeedBackResponse response = (FeedBackResponse) com.ixbemex.cache.ResponseCache
                    .getInstance().get(FeedBackResponse.class.getName(),
                            (String) null);
            // A missing response, or a null or empty error message, falls back to a generic
            // dialog.
            if (response != null && response.getErrorMsg() != null && !"".equals(response.getErrorMsg())) {
                showMessageDialog(response.getErrorMsg());
            } else {
                showMessageDialog("未知错误");
            }
        }
    };

    // Maps the checked radio button to the feedback type id sent to the server
    private int getCheckedType() {
        // With nothing checked the id is -1, so type stays 1. feedback_type_1 gives 2,
        // feedback_type_2 gives 3 and feedback_type_3 gives 4.
        int type = 1;
        switch (mTypeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.feedback_type_1:
                type = 2;
                break;
            case R.id.feedback_type_2:
                type = 3;
                break;
            case R.id.feedback_type_3:
                type = 4;
            default:
                break;
        }
        return type;
    }

    /**
     * Returns the package versionName, or null when getPackageInfo throws NameNotFoundException.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packageInfo != null ? packageInfo.versionName : null;

        return version;
    }
}
