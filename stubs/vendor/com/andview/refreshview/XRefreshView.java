/*
 * Arranges a grey text header, the one child inflated from XML and a text footer in a column. When
 * the content can scroll no further in the drag's direction, it grows the header or footer to half
 * the finger's drag. A release past 56dp starts a refresh or load-more through the listener, and
 * stopRefresh or stopLoadMore collapses that bar again.
 */
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for XRefreshView (com.andview.refreshview, not served by Maven Central): a vertical
 * pull-to-refresh container around its child (a list, a scroll view...). Pulled down at the top
 * past the header height, it calls onRefresh(true); pulled up at the end, onLoadMore(false) when
 * load-more is on. stopRefresh/stopLoadMore close the header/footer; the last refresh time is kept.
 */
public class XRefreshView extends LinearLayout {

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private boolean moveFootWhenDisablePullLoadMore = true;
    private boolean disallowIntercept;
    private boolean refreshing;
    private boolean loading;
    private long lastRefreshTime = -1;
    private SimpleXRefreshListener listener;
    private float downY;
    private int drag = IDLE;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        barHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        footer = bar(context);
    }

    /**
     * Header and footer are plain text bars with no arrow, spinner or animation, unlike the
     * library's own header and footer views. No custom header or footer view can be set here.
     */
    private static TextView bar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setMoveHeadWhenDisablePullRefresh(boolean move) {
        moveHeadWhenDisablePullRefresh = move;
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
        moveFootWhenDisablePullLoadMore = move;
    }

    /** true: the child keeps every gesture, no pull starts. */
    public void disallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /** true: refreshes once the view is shown (View.post runs after attachment). */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            lastRefreshTime = System.currentTimeMillis();
        }
        setBar(header, 0, null);
    }

    public void stopLoadMore() {
        loading = false;
        setBar(footer, 0, null);
    }

    private void startRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        setBar(header, barHeight, "正在刷新...");
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    private void startLoadMore() {
        loading = true;
        setBar(footer, barHeight, "正在加载...");
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    /** A closed bar (height 0) is hidden: it is not seen. */
    private void setBar(TextView bar, int height, String text) {
        bar.getLayoutParams().height = height;
        bar.setVisibility(height > 0 ? VISIBLE : GONE);
        if (text != null) {
            bar.setText(text);
        }
        bar.requestLayout();
    }

    private String headerText(boolean release) {
        String text = release ? "松开刷新" : "下拉刷新";
        if (lastRefreshTime > 0) {
            text += "\n上次刷新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(lastRefreshTime));
        }
        return text;
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The pull that a move of dy would start here, or IDLE. */
    private int pullFor(float dy) {
        if (disallowIntercept || refreshing || loading || getChildCount() < 3) {
            return IDLE;
        }
        View content = getChildAt(1);
        if (dy > touchSlop && !canScroll(content, -1)
                && (pullRefreshEnable || moveHeadWhenDisablePullRefresh)) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && !canScroll(content, 1)
                && (pullLoadEnable || moveFootWhenDisablePullLoadMore)) {
            return PULL_UP;
        }
        return IDLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                drag = pullFor(ev.getY() - downY);
                if (drag != IDLE) {
                    downY = ev.getY();
                }
                break;
        }
        return drag != IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == IDLE) {
                    drag = pullFor(ev.getY() - downY);
                    if (drag != IDLE) {
                        downY = ev.getY();
                    }
                }
                // half the finger's way, as a pull feels
                int distance = (int) Math.abs(ev.getY() - downY) / 2;
                if (drag == PULL_DOWN) {
                    setBar(header, distance, pullRefreshEnable ? headerText(distance >= barHeight) : "");
                    if (listener != null) {
                        listener.onHeaderMove((double) distance / barHeight, distance);
                    }
                } else if (drag == PULL_UP) {
                    setBar(footer, distance, pullLoadEnable ? (distance >= barHeight ? "松开加载更多" : "上拉加载更多") : "");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (drag == PULL_DOWN) {
                    if (release && pullRefreshEnable && header.getLayoutParams().height >= barHeight) {
                        startRefresh();
                    } else {
                        setBar(header, 0, null);
                    }
                } else if (drag == PULL_UP) {
                    if (release && pullLoadEnable && footer.getLayoutParams().height >= barHeight) {
                        startLoadMore();
                    } else {
                        setBar(footer, 0, null);
                    }
                }
                drag = IDLE;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Listener with empty callbacks; callers override the ones they need. */
    public static class SimpleXRefreshListener {

        /** @param isPullDown true when the refresh came from a pull down */
        public void onRefresh(boolean isPullDown) {
        }

        /** @param isSilence false when the load came from a pull up */
        public void onLoadMore(boolean isSilence) {
        }

        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }
}
