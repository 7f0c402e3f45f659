/*
 * One album image: its id, thumbnail and full paths, and a grid selection flag.
 */
package com.norrotra.aijiatianluo.widget.picpick;

public class ImageItem {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
