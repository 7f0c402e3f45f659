/*
 * Callback that receives an Api23ScrollView's new and previous scroll offsets.
 */
package com.norrotra.aijiatianluo.widget.scroll;

public interface ScrollViewListener {
  public void onScrollChanged(Api23ScrollView scrollView, int x, int y, int oldx, int oldy);
}
