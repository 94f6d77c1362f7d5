/*
 * Runs a photo check for one order: the driver asks the server for permission, takes a camera
 * photo, and uploads it as FileData. The order id comes from CacheStore, and the background
 * service is stopped while the screen is open. Success and the server's "TimeOut" reply both lead
 * to endPickPhoto, which clears the cached order, restarts the service and returns RESULT_OK.
 * Other failures go through onUploadError. The photo path lives in mCameraImagePath across camera
 * round trips and saved state, with mLastImagePath kept so a cancelled capture can be undone. The
 * back key is held back so the screen cannot be dismissed.
 */
package com.ixbemex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.api.CachePathUtil;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.ImageHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.FileUtil;
import com.ixbemex.util.ImageUtil;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.Utils;

import org.apache.commons.lang3.StringUtils;

import java.io.File;

public class AdjPhotoPickerActivity extends AdjBaseActivity implements View.OnClickListener {
    private ImageView imageView;

    private TextView mPickTextView;
    private View mUploadTextView;

    private String orderId;

    /**
     * Overwritten in onCreate with 10dp in pixels; it is applied to the pick button once a photo
     * is shown.
     */
    private int padding = 20;

    /**
     * Only ever incremented, so failures from pick requests and submit requests add up together
     * toward the limit of three.
     */
    private int errorCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_photo_picker_layout);
        // Paired with startAdjService in endPickPhoto, onUploadError and onDestroy.
        stopAdjService();

        checkLoginMember();

        imageView = (ImageView) findViewById(R.id.photo_iv);
        mPickTextView = (TextView) findViewById(R.id.pick_tv);
        mPickTextView.setOnClickListener(this);
        mUploadTextView = findViewById(R.id.upload_tv);
        mUploadTextView.setOnClickListener(this);

        // Gives the preview a 400:529 width-to-height ratio; a 1080-pixel-wide screen gives 1080 *
        // 529 / 400 = 1428 pixels after integer division.
        int imageViewHeight = getScreenWidth() * 529 / 400;
        padding = Utils.dip2px(10f);
        imageView.getLayoutParams().height = imageViewHeight;

        // Restores a photo taken before the activity was recreated, re-processing it through
        // setPhotoImage.
        if (savedInstanceState != null) {
            String picPath = savedInstanceState.getString("pick_photo_path");
            if (StringUtils.isNotEmpty(picPath)) {
                mCameraImagePath = picPath;
                setPhotoImage();
            }
        }

        String photoOrderId = (String) CacheStore.getInstance().get(CacheStore.PHOTO_ORDER_KEY, String.class);
        // Without a cached order id there is nothing to upload against, so the screen closes.
        if (photoOrderId != null) {
            orderId = photoOrderId;
        } else {
            ToastHelper.showToast("未获取到订单数据");
            finish();
        }
        String description = "代驾已结束请在<font color='#ff0000'>%s分钟内上传</font>合格照片，<font color='#ff0000'>清晰面部</font>，安途字样<font color='#ff0000'>工装、工绳工牌</font>，一项不清晰均视为不合格；若拍照环境不是代驾场所（如家中，景物等）均视为不合格。感谢您的配合！";
        // The single %s is the configured photo time limit, in minutes; Html.fromHtml turns the
        // font tags into red spans.
        String text = String.format(description, AdjApplication.getInstance().getConfig().getPhotoTime());
        TextView textView = (TextView) findViewById(R.id.txt_description);
        textView.setText(Html.fromHtml(text));

        LogUtil.writeResponse("拍照界面已打开");
    }

    final void endPickPhoto() {
        // Removing the key marks the order as done, so the screen is not opened for it again.
        CacheStore.getInstance().remove(CacheStore.PHOTO_ORDER_KEY);// 清除缓存
        startAdjService();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The first two failures only count; the third closes the screen. A photo already taken goes
     * to a cache file as "orderId|path" with RESULT_OK; without one the order stays pending, and
     * the home screen opens this screen again.
     */
    final void onUploadError() {
        // The first and second failures only increment the counter; the third one enters this
        // branch.
        errorCount++;
        if (errorCount >= 3) {
            LogUtil.writeLog("other", "延迟上传照片" + orderId);
            startAdjService();
            if (StringUtils.isEmpty(mCameraImagePath)) {
                finish();
                return;
            }
            CacheStore.getInstance().remove(CacheStore.PHOTO_ORDER_KEY);
            setResult(RESULT_OK);

            // 写缓存
            String data = orderId + "|" + mCameraImagePath;
            String cachePath = CachePathUtil.buildCachePath("data", "photo_upload");
            ObjectFileStore.writeObject(cachePath, data);
            finish();
        }
    }

    /**
     * Set to the camera's target file before capture, then replaced by the re-encoded file in
     * setPhotoImage.
     */
    String mCameraImagePath;

    /**
     * Holds the previous photo path during a capture so onActivityResult can put it back when the
     * capture is cancelled.
     */
    private String mLastImagePath;

    private void setPhotoImage() {
        // Reads the EXIF rotation, decodes a resized bitmap, rotates it upright, and saves it
        // again at quality 60 to a new path. Only after the new file is saved is the original
        // capture deleted.
        if (mCameraImagePath != null) {
            String oldPath = mCameraImagePath;
            int degree = ImageUtil.readPictureDegree(mCameraImagePath);
            Logging.info(TAG, "degree = " + degree);
            Bitmap bitmap = ImageUtil.getResizedImage(mCameraImagePath, null, 500, degree % 360 == 0, 0);
            // When decoding fails, mCameraImagePath and the buttons stay as they were.
            if (bitmap == null) {
                ToastHelper.showToast("拍照异常");
                return;
            }
            bitmap = ImageHelper.rotateBitmap(degree, bitmap);
            mCameraImagePath = ImageHelper.saveBitmap(bitmap, 60);
            Logging.info(TAG, "path=" + mCameraImagePath);
            FileUtil.deleteFile(new File(oldPath));
            mUploadTextView.setVisibility(View.VISIBLE);
            mPickTextView.setText("重新拍摄");
            mPickTextView.setBackgroundResource(R.drawable.btn_red_selector);
            mPickTextView.setPadding(padding, padding, padding, padding);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The driver can only confirm; confirming ends the flow the same way a successful upload does.
     */
    final void showTimeOutDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                endPickPhoto();
            }
        };

        DialogFactory.createDialog(this, "提示", "您未在指定时间内上传照片，视为本次抽检不合格", "确定", listener).show();
    }

    /**
     * When isSubmit is false, the request carries no file and only asks the server for permission;
     * on success the camera is opened. When it is true, the photo is sent as FileData.
     */
    private void upload(final boolean isSubmit) {
        HttpRequestParams params = new HttpRequestParams();
        params.put("action", "updateOrderPhoto");
        params.put("OrderID", orderId);
        params.put("Ucode", loginMember.getJobNumber());
        if (isSubmit) {
            // Checked before showProgressDialog, so an early return leaves no dialog showing.
            if (StringUtils.isEmpty(mCameraImagePath)) {
                ToastHelper.showToast("请拍摄照片");
                return;
            }
            params.put("FileData", new File(mCameraImagePath));
        }
        showProgressDialog();
        RestHttpClient.postAsync(ApiUrls.UPDATE_ORDER_PHOTO, params, new BaseRequestCallback<String>() {

            @Override
            public void onCancelled() {
                dismissProgressDialog();
                onUploadError();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
                processError(TAG, error, msg);
                onUploadError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                dismissProgressDialog();
                HttpResponse2 resp = new HttpResponse2(response);
                if (resp.isSuccess()) {
                    if (isSubmit) {
                        ToastHelper.showToast("上传成功");
                        endPickPhoto();
                    } else {// 请求成功后打开相机拍照
                        // Saved before startCameraCapture replaces the path with the new capture
                        // target.
                        mLastImagePath = mCameraImagePath;
                        mCameraImagePath = ImageHelper.startCameraCapture(AdjPhotoPickerActivity.this);
                    }
                } else {
                    // A "TimeOut" reply ends the flow through the dialog and does not count toward
                    // errorCount.
                    if (StringUtils.equals("TimeOut", resp.getErrorMsg())) {
                        showTimeOutDialog();
                    } else {
                        ToastHelper.showToast(isSubmit ? "上传失败" : "请求失败");
                        onUploadError();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        startAdjService();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotEmpty(mCameraImagePath)) {
            outState.putString("pick_photo_path", mCameraImagePath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    setPhotoImage();
                }
                break;
            }
        } else if (requestCode == 1) {
            mCameraImagePath = mLastImagePath;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pick_tv:
            upload(false);
            break;
        case R.id.upload_tv:
            upload(true);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
