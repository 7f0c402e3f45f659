/*
 * Abstract hook whose subclasses load a cover image from a path into the given ImageView.
 */
package com.norrotra.aijiatianluo.widget.view.head;

import android.content.Context;
import android.widget.ImageView;

public abstract class CoverAdapter<T> {

    public abstract void onLoadImage(Context context, ImageView bannerIv, String coverImagePath);

}
