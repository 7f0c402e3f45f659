package com.norrotra.aijiatianluo.widget.pickerview.lib;

/**
 * 滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束 
	 */
	void onScrollingFinished(WheelView wheel);
}
