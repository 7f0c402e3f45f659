/*
 * Downloads a URL into dir/fileName over HttpURLConnection, blocking until the download finishes.
 */
package com.norrotra.aijiatianluo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载文件，不能在主线程调用
 */
public class HttpDownload {

    /**
     * @return 下载成功返回 true
     */
    public boolean downFile(String urlStr, String dir, String fileName) {
        // Returns false for a non-200 status, for any exception, and for a failed rename.
        HttpURLConnection conn = null;
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The body is first written to fileName + ".tmp". The final name appears only after
            // the copy has finished.
            File temp = new File(folder, fileName + ".tmp");
            InputStream is = conn.getInputStream();
            try {
                OutputStream os = new FileOutputStream(temp);
                try {
                    byte[] buf = new byte[4096];
                    int len;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = is.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally blocks close the output file and then the network stream,
                    // even when the copy throws.
                    os.close();
                }
            } finally {
                is.close();
            }
            return temp.renameTo(new File(folder, fileName));
        } catch (Exception e) {
            L.e("download", e.toString());
            return false;
        } finally {
            if (conn != null) {
                // The connection is disconnected on every path, including the early non-200
                // return.
                conn.disconnect();
            }
        }
    }
}
