/*
 * Lets an ImageView be pinch-zoomed, dragged, flung and double-tap zoomed by driving its image
 * matrix, while single taps and long presses go to listeners set by the caller. Each touch event
 * goes both to a platform tap detector and to the nested ScaleDragDetector, which turns the stream
 * into onDrag, onFling and onScale calls back into this class. Every gesture edits only
 * mSuppMatrix. The shown image uses mBaseMatrix (fit and centre the drawable in the view) followed
 * by mSuppMatrix, and checkAndDisplayMatrix clamps that result and pushes it to the view. A view
 * size change or a call to update rebuilds the base matrix and drops any zoom, while a fling runs
 * frame by frame in FlingRunnable until its scroller ends or the next touch-down cancels it.
 */
package com.norrotra.aijiatianluo.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.norrotra.aijiatianluo.widget.photoview.gestures.GestureDetector;
import com.norrotra.aijiatianluo.widget.photoview.gestures.OnGestureListener;

/**
 * 给ImageView加上双指缩放、拖动、惯性滑动和双击放大；单击、长按交给调用方
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Zoom levels relative to the fitted image, where 1 means mSuppMatrix adds no scaling; double
     * tap steps through them and pinching is bounded by them.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    /**
     * Maps drawable pixels into the view so the whole image fits and is centred; only
     * updateBaseMatrix writes it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base matrix; drag, pinch, double tap, fling and
     * clamping all post into it.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch product refilled on every getDrawMatrix call, so a returned reference is overwritten
     * by the next call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * The same instance is returned by every getDisplayRect call, so a caller's copy changes on
     * the next call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];

    private GestureDetector mScaleDragDetector;
    private android.view.GestureDetector mTapDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;
    private FlingRunnable mFling;
    /**
     * Last seen view size, so the base matrix is rebuilt only when the size really changes, not on
     * every layout pass.
     */
    private int mLastWidth, mLastHeight;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Takes over the view's touch listener; setting another touch listener on the view
        // afterwards replaces this one and gestures stop.
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // setImageMatrix only affects drawing under the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps outside the displayed image, or with no listener set, return false and are
                // not consumed.
                if (mPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        // 传给回调的是点在图片上的相对位置（0~1）
                        float x = (e.getX() - rect.left) / rect.width();
                        float y = (e.getY() - rect.top) / rect.height();
                        mPhotoTapListener.onPhotoTap(mImageView, x, y);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: at scale 1.4 the target is 2, so postScale by 2 / 1.4 (about 1.43)
                // around the tap lands the total scale on exactly 2; at 3 or above the target is
                // 1, back to the fitted size.
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }
        });
        // Before layout the view is 0 by 0 and the base stays identity; the first onGlobalLayout
        // with a real size rebuilds it.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * 图片换了（如加载完成）后调用：重新按新图片大小居中铺满，缩放复位
     */
    public void update() {
        // Resets both matrices, so any zoom or pan is lost.
        updateBaseMatrix(mImageView.getDrawable());
    }

    /**
     * Scale of mSuppMatrix alone, so 1 means the base fit; taking the length of the x column,
     * sqrt(scaleX² + skewY²), gives the true factor even when the matrix holds rotation. Example:
     * scaleX 2, skewY 0 gives 2.
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    @Override
    public void onGlobalLayout() {
        int w = mImageView.getWidth(), h = mImageView.getHeight();
        if (w != mLastWidth || h != mLastHeight) {
            mLastWidth = w;
            mLastHeight = h;
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // With no drawable the event is left unconsumed, so the view and its parent handle it as
        // usual.
        if (mImageView.getDrawable() == null) return false;
        ViewParent parent = v.getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 放大时不让ViewPager抢走拖动
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                // A new touch stops a running fling so the finger takes over from the current
                // position.
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onScale lets a pinch go down to half size; on lift anything below 1 snaps back
                // to the fitted image with no pan.
                if (getScale() < MIN_SCALE) {
                    mSuppMatrix.reset();
                    checkAndDisplayMatrix();
                }
                break;
        }
        // Both detectors see every event; returning true keeps ACTION_MOVE and ACTION_UP arriving
        // for the whole gesture.
        mTapDetector.onTouchEvent(ev);
        mScaleDragDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While two fingers pinch, onScale already moves the image around the focus point, so drag
        // steps are skipped to avoid moving it twice.
        if (mScaleDragDetector.isScaling()) return;
        mSuppMatrix.postTranslate(dx, dy);
        // Clamp first so the edge test below sees the corrected rectangle.
        checkAndDisplayMatrix();
        // 图片已到左右边缘时把拖动还给父控件（翻页）
        RectF rect = getDisplayRect();
        ViewParent parent = mImageView.getParent();
        if (parent != null && rect != null) {
            // With 1 px tolerance: left edge at or past the view's left while the finger moves
            // right, or right edge at the view's right while it moves left, lets the parent
            // intercept. An image no wider than the view is centred, so any horizontal move of 1
            // px or more releases the parent.
            boolean atLeft = rect.left >= -1 && dx >= 1f;
            boolean atRight = rect.right <= mImageView.getWidth() + 1 && dx <= -1f;
            if (atLeft || atRight) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A fresh runnable per fling; mFling keeps the latest so cancelFling can stop it.
        mFling = new FlingRunnable(mImageView.getContext());
        // start returns false when the image cannot scroll, and then nothing is posted.
        if (mFling.start((int) velocityX, (int) velocityY)) {
            mImageView.post(mFling);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in only while below 3 and out only while above 0.5; the test uses the scale
        // before this step, so a single step may end past a bound, for example 2.9 × 1.2 = 3.48.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * After forceFinished a runnable that is already posted finds the scroller finished and stops
     * reposting.
     */
    private void cancelFling() {
        if (mFling != null) {
            mFling.cancel();
            mFling = null;
        }
    }

    /**
     * Drawable bounds mapped through the full draw matrix, i.e. where the image sits in view
     * coordinates; null when there is no drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) return null;
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * postConcat applies mSuppMatrix after mBaseMatrix, so gestures act in view coordinates on the
     * already fitted image.
     */
    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * 限制平移：图片比控件小时居中，比控件大时不露出空白
     */
    private void checkAndDisplayMatrix() {
        // Per axis: an image no larger than the view is centred, a larger one has any gap at an
        // edge closed. Example: view height 1000, image height 1500 with top 50 gives dy = -50;
        // image height 600 with top 100 gives dy = 200 - 100 = 100.
        RectF rect = getDisplayRect();
        if (rect == null) return;
        float w = mImageView.getWidth(), h = mImageView.getHeight();
        float dx = 0, dy = 0;
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < h) {
            dy = h - rect.bottom;
        }
        if (rect.width() <= w) {
            dx = (w - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < w) {
            dx = w - rect.right;
        }
        // The correction goes into the supplementary matrix, so later gestures start from the
        // clamped state.
        mSuppMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private void updateBaseMatrix(Drawable d) {
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        float viewWidth = mImageView.getWidth(), viewHeight = mImageView.getHeight();
        // Without a laid-out view or a positive intrinsic size, the base stays identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio. Example: a 2000x1000 image in a 1000x1500 view is
            // scaled by 0.5 to 1000x500 and moved 500 down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    public interface OnPhotoTapListener {
        /**
         * @param x 点在图片宽度上的比例
         * @param y 点在图片高度上的比例
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * 把触摸事件拆成拖动、惯性滑动和缩放
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        /**
         * Distance a finger must travel from the last reported point before movement counts as a
         * drag.
         */
        private final float mTouchSlop;
        /**
         * A fling needs at least this speed on one axis.
         */
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        /**
         * Point of the last reported drag; before the slop is crossed it stays at the down point,
         * so small moves add up toward the threshold.
         */
        private float mLastTouchX, mLastTouchY;
        private boolean mIsDragging;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // Non-finite factors are dropped so they never reach the matrix.
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                    // mListener must be set before the first touch, as it is used here without a
                    // null check.
                    mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling is current when onDrag runs
            // below.
            mScaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = ev.getX();
                    mLastTouchY = ev.getY();
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // Coordinates come from the event's first pointer only.
                    float x = ev.getX(), y = ev.getY();
                    float dx = x - mLastTouchX, dy = y - mLastTouchY;
                    if (!mIsDragging) {
                        // Example with slop 16: a move of (10, 10) is about 14.1 and is not a
                        // drag; reaching (12, 12) from the down point, about 17, starts it and
                        // reports the full 12, 12.
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        mListener.onDrag(dx, dy);
                        mLastTouchX = x;
                        mLastTouchY = y;
                        if (mVelocityTracker != null) mVelocityTracker.addMovement(ev);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        // Velocity in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                            // Negated because a finger moving right pushes the image right, which
                            // lowers the scroll position used by FlingRunnable.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vx, -vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both recycle the tracker; only up can fling.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * 惯性滑动：每帧按OverScroller的位置平移图片
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        /**
         * Last scroller position applied; each frame translates by the difference from it.
         */
        private int mCurrentX, mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        boolean start(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) return false;
            int viewWidth = mImageView.getWidth(), viewHeight = mImageView.getHeight();
            // Scroll position is how far the image's left or top edge lies past the view's, e.g.
            // left at -300 gives startX 300; the range runs 0 to the overflow, e.g. image width
            // 1600 in a 1000 view gives maxX 600.
            int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            // An image that fits on both axes cannot scroll.
            if (maxX == 0 && maxY == 0) return false;
            mCurrentX = startX;
            mCurrentY = startY;
            mScroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY);
            return true;
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Ends the repost loop once cancelled or done.
            if (mScroller.isFinished()) return;
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX(), newY = mScroller.getCurrY();
                // A rising scroll position moves the image up or left, hence old minus new; each
                // frame is clamped afterwards.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                // Runs again next animation frame until computeScrollOffset reports the scroller
                // done.
                mImageView.postOnAnimation(this);
            }
        }
    }
}
