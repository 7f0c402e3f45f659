/*
 * Binds the four views of PrepaymentsActivity to its fields by layout id and clears them again on
 * unbind. bind looks up each id with findRequiredView, casts the view to the field's type with a
 * field description for error messages, and returns an InnerUnbinder that holds the target.
 * Calling unbind nulls all four fields and forgets the target, so a second call throws
 * IllegalStateException.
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

public class PrepaymentsActivity$$ViewBinder<T extends com.norrotra.aijiatianluo.ui.pay.PrepaymentsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.pts_list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.pts_list, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.x_refresh_view, "field 'mXRefreshView'");
    target.mXRefreshView = (XRefreshView) finder.castView(view, R.id.x_refresh_view, "field 'mXRefreshView'");
    view = (View) finder.findRequiredView(source, R.id.tv_empty_title, "field 'mTvEmptyTitle'");
    target.mTvEmptyTitle = (TextView) finder.castView(view, R.id.tv_empty_title, "field 'mTvEmptyTitle'");
    view = (View) finder.findRequiredView(source, R.id.li_empty, "field 'mLiEmpty'");
    target.mLiEmpty = (LinearLayout) finder.castView(view, R.id.li_empty, "field 'mLiEmpty'");
    return unbinder;
  }

  /**
   * Overridable hook so a subclass can supply its own unbinder; bind calls it before any view
   * lookup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.norrotra.aijiatianluo.ui.pay.PrepaymentsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so this check makes unbinding a one-time
      // operation.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.mXRefreshView = null;
      target.mTvEmptyTitle = null;
      target.mLiEmpty = null;
    }
  }
}
