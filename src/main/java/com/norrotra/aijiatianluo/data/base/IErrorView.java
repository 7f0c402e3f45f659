/*
 * Contract for views that can show an error message string to the user.
 */
package com.norrotra.aijiatianluo.data.base;

public interface IErrorView extends IView {
    void showError(String errorMsg);
}
