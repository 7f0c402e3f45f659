/*
 * Binds the coupon detail screen's four text views and its receive button to the activity, and
 * routes button clicks to receiveCoupon through a debouncing listener. The returned unbinder
 * remembers the button view so it can detach that listener when unbind clears the fields.
 */
package com.norrotra.aijiatianluo.ui.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;

public class CouponReceiveActivity$$ViewBinder<T extends com.norrotra.aijiatianluo.ui.coupon.CouponReceiveActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_coupon_money, "field 'tvCouponMoney'");
    target.tvCouponMoney = finder.castView(view, R.id.tv_coupon_money, "field 'tvCouponMoney'");
    view = finder.findRequiredView(source, R.id.tv_coupon_rouler, "field 'tvCouponRouler'");
    target.tvCouponRouler = finder.castView(view, R.id.tv_coupon_rouler, "field 'tvCouponRouler'");
    view = finder.findRequiredView(source, R.id.tv_coupon_title, "field 'tvCouponTitle'");
    target.tvCouponTitle = finder.castView(view, R.id.tv_coupon_title, "field 'tvCouponTitle'");
    view = finder.findRequiredView(source, R.id.tv_coupon_time, "field 'tvCouponTime'");
    target.tvCouponTime = finder.castView(view, R.id.tv_coupon_time, "field 'tvCouponTime'");
    // One lookup serves both the button field and the click handler, so the error text names both.
    view = finder.findRequiredView(source, R.id.btn_receive_coupon, "field 'btnReceiveCoupon' and method 'receiveCoupon'");
    target.btnReceiveCoupon = finder.castView(view, R.id.btn_receive_coupon, "field 'btnReceiveCoupon'");
    // Kept on the unbinder rather than read from target, so unbind can detach the listener from
    // the exact view it was set on.
    unbinder.receiveCouponView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has moved
    // past the current one, so a rapid double tap fires receiveCoupon once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.receiveCoupon(v);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.norrotra.aijiatianluo.ui.coupon.CouponReceiveActivity> implements Unbinder {
    private T target;

    View receiveCouponView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, because target is nulled after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvCouponMoney = null;
      target.tvCouponRouler = null;
      target.tvCouponTitle = null;
      target.tvCouponTime = null;
      // The listener is removed so the view no longer holds a reference back into the activity.
      receiveCouponView.setOnClickListener(null);
      target.btnReceiveCoupon = null;
    }
  }
}
