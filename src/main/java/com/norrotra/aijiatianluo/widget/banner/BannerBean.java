/*
 * Holds one banner page's image address and title, which BannerAdapter reads directly.
 */
package com.norrotra.aijiatianluo.widget.banner;

/**
 * 轮播页数据：图片地址和标题
 */
public class BannerBean {
    public String image;
    public String title;

    public BannerBean(String image, String title) {
        this.image = image;
        this.title = title;
    }
}
