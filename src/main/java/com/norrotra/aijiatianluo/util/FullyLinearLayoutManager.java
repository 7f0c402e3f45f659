/*
 * Makes a LinearLayoutManager report the size of all its items rather than only the visible ones.
 * Every item is measured, so a RecyclerView inside a scrolling parent takes its full content
 * length.
 */
package com.norrotra.aijiatianluo.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 测量出全部行高的 LinearLayoutManager，用于 ScrollView 里的 RecyclerView
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int width = 0;
        int height = 0;
        // Each child is taken from the recycler, measured, and given back. Vertically, the heights
        // are summed and the widest child sets the width; for example, rows of 40, 60 and 50 px
        // (margins included) give a height of 150.
        for (int i = 0; i < getItemCount(); i++) {
            View view;
            try {
                view = recycler.getViewForPosition(i);
            } catch (IndexOutOfBoundsException e) {
                // If the recycler cannot supply a position, counting stops with the sizes gathered
                // so far.
                break;
            }
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            // Height is measured against UNSPECIFIED, so each row reports its natural height
            // whatever limit the parent imposes.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            int w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            int h = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            recycler.recycleView(view);
            if (getOrientation() == VERTICAL) {
                height += h;
                width = Math.max(width, w);
            } else {
                width += w;
                height = Math.max(height, h);
            }
        }
        // An exact width from the parent replaces the widest child's width. Height always comes
        // from the content and ignores heightSpec.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        // Padding is added once around the summed content.
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
    }
}
