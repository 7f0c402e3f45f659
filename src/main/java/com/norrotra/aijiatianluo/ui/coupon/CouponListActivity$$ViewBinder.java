/*
 * Binds the coupon list screen's list, pull-to-refresh container and empty-state layout to the
 * activity's fields, and returns an Unbinder that later nulls them. bind looks up each view by id
 * in source, failing if one is absent, casts it to the field's type and stores it in target. The
 * unbinder keeps target only until unbind is called.
 */
package com.norrotra.aijiatianluo.ui.coupon;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;

public class CouponListActivity$$ViewBinder<T extends com.norrotra.aijiatianluo.ui.coupon.CouponListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made through the protected createUnbinder, so a subclass can supply its own
    // variant.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.pts_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.pts_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.x_refresh_view, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.x_refresh_view, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.norrotra.aijiatianluo.ui.coupon.CouponListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already nulled and throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.mRefreshView = null;
      target.liEmpty = null;
    }
  }
}
