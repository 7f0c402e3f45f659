/*
 * A ViewPager that advances one page every 4 seconds on the main thread through a self-reposting
 * Runnable, jumping from the last page back to the first without animation. The autoScroll flag
 * and removeCallbacks together stop the chain.
 */
package com.norrotra.aijiatianluo.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager，翻到最后一页后回到第一页
 */
public class BannerView extends ViewPager {
    private static final int INTERVAL = 4000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean autoScroll = false;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Checking the flag ends the chain if a stop happened after this run was posted.
            if (!autoScroll) return;
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                // Wraps to the start. With 3 pages at item 2, next is 3, so the pager moves to 3 %
                // 3 = 0 without animation, because next < count is false.
                setCurrentItem(next % count, next < count);
            }
            // Reposting runs even with one page or none, so the timer keeps going and starts
            // paging once more pages exist.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads ViewPager.setAdapter for BannerAdapter only. Passing another PagerAdapter type
     * calls the inherited method, which does not start auto-scroll.
     */
    public void setAdapter(BannerAdapter adapter) {
        super.setAdapter(adapter);
        startAutoScroll();
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated start calls from running two chains at once.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels the pending step but leaves autoScroll true, so after reattaching,
        // startAutoScroll must be called to resume.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
