package com.norrotra.aijiatianluo.data.entitys.circle;

/**
 * 邻里圈轮播 {banner, url, title}；resId 为本地默认图
 */
public class CircleBanner {

    private String banner;
    private String url;
    private String title;
    private int resId;

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

}
