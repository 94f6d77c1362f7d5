/*
 * Base Activity that the app's screens extend for shared behaviour. It provides a main-thread
 * Handler that turns error, timeout and exit messages into toasts or a process exit, and one
 * reusable loading dialog per screen. It sends HTTP requests for the version check, the driver
 * balance and the order-receiving setting; their callbacks close that dialog and update
 * application-wide state. It also forces portrait orientation, returns false for the back key on
 * four tab screens, and starts background services with a location interval taken from application
 * settings. Static helpers cover unit conversion, recursive deletion and service lookup, and the
 * screen size is cached in static fields shared by every instance.
 */
package com.ixbemex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.AppVersionUtil;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.LocationUtil;
import com.ixbemex.common.NetworkHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.AmountInfo;
import com.ixbemex.entity.Config;
import com.ixbemex.entity.EnvironmentType;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.VersionPojo;
import com.ixbemex.hotarea.UpdateManager;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.AmountInfoResponse;
import com.ixbemex.response.VersionResponse;
import com.ixbemex.service.LocationService;
import com.ixbemex.service.PullService;
import com.ixbemex.service.PushService;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.view.LoadingDialog;
import com.f.b.f_2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class AdjBaseActivity extends Activity {

    /**
     * TAG is an instance field taken from the runtime class, so logs and processError calls name
     * the concrete subclass rather than this base class.
     */
    public final String TAG = getClass().getSimpleName();
    
    /**
     * 默认分页大小
     */
    protected static final int PAGE_SIZE = 10;

    /**
     * List operation codes that separate pull-to-refresh from load-more; the value 1 is also the
     * message code that checkVersion posts to mHandler when offline.
     */
    protected static final int custom_list_view_refresh = 1;
    protected static final int custom_list_view_load_more = 2;
    
    /**
     * Handler message codes sit far above the list codes 1 and 2, so both sets can pass through
     * the same handler without clashing.
     */
    protected static final int WHAT_REQUEST_ERROR = 10101;
    protected static final int WHAT_REQUEST_TIMEOUT = 10102;
    protected static final int WHAT_FINISH_APP = 10103;
    
    protected int operationType;

    /**
     * startActivityForResult request codes; login and free currency use the 2010s, while the video
     * codes 10120 to 10122 sit above the handler codes.
     */
    public static final int REQUEST_CODE_LOGIN = 2010;
    public static final int REQUEST_CODE_FREE_CURRENCY = 2011;

    /** 删除视频 */
    public static final int REQUEST_CODE_DELETE_VIDEO = 10120;
    /** 留有视频好评 */
    public static final int REQUEST_CODE_PRESENT_BY_VIDEO = 10121;
    /** 留有视频评论 */
    public static final int REQUEST_CODE_COMMENT_BY_VIDEO = 10122;

    /**
     * The "#" pattern prints no fraction digits and rounds half-even, so 12.5 formats as "12" and
     * 13.5 as "14".
     */
    protected static final DecimalFormat df = new DecimalFormat("#");
    
    /** 屏幕的宽度 */
    private static int mScreenWidth;

    /** 屏幕的高度 */
    private static int mScreenHeight;
    
    protected TextView mEmptyView;

    protected View mLoadProgressView;

    /**
     * Created lazily by showProgressDialog and reused for the life of the activity; every request
     * callback in this class closes it through dismissProgressDialog.
     */
    protected LoadingDialog mProgressDialog;

    /**
     * Set only by checkLoginMember; it stays null until that method runs.
     */
    protected Member                     loginMember;
    
    /**
     * Slides a view up from one full own-height below its place to its normal position.
     */
    protected Animation mAnimationBottomToTop = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

    /**
     * The reverse slide, from the normal position down by one own-height.
     */
    protected Animation mAnimationTopToBottom = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

    /**
     * Package-private and filled lazily by showToast.
     */
    LayoutInflater mLayoutInflater;

    /**
     * A Handler built without a Looper binds to the constructing thread, which is the main thread
     * here, so handleMessage can show toasts and touch views.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case WHAT_REQUEST_ERROR:
                // Senders may attach an error text as obj; without one a generic failure text is
                // shown.
                if (message.obj != null) {
                    ToastHelper.showToast(message.obj.toString());
                } else {
                    ToastHelper.showToast("请求失败");
                }
                break;
            case WHAT_REQUEST_TIMEOUT:
                ToastHelper.showToast("请求超时");
                // Only the timeout case closes the loading dialog; the error case leaves it to the
                // sender.
                dismissProgressDialog();
                break;
            case WHAT_FINISH_APP:
                // Finishes this activity and then terminates the whole process, so other
                // activities in the task are not finished one by one.
                finish();
                System.exit(0);
                break;
            default:
                // Any other code, such as 1 or 2, shows obj as a toast when it is set and is
                // otherwise ignored.
                if (message.obj != null) {
                    ToastHelper.showToast(message.obj.toString());
                }
            }
        }
    };
    
    /**
     * 递归删除文件
     */
    public static void deleteFile(File f) {
        // Works depth-first, removing children before their directory, because File.delete fails
        // on a non-empty directory. Null or missing input does nothing, and delete results are not
        // checked.
        if (f != null && f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                // listFiles returns null on an I/O or permission error; the children are then
                // skipped and the delete of the directory itself fails.
                if (files != null) {
                    for (File file : files) {
                        deleteFile(file);
                    }
                }
            }
            f.delete();
        }
    }

    /**
     * 获取SDK版本号
     */
    public static int getAndroidSDKVersion() {
        // Stays 0 when the SDK string cannot be parsed as an integer.
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            Log.e(AdjBaseActivity.class.getSimpleName(), e.toString());
        }
        return version;
    }

    /**
     * Compares the fully qualified class name of each of at most 100 running services with the
     * argument, using exact, case-sensitive equality; it returns false when no services are
     * listed.
     */
    public static boolean isServiceRunning(String strServiceClassName) {
        boolean bRun = false;

        final ActivityManager manager = (ActivityManager) AdjApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> listServices = manager.getRunningServices(100);

        if ((listServices != null) && listServices.size() != 0) {
            for (ActivityManager.RunningServiceInfo service : listServices) {
                if (service.service.getClassName().equals(strServiceClassName)) {
                    bRun = true;
                    break;
                }
            }
        }
        return bRun;
    }

    protected void checkLoginMember() {
        loginMember = AdjApplication.getInstance().getLoginMember();
        // finish() does not stop the caller, so code after a checkLoginMember call still runs,
        // with loginMember null in this case.
        if (loginMember == null) {
            ToastHelper.showToast("请登录");
            finish();
        }
    }
    
    /**
     * 检查版本
     */
    protected void checkVersion() {

        // Offline path: it posts code 1 to mHandler after 2 seconds, which this class's handler
        // shows only when obj is set, and it is not set here; onCheckVersionFinished is not called
        // on this path.
        if (!NetworkHelper.isNetworkAvailable()) {
            ToastHelper.showToast("网络未连接，请先检查网络！");
            mHandler.sendEmptyMessageDelayed(custom_list_view_refresh, 2000);
            return;
        }

        showProgressDialog("正在检查版本");
        Member member = AdjApplication.getInstance().getLoginMember();
        // Builds a JSON body with ParamValue fixed at "2" and the member's city id, or an empty
        // city id when nobody is logged in, then hands it to buildSafeParams.
        String param = String.format(
                "{\"ParamValue\" : \"2\", \"CityId\" : \"%s\"}", member == null ? "" : member.getCityId());
        HttpRequestParams params = RequestParamUtil.buildSafeParams(param);
        RestHttpClient.postAsync(ApiUrls.VERSION_URL, params,
                new BaseRequestCallback<String>() {

                    @Override
                    public void onCancelled() {
                        // Cancellation only closes the dialog and does not reach
                        // onCheckVersionFinished.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        dismissProgressDialog();
                        processError(TAG, error, msg);
                        // A failed request still completes the flow, so the login screen moves on
                        // to the main screen even when the check could not run.
                        onCheckVersionFinished();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        dismissProgressDialog();

                        VersionResponse rpv = new VersionResponse(response);
                        if (rpv.isSuccess()) {
                            //获取当前安装的应用程序的版本号
                            int appVersionCode = AppVersionUtil
                                    .getVersionCode(AdjBaseActivity.this);

                            VersionPojo pojo = rpv.getVersion();
                            if (pojo != null) {
                                // The server sends the version code as a string and it is compared
                                // numerically: server "35" against installed 34 starts an update,
                                // while 34 against 34 does not.
                                int serverVersionCode = Integer.valueOf(pojo.getVersionCode());
                                if (serverVersionCode > appVersionCode) {
                                    UpdateManager um = new UpdateManager(AdjBaseActivity.this, pojo);
                                    // When an update starts, the flow continues here only if the
                                    // user cancels it; otherwise onCheckVersionFinished is not
                                    // called from this callback.
                                    um.setOnCanceledListener(new UpdateManager.OnCanceledListener() {

                                        @Override
                                        public void onCanceled() {
                                            onCheckVersionFinished();
                                        }
                                    });

                                    um.startUpdate();
                                } else {
                                    // The up-to-date toast shows only on AdjAccountCenterActivity;
                                    // on other screens an up-to-date result is silent.
                                    if (AdjBaseActivity.this instanceof AdjAccountCenterActivity) {
                                        ToastHelper.showToast("已经是最新版本了！");
                                    }
                                    onCheckVersionFinished();
                                }
                            } else {
                                ToastHelper.showToast("版本检测失败");
                                onCheckVersionFinished();
                            }
                        } else {
                            ToastHelper.showToast(rpv.errorMsgOrDefault("版本检测失败"));
                            onCheckVersionFinished();
                        }
                    }
                });
    }

    /**
     * 检查版本完成之后回调此方法。在登录页中会进入主页面。
     */
    final void onCheckVersionFinished() {
        // The method is package-private and final, so its effect on each screen comes only from
        // this instanceof test; on every screen other than login it does nothing.
        if (this instanceof AdjLoginActivity) {
            startActivity(new Intent(this, AdjMainActivity.class));
            finish();
        }
    }

    /**
     * 删除缓存目录中的文件
     */
    protected void cleanCache() {
        // Deletes only the plain files directly inside this external-storage folder, leaving
        // subfolders and their contents in place, unlike clearCache, which recurses and removes
        // the folder itself.
        String path = String.format("%s%s", Environment.getExternalStorageDirectory(), "/aidaijia/sj/cache/");
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 清除缓存目录、偏好设置和 WebView 数据库
     */
    protected void clearCache() {
        // Through the override below, this deletes the internal cache directory when no external
        // one exists, so the next line finds it already gone.
        deleteFile(getExternalCacheDir());
        deleteFile(getCacheDir());
        deleteFile(new File(String.format("%s%s", Environment.getExternalStorageDirectory(), "/aidaijia/sj/cache/")));
        // Wipes all preferences stored through SharedPreferencesUtil; deleteDatabase returns false
        // for a missing database, and that result is ignored.
        SharedPreferencesUtil.clear();
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    protected String getDisplayVersionName() {
        String suffix = "";
        // For example, versionName "2.1.0" gives "2.1.0 (测试版)" in TEST, "2.1.0 (开发版)" in DEVELOP
        // and plain "2.1.0" in any other environment.
        if (ApiUrls.environmentType == EnvironmentType.DEVELOP) {
            suffix = " (开发版)";
        } else if (ApiUrls.environmentType == EnvironmentType.TEST) {
            suffix = " (测试版)";
        }
        return StringUtils.trimToEmpty(String.format("%s%s", AdjApplication.versionName, suffix));
    }

    /**
     * 外部缓存目录不可用时返回内部缓存目录
     */
    @Override
    public File getExternalCacheDir() {
        File externalCacheDir = super.getExternalCacheDir();
        // Applies to every caller on this activity, including clearCache, so callers get the
        // internal cache directory instead of null when external storage is missing.
        return externalCacheDir == null ? getCacheDir() : externalCacheDir;
    }
    
    protected void showMessageDialog(String msg) {
        // Shows a toast through ToastHelper, not a dialog.
        ToastHelper.showToast(msg);
    }
    
    protected void showInTabPage(int index) {
        // Acts only when hosted inside a parent, which is cast to AdjMainActivity; a parent of
        // another type throws ClassCastException. It always switches to tab 0.
        if (getParent() != null) {
            AdjMainActivity tabBaseActivity = (AdjMainActivity) getParent();
            tabBaseActivity.setCurrentTab(0);
        }
    }
    
    protected void call(String phone) {
        if (StringUtils.isNotEmpty(phone)) {
            Intent intent = new Intent();
            // ACTION_CALL places the call at once without a dialer confirmation and needs the
            // CALL_PHONE permission; an empty or null number does nothing.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse(String.format("tel:%s", phone)));
            startActivity(intent);
        }
    }
    
    protected void sendSms(String phone, String context, int requestCode) {
        try {
            // Opens a messaging app with the number and the sms_body text filled in; the outcome
            // comes back to onActivityResult with requestCode, and exceptions such as no matching
            // app are logged, not thrown.
            Uri smsToUri = Uri.parse(String.format("smsto:%s", phone));
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", context);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.writeLog("other", "sms exception : " + e.toString());
        }
    }
    
    /**
     * 计算设备屏幕的宽度和高度
     */
    private void computeScreenSize() {
        // Because the fields are static, the metrics are taken once per process and kept
        // afterwards; onCreate fixes portrait, so the width stays the short side.
        if (mScreenWidth == 0 || mScreenHeight == 0) {
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
        }
    }

    /**
     * 设备屏幕宽度
     * 
     * @return 宽
     */
    protected int getScreenWidth() {
        // The first caller triggers the measurement, and later calls return the cached value.
        if (mScreenWidth == 0)
            computeScreenSize();
        return mScreenWidth;
    }

    /**
     * 设备屏幕高度
     * 
     * @return 高
     */
    protected int getScreenHeight() {
        if (mScreenHeight == 0)
            computeScreenSize();
        return mScreenHeight;
    }
    
    /**
     * 根据手机的分辨率从 dp(设备独立像素) 的单位转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest integer: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which is 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp(设备独立像素)
     */
    public static int px2dip(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density instead: 100 px at density 3 gives 33.33 + 0.5, truncated to 33.
        return (int) (dpValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp(缩放独立像素) 的单位转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so 14 sp at 3.3 gives 46.2 + 0.5,
        // truncated to 46 px, and the result changes with the system font scale.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 sp(缩放独立像素)
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // The inverse of sp2px, rounded the same way.
        return (int) (pxValue / fontScale + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass that calls super.onCreate is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super runs for every key; for BACK on the four listed screens, false is returned
        // whatever super reported.
        boolean handled = super.onKeyDown(keyCode, event);

        // 屏蔽 "主页"、"地图"、"我的"、"订单" 界面中的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK 
                && ((this instanceof AdjMainHomeActivity)   // 主页
                        || (this instanceof AdjMainMapActivity) 
                        || (this instanceof AdjMainMyActivity)
                        || (this instanceof AdjMyOrderActivity))) {
            return false;
        }
        return handled;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // f_2.b runs on each resume and f_2.a on each pause, for every subclass that calls super.
        f_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        f_2.a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the dialog directly, because dismissProgressDialog skips its work once
        // isFinishing() is true, as it is during destruction.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        showToast(msg, R.drawable.icon_info);
    }

    protected void showToast(String msg, int resId) {
        if (mLayoutInflater == null) {
            mLayoutInflater = getLayoutInflater();
        }

        // Inflates the custom toast layout each time; the icon is set and made visible only for a
        // positive resId.
        View view = mLayoutInflater.inflate(R.layout.adj_toast_layout, null);
        if (resId > 0) {
            ImageView iv = (ImageView) view.findViewById(R.id.toast_icon);
            iv.setImageResource(resId);
            iv.setVisibility(View.VISIBLE);
        }
        TextView tv = (TextView) view.findViewById(R.id.toast_message);
        tv.setText(msg);
        Toast toast = new Toast(this);
        // Subtracting toastYOffset from the centre position moves the toast up by that many pixels
        // when the value is positive.
        toast.setGravity(Gravity.CENTER, 0, 0 - AdjApplication.toastYOffset);
        toast.setView(view);
        toast.show();
    }

    protected void copy(String text) {
        // API 12 and above uses android.content.ClipboardManager with a ClipData under the fixed
        // label "Label"; older devices use the text-only android.text clipboard.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("Label", text));
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);
        }
    }

    protected void sendShortMessage(String content, String phone) throws Exception {
        // Sends directly through SmsManager with no UI and no sent or delivery intents, so the
        // outcome is not reported; it needs SEND_SMS, and does nothing if either argument is
        // empty.
        if (StringUtils.isNotEmpty(content) && StringUtils.isNotEmpty(phone)) {
            SmsManager smsManager = SmsManager.getDefault();
            // 如果字数超过70，需要分开发送
            if (content.length() > 70) {
                smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(content), null, null);
            } else {
                smsManager.sendTextMessage(phone, null, content, null, null);
            }
        }
    }

    public void dismissProgressDialog() {
        // Skipped while the activity is finishing; cancel, unlike dismiss, also fires any cancel
        // listener set on the dialog.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    /**
     * Creates the dialog on first use and shows it only when hidden, so overlapping requests share
     * one dialog and the first callback to finish closes it for all of them.
     */
    public void showProgressDialog(String title) {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(AdjBaseActivity.this);
                // Cancelling the dialog does not cancel the request it covers, because nothing
                // here links the two.
                mProgressDialog.setCancelable(true);// 能够按取消键取消
                mProgressDialog.setCanceledOnTouchOutside(false);
            }

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    public void showProgressDialog() {
        showProgressDialog("正在请求服务器");
    }

    protected void setTextValue(int keyId, String value) {
        // Throws NullPointerException when keyId is not in the current layout.
        TextView tv = (TextView) findViewById(keyId);
        tv.setText(value);
    }
    
    public void setGpsDialog() {
        // The dialog cannot be cancelled; its only button closes it and opens the location
        // settings through LocationUtil.
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this)
                .setTitle("设置GPS").setCancelable(false).setMessage("请设置GPS")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LocationUtil.openLocationSettings();
                    }
                });
        localBuilder.show();
    }
    
    protected void setEmptyViewTouchEvent(int emptyViewResId) {
        View emptyView = findViewById(emptyViewResId);
        if (emptyView != null) {
            // A simple pull-down gesture: the Y position is stored on DOWN, and on UP refreshList
            // runs if the finger moved down more than 50 px, so DOWN at 200 and UP at 260
            // refreshes, while UP at 240 does not.
            emptyView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastEventY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // 下拉超过 50 像素时刷新列表
                        if (event.getY() - lastEventY > 50) {
                            refreshList();
                        }
                        break;
                    }
                    // Returning true consumes every event, which the view needs in order to
                    // receive the UP after a DOWN.
                    return true;
                }
            });
        }
    }
    
    /**
     * One field shared by every empty view that this activity wires up.
     */
    float lastEventY = 0;
    
    /**
     * An empty hook that subclasses override to reload their list.
     */
    protected void refreshList() {
        
    }
    
    /**
     * 开启推送服务（如已启用）和定位服务
     */
    protected void startAdjService() {
        if (AdjApplication.isPullServiceEnabled()){
            startService(new Intent(this, PullService.class));
        }
        // PushService and the location service always start, while PullService starts only when
        // enabled.
        startService(new Intent(this, PushService.class));
        startLocationService();
    }
    
    protected void stopAdjService() {
        // Stops only PullService; PushService keeps running and the location service gets a fresh
        // start intent with the current interval.
        stopService(new Intent(this, PullService.class));
        startLocationService();
    }
    
    /** 根据是否快速定位选择定位间隔开启定位服务 */
	protected void startLocationService() {
		// The interval is 5 seconds when fast location is on and otherwise 1,800,000 ms, which is
		// 30 minutes.
		startLocationService(AdjApplication.isFastLocation()
				? 5000L : 1800000L);
	}
	
	protected void startLocationService(long interval) {
		// A running service is not duplicated; it receives another onStartCommand carrying the new
		// interval.
		startService(new Intent(this, LocationService.class)
				.putExtra("interval", interval));
	}

    /**
     * 设置账户余额
     *
     * @param amountInfo
     */
    protected void onRequestAmountResponse(AmountInfo amountInfo) {
        if (amountInfo != null){
            // 余额小于200不允许上线
            float amount = amountInfo.getAmount();
            // Driver balance check: 199.5 takes the driver offline, while exactly 200 does not.
            // Going offline disables the service flag, stops the pull service and shows a dialog,
            // and null info is ignored.
            if (amount < 200) {
                AdjApplication.setServiceEnabled(false);
                stopAdjService();

                // A static flag on the map activity that is set here and never cleared here.
                AdjMainMapActivity.isNeedUpdateMap = true;

                DialogFactory.createDialog(this, "余额不足", String.format("您的总余额不足%s元，无法上线，请先充值！", 200),
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        }
    }

	protected void postAmountRequest(String ucode) {
        // No dialog is shown for this request, yet cancelling closes one if another request opened
        // it.
        HttpRequestParams params = new HttpRequestParams();

        params.put("Ucode", ucode);
        // 司机余额
        params.put("action", "driverAmount");

        RestHttpClient.postAsync(ApiUrls.AMOUNT_URL, params,
                new BaseRequestCallback<String>() {
                    @Override
                    public void onCancelled() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        processError(TAG, error, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        AmountInfoResponse amountInfoResponse = new AmountInfoResponse(response);
                        AmountInfo amountInfo = amountInfoResponse.getAmountInfo();

                        // The response is parsed before the success check; only success passes the
                        // info to onRequestAmountResponse, and a server-side failure is only
                        // logged.
                        if (amountInfoResponse.isSuccess()) {
                            onRequestAmountResponse(amountInfo);
                        } else {

                            Logging.info(TAG, "获取余额数据失败");
                        }
                    }
                });
    }
	
	/**
	 * 工作室订单设置请求
	 * @param receiveOrder 是否接单
	 */
	protected void postBusinessOrderSetting(final boolean receiveOrder) {
		// The dialog opens before the request, and each callback closes it.
		showProgressDialog();

		Member member = AdjApplication.getInstance().getLoginMember();
		
        HttpRequestParams params = new HttpRequestParams();

		// Uses the member's job number as Ucode and sends the boolean as the text "true" or
		// "false".
		params.put("Ucode", member.getJobNumber());
		params.put("action", "updateDriverRelationIsReciveOrderByUcode");
		params.put("isReceiveOrder", String.valueOf(receiveOrder));

        RestHttpClient.postAsync(ApiUrls.RECEIVE_ORDER_URL, params,
                new BaseRequestCallback<String>() {
                    @Override
                    public void onCancelled() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        dismissProgressDialog();
                        processError(TAG, error, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        dismissProgressDialog();

                        HttpResponse2 rp = new HttpResponse2(response);
                        if (rp.isSuccess()) {
						ToastHelper.showToast("操作已成功");
						// Reads, changes and writes back the application Config, so the local
						// receive-order flag matches what the server accepted.
						Config config = AdjApplication.getInstance().getConfig();
						config.setReceiveOrder(receiveOrder);
						AdjApplication.getInstance().setConfig(config);
                        } else {
						// Shows the server's error text, or a generic failure text when that text
						// is empty.
						ToastHelper.showToast(StringUtils.isEmpty(rp
								.getErrorMsg()) ? "操作失败" : rp.getErrorMsg());
					}
				}
			});
	}
}
