/*
 * Downloads an APK update on a background thread, shows its progress in an ongoing notification
 * and, once the file is complete, asks for the install-packages permission and opens the system
 * installer. A bound client gets the DownloadBinder and calls start(), which builds the
 * notification when feedback is on and starts the download thread. The thread writes to a .tmp
 * file and posts messages to MyHandler on the main thread: 1 for progress, 0 for completion and 2
 * for failure. The handler updates the notification, AppConfig.isDownload and the upgrade dialog.
 * The cancel flag, progress and callback are shared between the binder's caller, the thread and
 * the handler.
 */
package com.norrotra.aijiatianluo.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.receiver.BroadReceiver;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UpgradeManager;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 该服务是一个异步服务
 * 该服务用来执行app后台更新，进度通知显示，apk自动安装等功能
 */
public class DownloadService extends Service {

    private Context mContext = this;
    //是否需要刷新UI
    private static boolean isNeedFeedBack = true;

    private DownloadBinder binder;
    private static final int NOTIFY_ID = 0;
    /**
     * Both paths are static and are filled in by the download thread, then read by installApk.
     * They stay null until a run has reached that point.
     */
    private static String saveFileName;
    private static String savePath;
    private String apkUrl;
    private Handler handler;
    private NotificationManager mNotificationManager;
    /**
     * Set by the binder's cancel() to stop the read loop after its current chunk. The thread also
     * sets it once the file is complete or already present, so isCanceled() is true after a
     * finished download as well.
     */
    private boolean canceled;
    private int progress;
    Notification mNotification;
    private Thread downLoadThread;
    private boolean serviceIsDestroy = false;
    /**
     * Last percentage sent to the handler. A progress message goes out only when the percentage
     * has risen by at least one point. For a 1,000,000-byte file read in 1024-byte chunks, that is
     * about one message every 10 reads.
     */
    private int lastRate = 0;
    private UpgradeManager.ICallbackResult callback;


    /**
     * 下载//保存文件
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // Only mounted external storage is accepted. Otherwise the IOException path posts
                // message 2 and tells the callback to dismiss.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    savePath = AppConfig.norrotra_root + "updateApk/";
                } else {
                    throw new IOException("sd card not mounted");
                }
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                saveFileName = savePath + AppConfig.apkName;
                File ApkFile = new File(saveFileName);
                // An APK already at the final path counts as a finished download and goes straight
                // to the install step without any network request.
                if (!ApkFile.exists()) {
                    //后缀为.tmp，防止被软件认为是另外一个apk
                    String tempFileName = saveFileName + ".tmp";
                    URL url = new URL(apkUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Asking for the identity encoding keeps the body uncompressed, so the
                    // reported content length matches the bytes read. Both the percentage and the
                    // final size check depend on that.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    long length = conn.getContentLength();
                    is = conn.getInputStream();
                    File tempFile = new File(tempFileName);
                    fos = new FileOutputStream(tempFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    do {
                        //从服务器读取网络最新apk
                        int numread = is.read(buf);
                        count += numread;
                        if (isNeedFeedBack) {
                            //获取下载进度条进度
                            progress = (int) (((float) count / length) * 100);
                            //更新进度
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = progress;
                            if (progress >= (lastRate + 1)) {
                                handler.sendMessage(msg);
                                lastRate = progress;
                                if (callback != null)
                                    callback.OnBackResult(progress);
                            }
                        }
                        // A read of zero or fewer bytes ends the loop. The temp file is renamed
                        // and completion is posted only when it holds at least the announced
                        // length; otherwise the loop ends with no completion message.
                        if (numread <= 0) {
                            if (tempFile.length() >= length) {
                                tempFile.renameTo(ApkFile);
                                handler.sendEmptyMessage(0);
                                canceled = true;
                            }
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!canceled);
                } else {
                    handler.sendEmptyMessage(0);
                    canceled = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
                // Posted through the handler so the callback runs on the main thread rather than
                // the download thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.OnBackResult("dismiss");
                    }
                });
            } finally {
                // Each close is guarded on its own, so a failing file close does not skip closing
                // the input stream or the connection.
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                if (conn != null) conn.disconnect();
            }
        }
    };

    /**
     * 更新UI
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed service reachable.
         */
        WeakReference<DownloadService> mService;

