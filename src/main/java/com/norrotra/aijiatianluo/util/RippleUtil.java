/*
 * Wraps a view's current background in a translucent ripple on Lollipop and later, so touches show
 * a ripple over the old look.
 */
package com.norrotra.aijiatianluo.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

/**
 * 给按钮加上点击水波纹
 */
public class RippleUtil {

    public static void init(View view) {
        // Older releases lack RippleDrawable, and a background that already is one is left alone
        // so repeated calls don't nest ripples.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || view.getBackground() instanceof RippleDrawable) {
            return;
        }
        Drawable background = view.getBackground();
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(0x33000000), background, null));
    }
}
