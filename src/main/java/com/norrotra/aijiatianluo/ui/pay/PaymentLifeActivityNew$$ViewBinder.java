/*
 * Wires the payment-life screen's views and click handlers to a target activity and returns an
 * unbinder that undoes that wiring. bind looks up each required view by id in the source and casts
 * it into the matching target field. For the pay button and the select-all checkbox it also
 * installs a debounced click listener that forwards to the target's pay and chooseAll methods.
 * Those two views are kept on the unbinder so their listeners can be cleared later. unbind works
 * once: it nulls the fields, detaches both listeners and drops the target, and a second call
 * throws.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;

public class PaymentLifeActivityNew$$ViewBinder<T extends PaymentLifeActivityNew> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ll_lift_charge_rules, "field 'llChargeRules'");
    target.llChargeRules = finder.castView(view, R.id.ll_lift_charge_rules, "field 'llChargeRules'");
    view = finder.findRequiredView(source, R.id.pts_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.pts_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.x_refresh_view, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.x_refresh_view, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    target.tvEmptyTitle = finder.castView(view, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'pay'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
    // Kept because unbind needs the view itself to call setOnClickListener(null), while the target
    // field is only nulled.
    unbinder.payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pay(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_check_all_item, "field 'cb' and method 'chooseAll'");
    target.cb = finder.castView(view, R.id.cb_check_all_item, "field 'cb'");
    unbinder.chooseAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseAll(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.line_pay, "field 'linePay'");
    target.linePay = finder.castView(view, R.id.line_pay, "field 'linePay'");
    return unbinder;
  }

  /**
   * Overridable hook, so a subclass binder can return its own unbinder that clears further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PaymentLifeActivityNew> implements Unbinder {
    private T target;

    View payView;

    View chooseAllView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing target after the first run makes this one-shot, and the null check turns a repeat
     * call into an IllegalStateException instead of a failure inside unbind(T).
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.llChargeRules = null;
      target.mListView = null;
      target.mRefreshView = null;
      target.tvEmptyTitle = null;
      target.liEmpty = null;
      target.tvTotal = null;
      payView.setOnClickListener(null);
      target.btnPay = null;
      chooseAllView.setOnClickListener(null);
      target.cb = null;
      target.linePay = null;
    }
  }
}
