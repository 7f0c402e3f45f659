/*
 * Callback taking a View and returning a View, passed to ViewCommonHolder.get by CommonAdapter.
 */
package com.norrotra.aijiatianluo.widget.view.adapter;

import android.view.View;

public interface ConvertViewInterface {
    View itemView(View view);
}
