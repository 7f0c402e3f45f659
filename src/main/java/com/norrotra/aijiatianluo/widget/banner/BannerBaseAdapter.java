/*
 * Generic PagerAdapter for a banner. It keeps its own copy of the item list, asks subclasses for
 * each page view, and attaches touch and click listeners that report to one OnPageTouchListener.
 * Because getItemPosition always returns POSITION_NONE, each setData call makes the ViewPager drop
 * and recreate every page. Down, up and cancel let a caller pause auto-scrolling while a finger is
 * on a page.
 */
package com.norrotra.aijiatianluo.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播页适配器：子类只负责生成每页视图；按下、抬起和点击转给 OnPageTouchListener
 */
public abstract class BannerBaseAdapter<T> extends PagerAdapter {
    protected Context mContext;
    protected List<T> mData = new ArrayList<T>();
    private OnPageTouchListener<T> mOnPageTouchListener;

    public BannerBaseAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<T> data) {
        mData.clear();
        // The list is copied, so later changes to the caller's list have no effect, and null just
        // empties the banner.
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnPageTouchListener(OnPageTouchListener<T> listener) {
        this.mOnPageTouchListener = listener;
    }

    protected abstract View createView(T item);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned from instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据换了就重建所有页
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Position and item are captured when the page is created. A click reports them even if
        // the list has since changed, until the page is rebuilt.
        final T item = mData.get(position);
        View view = createView(item);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener field is read when each event arrives, so a listener set after
                // pages were created still gets events.
                if (mOnPageTouchListener != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mOnPageTouchListener.onPageDown();
                            break;
                        case MotionEvent.ACTION_UP:
                        // Cancel is treated like up, so a touch that the ViewPager takes over for
                        // a swipe still ends the pause.
                        case MotionEvent.ACTION_CANCEL:
                            mOnPageTouchListener.onPageUp();
                            break;
                    }
                }
                // Returning false lets the view keep handling the event, so the click listener
                // below still fires.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageTouchListener != null) {
                    mOnPageTouchListener.onPageClick(position, item);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view this adapter added for that position.
        container.removeView((View) object);
    }

    public interface OnPageTouchListener<T> {
        void onPageClick(int position, T object);

        void onPageDown();

        void onPageUp();
    }
}
