/*
 * Listener receiving a tab position on selection and on reselection.
 */
package com.norrotra.aijiatianluo.widget.view.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
