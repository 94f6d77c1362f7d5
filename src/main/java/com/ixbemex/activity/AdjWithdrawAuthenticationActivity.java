/*
 * Collects a driver's name, ID card number and password and verifies them with the driver service.
 * Only when that check succeeds does it submit a withdrawal request built from the CashAmountPojo
 * passed in the launching Intent. onCreate needs a logged-in member before setupViews runs;
 * setupViews reads the Intent extra, derives serialNo and wires the verify button to
 * postAuthenticationInfo. The two requests are chained: postAuthenticationInfo shows the progress
 * dialog, and its success callback calls postWithdraw, which dismisses the dialog when the second
 * request ends. A successful withdrawal sets isSuccess, so the back key, like the result dialog's
 * button, leads to the withdrawal history screen.
 */
package com.ixbemex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.base.SimpleTextWatcher;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.dialog.CustomDialog;
import com.ixbemex.entity.CashAmountPojo;
import com.ixbemex.entity.Member;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.Logging;
import com.ixbemex.util.MD5Util;
import com.ixbemex.util.ValidateUtil;
import com.ixbemex.view.LabelEditView;
import com.analytics.tracker.EventTracker;

public class AdjWithdrawAuthenticationActivity extends AdjBaseActivity {

    LabelEditView mInputUserName;
    LabelEditView mInputUserCard;
    LabelEditView mInputUserPassword;
    Button mBtnVerify;

    private Member member;
    private String serialNo;
    private CashAmountPojo mCashPojo;
    /**
     * Becomes true only after postWithdraw gets a successful response, and onKeyDown reads it to
     * decide where the back key goes.
     */
    boolean isSuccess = false;

