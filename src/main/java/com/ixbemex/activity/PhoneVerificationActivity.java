/*
 * Verifies the logged-in member's phone number with an SMS code and returns RESULT_OK with an
 * isChange extra when the server accepts it. Requesting a code posts a sendSms action. When the
 * response's success flag is true, a 60-second countdown starts, ticked once per second by the
 * handler, and the request button stays disabled meanwhile. Verifying posts a checkDriverValidate
 * action with the phone, the code and the member's job number. After any send attempt that gets a
 * response or error, a hint appears; tapping it opens AdjVerifyPhoneActivity, and this screen
 * passes that activity's OK result back before finishing.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.base.SimpleTextWatcher;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号验证页面
 */

public class PhoneVerificationActivity extends AdjBaseActivity implements View.OnClickListener {

    /**
     * Request code for AdjVerifyPhoneActivity, checked in onActivityResult.
     */
    private static final int REQUEST_COED_VALIDATE_PHONE = 101;

    private TextView mTextSms;
    EditText mEditPhone;
    EditText mEditCode;//验证码输入框
    Button mBtnCode;//获取验证码按钮
    Button mBtnChceck;//验证按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_phone_verification_layout);
        loginMember = AdjApplication.getInstance().getLoginMember();
        // Without a logged-in member the screen closes before setupView, so no listeners are
        // attached.
        if(loginMember == null) {
            ToastHelper.showToast("请登录");
            finish();
            return;
        }
        setupView();
    }

    /**
     * 初始化控件
     */
    private void setupView() {
        setTextValue(R.id.title_text, "验证");
        mBtnCode = (Button) findViewById(R.id.btn_verification_code);
        mBtnChceck = (Button) findViewById(R.id.btn_verify);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditCode = (EditText) findViewById(R.id.edit_verification_code);
        mTextSms = (TextView) findViewById(R.id.tv_verification_sms);

        mBtnCode.setOnClickListener(this);
        mBtnChceck.setOnClickListener(this);
        // One watcher on both fields, so editing either re-evaluates whether the verify button is
        // enabled.
        mEditPhone.addTextChangedListener(mTextWatcher);
        mEditCode.addTextChangedListener(mTextWatcher);
    }

    /**
     * 编辑框监听
     */
    private TextWatcher mTextWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //手机号有效且验证码不为空时，验证按钮才可用
            String phone = mEditPhone.getText().toString().trim();
            String code = mEditCode.getText().toString().trim();
            // A valid number with an empty code disables the button; once any non-blank code is
            // typed, it is enabled. Both values are trimmed first, so spaces alone count as empty.
            if (StringUtils.isEmpty(phone)
                    || !ValidateUtil.isMobileNumber(phone)
                    || StringUtils.isEmpty(code)) {
                mBtnChceck
                        .setEnabled(false);
            } else {
                mBtnChceck.setEnabled(true);
            }
        }
    };

    /**
     * 验证码提交
     */
    private void postValidationCode() {
        // The request button is not gated by the watcher, so the phone is checked again here
        // before any request.
        String phone = mEditPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastHelper.showToast("请输入手机号码");
        } else if (!ValidateUtil.isMobileNumber(phone)) {
            ToastHelper.showToast("手机号码不正确");
        } else {
            showProgressDialog();
            final Map<String, Object> p = new HashMap<String, Object>();
            p.put("cellPhone", phone);
            HttpEntity paramEntity = new ParamEntity("sendSms",p).buildParamEntity();
            RestHttpClient.postEntityAsync(ApiUrls.serviceUrl, paramEntity,new BaseRequestCallback<String>(){
                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    dismissProgressDialog();
                    processError(PhoneVerificationActivity.this.TAG, error, msg);
                    // The SMS hint is shown after failures as well as after responses, but not on
                    // cancel.
                    showSmsUi();
                }

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> entity) {
                    super.onSuccess(entity);
                    dismissProgressDialog();
                    HttpResponse2 rep = new HttpResponse2(entity);
                    // A response that is not successful shows no toast; only the SMS hint follows.
                    if (rep.isSuccess()) {
                        String result = rep.getResult();
                        if (StringUtils.isNotEmpty(result)) {
                            try {
                                JSONObject dataObj = new JSONObject(result);
                                // optBoolean yields false when the key is missing, which counts as
                                // a failed send.
                                if (dataObj.optBoolean("success")) {
                                    ToastHelper.showToast("已成功发送验证码");
                                    // Starts the countdown: the button shows 60 seconds and is
                                    // disabled, and the first tick arrives after one second.
                                    time = 60;
                                    mBtnCode.setEnabled(false);
                                    mBtnCode.setText(time + "秒");
                                    handler.sendEmptyMessageDelayed(WHAT_UPDATE_TIME, 1000);
                                } else {
                                    ToastHelper.showToast("验证码发送失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastHelper.showToast(rep.errorMsgOrDefault("验证码发送失败"));
                            }

                        } else {
                            ToastHelper.showToast("验证码发送失败");
                        }


                    }
                    showSmsUi();
                }

                @Override
                public void onCancelled() {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 获取验证码按钮倒计时
     */
    public static final int WHAT_UPDATE_TIME = 10;
    /**
     * Seconds left, set to 60 on each successful send and lowered by the handler.
     */
    int time = 60;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case WHAT_UPDATE_TIME:
                    // Each tick lowers time by one and cancels any other pending tick, so only one
                    // chain runs. Starting from 60, the sixtieth tick reaches 0 and re-enables the
                    // button, about a minute after sending.
                    time--;
                    handler.removeMessages(WHAT_UPDATE_TIME);
                    if (time <= 0) {
                        mBtnCode.setEnabled(true);
                        mBtnCode.setText("获取验证码");
                    } else {
                        mBtnCode.setText(time + "秒");
                        handler.sendEmptyMessageDelayed(WHAT_UPDATE_TIME, 1000);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so the countdown does not update the button after the screen
        // is gone.
        handler.removeMessages(WHAT_UPDATE_TIME);
    }

    /**
     * 底部文字提醒框
     */
    final void showSmsUi() {
        mTextSms.setVisibility(View.VISIBLE);
        mTextSms.setText(Html.fromHtml("没有收到验证码？请直接<font color='#2baa54'>发送短信</font>"));
        // The hint becomes clickable only once shown; its click goes through onClick to the
        // AdjVerifyPhoneActivity case.
        mTextSms.setOnClickListener(this);
    }

    /**
     * 验证提交
     */
    private void validate() {
        String phone = mEditPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastHelper.showToast("请输入手机号码");
            return;
        } else if (!ValidateUtil.isMobileNumber(phone)) {
            ToastHelper.showToast("您的手机号码不正确");
            return;
        }

        // The code is checked only after the phone passes, so one toast names the first problem.
        String code = mEditCode.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastHelper.showToast("请输入验证码");
            return;
        }

        showProgressDialog();
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("cellPhone", phone);
        p.put("verifyCode", code);
        // loginMember is non-null here because onCreate finishes early without it.
        p.put("ucode", loginMember.getJobNumber());
        HttpEntity paramEntity = new ParamEntity("checkDriverValidate",p).buildParamEntity();
        RestHttpClient.postEntityAsync(ApiUrls.serviceUrl, paramEntity,new BaseRequestCallback<String>(){
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                processError(PhoneVerificationActivity.this.TAG, error, msg);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> entity) {
                super.onSuccess(entity);
                dismissProgressDialog();
                HttpResponse2 rep = new HttpResponse2(entity);
                if (rep.isSuccess()) {
                    ToastHelper.showToast("验证成功");
                    // The launching intent is reused as result data with isChange set to true.
                    Intent intent = getIntent();
                    intent.putExtra("isChange",true);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    ToastHelper.showToast(rep.errorMsgOrDefault("验证失败"));
                }
            }

            @Override
            public void onCancelled() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for the fallback screen are handled. Their data is passed on as this
        // screen's result when isChange is true, and the screen finishes either way.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COED_VALIDATE_PHONE:
                    if(data != null && data.getBooleanExtra("isChange",false)) {
                        setResult(RESULT_OK,data);
                    }
                    finish();
                    break;
            }
        }
    }

    public void click(View view) {
        // Dispatches by view id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.btn_verify:
                validate();
                break;
            case R.id.btn_verification_code:
                this.postValidationCode();
                break;
            case R.id.tv_verification_sms:
                Intent intent = new Intent(this, AdjVerifyPhoneActivity.class);
                startActivityForResult(intent,REQUEST_COED_VALIDATE_PHONE);
                break;
            case R.id.top_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        click(view);
    }
}
