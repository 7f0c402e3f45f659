/*
 * Declares callbacks for a click and a long click on a child view at an item position.
 */
package com.norrotra.aijiatianluo.ui.register.bag.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface SwipeItemOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);

    boolean onItemChildLongClick(ViewGroup parent, View childView, int position);
}
