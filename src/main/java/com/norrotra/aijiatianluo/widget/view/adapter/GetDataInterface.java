/*
 * Callbacks that GetData invokes on a background thread to fetch data.
 */
package com.norrotra.aijiatianluo.widget.view.adapter;

public interface GetDataInterface {
   void refresh();
    void loadmore();
}
