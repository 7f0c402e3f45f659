/*
 * Turns camera and gallery activity results into a JPEG at the CropParams uri and reports the
 * outcome to a CropHandler. Callers start the intent from buildCaptureIntent or
 * buildCropFromGalleryIntent under one of the request codes, then forward the result to
 * handleResult. A camera result is already written at params.uri. A gallery result is decoded with
 * downsampling, center-cropped to outputX×outputY only for REQUEST_CROP, and written over
 * params.uri. saveImageToFile is a separate path: it writes a downscaled copy for upload and
 * passes that copy's path to BimHelper.add_drrl.
 */
package com.norrotra.aijiatianluo.ui.photocropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图和裁剪的工具：
 * 从相册选图（需要裁剪时按中心裁成正方形并缩到 CropParams 的尺寸）写入 params.uri 的文件后，
 * 经 CropHandler.setUri / onPhotoCropped 交给页面；拍照的结果本来就写在 params.uri。
 */
public class CropHelper {
    private static final String TAG = "CropHelper";

    /** 相册选图后裁剪 */
    public static final int REQUEST_CROP = 0x7F;
    /** 拍照 */
    public static final int REQUEST_CAMERA = 128;
    /** 拍照（ModifyInfoActivityNew） */
    public static final int REQUEST_CAMERA_INFO = 131;
    /** 相册选图，不裁剪 */
    public static final int REQUEST_PICK = 0x84;

    /** 压缩上传图的最长边 */
    private static final int UPLOAD_MAX_SIDE = 1280;

    /**
     * The two gallery codes are exposed here so callers start the gallery with a code that
     * handleResult recognizes.
     */
    public static int getGalleryCode_Crop() {
        return REQUEST_CROP;
    }

