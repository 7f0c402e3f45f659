/*
 * An ImageView that rounds only its top two corners by clipping the canvas to a rounded-rect path
 * before the normal image drawing. The path is rebuilt on each draw from the current size, so it
 * follows resizing.
 */
package com.norrotra.aijiatianluo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 上边两个角为圆角的 ImageView
 */
public class TwoRoundAngleImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public TwoRoundAngleImageView(Context context) {
        this(context, null);
    }

    public TwoRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Six dp is converted to pixels once, so the corner keeps the same physical size on any
        // screen density.
        radius = DensityUtil.dip2px(context, 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are curved.
        path.addRoundRect(rect, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        // Saving and restoring keeps the clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
