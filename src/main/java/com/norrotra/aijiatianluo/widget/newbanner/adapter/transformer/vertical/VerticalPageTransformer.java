package com.norrotra.aijiatianluo.widget.newbanner.adapter.transformer.vertical;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class VerticalPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setAlpha(view, 0);
        } else if (position <= 1) { // [-1,1]
            ViewHelper.setAlpha(view, 1);
            // Cancels the pager's own horizontal slide so the page stays in place sideways;
            // position -0.5 on a 300px-wide page gives +150.
            ViewHelper.setTranslationX(view, pageWidth * -position);
            //处理滑动是的平移动画
            float yPosition = position * view.getHeight();
            // Moves the page vertically instead; position 0.5 on a 400px-tall page shifts it down
            // 200.
            ViewHelper.setTranslationY(view, yPosition);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setAlpha(view, 0);
        }
    }
}
