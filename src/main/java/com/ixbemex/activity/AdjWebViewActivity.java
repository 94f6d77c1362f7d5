/*
 * Hosts one WebView screen whose content is chosen by the integer WEB_VIEW_TYPE extra. onCreate
 * reads that extra into type_current. initView hides the title bar for some types and binds the
 * views. setupView picks the title and URL, configures the WebView, syncs a stored cookie for that
 * URL and starts loading. type_current then decides how the title-bar back button, the hardware
 * back key, jsFinish and link interception behave. For TYPE_CUSTOM_INFO, setupView registers a
 * receiver that onDestroy unregisters; onDestroy also detaches and destroys the WebView.
 */
package com.ixbemex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;
import com.ixbemex.api.AlertChromeClient;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.util.Logging;
import com.ixbemex.util.MD5Util;
import com.ixbemex.util.SharedPreferencesUtil;

public class AdjWebViewActivity extends AdjBaseActivity {

    // 代驾须知
    public static final int TYPE_DRIVE_NOTE = 3;

    /**
     * Intent extra key holding one of the TYPE_ constants; a missing extra reads as 0, which
     * matches no type and makes setupView close the screen.
     */
    public static final String WEB_VIEW_TYPE = "web_view_type";
    // 赚钱攻略
    public static final int TYPE_MAKE_MONEY = 2;
    // 常见问题
    public static final int TYPE_QUESTION = 1;
    private WebView mWebView;
    private TextView mTitleTextView;
    /**
     * Set once in onCreate from the intent and read by every later decision in this class,
     * including the anonymous WebViewClient.
     */
    int type_current;
    /**
     * Target address chosen in setupView; both the cookie sync and the first load use it.
     */
    private String url;
    // 爱心币
    public static final int TYPE_BEANS = 4;
    public static final int TYPE_SCORE = 5;

    public static final int TYPE_GOODS = 6;
    // 人身意外险条款
    public static final int TYPE_INSURANCE_RSYWXTK = 7;
    // 伤残意外表
    public static final int TYPE_INSURANCE_SCYWB = 8;
    // 评价规则
    public static final int RATING_TYPE = 9;
    public static final int TYPE_PERSONAL_INFO = 10;
    // 业务介绍
    public static final int TYPE_BUSINESS_INTRODUCTION_INFO = 11;
    // 充值历史
    public static final int TYPE_RECHARGE_HISTORY = 12;
    // 提成规则
    public static final int TYPE_RECHARGE_RULE = 13;
    // 充值-交行
    public static final int TYPE_RECHARGE_JIAOHANG = 14;

    // 客户信息
    public static final int TYPE_CUSTOM_INFO = 15;

    public static final int TYPE_USER_GUIDE = 16;

    // 任务大厅
    public static final int TYPE_TASK_HALL = 17;

    // 支付宝扫码
    public static final int TYPE_ALIPAY = 20;

    /**
     * Payment and recharge pages close outright instead of walking back through WebView history;
     * other pages step back until no history remains, then finish.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:

                if (type_current == TYPE_ALIPAY || type_current == TYPE_RECHARGE_HISTORY
                        || type_current == TYPE_RECHARGE_JIAOHANG) {
                    finish();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callable from page script as JavaRoot.jsFinish() for the types that register the interface;
     * only the customer info and user guide types report RESULT_OK, others finish with the default
     * result.
     */
    @android.webkit.JavascriptInterface
    public void jsFinish() {
        if (type_current == TYPE_CUSTOM_INFO || type_current == TYPE_USER_GUIDE) {
            setResult(RESULT_OK);
        }

        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_web_view_layout);

