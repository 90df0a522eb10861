/*
 * Asks the server for a newer build, offers the update, downloads the package and hands it to the
 * system installer. checkUpdate compares the server's update code with the installed versionCode
 * and opens a forced or an optional dialog; both lead to downloadApk. downloadApk shows a progress
 * dialog, then streams the file on a background thread. Results are posted back through a Handler
 * made in the constructor, so the instance must be built on a thread with a Looper. installApk
 * proceeds only when package name and signatures match the running app, then finishes the
 * activity.
 */
package com.js.family.platform.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.R;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.VersionUpdateResponse;
import com.js.family.platform.callback.UpdateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateChecker {
    private Handler handler;
    private UpdateCallback listener;
    private Activity activity;
    private ProgressBar progressBar;
    private int downloadOffset = 0;
    /**
     * Content length from the server, -1 when unknown, in which case progress is never set.
     */
    private int totalBytes = 0;
    /**
     * When true, a server error, "no update" or a bad response is shown as a toast; when false
     * these outcomes stay silent.
     */
    private Boolean verbose;
    /**
     * Both streams are written by the download thread and reset at the start of each run.
     */
    private InputStream inputStream;
    private FileOutputStream outputStream;
    /**
     * Created by showProgressDialog and dismissed by onDownloadFinished or onDownloadFailed.
     */
    private android.support.v7.app.AlertDialog progressDialog;

    public UpdateChecker(Activity activity, Boolean verbose, UpdateCallback listener) {
        this.activity = activity;
        this.verbose = verbose;
        this.listener = listener;
        handler = new Handler();
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        String updateUrl = AppUrls.baseUrl + "/spr/mob/fam/personal/updateApp?mobile=Android";
        Logger.logWithTag("strUrl", updateUrl);
        HttpHelper.get(updateUrl, 25, activity, new HttpHelper.ResultCallback() {

            @Override
            public void onSuccess(Object response, ServerInfo info) {

                // A null or differently typed response is treated as a network error.
                if (response != null && response instanceof VersionUpdateResponse) {
                    VersionUpdateResponse update = (VersionUpdateResponse) response;
                    // Any result code other than 1001 ends the check, showing the server message
                    // only in verbose mode.
                    if (update.getResultCode() != 1001) {
                        if (verbose) {
                            ToastUtils.showToast(activity, update.getMessage());
                        }
                        return;
                    }


                    int code = update.getUpdateCode();

                    int versionCode = getVersionCode();
                    Logger.logWithTag("versionCode", "versionCode:" + versionCode);
                    // getVersionCode gives -1 on failure, so then any non-negative server code
                    // means an update. For example, installed 11 and server 12 means an update is
                    // found.
                    if (versionCode >= code) {//没有更新
                        if (verbose) {
                            Toast.makeText(activity, R.string.about_download_unupdate, Toast.LENGTH_SHORT).show();
                        }
                    } else {//有更新
                        // onUpdateFound fires before any dialog; a status other than 0 or 1 shows
                        // no dialog at all.
                        listener.onUpdateFound();
                        String description = update.getUpdateDescription();
                        String url = update.getDownloadUrl();
                        int status = update.getUpdateStatus();
                        if (status == 1) {//强制更新
                            showSingleButtonDialog(url, description);
                        } else if (status == 0) {//可选更新
                            showOptionalUpdateDialog(url, description);
                        }
                    }
                } else {
                    if (verbose) {
                        ToastUtils.showNetworkError(activity);
                    }
                }
            }

            @Override
            public void onError() {

            }

        });
    }

    /**
     * 强制更新对话框（单按钮对话框）
     */
    private void showSingleButtonDialog(final String downloadUrl, String updateInfo) {
        // Consumes the first back press, and with setCancelable(false) the forced dialog leaves
        // the user only the update button.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getRepeatCount() == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    default:
                        break;
                }
                return false;
            }
        };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        final View view = View.inflate(activity, R.layout.dialog_self_singlebtn, null);
        ScreenAdapter.adjustViewTree((FrameLayout) view.findViewById(R.id.fl_dialog_self_singlebtn_background));
        builder.setCancelable(false).setOnKeyListener(keyListener);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setView(view);

        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_singlebtn_title);
        TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_singlebtn_msg);
        Button btn = (Button) view.findViewById(R.id.dialog_singlebtn_yes);
        dialog_title.setText(R.string.about_download_update);
        dialog_msg.setText(Html.fromHtml(updateInfo));
        btn.setText(R.string.about_download_btn_update);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Here the listener hears of the start before the dialog closes and the download
                // begins.
                listener.onUpdateStarted();
                dialog.dismiss();
                downloadApk(downloadUrl);
            }
        });
        dialog.show();
    }

    /**
     * 可选更新对话框
     */
    private void showOptionalUpdateDialog(final String downloadUrl, String updateInfo) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        final View view = View.inflate(activity, R.layout.dialog_self_define, null);
        ScreenAdapter.adjustViewTree((FrameLayout) view.findViewById(R.id.fl_dialog_self_define_background));

        // This dialog stays cancelable, so the back key closes it without either listener
        // callback.
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setView(view);

        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_self_title);
        TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_self_msg);
        Button btn_no = (Button) view.findViewById(R.id.dialog_self_cancel);
        Button btn_yes = (Button) view.findViewById(R.id.dialog_self_yes);

        dialog_title.setText(R.string.about_download_update);
        dialog_msg.setText(Html.fromHtml(updateInfo));
        btn_yes.setText(R.string.about_download_btn_update);
        btn_no.setText(R.string.about_download_btn_unupdate);

        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onUpdateDeclined();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the forced dialog, onUpdateStarted runs only after the download thread
                // has been launched.
                dialog.dismiss();
                downloadApk(downloadUrl);
                listener.onUpdateStarted();
            }
        });
        dialog.show();
    }

    private void downloadApk(final String url) {
        // 进度框
        showProgressDialog();

        // Network and file work run off the UI thread. progressBar already exists because
        // showProgressDialog ran first.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    inputStream = null;
                    outputStream = null;
                    URL apkUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
                    conn.setRequestProperty("User-Agent", "PacificHttpClient");
                    // A positive downloadOffset adds a Range header asking for the bytes from that
                    // offset onward.
                    if (downloadOffset > 0) {
                        conn.setRequestProperty("RANGE", "bytes=" + downloadOffset + "-");
                    }
                    totalBytes = conn.getContentLength();
                    progressBar.setMax(totalBytes);
                    inputStream = conn.getInputStream();
                    if (inputStream != null) {
                        // The package always goes to the same path on external storage, and
                        // FileOutputStream truncates any earlier copy.
                        File file = new File(Environment.getExternalStorageDirectory(), "familyPlatform.apk");
                        outputStream = new FileOutputStream(file);
                        byte[] tmp = new byte[1024];
                        int count = 0;
                        int downLoadFileSize = 0;
                        // Copies in 1 KB chunks; the progress value is the running total of bytes
                        // written, measured against the content length.
                        while ((count = inputStream.read(tmp)) != -1) {
                            outputStream.write(tmp, 0, count);
                            downLoadFileSize = downLoadFileSize + count;
                            if (totalBytes > 0) {
                                progressBar.setProgress(downLoadFileSize);
                            }
                        }
                    }
                    outputStream.flush();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    // Reached only after the whole stream is copied; MalformedURLException and
                    // IOException go to onDownloadFailed instead.
                    onDownloadFinished();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    onDownloadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    onDownloadFailed();
                }

            }
        }.start();
    }

    private void onDownloadFinished() {
        // Posting moves back to the Handler's thread before the dialog is closed and the installer
        // is started.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 关闭进度条
                progressDialog.dismiss();

                // 安装apk更新
                installApk();
            }
        });

    }

    private void onDownloadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 关闭进度条并提示下载失败
                progressDialog.dismiss();
                // Only a generic error toast follows; any partly written file stays on disk.
                ToastUtils.showError(activity);
            }
        });
    }

    /**
     * 安装更新包
     */
    private void installApk() {
        File file = new File(Environment.getExternalStorageDirectory(), "familyPlatform.apk");
        // A mismatched package is deleted and nothing else happens: no installer and no message.
        if (!isSignedLikeInstalledApp(file)) {
            file.delete();
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        /*兼容andoid N以上版本*/
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 校验安装包的包名及签名与当前应用一致
     */
    private boolean isSignedLikeInstalledApp(File file) {
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects unreadable archives, a different package name and unsigned archives before
        // looking at the installed package.
        if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays in order, so they must match in
            // count and in each entry.
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showProgressDialog() {
        DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getRepeatCount() == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    default:
                        break;
                }
                return false;
            }
        };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_self_progress, null);
        // Not cancelable and the back key is consumed, so the dialog stays open until the download
        // thread reports success or failure.
        builder.setOnKeyListener(listener).setCancelable(false);
        progressDialog = builder.create();
        progressDialog.setView(view, 0, 0, 0, 0);

        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_progress_title);
        TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_progress_msg);
        // Kept in a field so the download thread can set its maximum and progress.
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_progress_progressbar);

        dialog_title.setText(R.string.about_download_update);
        dialog_msg.setText(R.string.about_download_loading);
        progressDialog.show();
    }

    /**
     * 获取versionCode，失败时返回-1
     */
    private int getVersionCode() {
        int versionCode = -1;
        try {
            String packageName = activity.getPackageName();
            PackageInfo packInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
