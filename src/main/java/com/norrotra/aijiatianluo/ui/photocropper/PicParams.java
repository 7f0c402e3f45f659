package com.norrotra.aijiatianluo.ui.photocropper;

/**
 * 
 * 从相机或者相册中获取图片时需要的一些参数
 * 
 *
 */
public class PicParams {

    /**本地的路径**/
    public String path;
}
