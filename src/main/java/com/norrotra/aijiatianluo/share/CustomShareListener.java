/*
 * Share callback that shows a short toast when sharing fails, appending the error message when one
 * is given.
 */
package com.norrotra.aijiatianluo.share;

import android.app.Activity;

import com.norrotra.aijiatianluo.util.T;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

/**
 * 分享结果提示
 */
public class CustomShareListener implements UMShareListener {

    /**
     * Weak so a pending share callback does not keep a closed activity in memory; the toast is
     * skipped once it is collected.
     */
    private final WeakReference<Activity> mActivity;

    public CustomShareListener(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (mActivity.get() != null) {
            T.showShort("分享失败" + (t == null ? "" : "：" + t.getMessage()));
        }
    }
}