    /**
     * One watcher is shared by all three inputs, so editing any field re-checks all of them. The
     * button is enabled only when every field is non-empty and the card passes
     * ValidateUtil.isPersonNumber.
     */
    private TextWatcher mTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String name = mInputUserName.getInputText();
            String card = mInputUserCard.getInputText();
            String pwd = mInputUserPassword.getInputText();
            if (StringUtils.isEmpty(name) ||
                    StringUtils.isEmpty(card) ||
                    !ValidateUtil.isPersonNumber(card) ||
                    StringUtils.isEmpty(pwd)) {
                mBtnVerify.setEnabled(false);
            } else {
                mBtnVerify.setEnabled(true);
            }
        }
    };

    /**
     * Repeats the watcher's checks in the same order (name, card present, card format, password)
     * and stops at the first failure with its own toast. It then posts the checkDriverInfo action.
     * The progress dialog shown here stays up through postWithdraw on success.
     */
    final void postAuthenticationInfo() {
        String name = mInputUserName.getInputText();
        if (StringUtils.isEmpty(name)) {
            showToast("姓名不能为空！");
            return;
        }
        String card = mInputUserCard.getInputText();
        if (StringUtils.isEmpty(card)) {
            showToast("身份证号不能为空！");
            return;
        }
        if (!ValidateUtil.isPersonNumber(card)) {
            showToast("请输入正确的身份证号！");
            return;
        }
        String pwd = mInputUserPassword.getInputText();
        if (StringUtils.isEmpty(pwd)) {
            showToast("密码不能为空！");
            return;
        }

        EventTracker.onEvent(this, "yanzheng");

        showProgressDialog();

        HttpRequestParams params = new HttpRequestParams();
        params.put("Ucode", member.getJobNumber());
        params.put("IdCard", card);
        params.put("DriverName", name);
        // Only the uppercase hex form of the MD5 hash goes into the request; the raw password is
        // never added to the params.
        params.put("Pwd", MD5Util.toMD5(pwd).toUpperCase());
        params.put("action", "checkDriverInfo");

        RestHttpClient.postAsync(ApiUrls.DRIVER_SERVICE_URL, params, new BaseRequestCallback<String>() {
            @Override
            public void onCancelled() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                Logging.error(TAG, "error =" + msg);
                ToastHelper.showToast("请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);

                HttpResponse2 result = new HttpResponse2(response);

                // On success the progress dialog is deliberately left showing, because
                // postWithdraw dismisses it once the withdrawal request finishes.
                if (result.isSuccess()) {
                    postWithdraw();
                } else {
                    dismissProgressDialog();

                    CustomDialog.Builder builder = new CustomDialog.Builder(AdjWithdrawAuthenticationActivity.this);
                    builder.setTitle("验证失败");
                    builder.setMessage(result.errorMsgOrDefault("验证失败"));
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    CustomDialog dialog = builder.create();
                    // Touches outside the dialog do not close it, so the user has to use the
                    // confirm button.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Posts the postWithdrawalApply action with bank details and amount from mCashPojo, plus
     * serialNo. It relies on member and mCashPojo being non-null, which onCreate and setupViews
     * enforce before the button is wired.
     */
    final void postWithdraw() {

        HttpRequestParams params = new HttpRequestParams();
        params.put("Ucode", member.getJobNumber());
        // Concatenating with an empty string turns the bank code into a String whatever type the
        // getter returns.
        params.put("BankCode", "" + mCashPojo.getBankCode());
        params.put("BankCardNo", mCashPojo.getBankCardId());
        params.put("BankDetailName", mCashPojo.getBankAddress());
        params.put("CardHolder", mCashPojo.getReceiver());
        params.put("Amount", mCashPojo.getAmount());
        params.put("SerialNo", serialNo);
        params.put("action", "postWithdrawalApply");

        RestHttpClient.postAsync(ApiUrls.DRIVER_SERVICE_URL, params, new BaseRequestCallback<String>() {
            @Override
            public void onCancelled() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                Logging.error(TAG, "error =" + msg);
                ToastHelper.showToast("请求失败");
            }

            @Override
            public void onSuccess(final ResponseInfo<String> response) {
                super.onSuccess(response);

                dismissProgressDialog();

                final HttpResponse2 result = new HttpResponse2(response);

                final CustomDialog.Builder builder = new CustomDialog.Builder(AdjWithdrawAuthenticationActivity.this);

                if (result.isSuccess()) {
                    builder.setTitle("申请成功");
                    builder.setMessage(result.getResult());
                    // Static flag that tells AdjMoneyActivity its data has changed.
                    AdjMoneyActivity.isNeedRefresh = true;
                    isSuccess = true;
                    // Blocks a second submission from this screen. The text watcher can enable the
                    // button again if any field is edited.
                    mBtnVerify.setEnabled(false);
                    EventTracker.onEvent(AdjWithdrawAuthenticationActivity.this, "shenqingyes");
                } else {
                    builder.setTitle("申请失败");

                    TextView textView = new TextView(AdjWithdrawAuthenticationActivity.this);
                    builder.setMessage(result.errorMsgOrDefault("申请失败"));
                    EventTracker.onEvent(AdjWithdrawAuthenticationActivity.this, "shenqingno");
                }

                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // result is final and is read again when the button is pressed.
                                // Success opens the history screen and closes this one; failure
                                // only closes the dialog, so the user can retry.
                                if (result.isSuccess()) {
                                    startActivity(new Intent(AdjWithdrawAuthenticationActivity.this, AdjWithdrawHistoryActivity.class));
                                    dialog.cancel();
                                    AdjWithdrawAuthenticationActivity.this.finish();
                                } else {
                                    dialog.cancel();
                                }
                            }
                        });

                CustomDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    private void setupViews() {
        mInputUserName = (LabelEditView) findViewById(R.id.input_user_name);
        mInputUserCard = (LabelEditView) findViewById(R.id.input_user_card);
        mInputUserPassword = (LabelEditView) findViewById(R.id.input_user_password);
        mInputUserPassword.getInputEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mInputUserName.getInputEdit().addTextChangedListener(mTextWatcher);
        mInputUserCard.getInputEdit().addTextChangedListener(mTextWatcher);
        mInputUserPassword.getInputEdit().addTextChangedListener(mTextWatcher);

        setTextValue(R.id.title_text, "身份验证");

        // The extra must be a CashAmountPojo; if it is absent, mCashPojo stays null and the next
        // check finishes the screen.
        if (getIntent().getSerializableExtra("cashamountpojo") != null) {
            mCashPojo = (CashAmountPojo) getIntent().getSerializableExtra("cashamountpojo");
        }

        if (mCashPojo == null) {
            ToastHelper.showToast("未知数据");

            finish();
            return;
        }

        // serial number of this withdrawal request, derived from the current time
        long time = System.currentTimeMillis();
        // Drops the first four digits of the millisecond timestamp: 1700000000123 gives
        // "000000123". It is set once per screen, so a retry after a failed application sends the
        // same serialNo.
        serialNo = StringUtils.substring("" + time, 4, StringUtils.length("" + time));

        mBtnVerify = (Button) findViewById(R.id.btn_verify);
        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postAuthenticationInfo();
            }
        });
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_authentication_layout);

        // Finishing before setupViews means the button is never wired, so the request methods
        // never run with a null member.
        member = AdjApplication.getInstance().getLoginMember();
        if (member == null) {
            ToastHelper.showToast("请登录");
            finish();
            return;
        } else {
            setupViews();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);

        // Key code 4 is KeyEvent.KEYCODE_BACK. After the base handling, back closes this screen,
        // first opening the withdrawal history if an application succeeded.
        if (keyCode == 4) {
            if (isSuccess) {
                startActivity(new Intent(AdjWithdrawAuthenticationActivity.this, AdjWithdrawHistoryActivity.class));
                finish();
            } else {
                finish();
            }
        }

        return result;
    }

}
