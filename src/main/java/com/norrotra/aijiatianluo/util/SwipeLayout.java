/*
 * Lets the second child slide left by dragging, revealing the first child beneath it. A
 * ViewDragHelper captures only the front view and clamps its left edge between minus the back
 * view's width and 0. On release it opens or closes with a settle animation that computeScroll
 * keeps stepping, and each position change recomputes the status and reports crossings to the
 * optional listener. Both children are looked up once in onFinishInflate, so the layout must be
 * inflated with the back view first and the front view second.
 */
package com.norrotra.aijiatianluo.util;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左滑露出按钮的布局：第一个子 View 是靠右的按钮，第二个是内容
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeChangeListener {
        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);
    }

    private enum Status {CLOSE, OPEN, DRAGGING}

    private final ViewDragHelper dragHelper;
    private View backView;
    private View frontView;
    /**
     * Drag distance in pixels, equal to the back view's measured width; it stays 0 until the first
     * size change.
     */
    private int range;
    private Status status = Status.CLOSE;
    private OnSwipeChangeListener listener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == frontView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the front view between fully open (-range) and closed (0). With range 200,
                // a requested left of -250 becomes -200 and 30 becomes 0.
                return Math.max(-range, Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Runs for both finger drags and settle animation frames, so listeners fire in
                // either case.
                updateStatus(dx);
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens and any rightward fling closes. With no velocity the
                // halfway point decides: with range 200, a left of -120 is past -100 and opens.
                if (xvel < 0 || (xvel == 0 && frontView.getLeft() < -range / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Read after measuring, so range follows the back view's current width; without a back
        // view it is 0 and nothing can be dragged.
        range = backView == null ? 0 : backView.getMeasuredWidth();
    }

    public void setOnSwipeChangeListener(OnSwipeChangeListener listener) {
        this.listener = listener;
    }

    private void updateStatus(int dx) {
        Status last = status;
        int left = frontView.getLeft();
        // Checked before the open test, so with range 0 the status is always CLOSE.
        if (left == 0) {
            status = Status.CLOSE;
        } else if (left == -range) {
            status = Status.OPEN;
        } else {
            status = Status.DRAGGING;
        }
        // Reaching the same end again fires nothing. DRAGGING to DRAGGING passes this test but
        // matches no branch below, so moves mid-drag stay silent.
        if (listener == null || last == status && status != Status.DRAGGING) {
            return;
        }
        if (status == Status.OPEN) {
            listener.onOpen(this);
        } else if (status == Status.CLOSE) {
            listener.onClose(this);
        } else if (last != Status.DRAGGING) {
            if (last == Status.CLOSE) {
                listener.onStartOpen(this);
            } else {
                listener.onStartClose(this);
            }
        }
    }

    public void open() {
        // smoothSlideViewTo returns true while movement remains, and the invalidate starts the
        // computeScroll loop that finishes the slide.
        if (dragHelper.smoothSlideViewTo(frontView, -range, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void close() {
        if (frontView != null && dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the animation one step. While it returns true another frame is
        // requested, so the slide runs to its end.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture from the children once it detects a horizontal drag on
        // the front view.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the release.
        return true;
    }
}
