/*
 * Lets the user write feedback: either a new item, whose type is picked on a separate chooser
 * screen, or a follow-up to an existing item, whose id arrives as the "feed_back_id" extra and
 * hides the chooser. onCreate reads the launch extras into feedId and orderId, and
 * onActivityResult fills type from the chooser. click validates the input before postFeedback
 * serialises a map to JSON and posts it asynchronously. When the server returns a positive id, the
 * screen flags the list screen for a reload, returns the id, type and content in its result
 * intent, and finishes.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.NumberUtil;

import java.util.HashMap;

/**
 * 提交意见反馈页
 *
 */
public class AdjFeedBackAddActivity extends AdjBaseActivity implements View.OnClickListener {

    /**
     * Request code for the type chooser; onActivityResult only reads the chosen type when this
     * code comes back.
     */
    private static final int REQUEST_CODE_CHOICE_TYPE = 10;
    private TextView feedbackTypeView;
    /**
     * -1 means no type has been chosen yet. Submit rejects -1 only when feedId is 0, so a
     * follow-up is posted with "-1" as FeedBackTypeId.
     */
    int type = -1;
    private EditText feedbackEdit;
    /**
     * 0, which is also the value when the extra is absent, means new feedback. A positive value
     * means a follow-up: the chooser is hidden, the type check is skipped, and the value is sent
     * as "Id".
     */
    private long feedId;
    private String orderId;

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private String getVersionName() {
        // Stays null when the package lookup throws, and that null is what postFeedback puts under
        // "AppVeision".
        String version = null;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 提交回复
     */
    private void postFeedback(final String content) {
        showProgressDialog();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("DriverName", AdjApplication.getInstance().getLoginMember().getRealName());
        paramsMap.put("Content", content);
        paramsMap.put("FeedBackTypeId", String.valueOf(type));
        paramsMap.put("Ucode", AdjApplication.getInstance().getLoginMember().getJobNumber());
        paramsMap.put("CellphoneType", Build.MODEL);
        paramsMap.put("AppVeision", getVersionName());
        // New feedback sends "0" here, because feedId defaults to 0 in onCreate.
        paramsMap.put("Id", String.valueOf(feedId));
        paramsMap.put("OrderId", orderId);

        final String jsonParams = new Gson().toJson(paramsMap);
        // The JSON string is passed through RequestParamUtil.buildSafeParams before posting; the
        // callbacks below run after the response arrives, while the progress dialog is still
        // showing.
        RestHttpClient.postAsync(ApiUrls.FEEDBACK_ADD, RequestParamUtil.buildSafeParams(jsonParams),
            new BaseRequestCallback<String>() {

                @Override
                public void onCancelled() {
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    dismissProgressDialog();
                    processError(AdjFeedBackAddActivity.this.TAG, error, msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    super.onSuccess(response);
                    dismissProgressDialog();
                    HttpResponse2 httpResp = new HttpResponse2(response);
                    if (httpResp.isSuccess()) {
                        String addRespJson = httpResp.getResult();
                        if (StringUtils.isNotEmpty(addRespJson)) {
                            // Parses the result as a long, defaulting to 0. For example, "57"
                            // gives 57 and the screen finishes, while non-numeric text gives 0, so
                            // the dialog closes but the screen stays open with no message.
                            long feedId = NumberUtil.createLong(addRespJson, 0);
                            if (feedId > 0) {
                                ToastHelper.showToast("反馈成功");
                                // A static flag that the list screen's onResume checks to reload
                                // its first page.
                                AdjFeedBackListActivity.isNeedUpdate = true;
                                // Reuses the launching intent as the result. The list screen reads
                                // "new_feed_id" and "new_feed_content", and the reply screen reads
                                // "new_feed_content".
                                Intent result = getIntent();
                                result.putExtra("new_feed_id", feedId);
                                result.putExtra("new_feed_type", type);
                                result.putExtra("new_feed_content", content);
                                AdjFeedBackAddActivity.this.setResult(RESULT_OK, result);
                                finish();
                            }
                        }
                    } else {
                        ToastHelper.showToast(StringUtils.isNotEmpty(httpResp.getErrorMsg()) ? httpResp
                            .getErrorMsg()
                            : "获取数据失败");
                    }
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_CHOICE_TYPE:
                    // Falls back to 1 if the chooser sent no "choice_type".
                    type = data.getIntExtra("choice_type", 1);
                    String choiceTitle = data.getStringExtra("choice_title");
                    feedbackTypeView.setText(choiceTitle);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_feedback_add_layout);

        // The reply screen sets "feed_back_id" when the user is unsatisfied; the list screen omits
        // it, so it reads as 0.
        feedId = getIntent().getLongExtra("feed_back_id", 0);
        orderId = getIntent().getStringExtra("OrderId");
        setupView();
    }

    /**
     * 初始化View
     */
    private void setupView() {
        setTextValue(R.id.title_text, "建议与投诉");
        feedbackTypeView = (TextView) findViewById(R.id.choice_text_tv);
        feedbackEdit = (EditText) findViewById(R.id.feedback_et);

        // For follow-ups the type row is hidden, so it never gets the click listener and the
        // chooser cannot open.
        if (feedId > 0) {
            findViewById(R.id.layout_choice_type).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_choice_type).setOnClickListener(this);
        }
    }

    /**
     * Shared click handler. The type row reaches it through onClick.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.layout_choice_type:
                Intent choiceTypeIntent = new Intent(this, AdjFeedBackTypeChoiceActivity.class);
                startActivityForResult(choiceTypeIntent, REQUEST_CODE_CHOICE_TYPE);
                break;
            case R.id.positive_tv:
            case R.id.submit_tv:
                // Checks run in order: type, then empty text, then length. Only the first failing
                // check shows its dialog.
                if (feedId == 0 && type == -1) {
                    showMessageDialog("请选择问题类型");
                    return;
                }
                String content = feedbackEdit.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    showMessageDialog("请输入反馈内容");
                    return;
                }

                // StringUtils.length counts UTF-16 chars, so 14 characters are rejected and 15 are
                // accepted.
                if (StringUtils.length(content) < 15) {
                    showMessageDialog("反馈需要满15字才能提交哦");
                    return;
                }

                postFeedback(content);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        click(v);
    }
}