        // Defaults to 0 when the extra is absent, which falls to the unknown-source branch in
        // setupView.
        type_current = getIntent().getIntExtra(WEB_VIEW_TYPE, 0);
        // initView must run first because setupView uses mTitleTextView and mWebView.
        initView();
        setupView();
    }

    private void initView() {
        // These three types lose the native title bar here; TYPE_PERSONAL_INFO, TYPE_USER_GUIDE
        // and TYPE_TASK_HALL hide it later in setupView instead.
        if (type_current == TYPE_BEANS || type_current == TYPE_SCORE || type_current == TYPE_GOODS) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    /**
     * Each branch sets the title and url, and some disable caching or expose this activity to
     * script; an unmatched type shows a toast and finishes before any WebView setup or load
     * happens.
     */
    private void setupView() {

        if (type_current == TYPE_QUESTION) {
            mTitleTextView.setText("常见问题");
            url = ApiUrls.QUESTION_URL;
        } else if (type_current == TYPE_MAKE_MONEY) {
            mTitleTextView.setText("赚钱攻略");
            url = ApiUrls.MAKE_MONEY_URL;
        } else if (type_current == TYPE_DRIVE_NOTE) {
            mTitleTextView.setText("代驾须知");
            url = ApiUrls.DRIVE_NOTE_URL;
        } else if (type_current == TYPE_BEANS) {
            mTitleTextView.setText("爱心币");
            url = ApiUrls.BEANS_URL;
            // Makes the @JavascriptInterface methods of this activity, here jsFinish, reachable
            // from the page under the name JavaRoot.
            mWebView.addJavascriptInterface(this, "JavaRoot");
        } else if (type_current == TYPE_SCORE) {
            // Turns off both app cache and HTTP cache so each open fetches the page from the
            // network.
            mWebView.getSettings().setAppCacheEnabled(false);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mTitleTextView.setText("代驾分");
            url = ApiUrls.SCORE_URL;
            mWebView.addJavascriptInterface(this, "JavaRoot");
        } else if (type_current == TYPE_GOODS) {
            mWebView.getSettings().setAppCacheEnabled(false);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mTitleTextView.setText("爱心商城");
            url = ApiUrls.GOODS_URL;
            mWebView.addJavascriptInterface(this, "JavaRoot");
        } else if (type_current == TYPE_INSURANCE_RSYWXTK) {
            mTitleTextView.setText("人身意外险条款");
            url = ApiUrls.INSURANCE_RSYWXTK_URL;
        } else if (type_current == TYPE_INSURANCE_SCYWB) {
            mTitleTextView.setText("伤残意外表");
            url = ApiUrls.INSURANCE_SCYWB_URL;
        } else if (type_current == TYPE_ALIPAY) {
            mTitleTextView.setText("支付宝扫码支付");
            String orderId = getIntent().getStringExtra("order_id");

            // Built from BASE_URL, the order_id extra, a Sign equal to the MD5 of the order id
            // followed by a fixed suffix, and the current time in milliseconds as t, which makes
            // each request URL distinct. A null order id appears as the text null through both
            // String.format and the concatenation.
            url = String.format("%sDriver/DriverQrcode.aspx?OrderId=%s&Sign=%s&t=%s",
                    ApiUrls.BASE_URL, orderId,
                    MD5Util.toMD5(orderId + "YOUR_SIGN_SALT"),
                    System.currentTimeMillis());

            Logging.info(TAG, url);
        } else if (type_current == RATING_TYPE) {
            mTitleTextView.setText("规则详情");
            url = ApiUrls.RATING_URL;
        } else if (type_current == TYPE_PERSONAL_INFO) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            mWebView.addJavascriptInterface(this, "JavaRoot");
            url = ApiUrls.PERSONAL_INFO_URL;
        } else if (type_current == TYPE_RECHARGE_HISTORY) {
            mTitleTextView.setText("历史记录");
            url = ApiUrls.RECHARGE_HISTORY_URL;
        } else if (type_current == TYPE_RECHARGE_RULE) {
            mTitleTextView.setText("提成规则");
            url = ApiUrls.RECHARGE_RULE_URL;
        } else if (type_current == TYPE_BUSINESS_INTRODUCTION_INFO) {
            mTitleTextView.setText("业务介绍");
            url = "file:///android_asset/bussinessinfo.html";
        } else if (type_current == TYPE_RECHARGE_JIAOHANG) {
            mWebView.getSettings().setAppCacheEnabled(false);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mTitleTextView.setText("交行活动");
            // Unlike the other types, the address comes from the caller's url extra rather than
            // ApiUrls.
            url = getIntent().getStringExtra("url");
            mWebView.addJavascriptInterface(this, "JavaRoot");
        } else if (type_current == TYPE_CUSTOM_INFO) {
            mWebView.getSettings().setAppCacheEnabled(false);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mTitleTextView.setText("客户信息");
            String orderId = getIntent().getStringExtra("OrderId");
            // CUSTOM_INFO_URL is used as a format string, with the OrderId extra as its argument.
            url = String.format(ApiUrls.CUSTOM_INFO_URL, orderId);
            mWebView.addJavascriptInterface(this, "JavaRoot");
            // With the back button hidden, the page is left through jsFinish or the hardware back
            // key.
            findViewById(R.id.top_back_btn).setVisibility(View.GONE);

            // The receiver keeps this order id, so a CUSTOM_ACTION broadcast about a different
            // order closes this screen; only senders holding BROADCAST_PERMISSION are delivered,
            // and onDestroy unregisters it.
            myReceiver = new MyBroadcastReceiver(orderId);
            IntentFilter filter = new IntentFilter(CUSTOM_ACTION);
            registerReceiver(myReceiver, filter, AdjApplication.BROADCAST_PERMISSION, null);
        } else if (type_current == TYPE_USER_GUIDE) {
            url = ApiUrls.USER_GUIDE_URL;
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            mWebView.addJavascriptInterface(this, "JavaRoot");
        } else if (type_current == TYPE_TASK_HALL) {
            // The task hall address is filled with a parameter held by the application singleton.
            url = String.format(ApiUrls.TASK_HALL_URL, AdjApplication.getInstance().getTaskHallParam());
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            mWebView.addJavascriptInterface(this, "JavaRoot");
        } else {
            // Returns early, so url stays null and nothing is configured or loaded.
            ToastHelper.showToast("未知来源");
            this.finish();
            return;
        }

        // Common setup for every recognised type: JavaScript on, downloads handed to an external
        // viewer, and the link handling below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setDownloadListener(new AdjWebViewDownLoadListener());
        mWebView.setWebChromeClient(new AlertChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the progress dialog opened before each load in setupView and
                // shouldOverrideUrlLoading.
                dismissProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

            // Always returns true, so the WebView never follows a link by itself. A payment-app
            // scheme on the TYPE_ALIPAY page is swallowed, and a tel link with a usable number
            // starts a call. Everything else is loaded in this same WebView behind a progress
            // dialog.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logging.info(TAG, "url2=" + url);
                if (TYPE_ALIPAY == type_current) {
                    // 支付宝支付
                    if (StringUtils.startsWith(url, "alipays://")) {

                        return true;
                    }
                }

                // 处理打电话调用原生的方式
                if (StringUtils.startsWithIgnoreCase(url, "tel")) {
                    // Keeps everything after the first colon, e.g. tel:12345 gives 12345; with no
                    // colon indexOf returns -1, so the whole url is kept.
                    String phoneNumber = StringUtils.substring(url, StringUtils.indexOf(url, ":") + 1);
                    // Empty numbers and the literal text null, as in tel:null, fall through and
                    // are loaded as an ordinary URL.
                    if (!StringUtils.isEmpty(phoneNumber) && !StringUtils.equals(phoneNumber, "null")) {
                        // ACTION_CALL places the call directly rather than opening the dialer.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + phoneNumber));
                        startActivity(intent);
                        return true;
                    }
                }

                showProgressDialog("加载中");
                view.loadUrl(url);
                return true;
            }
        });

        // The cookie stored under cookie_uid_content is attached to the target url before the
        // first load, so the page receives it on that request.
        synCookies(url, SharedPreferencesUtil
                .getStringValue("cookie_uid_content"));
        showProgressDialog("加载中");
        mWebView.loadUrl(url);
    }

    /**
     * The sync manager is created before use and synced after setCookie to persist the cookie;
     * setAcceptCookie acts on the shared CookieManager, so it applies to every WebView in the app.
     */
    private void synCookies(String url, String cookies) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    private MyBroadcastReceiver myReceiver;

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroying it. The receiver exists only for
        // TYPE_CUSTOM_INFO, and unregister failures are printed rather than thrown.
        ViewGroup content = (ViewGroup) findViewById(R.id.webview_parent_layout);
        content.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
        if (myReceiver != null) {
            try {
                unregisterReceiver(myReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Hands any download the page starts to whatever app handles ACTION_VIEW for that URL; nothing
     * is saved by this activity.
     */
    private class AdjWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Action the TYPE_CUSTOM_INFO receiver listens for; the broadcast's OrderId extra is compared
     * with the order on screen.
     */
    public static final String CUSTOM_ACTION = "com.ixbemex.CUSTOM_ACTION";

    private class MyBroadcastReceiver extends BroadcastReceiver {

        private String orderId;

        public MyBroadcastReceiver(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (StringUtils.equals(CUSTOM_ACTION, intent.getAction())) {

                    // Closes when the broadcast names another order, or carries no OrderId while
                    // this screen has one; a matching id, including both null, leaves the screen
                    // open.
                    if (!StringUtils.equals(orderId, intent.getStringExtra("OrderId"))) {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hardware back never walks WebView history. On the user guide it returns false without
     * finishing; on every other type loading stops and the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (type_current == TYPE_USER_GUIDE) {
                return false;
            } else {

                mWebView.stopLoading();
                finish();
                return true;
            }
        } else {
            // Any other key keeps the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
