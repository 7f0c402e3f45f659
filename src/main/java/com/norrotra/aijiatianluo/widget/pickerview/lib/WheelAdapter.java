package com.norrotra.aijiatianluo.widget.pickerview.lib;

/**
 * 数据适配器 
 */
public interface WheelAdapter {
	/**
	 * 获取条目数量 
	 */
	public int getItemsCount();
	
	/**
	 * 获取条目 
	 * @param index 条目索引
	 */
	public String getItem(int index);
	
	/**
	 * 获取最大字符串长度
	 */
	public int getMaximumLength();
	
}