    public static int getGalleryCode() {
        return REQUEST_PICK;
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /**
     * The "crop" extra only carries the flag as a string. handleResult decides whether to crop by
     * request code, not by this extra.
     */
    public static Intent buildCropFromGalleryIntent(CropParams params, boolean crop) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(params.type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("crop", String.valueOf(crop));
        return intent;
    }

    /**
     * Results with any other request code are ignored, so one onActivityResult can forward every
     * result here. A cancel goes to onCropCancel and any other non-OK code goes to onCropFailed.
     * On success, setUri is called before onPhotoCropped.
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null) return;
        boolean ours = requestCode == REQUEST_CROP || requestCode == REQUEST_PICK
                || requestCode == REQUEST_CAMERA || requestCode == REQUEST_CAMERA_INFO;
        if (!ours) return;
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCropFailed("Crop failed: resultCode " + resultCode);
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            handler.onCropFailed("CropHandler's params MUST NOT be null!");
            return;
        }
        // The context is used only to open the picked image's content uri.
        Context context = handler.getContext();
        switch (requestCode) {
            case REQUEST_CAMERA:
            case REQUEST_CAMERA_INFO:
                // 相机已把照片写到 params.uri
                handler.setUri(params.uri);
                handler.onPhotoCropped(params.uri);
                break;
            case REQUEST_CROP:
            case REQUEST_PICK:
                if (data == null || data.getData() == null) {
                    handler.onCropFailed("No image returned");
                    return;
                }
                Bitmap bitmap = decodeUriAsBitmap(context, data.getData());
                if (bitmap == null) {
                    handler.onCropFailed("Cannot decode the picked image");
                    return;
                }
                // REQUEST_PICK keeps the decoded bitmap at its sampled size. Only REQUEST_CROP
                // trims and scales it to outputX×outputY.
                Bitmap out = requestCode == REQUEST_CROP ? centerCrop(bitmap, params.outputX, params.outputY) : bitmap;
                // The picked image is written to the file behind params.uri, so the camera and
                // gallery paths both report the same uri. getPath treats it as a file uri, which
                // is how CropParams builds it.
                if (!writeJpeg(out, new File(params.uri.getPath()))) {
                    handler.onCropFailed("Cannot save the picked image");
                    return;
                }
                handler.setUri(params.uri);
                handler.onPhotoCropped(params.uri);
                break;
        }
    }

    /**
     * 取中间的正方形（按宽高比），缩放到 width×height
     */
    private static Bitmap centerCrop(Bitmap src, int width, int height) {
        // Example: a 4000×3000 source with a 200×200 target gives ratio 1.0. Because 4000/3000 >
        // 1, cropW = round(3000·1.0) = 3000 and cropH stays 3000. A taller source takes the else
        // branch and trims height instead.
        int w = src.getWidth(), h = src.getHeight();
        float ratio = width / (float) height;
        int cropW = w, cropH = h;
        if (w / (float) h > ratio) {
            cropW = Math.round(h * ratio);
        } else {
            cropH = Math.round(w / ratio);
        }
        // The offsets halve the excess so the kept region is centered. For the 4000×3000 case the
        // offset is (500, 0). Integer division drops an odd leftover pixel.
        Bitmap cropped = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    /**
     * Missing parent folders are created first. The bitmap is written at JPEG quality 85 and
     * compress's result is returned. An IOException is logged and gives false, and the stream is
     * closed in every case.
     */
    private static boolean writeJpeg(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            L.e(TAG, e.toString());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A null uri or path, or a missing file, does nothing. A failed delete is only logged.
     */
    public static void clearCachedCropFile(Uri uri) {
        if (uri == null || uri.getPath() == null) return;
        File file = new File(uri.getPath());
        if (file.exists() && !file.delete()) {
            L.e(TAG, "Cached crop file cleared failed: " + file.getAbsolutePath());
        }
    }

    /**
     * Returns null for a null context or uri, for any exception, and for OutOfMemoryError.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            // The first stream has been consumed by the bounds-only pass, so the image is opened a
            // second time for the real decode.
            in.close();
            int sample = 1;
            // The sample size doubles until both sides fit within 2560, which is twice
            // UPLOAD_MAX_SIDE. For 6000×4000: 6000/1 > 2560, then 6000/2 = 3000 > 2560, then
            // 6000/4 = 1500, so the loop stops at 4 and decodes at 1500×1000.
            while (opts.outWidth / sample > UPLOAD_MAX_SIDE * 2 || opts.outHeight / sample > UPLOAD_MAX_SIDE * 2) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            L.e(TAG, e.toString());
            return null;
        } catch (OutOfMemoryError e) {
            L.e(TAG, e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 把选中的图片压缩成上传用的副本 "small_原文件名"（最长边不超过1280），加进待上传列表 drrl
     */
    public static void saveImageToFile(String path) {
        // Uses the same two-pass sampling as decodeUriAsBitmap but reads from a file path.
        // Sampling only brings the longest side to 2560 or less, so an exact scale follows.
        if (path == null || path.length() == 0) return;
        File source = new File(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / sample > UPLOAD_MAX_SIDE * 2 || opts.outHeight / sample > UPLOAD_MAX_SIDE * 2) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            L.e(TAG, "Cannot decode " + path);
            return;
        }
        // Example: a sampled 2000×1500 image gives scale = 1280/2000 = 0.64, which produces
        // 1280×960. An image whose longest side is already 1280 or less is kept as is.
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > UPLOAD_MAX_SIDE) {
            float scale = UPLOAD_MAX_SIDE / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // The JVM temp directory is used when AppConfig.pic is null. The copy is named "small_"
        // plus the source name, so repeating the call for the same file overwrites the copy.
        String dir = AppConfig.pic != null ? AppConfig.pic : System.getProperty("java.io.tmpdir");
        File small = new File(dir, "small_" + source.getName());
        // The path is passed to add_drrl only when the write succeeded.
        if (writeJpeg(bitmap, small)) {
            BimHelper.getInstance().add_drrl(small.getAbsolutePath());
        }
    }
}
