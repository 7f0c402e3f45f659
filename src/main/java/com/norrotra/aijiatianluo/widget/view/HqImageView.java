/*
 * Shows a head image with a small overlay icon whose visibility follows a numeric flag. Each
 * constructor calls initView, which inflates view_hqhead into this view and keeps both ImageViews
 * in public fields. setImageResource loads the head from a URL with a default drawable, and
 * setImageBitmap sets it directly; both update the overlay the same way.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.util.GlideUtils;

public class HqImageView extends RelativeLayout {
    public ImageView iv_hqhead;
    public ImageView iv_dentity;
    private Context mContext;
    private RelativeLayout layout = null;

    public HqImageView(Context context) {
        super(context);
        initView(context);
    }

    public HqImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HqImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        if (layout == null) {
            // With a non-null root, inflate attaches the layout to this view and returns that
            // root, so layout refers to this view itself.
            layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.view_hqhead, this);
        }

        iv_hqhead = (ImageView) layout.findViewById(R.id.iv_hqhead);
        iv_dentity = (ImageView) layout.findViewById(R.id.iv_dentity);
    }

    public void setImageResource(String head_url, int is_dentity) {
        GlideUtils.loadImage(head_url, R.drawable.iv_head_default, iv_hqhead);
        // Only the value 1 shows the overlay; any other value makes it INVISIBLE, which still
        // reserves its space.
        iv_dentity.setVisibility(is_dentity == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setImageBitmap(Bitmap bitmap, int is_dentity) {
        iv_hqhead.setImageBitmap(bitmap);
        iv_dentity.setVisibility(is_dentity == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