        MyHandler(DownloadService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadService service = mService.get();
            switch (msg.what) {
                // Completion resets the shared flags, removes the progress notification, dismisses
                // the upgrade dialog and starts the install flow.
                case 0: //下载完毕，后台服务将自动安装
                    AppConfig.isDownload = false;
                    isNeedFeedBack = true;
                    service.mNotificationManager.cancel(DownloadService.NOTIFY_ID);
                    UpgradeManager.getInstance(service.mContext).dismiss();//取消对话框
                    service.installApk();
                    break;
                case 1: //更新进度
                    int rate = msg.arg1;
                    //更新任务栏进度以及App中消息内容
                    AppConfig.isDownload = true;
                    // Below 100 the custom progress view is updated in place under NOTIFY_ID. At
                    // 100 it is replaced by a plain finished notification under id 1 that opens
                    // MainActivityNew2, and the service stops itself.
                    if (rate < 100) {
                        RemoteViews contentview = service.mNotification.contentView;
                        contentview.setTextViewText(R.id.tv_progress, rate + "%");
                        contentview.setProgressBar(R.id.progressbar, 100, rate, false);
                        service.mNotificationManager.notify(DownloadService.NOTIFY_ID, service.mNotification);
                    } else {
                        L.d("下载完毕!!!!!!!!!!!");
                        //当下载完毕后，该通知栏将消除
                        service.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        service.mNotification.contentView = null;
                        Intent intent = new Intent(service.mContext, MainActivityNew2.class);
                        PendingIntent pIntent = PendingIntent.getActivity(service.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // 下载完毕后变换通知形式
                        NotificationManager manager = (NotificationManager) service.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification.Builder builder = new Notification.Builder(service.mContext);
                        builder.setContentTitle("下载完成");
                        builder.setContentText("文件已下载完毕");
                        builder.setSmallIcon(R.drawable.logo);
                        builder.setContentIntent(pIntent);
                        Notification notification = builder.getNotification();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        manager.notify(1, notification);
                        // Lets the binder's serviceIsDestroy() tell the client that the service
                        // has stopped.
                        service.serviceIsDestroy = true;
                        service.stopSelf();
                    }
                    break;
                // Reached on failure or through the binder's cancelNotification(); it only removes
                // the progress notification.
                case 2://取消下载通知
                    AppConfig.isDownload = false;
                    service.mNotificationManager.cancel(NOTIFY_ID);
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        L.d("是否执行了 onBind");
        // Returns the binder made in onCreate, which is the client's only way to start and control
        // a download.
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("downloadservice ondestroy");
        // Clears the shared downloading flag even if the thread is still running.
        AppConfig.isDownload = false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        L.d("downloadservice onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        L.d("downloadservice onRebind");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        handler = new MyHandler(this);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The URL is read once per service instance, so a later change to AppConfig.apkDownloadUrl
        // takes effect only in a new instance.
        apkUrl = AppConfig.apkDownloadUrl;
    }

    public class DownloadBinder extends Binder {
        public void start() {
            // Ignores repeat calls while a download thread is alive, so this binder never runs two
            // downloads at once.
            if (downLoadThread == null || !downLoadThread.isAlive()) {
                progress = 0;
                lastRate = 0;
                if (isNeedFeedBack) {
                    setUpNotification();
                }
                startDownload();
            }
        }

        /**
         * Only sets the flag. The thread sees it after its current write and leaves the partial
         * .tmp file in place.
         */
        public void cancel() {
            canceled = true;
        }

        public int getProgress() {
            return progress;
        }

        public boolean isCanceled() {
            return canceled;
        }

        public boolean serviceIsDestroy() {
            return serviceIsDestroy;
        }

        public void cancelNotification() {
            // Posts message 2 so the notification is removed on the handler's thread.
            handler.sendEmptyMessage(2);
        }

        public void addCallback(UpgradeManager.ICallbackResult callback) {
            DownloadService.this.callback = callback;
        }

    }

    private void startDownload() {
        // The flag is reset before the thread starts, so an earlier cancel or completion does not
        // end the new loop at once.
        canceled = false;
        downloadApk();
    }

    /**
     * 当app在后台下载时候，在任务栏显示一个通知
     */
    private void setUpNotification() {
        int icon = R.drawable.logo;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        // The ongoing flag keeps the notification from being swiped away during the download.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, this.getString(R.string.app_name) + ".apk 正在下载...");
        mNotification.contentView = contentView;
        //为通知指定一个动作，点击通知时向BroadReceiver发送广播
        Intent intent = new Intent(DownloadService.this, BroadReceiver.class);
        intent.setAction("update");
        // NOTIFY_ID doubles as the request code. FLAG_UPDATE_CURRENT updates an existing pending
        // intent with the same code instead of creating a second one.
        mNotification.contentIntent = PendingIntent.getBroadcast(DownloadService.this, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * 开启线程下载文件
     */
    private void downloadApk() {
        // A new Thread is made each time because a Thread can be started only once; start()
        // prevents overlapping runs.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 下载完毕后自动安装文件
     */
    private void installApk() {
        final File apkfile = new File(saveFileName);
        if (apkfile.exists()) {
            //申请安装应用权限
            Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES).build(), new AcpListener() {
                @Override
                public void onGranted() {
                    // The downloaded archive must declare this app's own package name. A mismatch,
                    // or an unreadable archive giving an empty name, shows a failure toast and
                    // deletes the file, so the next run downloads it again.
                    if (mContext.getPackageName().equals(getPackageName(saveFileName))) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri apkUri = Uri.parse("file://" + apkfile.toString());
                        // From Android 7 a file:// uri may not leave the app: the installer reads the file through FileProvider
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile);
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        mContext.startActivity(i);
                        callback.OnBackResult("finish");
                        AppController.removeAllPathc();
                    } else {
                        T.showShort("版本更新失败!");
                        apkfile.delete();
                    }
                }

                @Override
                public void onDenied(List<String> permissions) {
                    T.showShort("没有安装权限!");
                    callback.OnBackResult("dismiss");
                    // Deleting the APK on denial means the next start downloads it again instead
                    // of reusing it.
                    apkfile.delete();
                }
            });
        }
    }

    /**
     * 设置是否需要反馈下载进度
     *
     * @param isNeed
     */
    public static void setNeedFeedBack(boolean isNeed) {
        // Applies to later downloads and to running ones, since the thread checks the flag on
        // every read.
        isNeedFeedBack = isNeed;
    }

    private String getPackageName(String packagePath) {
        String packageName = "";
        // Parses the archive at the given path without installing it. When it cannot be parsed the
        // method returns an empty string.
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(packagePath, PackageManager.GET_ACTIVITIES); // 这里的packagePath就是刚才下载的APK文件的路径。
        if (info != null) {
            packageName = info.applicationInfo.packageName; // 返回检查到的包名，存在于String型的pkgName用于判断
        }
        return packageName;
    }

}
