/*
 * View contract for the loading and error states, adding show and hide loading calls.
 */
package com.norrotra.aijiatianluo.data.base;

public interface ILCEView extends IErrorView {
    void showLoading();

    void hideLoading();
}
