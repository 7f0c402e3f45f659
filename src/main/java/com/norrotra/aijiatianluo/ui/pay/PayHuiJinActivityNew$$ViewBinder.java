/*
 * Binds the views of the PayHuiJinActivityNew layout to its fields and wires the payment button to
 * its pay method. It returns an unbinder that later clears them. bind looks up each view by
 * resource id through the Finder, casts it to the field's type and stores it on the target. The
 * button view is also kept on the unbinder so that its click listener can be removed. Unbinding
 * works once: it nulls each bound field and detaches the listener, and a second call throws.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;
import com.suke.widget.SwitchButton;

public class PayHuiJinActivityNew$$ViewBinder<T extends PayHuiJinActivityNew> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that it can hold the payment button view captured below.
    PayHuiJinActivityNew$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ll_pay_base_view, "field 'llPayBaseView'");
    target.llPayBaseView = finder.<LinearLayout>castView(view, R.id.ll_pay_base_view, "field 'llPayBaseView'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.<TextView>castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_amount_pay, "field 'mTvAmountPay'");
    target.mTvAmountPay = finder.<TextView>castView(view, R.id.tv_amount_pay, "field 'mTvAmountPay'");
    view = finder.findRequiredView(source, R.id.tv_deduction_money, "field 'tvDeductionMoney'");
    target.tvDeductionMoney = finder.<TextView>castView(view, R.id.tv_deduction_money, "field 'tvDeductionMoney'");
    // findRequiredView fails for an id that the source lacks, and this description string names
    // both the field and the click method in that error.
    view = finder.findRequiredView(source, R.id.btn_payment, "field 'btnPayment' and method 'pay'");
    target.btnPayment = finder.<Button>castView(view, R.id.btn_payment, "field 'btnPayment'");
    // Kept on the unbinder because unbind reads this field to detach the click listener.
    unbinder.viewBinding = view;
    // The debouncing listener drops rapid repeat clicks and forwards each accepted click to
    // target.pay with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_pay_type_views, "field 'llPayMethods'");
    target.llPayMethods = finder.<LinearLayout>castView(view, R.id.li_pay_type_views, "field 'llPayMethods'");
    view = finder.findRequiredView(source, R.id.sb_pay, "field 'sbPay'");
    target.sbPay = finder.<SwitchButton>castView(view, R.id.sb_pay, "field 'sbPay'");
    view = finder.findRequiredView(source, R.id.rl_yufukuan_notice, "field 'mYuFuNotice'");
    target.mYuFuNotice = finder.<RelativeLayout>castView(view, R.id.rl_yufukuan_notice, "field 'mYuFuNotice'");
    return unbinder;
  }

  /**
   * This is an overridable factory, so a subclass binder can return an InnerUnbinder subclass that
   * clears more fields.
   */
  protected PayHuiJinActivityNew$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new PayHuiJinActivityNew$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PayHuiJinActivityNew> implements Unbinder {
    private T target;

    View viewBinding;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of touching
      // cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the fields in the order bind set them, and detaches the button listener before
     * nulling that button's field.
     */
    protected void unbind(T target) {
      target.llPayBaseView = null;
      target.tvMoney = null;
      target.mTvAmountPay = null;
      target.tvDeductionMoney = null;
      viewBinding.setOnClickListener(null);
      target.btnPayment = null;
      target.llPayMethods = null;
      target.sbPay = null;
      target.mYuFuNotice = null;
    }
  }
}
