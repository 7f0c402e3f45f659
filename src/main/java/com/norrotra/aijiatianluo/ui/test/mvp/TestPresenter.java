/*
 * Holds the TestView passed in at construction and drops the reference in onDestroy, so the
 * presenter no longer points at the view after the page ends.
 */
package com.norrotra.aijiatianluo.ui.test.mvp;

import com.norrotra.aijiatianluo.data.base.IPresenter;

/**
 * 测试页的 Presenter：结果交给构造时传入的 TestView
 */
public class TestPresenter implements IPresenter {

    private TestView mTestView;

    public TestPresenter(TestView testView) {
        this.mTestView = testView;
    }

    @Override
    public void onDestroy() {
        mTestView = null;
    }
}
