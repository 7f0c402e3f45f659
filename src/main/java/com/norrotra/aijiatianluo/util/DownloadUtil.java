/*
 * Starts DownloadFileService with the URL and file name in the extras "file_url" and "filename".
 * The download itself runs in that service.
 */
package com.norrotra.aijiatianluo.util;

import android.content.Context;
import android.content.Intent;

import com.norrotra.aijiatianluo.service.DownloadFileService;

/**
 * 启动 DownloadFileService 下载文件到 welcome 目录
 */
public class DownloadUtil {

    public static void startDownload(Context context, String url, String fileName) {
        Intent intent = new Intent(context, DownloadFileService.class);
        intent.putExtra("file_url", url);
        intent.putExtra("filename", fileName);
        context.startService(intent);
    }
}
