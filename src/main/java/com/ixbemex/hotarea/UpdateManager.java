/*
 * Offers a newer app version and installs it. startUpdate shows a prompt that cannot be dismissed,
 * with the download address and change notes, and adds a later button only for non-forced updates.
 * Accepting opens a progress dialog and starts a background thread that streams the package to the
 * download folder on external storage, posting progress and completion through UpdateHandler.
 * Completion opens the package installer and exits the process. The cancelled flag, set by the
 * exit button, stops the thread's loop before the stream ends.
 */
package com.ixbemex.hotarea;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.dialog.CustomDialog;
import com.ixbemex.entity.VersionPojo;
import com.ixbemex.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件版本更新
 */
public class UpdateManager {
    /* 下载信息 */
    private Dialog progressDialog;

    /**
     * The download thread sets this and installApk reads it, so installation finds the file only
     * after a download ran with storage mounted.
     */
    private String downloadDir; // 保存的目录

    private final String apkFileName = "adj_sj_client.apk"; // 保存的apk名字

    /**
     * Assigned when the progress dialog is built, which happens before the download starts, so
     * UpdateHandler never sees it unset.
     */
    ProgressBar progressBar; // 对话框中安装软件的下载进度条

    /**
     * Written by the download thread and read by UpdateHandler on its own thread.
     */
    int progress; // 当前安装软件下载的进度

    /* 服务器上返回的版本信息 */
    private VersionPojo version;

    private Handler handler = new UpdateHandler(this);

    private Context context;

    boolean cancelled = false;

    OnCanceledListener listener;

    public UpdateManager(Context context, VersionPojo version) {
        this.context = context;
        this.version = version;
    }

    /* 显示更新提示对话框 */
    private void showUpdateDialog() {
        String updateText = String.format("检测到新版本，立即更新吗?\n(如无法完成下载，请在浏览器中输入网址手动下载！%s)\n\n本次更新：\n%s", version.getUrl(), version.getContent());
        // A forced value of 0 selects the deadline text with the limit time; any other value keeps
        // the immediate-update text.
        if (version.getForced() == 0) // 如果不是强制更新
            updateText = String.format("检测到新版本，请于%s前更新，逾期将强制更新\n(如无法完成下载，请在浏览器中输入网址手动下载！%s)\n\n本次更新：\n%s", version.getUpdateLimitTime(), version.getUrl(), version.getContent());
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("版本更新").setMessage("");
        TextView content = new TextView(context);
        content.setText(updateText);
        // Linkify.ALL makes the download address tappable; the movement method lets a tap open it,
        // and the transparent highlight hides the press color.
        content.setAutoLinkMask(Linkify.ALL);
        content.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setContentView(content);
        builder.setPositiveButton("立即更新", new UpdateConfirmListener(this));
        if (version.getForced() == 0) // 如果不是强制更新
            builder.setNegativeButton("稍后更新", new LaterClickListener(this));

        CustomDialog dialog = builder.create();
        // Neither an outside touch nor back closes the prompt, so a forced update leaves only the
        // update button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    void showDownloadProgress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.adj_soft_update_progress_layout, null);
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // The negative button exits the whole app rather than returning to it.
        builder.setNegativeButton(R.string.soft_update_cancel, new ExitClickListener(this));
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        startDownload();
    }

    private class DownloadThread extends Thread {
        public void run() {
            try {
                // With no mounted external storage, nothing is downloaded and only a log line is
                // written; the dialog is still dismissed afterwards.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    downloadDir = sdpath + "download";
                    URL url = new URL(version.getUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(downloadDir);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(downloadDir, apkFileName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    // Example: with length 1,024,000 and 512,000 bytes read, progress is 50. Each
                    // pass posts message 1; a read of zero or less marks the end, posts message 2
                    // and leaves the loop before writing.
                    do {
                        int numRead = is.read(buf);
                        count += numRead;
                        UpdateManager.this.progress = (int) (((float) count / length) * 100);
                        // 获取当前下载量
                        handler.sendEmptyMessage(1);
                        if (numRead <= 0) {
                            // 下载完成
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        fos.write(buf, 0, numRead);
                    } while (!cancelled); // 点击取消就停止下载.
                    fos.close();
                    is.close();
                } else
                    LogUtil.writeLog("other", "没有SDCard，无法下载新版本");
            } catch (IOException e) {
                // An I/O failure is only printed; the dialog is still dismissed afterwards.
                e.printStackTrace();
            }
            // 取消下载对话框显示
            progressDialog.dismiss();
        }
    }

    private void startDownload() {
        new DownloadThread().start();
    }

    /**
     * Runs on the handler's thread after message 2 and returns silently if the file is missing.
     */
    void installApk() {
        File apkFile = new File(downloadDir, apkFileName);
        if (!apkFile.exists())
            return;
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A file URI with the Android package MIME type hands the downloaded file to the system
        // installer.
        i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
        // The process exits right after the hand-off, so the app is not left running while the
        // installer proceeds.
        System.exit(0);
    }

    public void startUpdate() {
        showUpdateDialog();
    }

    /**
     * The listener is read only when the later button is clicked, so setting it after the prompt
     * is shown still takes effect.
     */
    public void setOnCanceledListener(OnCanceledListener listener) {
        this.listener = listener;
    }

    public interface OnCanceledListener {
        void onCanceled();
    }
}
