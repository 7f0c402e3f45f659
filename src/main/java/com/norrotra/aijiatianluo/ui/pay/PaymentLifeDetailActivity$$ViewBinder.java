/*
 * Generated binding glue for PaymentLifeDetailActivity: bind looks up four required views in the
 * source by id, casts each to its field type and stores it on the activity. It returns an
 * InnerUnbinder that holds the target until unbind nulls those same four fields.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;

public class PaymentLifeDetailActivity$$ViewBinder<T extends com.norrotra.aijiatianluo.ui.pay.PaymentLifeDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before the lookups so a subclass can supply its own via
    // createUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView does not return null for a missing id; the quoted field name is the text
    // used to describe that view in its error.
    view = finder.findRequiredView(source, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    target.tvEmptyTitle = finder.castView(view, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    view = finder.findRequiredView(source, R.id.tv_charge_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_charge_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.lv_charge_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_charge_list, "field 'mListView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.norrotra.aijiatianluo.ui.pay.PaymentLifeDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call reaches this throw, because the first call clears target after
      // resetting the fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Resets exactly the four fields that bind assigned, so the activity keeps no view references
     * after unbinding.
     */
    protected void unbind(T target) {
      target.tvEmptyTitle = null;
      target.liEmpty = null;
      target.mTvTitle = null;
      target.mListView = null;
    }
  }
}
