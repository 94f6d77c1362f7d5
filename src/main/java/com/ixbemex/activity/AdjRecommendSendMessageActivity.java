/*
 * Lets the user send a referral message to a phone number typed on screen. onCreate loads the
 * layout and reads the launching intent's extras; only when they exist do setupView fill the title
 * and text and initDate keep the message body. The send action checks the number, then tries
 * sendShortMessage; if that throws, it hands off to the system messaging app with the body
 * prefilled. Tapping the phone row toggles the soft keyboard, tracked by a flag that onResume
 * resets.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.util.ValidateUtil;

public class AdjRecommendSendMessageActivity extends AdjBaseActivity {

    /**
     * Message body to send, read from the "recommendUrl" extra; it stays null when the activity
     * starts without extras.
     */
    private String mContent;
    private LinearLayout mPhoneLin;
    private EditText mEdtPhone;
    private InputMethodManager mInputMethodManager;
    private Bundle extras;
    /**
     * Records whether this activity last asked to show the keyboard, not the keyboard's real
     * state; the phone row toggle flips it on each tap.
     */
    private boolean isShowInput;

    /**
     * Needs extras to be assigned first, which onCreate does before calling it.
     */
    private void initDate() {
        mContent = extras.getString("recommendUrl");
    }

    private void setupView() {
        ((TextView) findViewById(R.id.title_text)).setText("推荐奖励");
        ((TextView) findViewById(R.id.top_right_tv)).setText("发送");
        mPhoneLin = (LinearLayout) findViewById(R.id.phone_lin);
        mEdtPhone = (EditText) findViewById(R.id.phone_edit);
        ((TextView) findViewById(R.id.recommend_txt)).setText(extras.getString("recommendedTitle"));
    }

    /**
     * Lazily fetches the input method service on first use. Hiding relies on getCurrentFocus(),
     * which returns null when no view has focus, so the hide path then uses the window's decor view.
     */
    private void showOrHideInputMethod(boolean isShow) {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        }
        if (isShow) {
            mInputMethodManager.showSoftInput(mEdtPhone, InputMethodManager.SHOW_FORCED);
        } else {
            View focus = AdjRecommendSendMessageActivity.this.getCurrentFocus();
            mInputMethodManager.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView())
                    .getWindowToken(), 0);
        }
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.top_right_tv:
                // Trimming makes input of only spaces count as empty and keeps spaces out of the
                // number check.
                String phoneStr = mEdtPhone.getText().toString().trim();
                if (StringUtils.isEmpty(phoneStr)) {
                    ToastHelper.showToast("请输入手机号！");
                    return;
                } else if (!ValidateUtil.isMobileNumber(phoneStr)) {
                    ToastHelper.showToast("手机号码有误！");
                    return;
                }
                // When sendShortMessage succeeds, the field is cleared and the screen closes; if
                // it throws, the smsto: intent lets the user send by hand, with no toast and the
                // screen left open.
                try {
                    sendShortMessage(mContent, phoneStr);
                    showToast("已发送邀请");
                    mEdtPhone.setText("");
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Uri uri = Uri.parse("smsto:" + phoneStr);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", mContent);
                    startActivity(intent);
                }
                break;
            case R.id.phone_lin:
                if (!isShowInput) {
                    showOrHideInputMethod(true);
                    isShowInput = true;
                } else {
                    showOrHideInputMethod(false);
                    isShowInput = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLoginMember();
        setContentView(R.layout.adj_recommend_sendmessage__activity_layout);
        extras = getIntent().getExtras();
        // Without extras, setupView and initDate are skipped, so the texts keep their layout
        // defaults and mContent stays null.
        if (extras == null)
            return;
        setupView();
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting on resume makes the next tap on the phone row show the keyboard, since it may
        // have been hidden while the user was away.
        isShowInput = false;
    }

}
