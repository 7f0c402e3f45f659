package com.norrotra.aijiatianluo.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView（API 23以下没有setOnScrollChangeListener）
 */
public class Api23ScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener = null;

    public Api23ScrollView(Context context) {
        super(context);
    }

    public Api23ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Api23ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
