/*
 * Connects a BagListActivity to its layout: each of six view fields is looked up by id with
 * findRequiredView and cast to its declared type, and the sign-all text view also gets a click
 * handler that calls SignAllExpress. The returned unbinder keeps the target and that clickable
 * view, so it can later remove the listener and null every field. Unbinding works once; after that
 * the unbinder holds no target.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;

public class BagListActivity$$ViewBinder<T extends com.norrotra.aijiatianluo.ui.register.bag.BagListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // One view serves both the tvSignAll field and the click handler, so it is also stored in the
    // unbinder to remove the listener later.
    view = finder.findRequiredView(source, R.id.tv_sign_all, "field 'tvSignAll' and method 'SignAllExpress'");
    target.tvSignAll = (TextView) finder.castView(view, R.id.tv_sign_all, "field 'tvSignAll'");
    unbinder.tvSignAllView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so rapid taps
    // call SignAllExpress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SignAllExpress(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_sign_tip, "field 'rlSignTip'");
    target.rlSignTip = (RelativeLayout) finder.castView(view, R.id.rl_sign_tip, "field 'rlSignTip'");
    view = finder.findRequiredView(source, R.id.pts_list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.pts_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.x_refresh_view, "field 'mRefreshView'");
    target.mRefreshView = (XRefreshView) finder.castView(view, R.id.x_refresh_view, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    target.tvEmptyTitle = (TextView) finder.castView(view, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = (LinearLayout) finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    return unbinder;
  }

  /**
   * Overridable so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.norrotra.aijiatianluo.ui.register.bag.BagListActivity> implements Unbinder {
    private T target;

    /**
     * Kept only to clear the click listener; the other bound views need no reference here.
     */
    View tvSignAllView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because target is set to null at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // The listener is removed before the fields are nulled, since the anonymous listener holds
      // the target and would keep the activity reachable through the view.
      tvSignAllView.setOnClickListener(null);
      target.tvSignAll = null;
      target.rlSignTip = null;
      target.mListView = null;
      target.mRefreshView = null;
      target.tvEmptyTitle = null;
      target.liEmpty = null;
    }
  }
}
