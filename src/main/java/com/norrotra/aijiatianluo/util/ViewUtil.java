/*
 * Small view helpers: sizing an ImageView to share a parent's width, reading the screen width in
 * pixels, and hiding views.
 */
package com.norrotra.aijiatianluo.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewUtil {
    public static ImageView createImageView(Context c, int parentWidth, int size) {
        ImageView img = new ImageView(c);
        // 按父view宽度和显示个数算出图片宽度
        int imgW = parentWidth / size - size * 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = imgW;
        //图片高度根据宽度 和布局的宽高比来定
        params.height = (int) (imgW * 1.4);
        img.setLayoutParams(params);
        // The 8 px right padding separates images placed side by side.
        img.setPadding(0,0,8,0);
        return img;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static void hideAll(View... views) {
        for (View view : views) {
            // GONE also frees the view's layout space, unlike INVISIBLE.
            view.setVisibility(View.GONE);
        }
    }
}
