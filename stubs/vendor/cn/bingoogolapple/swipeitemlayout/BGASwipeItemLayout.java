/*
 * Lets the second child slide left over the first, by at most the first child's measured width,
 * through a ViewDragHelper fed by both touch handlers. The drag callback keeps the row's offset in
 * topLeft, which onLayout reapplies. On release the row settles open when flung left, or when
 * still and past half the range, and computeScroll drives each frame. The delegate hears when a
 * closed row starts moving, and hears open or closed once dragging goes idle.
 */
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for BGASwipeItemLayout (cn.bingoogolapple.swipeitemlayout, not served by Maven
 * Central): a list row that slides left to reveal what lies behind it. First child: the
 * buttons behind, kept at the right edge; second child: the row on top, dragged by the finger.
 * The delegate hears when an opening starts, and when the row has settled open or closed.
 */
public class BGASwipeItemLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private BGASwipeItemLayoutDelegate delegate;
    private int topLeft;
    private boolean opened;

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return getChildCount() > 1 && child == getChildAt(1);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-range(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (!opened && topLeft == 0 && left != 0 && delegate != null) {
                    delegate.onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout.this);
                }
                topLeft = left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean open = xvel < 0 || (xvel == 0 && topLeft < -range() / 2);
                dragHelper.settleCapturedViewAt(open ? -range() : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(BGASwipeItemLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) {
                    boolean nowOpened = topLeft != 0;
                    if (nowOpened != opened) {
                        opened = nowOpened;
                        if (delegate != null) {
                            if (opened) {
                                delegate.onBGASwipeItemLayoutOpened(BGASwipeItemLayout.this);
                            } else {
                                delegate.onBGASwipeItemLayoutClosed(BGASwipeItemLayout.this);
                            }
                        }
                    }
                }
            }
        });
    }

    private int range() {
        return getChildCount() > 1 ? getChildAt(0).getMeasuredWidth() : 0;
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isOpened() {
        return opened;
    }

    public void closeWithAnim() {
        if (getChildCount() > 1 && dragHelper.smoothSlideViewTo(getChildAt(1), 0, getChildAt(1).getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View behind = getChildAt(0);
            View row = getChildAt(1);
            behind.layout(getWidth() - behind.getMeasuredWidth(), behind.getTop(), getWidth(), behind.getBottom());
            row.layout(topLeft, row.getTop(), topLeft + row.getMeasuredWidth(), row.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface BGASwipeItemLayoutDelegate {

        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }
}
