/*
 * Callbacks a gesture detector reports: drag deltas, a fling's start point and velocity, and a
 * scale factor with its focus point.
 */
package com.norrotra.aijiatianluo.widget.photoview.gestures;

/**
 * 手势接口
 */
public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);

}
