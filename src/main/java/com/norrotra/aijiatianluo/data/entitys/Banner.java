/*
 * Holds one carousel image address, exposed read-only through getImg.
 */
package com.norrotra.aijiatianluo.data.entitys;

/**
 * 轮播图
 */
public class Banner {

    private String img;

    public String getImg() {
        return img;
    }
}
