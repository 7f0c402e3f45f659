package com.norrotra.aijiatianluo.widget.pickerview.lib;

/**
 * 改变监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 监听改变
	 * @param wheel 滚轮view 
	 * @param oldValue 原始的值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
