/*
 * Shows a map image decoded from a local file and lets the user drag it with one finger and
 * pinch-zoom it with two. Hot areas parsed from JSON are kept as closed Paths in image pixels,
 * stored at the same index as their HotArea objects, and drawn through the same Matrix as the
 * bitmap so they move with it. On a confirmed single tap, the point is mapped back into image
 * coordinates and tested against each path, and the first match goes to the OnClickListener. The
 * bitmap is fitted to the view width at the next draw after it is set.
 */
package com.norrotra.aijiatianluo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.gson.Gson;
import com.norrotra.aijiatianluo.data.entitys.park.HotArea;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 车场地图：显示本地地图图片，可拖动、双指缩放；热点车区画成半透明多边形，点中时回调 OnClickListener。
 * 热点数据（parkingMap.do 的 data）每项为 {areaId, isSelf, point:[[x,y],...]}，坐标是地图图片上的像素。
 */
public class MapView extends View {
    private Bitmap mBitmap;
    /**
     * Maps image pixels to view pixels. Gestures only post-scale uniformly and post-translate, so
     * the x scale is also the zoom level.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch inverse of mMatrix, rebuilt on each tap to map view points back to image pixels.
     */
    private final Matrix mInverse = new Matrix();
    /**
     * The scale that fits the image to the view width. It is set in fitWidth and is the lower zoom
     * bound.
     */
    private float minScale = 1f;
    /**
     * A multiplier on minScale, not an absolute scale, so the upper zoom bound is minScale *
     * maxScale.
     */
    private float maxScale = 3f;
    private final List<HotArea> mAreas = new ArrayList<HotArea>();
    /**
     * Index-aligned with mAreas, so both lists must always be added to and cleared together.
     */
    private final List<Path> mPaths = new ArrayList<Path>();
    private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelfPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnClickListener mListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Set when a new bitmap arrives, so fitting waits for onDraw, when the view width is known.
     */
    private boolean needFit = true;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mAreaPaint.setColor(Color.argb(90, 0x2e, 0x8b, 0xef));
        mSelfPaint.setColor(Color.argb(120, 0xff, 0x8c, 0x00));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are reported as the previous position minus the current one, so
                // they are negated to move the image with the finger.
                mMatrix.postTranslate(-dx, -dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps that hit no area, or that arrive with no listener set, are consumed
                // silently.
                HotArea area = findArea(e.getX(), e.getY());
                if (area != null && mListener != null) {
                    mListener.OnClick(MapView.this, area);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom. For example, with minScale 0.5 and maxScale 3 the
                // range is 0.5 to 1.5; at 1.2 a factor of 1.5 would give 1.8, so the target is 1.5
                // and the applied factor becomes 1.25.
                float target = Math.max(minScale, Math.min(minScale * maxScale, current * factor));
                factor = target / current;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 显示本地地图图片
     *
     * @param localPath 图片文件路径
     * @param maxZoom   最大放大倍数（相对铺满宽度时）
     */
    public void setImageBitmap(String localPath, short maxZoom) {
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        // A file that cannot be decoded leaves the current bitmap and settings unchanged.
        if (bitmap == null) return;
        clearBitmap();
        mBitmap = bitmap;
        // Zero or negative zoom limits become 1, which locks zoom at the fitted width.
        maxScale = maxZoom > 0 ? maxZoom : 1;
        needFit = true;
        requestLayout();
        invalidate();
    }

    /**
     * 解析热点车区，替换原有的
     */
    public void setHotAreas(JSONArray array) {
        mAreas.clear();
        mPaths.clear();
        if (array != null) {
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject one = array.optJSONObject(i);
                if (one == null) continue;
                JSONArray points = one.optJSONArray("point");
                // Fewer than three points cannot enclose an area, so such entries are dropped
                // together with their HotArea.
                if (points == null || points.length() < 3) continue;
                Path path = new Path();
                for (int k = 0; k < points.length(); k++) {
                    JSONArray p = points.optJSONArray(k);
                    if (p == null || p.length() < 2) continue;
                    float x = (float) p.optDouble(0), y = (float) p.optDouble(1);
                    if (k == 0) path.moveTo(x, y);
                    else path.lineTo(x, y);
                }
                path.close();
                // The whole JSON object is parsed again with Gson, so the HotArea fields come from
                // the same entry as the path at this index.
                mAreas.add(gson.fromJson(one.toString(), HotArea.class));
                mPaths.add(path);
            }
        }
        invalidate();
    }

    public void clearBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        invalidate();
    }

    /**
     * 屏幕坐标换算到图片坐标后，找包含该点的热点
     */
    private HotArea findArea(float x, float y) {
        // Inverting the current matrix turns the view-space tap into image pixels, where the paths
        // are defined.
        mMatrix.invert(mInverse);
        float[] pt = {x, y};
        mInverse.mapPoints(pt);
        for (int i = 0; i < mPaths.size(); i++) {
            RectF bounds = new RectF();
            mPaths.get(i).computeBounds(bounds, true);
            Region region = new Region();
            // A Region needs a clip, so the path bounds are rounded outward to whole pixels to
            // avoid cutting off edge pixels.
            region.setPath(mPaths.get(i), new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                    (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
            // The point is truncated to integers, and overlapping areas resolve to the one listed
            // first.
            if (region.contains((int) pt[0], (int) pt[1])) {
                return mAreas.get(i);
            }
        }
        return null;
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Reading only the x scale is valid because every scale applied to mMatrix is uniform.
        return values[Matrix.MSCALE_X];
    }

    private void fitWidth() {
        if (mBitmap == null || getWidth() == 0) return;
        // For example, a 1080 px wide view and a 2160 px wide image give minScale 0.5. The zoom is
        // reset, and any previous pan and zoom are dropped.
        minScale = getWidth() / (float) mBitmap.getWidth();
        mMatrix.reset();
        mMatrix.postScale(minScale, minScale);
        // Centres the image vertically when it is shorter than the view. With a 1920 px view and
        // an 800 px scaled image, dy is 560. A taller image gets 0 and is top-aligned.
        float dy = (getHeight() - mBitmap.getHeight() * minScale) / 2f;
        mMatrix.postTranslate(0, Math.max(0, dy));
        needFit = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinches and drags can overlap. Returning true keeps
        // the rest of each touch stream coming to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // fitWidth returns without fitting while the width is 0, so needFit stays set and fitting
        // is tried again on the next draw.
        if (needFit) fitWidth();
        int save = canvas.save();
        canvas.concat(mMatrix);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        for (int i = 0; i < mPaths.size(); i++) {
            // Areas whose isSelf is 1 get the separate, more opaque paint.
            canvas.drawPath(mPaths.get(i), mAreas.get(i).getIsSelf() == 1 ? mSelfPaint : mAreaPaint);
        }
        canvas.restoreToCount(save);
    }

    public interface OnClickListener {
        void OnClick(View view, HotArea hotArea);
    }
}
