/*
 * Wires the four views of the bill list screen into a MyAccountActivity and later undoes that
 * wiring. bind looks up each view by id in the source, casts it and assigns it to the matching
 * field, then returns an InnerUnbinder that holds the target. Calling unbind on that object nulls
 * the same four fields and drops the target, so a second call fails.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;

public class MyAccountActivity$$ViewBinder<T extends MyAccountActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the layout has no view with this id, and its error message
    // carries the quoted field description. Every one of these ids must therefore exist in the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.pts_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.pts_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    target.tvEmptyTitle = finder.castView(view, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    view = finder.findRequiredView(source, R.id.x_refresh_view, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.x_refresh_view, "field 'mRefreshView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyAccountActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.tvEmptyTitle = null;
      target.liEmpty = null;
      target.mRefreshView = null;
    }
  }
}
