/*
 * Scans QR codes from the camera preview and returns the text. The camera opens only once onResume
 * has run and the surface exists, and whichever happens second calls openCamera. Frames are
 * requested one at a time with setOneShotPreviewCallback. Each frame is decoded on a HandlerThread
 * and the outcome is posted back to the UI thread. There the activity either finishes with
 * RESULT_OK and the extra "result", or requests the next frame. onPause releases the camera and
 * quits the decode thread.
 */
package com.norrotra.aijiatianluo.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.util.T;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫（Utils.jumpToScan 以 startActivityForResult 打开）。相机预览帧一帧一帧交给 zxing 解码，
 * 扫到二维码后把文字放进 extra "result"，RESULT_OK 返回。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder mHolder;
    private boolean hasSurface;
    private Camera mCamera;
    /**
     * onCreate limits the reader to QR_CODE. The reader is used only on the decode thread and is
     * reset after every attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * 解码在这个线程里做，同一时间只解一帧：解完一帧没有结果，才要下一帧。
     */
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.header_title)).setText("扫一扫");
        findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is created on each resume because onPause quits the previous one.
        mDecodeThread = new HandlerThread("scan_decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        // If the surface survived from before, the camera opens now. Otherwise surfaceCreated
        // opens it once the callback is registered.
        if (hasSurface) {
            openCamera();
        } else {
            mHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        mDecodeThread.quit();
        mDecodeThread = null;
        mDecodeHandler = null;
        // When a surface exists, the callback stays registered so surfaceDestroyed can still clear
        // hasSurface.
        if (!hasSurface) {
            mHolder.removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera() {
        try {
            // Camera.open() without an id returns null when there is no back-facing camera. The
            // throw sends that case to the catch below.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            // This rotates only the on-screen preview for portrait. The bytes passed to
            // onPreviewFrame keep the sensor orientation.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it. Otherwise the default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // Requests exactly one frame. The UI-thread follow-up in onPreviewFrame re-arms it
            // after each failed decode, so at most one frame is decoded at a time.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // 没有相机或没有相机权限
            closeCamera();
            T.showShort("无法打开相机，请检查相机权限");
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Clears any pending preview callback before the camera is stopped and released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // A frame arriving after closeCamera or onPause is dropped, and no further frame is
        // requested.
        if (mCamera == null || mDecodeHandler == null || data == null) {
            return;
        }
        // The frame size is read here on the calling thread and handed to the decode thread along
        // with the buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once the activity is finishing, a late outcome neither sets a result nor
                        // requests another frame.
                        if (isFinishing()) {
                            return;
                        }
                        if (text != null) {
                            setResult(RESULT_OK, new Intent().putExtra("result", text));
                            finish();
                        } else if (mCamera != null) {
                            mCamera.setOneShotPreviewCallback(MipcaActivityCapture.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * 预览帧是 NV21，前 width*height 个字节就是亮度，正好给 PlanarYUVLuminanceSource。解不出返回 null。
     */
    private String decode(byte[] data, int width, int height) {
        // The crop rectangle is the whole frame, so the first width*height bytes are read as
        // luminance. For a 1280×720 frame that is 921,600 bytes.
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Resets the state that decodeWithState keeps, so one frame's attempt does not carry
            // into the next.
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a second surfaceCreated from opening another camera.
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera is released in onPause.
        hasSurface = false;
    }
}
