/*
 * Binds the views of a BagDetailActivity layout to its fourteen view fields and later clears them
 * again. bind looks up each id in the source through the Finder, casts the view to the field's
 * type and stores it on the target, then returns an InnerUnbinder that holds that target. Calling
 * unbind on that object nulls every bound field and drops the target, so it can run only once.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.LMBanners;

public class BagDetailActivity$$ViewBinder<T extends BagDetailActivity> implements ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails on a missing id rather than leaving the field
   * null, and the quoted text names the field in that failure's message. castView then converts
   * the View to the declared field type, so a layout element of another type fails here instead of
   * later.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tv_company'");
    target.tv_company = finder.castView(view, R.id.tv_company, "field 'tv_company'");
    view = finder.findRequiredView(source, R.id.tv_employee, "field 'tv_employee'");
    target.tv_employee = finder.castView(view, R.id.tv_employee, "field 'tv_employee'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tv_code'");
    target.tv_code = finder.castView(view, R.id.tv_code, "field 'tv_code'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tv_size'");
    target.tv_size = finder.castView(view, R.id.tv_size, "field 'tv_size'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tv_mobile'");
    target.tv_mobile = finder.castView(view, R.id.tv_mobile, "field 'tv_mobile'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.btn_first, "field 'btn_first'");
    target.btn_first = finder.castView(view, R.id.btn_first, "field 'btn_first'");
    view = finder.findRequiredView(source, R.id.btn_second, "field 'btn_second'");
    target.btn_second = finder.castView(view, R.id.btn_second, "field 'btn_second'");
    view = finder.findRequiredView(source, R.id.li_bottom, "field 'li_bottom'");
    target.li_bottom = finder.castView(view, R.id.li_bottom, "field 'li_bottom'");
    // The layout id xbanner feeds the field mAdBanner, the one place where the id and the field
    // name differ.
    view = finder.findRequiredView(source, R.id.xbanner, "field 'mAdBanner'");
    target.mAdBanner = finder.castView(view, R.id.xbanner, "field 'mAdBanner'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.norrotra.aijiatianluo.ui.register.bag.BagDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so subclasses extend unbind(T) instead; because target is set to null after the first
     * clearing, a second call throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears only the activity's references, in the same order bind assigned them; the views
     * themselves are not touched.
     */
    protected void unbind(T target) {
      target.tv_status = null;
      target.tv_time = null;
      target.tv_company = null;
      target.tv_employee = null;
      target.tv_phone = null;
      target.tv_code = null;
      target.tv_size = null;
      target.tv_address = null;
      target.tv_mobile = null;
      target.tv_name = null;
      target.btn_first = null;
      target.btn_second = null;
      target.li_bottom = null;
      target.mAdBanner = null;
    }
  }
}
