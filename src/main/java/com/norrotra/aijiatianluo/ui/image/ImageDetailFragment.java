package com.norrotra.aijiatianluo.ui.image;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.ImageUtil;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.widget.photoview.PhotoViewAttacher;
import com.norrotra.aijiatianluo.widget.view.DialogChooseInterface;
import com.norrotra.aijiatianluo.widget.view.DialogCircle;

import java.io.FileNotFoundException;

/**
 * Shows one image loaded from a URL and lets the user zoom it, close it, or save it. newInstance
 * stores the URL in the fragment arguments, and onCreate reads it back. onCreateView inflates the
 * layout and wraps the image in a PhotoViewAttacher: a tap finishes the host activity, and a long
 * press opens a save dialog. onActivityCreated, which runs after the views exist, starts the load
 * through GlideUtils and switches the progress bar and the attacher from the load callbacks. The
 * save runs through ThreadUtil.executeMore and posts its result toast back with runOnUiThread.
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Null when the fragment was created without arguments.
     */
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;
    /**
     * Captured in onCreateView and used later by the dialog and by the background save, including
     * its runOnUiThread calls.
     */
    private Activity cxt;

    /**
     * The URL goes into the arguments under "url" rather than a field, so onCreate can read it
     * back when the framework recreates the fragment from its arguments.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         cxt = getActivity();
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher takes over touch handling on the image view, so the tap and long-press
        // listeners are set on it, not on the view.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // This local shadows the field and re-reads getActivity at tap time. The null
                // check covers a fragment that is no longer attached.
                FragmentActivity cxt = getActivity();
                if(cxt != null) {
                    cxt.finish();
                }
            }

			
        });

        /**
         * 长按监听 保存图片 to 本地
         */
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The dialog receives the save action through comfirm and its button label through
				// getTitle.
				DialogCircle dialogCircle = new DialogCircle(cxt, null, new DialogChooseInterface() {
					@Override
					public void comfirm() {
						// The bitmap fetch and the write run through ThreadUtil.executeMore
						// instead of the caller's thread. Each outcome then switches back with
						// runOnUiThread to show its toast.
						ThreadUtil.executeMore(new Runnable() {
							@Override
							public void run() {
								try {
									// A false result and a FileNotFoundException both end in the
									// same failure toast.
									boolean isSuccess = ImageUtil.insertImage(cxt, GlideUtils.getBitmap(mImageUrl));
									if (isSuccess) {
										//保存成功
										cxt.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												T.showShort("保存图片成功");
											}
										});
									} else {
										//保存失败
										cxt.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												T.showShort("保存图片失败");
											}
										});
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									cxt.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											T.showShort("保存图片失败");
										}
									});
								}

							}
						});
					}

					@Override
					public String getTitle() {
						return "保存到手机";
					}
				});
				dialogCircle.show();
				// Returning false reports the long click as not consumed.
				return false;
			}
		});

        // The progress bar is found here and is only shown and hidden by the load callbacks in
        // onActivityCreated.
        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
       // The load starts here rather than in onCreate because it needs mImageView, progressBar and
       // mAttacher, which exist only after onCreateView.
       GlideUtils.loadImage(mImageUrl, new GlideDrawableImageViewTarget(mImageView){
		@Override
		public void onLoadStarted(Drawable placeholder) {
			super.onLoadStarted(placeholder);
			// The bar appears when the load begins. Both the failure and success callbacks hide it
			// again.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			super.onLoadFailed(e, errorDrawable);
			progressBar.setVisibility(View.GONE);
			// On failure the image view keeps whatever the superclass set, and the user is only
			// told by a toast.
			T.showShort("图片加载失败");
		}

		@Override
		public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
			super.onResourceReady(resource, animation);
			progressBar.setVisibility(View.GONE);
			// Calling update after the drawable is set makes the attacher refresh its state
			// against the newly loaded image.
			mAttacher.update();
		}
    	   
       });
        
        
       
    }
    
    
}
