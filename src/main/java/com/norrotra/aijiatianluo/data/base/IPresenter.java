/*
 * Presenter contract whose single hook releases resources when its owner is destroyed.
 */
package com.norrotra.aijiatianluo.data.base;

public interface IPresenter {
    void onDestroy();
}
