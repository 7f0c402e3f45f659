/*
 * Builds a horizontal row of circular avatars, one per URL, each ringed in the given colour and
 * shifted left so it overlaps the one before it. setData rebuilds the row from scratch on every
 * call and hands each new image view to the adapter for loading.
 */
package com.norrotra.aijiatianluo.widget.view.head;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrotra.aijiatianluo.widget.view.CircleImageView;

import java.util.List;

/**
 * 叠放的圆形头像：每个头像压住前一个的三分之一，图片由CoverAdapter加载
 */
public class CoverView extends LinearLayout {
    /**
     * Only read inside setData, so setAdapter must come first; without an adapter the circles are
     * still added but no image is loaded into them.
     */
    private CoverAdapter mAdapter;

    public CoverView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(CoverAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * @param urls    头像地址
     * @param bgColor 头像描边颜色，如"#ffffff"
     */
    public void setData(List<String> urls, String bgColor) {
        // Clearing first means each call replaces the whole row, and a null list leaves the view
        // empty.
        removeAllViews();
        if (urls == null) return;
        float density = getResources().getDisplayMetrics().density;
        // On a density of 2 this gives 72 px circles with a 4 px ring, and each later circle
        // overlaps the previous one by 72 / 3 = 24 px.
        int size = (int) (36 * density);
        int border = (int) (2 * density);
        for (int i = 0; i < urls.size(); i++) {
            CircleImageView head = new CircleImageView(getContext());
            head.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ShapeDrawable ring = new ShapeDrawable(new OvalShape());
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // bgColor must be a valid colour such as "#ffffff".
            ring.getPaint().setColor(Color.parseColor(bgColor));
            head.setBackgroundDrawable(ring);
            // The padding insets the picture inside the oval background, so the 2dp margin shows
            // as the coloured ring.
            head.setPadding(border, border, border, border);
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) lp.leftMargin = -size / 3;
            addView(head, lp);
            if (mAdapter != null) {
                mAdapter.onLoadImage(getContext(), head, urls.get(i));
            }
        }
    }
}
