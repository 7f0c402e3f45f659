/*
 * One album folder: its name, an image count and its ImageItem list, shown by the picker screens;
 * setDataList replaces the list.
 */
package com.norrotra.aijiatianluo.widget.picpick;

import java.util.List;

public class ImageBucket {
	/**
	 * 图片的数量
	 */
	public int count = 0;
	/**
	 * 图片集的名称
	 */
	public String bucketName;
	/**
	 * 图片集里面的的图片列表
	 */
	public List<ImageItem> imageList;

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

}
