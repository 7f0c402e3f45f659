/*
 * Wires the bill detail screen's two amount labels, detail container and receipt row into a
 * MyAccountDetailActivity. It also routes clicks on the receipt row to the activity's eleReceipt
 * method. bind returns an InnerUnbinder that keeps the target and the receipt view. Its unbind
 * nulls the four fields, removes the click listener and drops the target, so it can run only once.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;

public class MyAccountDetailActivity$$ViewBinder<T extends MyAccountDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_pay_money, "field 'mTvPayMoney'");
    target.mTvPayMoney = finder.castView(view, R.id.tv_pay_money, "field 'mTvPayMoney'");
    view = finder.findRequiredView(source, R.id.tv_not_pay_money, "field 'mTvNotPayMoney'");
    target.mTvNotPayMoney = finder.castView(view, R.id.tv_not_pay_money, "field 'mTvNotPayMoney'");
    view = finder.findRequiredView(source, R.id.ll_detail_list, "field 'mLlDetailListView'");
    target.mLlDetailListView = finder.castView(view, R.id.ll_detail_list, "field 'mLlDetailListView'");
    view = finder.findRequiredView(source, R.id.rl_ele_receipt, "field 'rl_ele_receipt' and method 'eleReceipt'");
    target.rl_ele_receipt = finder.castView(view, R.id.rl_ele_receipt, "field 'rl_ele_receipt'");
    unbinder.eleReceiptView = view;
    // ButterKnife's debouncing listener passes the click to eleReceipt with the clicked view. It
    // drops repeat clicks until its re-enable has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eleReceipt(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyAccountDetailActivity> implements Unbinder {
    private T target;

    /**
     * Kept so unbind can remove the listener set in bind, because the target's field for this view
     * is nulled and cannot be used for that.
     */
    View eleReceiptView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvPayMoney = null;
      target.mTvNotPayMoney = null;
      target.mLlDetailListView = null;
      eleReceiptView.setOnClickListener(null);
      target.rl_ele_receipt = null;
    }
  }
}
