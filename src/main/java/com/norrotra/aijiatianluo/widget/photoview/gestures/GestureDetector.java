/*
 * Contract for a touch detector: it takes MotionEvents, accepts an OnGestureListener, and reports
 * whether a scale is in progress.
 */
package com.norrotra.aijiatianluo.widget.photoview.gestures;

import android.view.MotionEvent;

/*
*GestureDetector
* 手势监听器接口
* */
public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);

	boolean isScaling();

}
