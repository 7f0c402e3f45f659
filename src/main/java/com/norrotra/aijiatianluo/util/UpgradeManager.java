/*
 * Checks a remote version record and, when its versionCode is higher than the installed one, shows
 * an update prompt, then downloads through DownloadService while showing a progress dialog.
 * checkUpdate stores the server's file name, URL, description and enforce flag in fields, and the
 * notice dialog's buttons read them later. Once bound, the service reports through the callback:
 * the progress bar is set directly and the percentage text goes through the handler. The instance
 * and its context are static singletons, so getInstance must be called before any other method,
 * with an Activity if the download dialog will be shown.
 */
package com.norrotra.aijiatianluo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.service.DownloadService;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeManager {
    /**
     * Replaced on every getInstance call, so dialogs, service calls and package lookups use the
     * most recent caller's context; showDownloadDialog casts it to Activity.
     */
    private static Context mContext;
    private String downUrl;
    /**
     * Static, so it outlives removeUpgrade; showDownloadDialog dismisses any previous one before
     * replacing it.
     */
    private static Dialog mDownloadDialog;
    private String filename;
    private String content;
    private TextView tv_progress;
    private ProgressBar mProgress;
    private int downloadProgress;
    /**
     * Server flag: 0 lets the user postpone, any other value leaves only the update button.
     */
    private int enforce;
    private static final int DOWN_ERROR = 0;
    private DownloadService.DownloadBinder binder;
    /**
     * True from onServiceConnected until a disconnect or explicit unbind; it guards unbindService,
     * which the platform rejects for a connection that is not bound.
     */
    private boolean isBinded;
    public static UpgradeManager upgradeManager;

    private UpgradeManager() {
    }

    /**
     * Each call overwrites mContext even when the instance already exists.
     */
    public static UpgradeManager getInstance(Context context) {
        mContext = context;
        if (upgradeManager == null)
            upgradeManager = new UpgradeManager();
        return upgradeManager;
    }

    /**
     * The request goes through VolleyManager, and the response is expected to be a JSON array
     * whose first object carries aversion, android_url, android_desc, enforce and versionCode;
     * pass showDialog as true for a manual check so "no update" is reported with a toast.
     */
    public void checkUpdate(final boolean showDialog) {
        VolleyManager.RequestGet(StringUtils.url("version"), "str_obj_banner", new VolleyInterface(mContext, true) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    String version = object.getString("aversion");
                    // For example, aversion "2.1" gives "guanjiatianluo_v2.1.apk".
                    filename = "guanjiatianluo_v" + version + ".apk";
                    downUrl = object.getString("android_url");
                    content = object.getString("android_desc");
                    enforce = object.getInt("enforce");
                    Log.d("version_msg","版本号:"+object.getInt("versionCode")+" name:"+version);
                    Log.d("version_msg","本地版本号:"+getVersionCode()+" 本地name:"+getVersionName());
                    if (isUpdate(object.getInt("versionCode"))) {
                        // 显示提示对话框
                        showNoticeDialog(enforce);
                    } else if (showDialog) T.showShort(mContext.getString(R.string.soft_update_no));
                } catch (Exception e) {
                    // A non-array body or a missing key ends here, so neither the dialog nor the
                    // toast appears.
                    L.e(e.toString());
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                L.e(error.toString());
            }
        });
    }

    /**
     * Strict comparison: local 12 against remote 12 is no update, and if the local lookup fails it
     * returns 0, so any positive remote code counts as newer.
     */
    public boolean isUpdate(int versionCode) {
        int currentVersion = getVersionCode();
        return (currentVersion < versionCode);
    }

    /**
     * Falls back to "1.0" when the package lookup throws.
     */
    public String getVersionName() {
        String name = "1.0";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.norrotra.aijiatianluo", 0);
            name = info.versionName;
        } catch (Exception e) {
            L.e(e.toString());
        }
        return name;
    }
    public int getVersionCode() {
        int versionCode = 0;
        try {
            // 获取软件版本号
            versionCode = mContext.getPackageManager().getPackageInfo("com.norrotra.aijiatianluo", 0).versionCode;
        } catch (Exception e) {
            L.e("a获取版本号失败:" + e.getMessage());
        }
        return versionCode;
    }

    /**
     * Fields set by checkUpdate must already be filled, since the update button reads downUrl and
     * filename when clicked.
     */
    public void showNoticeDialog(int enforce) {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.message_dialog);
        builder.setTitle(R.string.soft_update_title);
        if (StringUtils.isEmpty(content)) builder.setMessage(R.string.soft_update_info);
        else builder.setMessage(content);
        // 更新
        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppConfig.getInstance().setUpdateTip(true);
                // The download starts before the progress dialog exists; until then mProgress is
                // null and the callback drops those progress values.
                startDownload(downUrl, filename, null);
                showDownloadDialog();
            }
        });
        if (enforce == 0) {
            // 稍后更新
            builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppConfig.getInstance().setUpdateTip(false);
                    dialog.dismiss();
                }
            });
        }
        Dialog noticeDialog = builder.create();
        // With no negative button (enforce not 0), back and outside touches are also blocked, so
        // the update button is the only way out.
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    private void startDownload(String downloadurl, String filename, String type) {
        // The URL, name and flag are published through static AppConfig fields before the service
        // starts.
        AppConfig.apkDownloadUrl = downloadurl;
        AppConfig.apkName = filename;
        AppConfig.isDownload = true;
        Intent it = new Intent(mContext, DownloadService.class);
        if (type != null && type.equals("force"))
            DownloadService.setNeedFeedBack(false);
        mContext.startService(it);
        // Starting keeps the service alive after an unbind, and binding delivers the binder to
        // conn.
        mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds again to an already running service; onServiceConnected then runs again, adding the
     * callback and calling start once more.
     */
    public void reBind() {
        Intent it = new Intent(mContext, DownloadService.class);
        mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
            isBinded = true;
            // The callback is registered before start, so progress reported after start reaches
            // this manager.
            binder.addCallback(callback);
            binder.start();
        }
    };

    // 回调
    private ICallbackResult callback = new ICallbackResult() {
        @Override
        public void OnBackResult(Object result) {
            // "dismiss" closes the download dialog, "finish" is ignored, and anything else must be
            // an Integer percentage.
            if ("dismiss".equals(result)) {
                dismiss();
            } else if (!"finish".equals(result)) {
                downloadProgress = (int) result;
                if (mProgress != null) {
                    mProgress.setProgress(downloadProgress);
                    // The bar is set here, and the text is updated by posting message 2 to the
                    // handler.
                    handler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that created this
     * manager.
     */
    private Handler handler = new MyHandler(this);

    /**
     * It holds the manager weakly, so queued messages do not keep the manager alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<UpgradeManager> mManager;

        MyHandler(UpgradeManager manager) {
            mManager = new WeakReference<UpgradeManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            UpgradeManager manager = mManager.get();
            switch (msg.what) {
                case DOWN_ERROR:
                    mDownloadDialog.dismiss();
                    break;
                case 2:
                    manager.tv_progress.setText("当前进度 > " + manager.downloadProgress + "%");
                    L.d("当前进度 > " + manager.downloadProgress + "%");
                    break;
            }
        }
    }

    public interface ICallbackResult {
        void OnBackResult(Object result);
    }

    /**
     * The inflated views are kept in fields so that the callback and the handler can update them.
     */
    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.message_dialog);
        builder.setTitle(R.string.soft_updating);
        View v = LayoutInflater.from(mContext).inflate(R.layout.download_update, null);
        tv_progress = (TextView) v.findViewById(R.id.currentPos);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // Hiding only closes the dialog; the service keeps downloading and calling back.
        builder.setPositiveButton("隐藏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        // Cancelling stops the transfer and its notification first, then unbinds, and stops the
        // service only if the binder reports it cancelled.
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (binder != null) {
                    binder.cancel();
                    binder.cancelNotification();
                }
                if (isBinded) {
                    mContext.unbindService(conn);
                    isBinded = false;
                }
                if (binder != null && binder.isCanceled()) {
                    Intent it = new Intent(mContext, DownloadService.class);
                    mContext.stopService(it);
                }
            }
        });
        if (mDownloadDialog != null) mDownloadDialog.dismiss();
        mDownloadDialog = builder.create();
        // It shows only while the hosting Activity is not finishing; a non-Activity context makes
        // the cast fail.
        if (!mDownloadDialog.isShowing() && !((Activity) mContext).isFinishing())
            mDownloadDialog.show();
    }

    public void dismiss() {
        if (mDownloadDialog != null)
            mDownloadDialog.dismiss();
    }

    /**
     * It is a no-op when nothing is bound, which avoids the exception unbindService throws for an
     * unknown connection.
     */
    public void unBind() {
        if (mContext != null && isBinded) {
            mContext.unbindService(conn);
            isBinded = false;
        }
    }

    /**
     * Clears the singleton and context so the next getInstance builds a fresh manager.
     */
    public void removeUpgrade() {
        if (upgradeManager != null)
            upgradeManager = null;
        mContext = null;
    }
}
