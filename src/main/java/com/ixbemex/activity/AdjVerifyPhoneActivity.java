/*
 * Verifies the logged-in member's phone by having the user text an encrypted code, then polling a
 * server until it reports that code back. A button click builds the SMS body from the member's
 * code plus a random five-digit number and opens the system SMS composer. When the composer
 * returns, two loops start: a background thread that queries the server every ten seconds, and a
 * main-thread handler countdown that ticks once per second. When the server's validate flag equals
 * the random number, the thread stores the returned phone numbers and hands off to the handler,
 * which stops polling and posts the numbers to the server. The isPoll flag is the shared switch
 * that stops both loops.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.HttpResult;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.PhoneValidateResponse;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.DesUtil;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpEntity;

public class AdjVerifyPhoneActivity extends AdjBaseActivity implements View.OnClickListener {

    /**
     * Countdown length in seconds; the handler takes one off per second, so 180 gives about three
     * minutes on the button.
     */
    private static final int TOTAL_TIME = 180;
    private static final int WHAT_POLL = 1002;
    private static final int WHAT_CHECK_PHONE = 1001;

    private TextView mTextPhoneNumber;
    String currentPhoneNumber;
    String mainPhoneNumber;
    String bakPhoneNumber;
    String randomNumber;
    Button mBtnVerify;
    private String ucode;
    private static final int REQUEST_CODE_SEND_MESSAGE = 101;

    /**
     * Seconds left in the countdown; startPoll resets it to TOTAL_TIME before each run.
     */
    int time = TOTAL_TIME;
    /**
     * Read by both the UI thread and the poll thread. While it is true, the countdown keeps
     * rescheduling, the poll thread keeps looping, and button clicks are ignored.
     */
    boolean isPoll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_verify_phone_layout);
        checkLoginMember();
        // Without a logged-in member there is no code to put in the SMS or to query with, so the
        // screen closes.
        if (loginMember == null) {
            ToastHelper.showToast("请登录");
            finish();
        } else {
            isPoll = false;
            // Trimmed and upper-cased so the same form goes into both the SMS body and the server
            // queries.
            ucode = loginMember.getJobNumber().trim().toUpperCase();
            setupView();
        }
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_POLL:

                    // Clearing isPoll here also stops the poll thread, so a server reply that
                    // arrives after the countdown ends is no longer picked up.
                    if (time <= 0) {
                        // 倒计时结束，可以重新验证
                        isPoll = false;
                        mBtnVerify.setText("重新验证");
                        mBtnVerify.setEnabled(true);
                    } else {
                        mBtnVerify.setText("验证中(" + time + "秒)");
                        time--;
                        // The tick is queued again only while polling. Removing pending ticks
                        // first keeps at most one tick waiting in the queue.
                        if (isPoll) {
                            mHandler.removeMessages(WHAT_POLL);
                            mHandler.sendEmptyMessageDelayed(WHAT_POLL, 1 * 1000);
                        }
                    }
                    break;
                // Sent by the poll thread once the server echoes the matching random number.
                case WHAT_CHECK_PHONE:
                    isPoll = false;
                    mHandler.removeMessages(WHAT_POLL);
                    mBtnVerify.setText("重新验证");
                    mBtnVerify.setEnabled(true);
                    // If the main number equals the new or the backup number, the caller gets
                    // isChange true and the local validation flag is cleared.
                    // postModifyPhoneNumber below runs in either case.
                    if (StringUtils.equals(mainPhoneNumber, currentPhoneNumber)
                            || StringUtils.equals(mainPhoneNumber, bakPhoneNumber)) {
                        Intent in = new Intent();
                        in.setClass(AdjVerifyPhoneActivity.this, AdjMainHomeActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putBoolean("isChange", true);
                        in.putExtras(bundle);
                        setResult(RESULT_OK, in);
                        showToast("验证成功");
                        loginMember.setIsValidate(false);
                        AdjApplication.getInstance().saveLoginMember(loginMember);
                        finish();
                    }
                    postModifyPhoneNumber();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the user cannot leave while verification is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on the poll thread and blocks on a synchronous POST. It returns null when the request
     * fails or is not successful, and the caller simply tries again on its next round.
     */
    final synchronized PhoneValidateResponse pullPhoneValidateResult() {
        PhoneValidateResponse response = null;
        HttpRequestParams params = new HttpRequestParams();
        params.put("Ucode", ucode);
        params.put("action", "getDriverInfoValidatePhoneByUcode");
        HttpResult result = RestHttpClient.requestSync(HttpRequest.HttpMethod.POST, ApiUrls.DRIVER_INFO_URL, params);
        if (result != null && result.isSuccess()) {
            response = new PhoneValidateResponse(result.getResult());
        }
        return response;

    }

    final void postModifyPhoneNumber() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // Example: current "139…1", main "138…0", backup "139…1" gives phoneEqual true, so
        // cellPhone is set to the current number. If neither number matches, cellPhone keeps the
        // main number and valPhone carries the new one.
        boolean phoneEqual = StringUtils.equalsIgnoreCase(currentPhoneNumber, mainPhoneNumber)
                || StringUtils.equalsIgnoreCase(currentPhoneNumber, bakPhoneNumber);
        map.put("cellPhone", phoneEqual ? currentPhoneNumber : mainPhoneNumber);
        map.put("valPhone", currentPhoneNumber);
        map.put("ucode", ucode);
        map.put("phoneEqual", String.valueOf(phoneEqual));

        ParamEntity paramEntity = new ParamEntity("driverUp", map);
        HttpEntity entity = paramEntity.buildParamEntity();
        RestHttpClient.postEntityAsync(ApiUrls.DRIVER_UP_URL, entity, new BaseRequestCallback<String>() {

            @Override
            public void onCancelled() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                processError(TAG, error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                dismissProgressDialog();
                HttpResponse2 backResponse = new HttpResponse2(response);
                // On failure, the button is reset so the user can start another verification.
                if (backResponse.isSuccess()) {
                    loginMember.setIsValidate(false);
                    AdjApplication.getInstance().saveLoginMember(loginMember);
                    setResult(RESULT_OK, new Intent().putExtra("isChange", true));
                    finish();
                } else {
                    isPoll = false;
                    mBtnVerify.setText("重新验证");
                    mBtnVerify.setEnabled(true);
                }

            }
        });
    }

    /**
     * Joins ucode and the random number with "|", DES-encrypts the result and hex-encodes it in
     * upper case. Setting randomNumber here is what the poll thread later compares against. On any
     * exception the body falls back to the plain ucode.
     */
    private String getContent() {

        String encryptStr = ucode;
        try {
            randomNumber = String.valueOf(getRandom());
            Logging.info(TAG, "dev -- random number generated");

            encryptStr = ucode + "|" + randomNumber;
            byte[] enc = DesUtil.desCrypto(encryptStr.getBytes(), "YOUR_KEY");
            encryptStr = DesUtil.getHexString(enc).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            encryptStr = ucode;
        }

        return encryptStr;
    }

    private int getRandom() {
        Random rand = new SecureRandom();
        // nextDouble returns [0,1), so the product truncates to 0..89999; adding 10000 keeps it
        // five digits. For example, 0.5 gives 45000 + 10000 = 55000.
        return (int) (rand.nextDouble() * 90000) + 10000; // [10000,99999]
    }

    private class PollRunnable implements Runnable {

        @Override
        public void run() {
            // isPoll is checked once per round, so clearing it ends the loop after at most one
            // more ten-second sleep.
            while (isPoll) {
                // new thread to query
                PhoneValidateResponse validateResponse = pullPhoneValidateResult();

                if (validateResponse != null && validateResponse.isSuccess()) {

                    // A reply counts only if the server echoes the exact number sent in this SMS.
                    if (StringUtils.equals(randomNumber,
                            validateResponse.getValidateFlag())) {

                        // 验证成功
                        mainPhoneNumber = validateResponse.getOldPhoneNumber();
                        currentPhoneNumber = validateResponse
                                .getNewPhoneNumber();
                        bakPhoneNumber = validateResponse.getTel();

                        // When all three numbers are null, the reply is treated as not ready and
                        // polling continues.
                        if (mainPhoneNumber == null && currentPhoneNumber == null
                                && bakPhoneNumber == null) {
                            Logging.info(TAG, "dev--all is null");
                        } else {

                            Logging.info(TAG, "dev *** random number matched");
                            mHandler.sendEmptyMessage(WHAT_CHECK_PHONE);
                            // Leaving the loop ends this thread; the handler takes over on the
                            // main thread.
                            break;
                        }

                    }
                }
                try {
                    // Waits ten seconds between queries; the wait also runs after a failed or
                    // unmatched reply.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * A single instance is reused; each startPoll runs it on a new thread.
     */
    private PollRunnable pollRunnable = new PollRunnable();

    private void setupView() {
        mTextPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mBtnVerify = (Button) findViewById(R.id.verify_btn);
        mBtnVerify.setOnClickListener(this);
        mainPhoneNumber = loginMember.getPhoneNumber();

        // 隐藏手机号中间四位
        String maskedNumber = StringUtils.substring(mainPhoneNumber, 0, 3)
                + "****" + StringUtils.substring(mainPhoneNumber, 7, 11);

        // StringUtils.substring returns empty text for out-of-range indexes and null for null
        // input instead of throwing. For example, "13812345678" shows as "138****5678".
        mTextPhoneNumber.setText(String.format("入职代驾号：%s", maskedNumber));

    }

    private void sendSms() {
        String smsContent = getContent();
        try {
            Uri smsToUri = Uri.parse("smsto:1069000000000");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", smsContent);
            // Started for a result so that returning from the SMS app reaches onActivityResult. If
            // the launch throws, the error is only logged, polling never starts, and the button
            // stays disabled.
            startActivityForResult(intent, REQUEST_CODE_SEND_MESSAGE);
        } catch (Exception e) {
            LogUtil.writeLog("other", "smsexception : " + e.toString());
        }
    }

    private void startPoll() {
        isPoll = true;
        time = TOTAL_TIME;
        mHandler.sendEmptyMessageDelayed(WHAT_POLL, 1 * 1000);
        new Thread(pollRunnable).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is not checked, so polling starts whenever the composer returns, whether
        // or not the message was sent.
        if (requestCode == REQUEST_CODE_SEND_MESSAGE) {
            startPoll();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify_btn:
                if (!isPoll) {
                    // Disabled here; it is enabled again when the countdown ends, when the phone
                    // check is handled, or when the update fails.
                    mBtnVerify.setEnabled(false);
                    sendSms();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isPoll lets the poll thread exit after its current sleep. Removing queued
        // messages stops handler work once the activity is gone.
        isPoll = false;
        mHandler.removeMessages(WHAT_POLL);
        mHandler.removeMessages(WHAT_CHECK_PHONE);
    }
}
