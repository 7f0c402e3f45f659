package com.norrotra.aijiatianluo.ui.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.photoview.PhotoViewAttacher;

/**
 * 显示一张本地资源图片，可缩放，单击关闭
 */
public class ImageDetailLocalFragment extends Fragment {
    private int mResId;

    public static ImageDetailLocalFragment newInstance(int resId) {
        final ImageDetailLocalFragment f = new ImageDetailLocalFragment();
        final Bundle args = new Bundle();
        args.putInt("resId", resId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResId = getArguments() != null ? getArguments().getInt("resId") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        v.findViewById(R.id.loading).setVisibility(View.GONE);
        if (mResId != 0) {
            imageView.setImageResource(mResId);
        }
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setOnPhotoTapListener(new ImageDetailPathFragment.FinishOnTap(this));
        return v;
    }
}
