package com.norrotra.aijiatianluo.widget.view.rollviewpager;

/**
 * initView sets the count and starting position; setCurrent then moves the indicator.
 */
public interface HintView {
    /**
     * 初始化界面
     * @param length 数量
     * @param currentPosition 位置
     */
    void initView(int length, int currentPosition);
    void setCurrent(int current);
}
