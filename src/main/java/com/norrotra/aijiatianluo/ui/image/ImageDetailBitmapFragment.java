package com.norrotra.aijiatianluo.ui.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.photoview.PhotoViewAttacher;

/**
 * 显示一张Bitmap，可缩放，单击关闭
 */
public class ImageDetailBitmapFragment extends Fragment {
    private Bitmap mBitmap;

    public static ImageDetailBitmapFragment newInstance(Bitmap bitmap) {
        final ImageDetailBitmapFragment f = new ImageDetailBitmapFragment();
        final Bundle args = new Bundle();
        args.putParcelable("bitmap", bitmap);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = getArguments() != null ? (Bitmap) getArguments().getParcelable("bitmap") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        v.findViewById(R.id.loading).setVisibility(View.GONE);
        imageView.setImageBitmap(mBitmap);
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setOnPhotoTapListener(new ImageDetailPathFragment.FinishOnTap(this));
        return v;
    }
}
