/*
 * Started service that downloads one file, named by the filename and file_url extras, into the
 * welcome/ folder under AppConfig.norrotra_root, and stops itself when done or on an IOException.
 * onStartCommand stores the extras and cxt in fields and hands off to a pool thread, which starts
 * a dedicated Thread running mdownFileRunnable; that runnable reads those fields, so they must be
 * set before it starts. onBind returns null, so clients cannot bind to it.
 */
package com.norrotra.aijiatianluo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileService extends Service {
    private String fileName;
    private String savePath;
    private String fileUrl;
    private DownloadFileService cxt;
    /**
     * Skips the network when the target file already exists, so a finished download is not
     * repeated; data is written to a .tmp sibling and renamed only once complete.
     */
    private Runnable mdownFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //获取SD卡已挂载的状态
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    savePath = AppConfig.norrotra_root+"welcome/";
                } else {
                    cxt.stopSelf();
                    return;
                }
                File file = new File(savePath);
                // 判断文件夹是否存在
                if (!file.exists()) {
                    // 如果文件夹不存在则创建
                    file.mkdirs();
                }
                //获取文件名称
                String saveFileName = savePath + fileName;
                File ApkFile = new File(saveFileName);
                // Rejects names that resolve outside the folder once made canonical; a filename of
                // ../x.apk points at the parent folder and ends the service without downloading.
                if (!isInsideFolder(file, ApkFile)) {
                    cxt.stopSelf();
                    return;
                }
                if (!ApkFile.exists()) {
                    String tempFileName=saveFileName+".tmp";
                    //建立网络连接
                    URL url = new URL(fileUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Asking for identity encoding keeps the body uncompressed, so
                    // getContentLength matches the bytes written to disk.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    // getContentLength is -1 when the server sends no length, and then any written
                    // size passes the completeness check below.
                    long length = conn.getContentLength();
                    //通过io流获取文件
                    InputStream is = conn.getInputStream();
                    // 读数据
                    File tempFile = new File(tempFileName);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tempFile);
                        int ch = 0;
                        byte[] buf = new byte[1024];
                        while ((ch = is.read(buf)) > 0) {
                            fos.write(buf, 0, ch);
                        }
                    } catch (IOException e) {
                        // A failed write deletes the partial temp file before the exception
                        // reaches the outer catch, which stops the service.
                        tempFile.delete();
                        throw e;
                    } finally {
                        // The nested finally closes the input stream even when closing the output
                        // stream throws.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            is.close();
                        }
                    }
                    // Only a temp file at least as long as the reported length is renamed to the
                    // final name and ends the service.
                    if(tempFile.length()>=length){//下载完成
                        tempFile.renameTo(ApkFile);
                        cxt.stopSelf();
                    }
                }else{
                    cxt.stopSelf();
                }
            } catch (IOException e) {
                e.printStackTrace();
                DownloadFileService.this.stopSelf();
            }
        }
    };

    /**
     * Canonical paths resolve .. and symbolic links first, and the appended separator keeps a
     * sibling such as welcome2 from matching the welcome prefix.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        //资源名称
        if(intent!=null){
            fileName = intent.getStringExtra("filename");
            fileUrl= intent.getStringExtra("file_url");
            cxt=this;
            ThreadUtil.executeMore(new Runnable() {
                @Override
                public void run() {
                    startDownload();
                }
            });
        }
        // The inherited return value is START_STICKY, so the system may restart the service with a
        // null intent, which the null check above turns into a no-op.
        return super.onStartCommand(intent, flags, startId);
    }
    private void startDownload(){
        // 开启一个新的线程下载。
        downloadFile();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        cxt=null;
        L.d("downloadservice ondestroy");
    }
    /**
     * 下载资源
     */
    private void downloadFile() {
        //主要功能是获取文件名称，获取文件夹，
        //和下载内容写到缓冲流里，当文件写完之后重命名文件
        Thread downLoadThread = new Thread(mdownFileRunnable);
        // Runs the runnable on its own Thread, separate from the pool thread that called this
        // method.
        downLoadThread.start();
    }

}
