package com.norrotra.aijiatianluo.ui.photocropper;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 拍照或从相册选图时的参数：拍照/裁剪结果写到 uri 指向的文件，裁剪成 size×size 的正方形
 */
public class CropParams {
    public static final String CROP_TYPE = "image/*";

    public Uri uri;
    public String type;
    public int outputX;
    public int outputY;

    public CropParams(int size) {
        this.type = CROP_TYPE;
        this.outputX = size;
        this.outputY = size;
        File dir = Environment.getExternalStorageDirectory();
        this.uri = Uri.fromFile(new File(dir, "crop_cache_file_" + System.currentTimeMillis() + ".jpg"));
    }
}
