/*
 * Banner widget that puts a ViewPager and a row of dot indicators in a FrameLayout. setAdapter
 * copies the data, rebuilds the dots, installs an inner PagerAdapter, and starts the timer when
 * autoPlay is on. With looping, the pager pretends to have 1000 times as many pages and starts in
 * the middle, so modulo maps every position back to a real item. The timer is a Runnable on a
 * main-thread Handler that moves one page and reposts itself while timerRunning is true, and
 * dragging removes the pending step until the pager is idle again. Settings read while building,
 * such as autoPlay, canLoop and indicatorWidth, only apply to the next setAdapter call.
 */
package com.norrotra.aijiatianluo.widget.newbanner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.norrotra.aijiatianluo.widget.newbanner.adapter.transformer.TransitionEffect;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.transformer.vertical.VerticalPageTransformer;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager + 圆点指示器，可循环、自动播放，拖动时暂停
 */
public class LMBanners extends FrameLayout {

    /**
     * 指示器位置
     */
    public enum IndicaTorPosition {
        BOTTOM_LEFT, BOTTOM_MID, BOTTOM_RIGHT
    }

    /**
     * 每页的视图由调用方提供
     */
    public interface LBaseAdapter<T> {
        View getView(LMBanners banners, Context context, int position, T data);
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * Stored as Object so one widget can hold any item type. The adapter passed with the list gets
     * the items back unchecked.
     */
    private List<Object> mDatas = new ArrayList<Object>();
    private LBaseAdapter mAdapter;
    private boolean isGuide = false;
    private boolean autoPlay = true;
    private boolean canLoop = true;
    private boolean vertical = false;
    /**
     * Only used once setScrollDurtion has installed FixedScroller; before that the pager keeps its
     * own scroll speed.
     */
    private int scrollDurtion = 800;
    /**
     * Read each time the timer reposts, so a change takes effect from the next scheduled page.
     */
    private int durtion = 3000;
    /**
     * In dp, converted to pixels in buildIndicator.
     */
    private int indicatorWidth = 5;
    private boolean indicatorHidden = false;
    /**
     * True between startImageTimerTask and a stop. The timer Runnable and the idle handler both
     * check it before continuing.
     */
    private boolean timerRunning = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if a stop happened after this run was posted.
            if (!timerRunning) return;
            int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
            if (count > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // With looping the count is size × 1000, so this is reached only after very many
                // turns. Without looping, for example with 3 items on item 2, next is 3 and the
                // pager jumps back to 0 without animation.
                if (next >= count) {
                    // 不循环时回到第一页
                    mViewPager.setCurrentItem(0, false);
                } else {
                    mViewPager.setCurrentItem(next, true);
                }
            }
            // Reposts itself even with a single page, so the timer stays alive until stopped.
            mHandler.postDelayed(this, durtion);
        }
    };

    public LMBanners(Context context) {
        super(context);
        init(context);
    }

    public LMBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LMBanners(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The default gravity matches the BOTTOM_MID case in setIndicatorPosition.
        addView(mIndicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dot highlight in step with every page change, whether from a swipe or
                // from the timer.
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 手指拖动时暂停自动播放，松开后继续
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Removes the pending step but leaves timerRunning true, so the idle state
                    // below can start it again.
                    mHandler.removeCallbacks(mTimerTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && timerRunning) {
                    mHandler.removeCallbacks(mTimerTask);
                    // After the pager settles, a full interval passes before the next automatic
                    // move, instead of whatever was left of the old one.
                    mHandler.postDelayed(mTimerTask, durtion);
                }
            }
        });
    }

    public void isGuide(boolean isGuide) {
        this.isGuide = isGuide;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        // Turning vertical off clears the transformer as well, so any earlier horizontal
        // transformer is dropped.
        mViewPager.setPageTransformer(false, vertical ? new VerticalPageTransformer() : null);
    }

    /**
     * 翻页动画时长（毫秒）
     */
    public void setScrollDurtion(int scrollDurtion) {
        this.scrollDurtion = scrollDurtion;
        try {
            // Replaces the pager's private mScroller field with FixedScroller. If the reflection
            // fails, the stack trace is printed and the default scroller stays, although
            // scrollDurtion is still stored.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new FixedScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setIndicatorBottomPadding(int padding) {
        LayoutParams lp = (LayoutParams) mIndicatorLayout.getLayoutParams();
        // The padding argument is in dp and is applied as a bottom margin on the indicator row.
        lp.bottomMargin = ScreenUtils.dip2px(getContext(), padding);
        mIndicatorLayout.setLayoutParams(lp);
    }

    /**
     * 圆点直径（dp）
     */
    public void setIndicatorWidth(int width) {
        // Only takes effect when buildIndicator next runs, which is inside setAdapter.
        this.indicatorWidth = width;
    }

    public void setHoriZontalTransitionEffect(TransitionEffect effect) {
        // In vertical mode this does nothing, so the vertical transformer is kept.
        if (!vertical && effect == TransitionEffect.Default) {
            mViewPager.setPageTransformer(false, null);
        }
    }

    /**
     * 每页停留时长（毫秒）
     */
    public void setDurtion(int durtion) {
        this.durtion = durtion;
    }

    public void hideIndicatorLayout() {
        indicatorHidden = true;
        // The flag is remembered, so buildIndicator keeps the row hidden after later setAdapter
        // calls.
        mIndicatorLayout.setVisibility(View.GONE);
    }

    public void setIndicatorPosition(IndicaTorPosition position) {
        // The cast holds because init added the row with FrameLayout LayoutParams.
        LayoutParams lp = (LayoutParams) mIndicatorLayout.getLayoutParams();
        switch (position) {
            case BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        mIndicatorLayout.setLayoutParams(lp);
    }

    public <T> void setAdapter(LBaseAdapter<T> adapter, List<T> datas) {
        this.mAdapter = adapter;
        mDatas.clear();
        if (datas != null) mDatas.addAll(datas);
        // Dots are built before the pager adapter is installed, so the updateIndicator call below
        // has children to colour.
        buildIndicator();
        mViewPager.setAdapter(new BannerPagerAdapter());
        if (isLooping()) {
            // 从中间开始，两个方向都能一直翻
            int middle = mDatas.size() * (LOOP_FACTOR / 2);
            mViewPager.setCurrentItem(middle, false);
        }
        // Called directly because setCurrentItem without a page change does not fire
        // onPageSelected.
        updateIndicator(mViewPager.getCurrentItem());
        if (autoPlay) {
            startImageTimerTask();
        }
    }

    public void startImageTimerTask() {
        // Without autoPlay this does nothing, so the timer cannot be started by hand.
        if (!autoPlay) return;
        timerRunning = true;
        mHandler.removeCallbacks(mTimerTask);
        mHandler.postDelayed(mTimerTask, durtion);
    }

    public void stopImageTimerTask() {
        timerRunning = false;
        mHandler.removeCallbacks(mTimerTask);
    }

    /**
     * 页面销毁时调用，移除所有待执行的翻页
     */
    public void clearImageTimerTask() {
        stopImageTimerTask();
        // Clears every pending message on this handler, not only the timer Runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending step on detach but leaves timerRunning set, so a later idle scroll
        // state can post it again.
        mHandler.removeCallbacks(mTimerTask);
        super.onDetachedFromWindow();
    }

    private static final int LOOP_FACTOR = 1000;

    private boolean isLooping() {
        // A single item never loops, so it is not padded into 1000 copies.
        return canLoop && mDatas.size() > 1;
    }

    private void buildIndicator() {
        mIndicatorLayout.removeAllViews();
        int size = ScreenUtils.dip2px(getContext(), indicatorWidth);
        // For example, 5 dp at density 2.0 gives a size of (int)(10 + 0.5) = 10 px and a margin of
        // 6 px on each side.
        int margin = size / 2 + 1;
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            mIndicatorLayout.addView(dot, lp);
        }
        // Fewer than two items shows no dots, as there is nothing to switch between.
        mIndicatorLayout.setVisibility(indicatorHidden || mDatas.size() < 2 ? View.GONE : View.VISIBLE);
    }

    private void updateIndicator(int pagerPosition) {
        if (mDatas.isEmpty()) return;
        // Maps a virtual page back to its item. For example, position 2001 with 4 items highlights
        // dot 1.
        int current = pagerPosition % mDatas.size();
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A new oval drawable is made for each dot on each change: opaque white for the
            // current dot and half-transparent white for the rest.
            dot.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            mIndicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // An empty list gives 0, so instantiateItem, which divides by the size, is never
            // called for it.
            return isLooping() ? mDatas.size() * LOOP_FACTOR : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // The caller's adapter gets the real index and item, not the virtual page number.
            int real = position % mDatas.size();
            View view = mAdapter.getView(LMBanners.this, getContext(), real, mDatas.get(real));
            // A view returned again by the caller's adapter may still be attached to another
            // parent, and adding it a second time would throw, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view returned for that page.
            container.removeView((View) object);
        }
    }

    /**
     * 固定时长的Scroller，用来控制翻页速度
     */
    private class FixedScroller extends Scroller {
        FixedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Both overloads ignore the requested duration and read scrollDurtion when each scroll
            // starts, so every page move, swipe or timer, takes that long.
            super.startScroll(startX, startY, dx, dy, scrollDurtion);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDurtion);
        }
    }
}
