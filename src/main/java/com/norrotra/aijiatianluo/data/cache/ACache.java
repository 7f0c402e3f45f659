/*
 * Stores string values as files, one per key, under a named folder of the app cache directory. put
 * writes through a temporary file, and getAsString reads the whole file back, returning null when
 * it is missing or unreadable.
 */
package com.norrotra.aijiatianluo.data.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 简单的磁盘缓存：每个 key 一个文件，放在应用缓存目录的 cacheName 子目录下
 */
public class ACache {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static ACache get(Context ctx, String cacheName) {
        return new ACache(new File(ctx.getCacheDir(), cacheName));
    }

    private File file(String key) {
        // Files are named by the key's hashCode in decimal, e.g. key "a" becomes file 97.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // Recreated here because the cache folder may be cleared after construction.
        cacheDir.mkdirs();
        File temp = new File(cacheDir, key.hashCode() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(value.getBytes(UTF8));
            } finally {
                out.close();
            }
            // The value appears under its final name only after the temporary file is fully
            // written and closed.
            temp.renameTo(file(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                // read may return fewer bytes than asked, so the loop continues until the buffer
                // is full or the stream ends; only the bytes actually read are decoded.
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(data, 0, read, UTF8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
