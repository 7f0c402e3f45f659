package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for UMeng share's UMShareListener (com.umeng.socialize): hears how a share goes.
 * Here a share starts and then ends in onError, since no share client is installed.
 */
public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);
}
