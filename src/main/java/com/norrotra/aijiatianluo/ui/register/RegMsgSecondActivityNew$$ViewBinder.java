/*
 * Wires the registration screen's layout into its activity. Each required view is looked up by ID,
 * cast and stored in the matching target field, and the four row views and the next button also
 * get a debounced click listener that forwards to the activity's handler. Those clickable views
 * are kept in the InnerUnbinder that bind returns. Calling unbind on it once detaches the
 * listeners and nulls every bound field; a second call throws.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;

public class RegMsgSecondActivityNew$$ViewBinder<T extends RegMsgSecondActivityNew> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded in it as
    // soon as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the ID is not found in source, so a
    // layout lacking any of these views stops binding at that point.
    view = finder.findRequiredView(source, R.id.etx_reg_name, "field 'etxRegName'");
    target.etxRegName = finder.castView(view, R.id.etx_reg_name, "field 'etxRegName'");
    view = finder.findRequiredView(source, R.id.tv_certify_city, "field 'tvCertifyCity'");
    target.tvCertifyCity = finder.castView(view, R.id.tv_certify_city, "field 'tvCertifyCity'");
    view = finder.findRequiredView(source, R.id.ll_city, "field 'llCity' and method 'getCityList'");
    target.llCity = finder.castView(view, R.id.ll_city, "field 'llCity'");
    // The view is also stored on the unbinder so unbind can detach the listener from it directly
    // rather than through the target's field.
    unbinder.llCityView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives right after one it has
    // just handled, so a fast double tap reaches getCityList once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCityList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_certify_zone, "field 'tvCertifyZone'");
    target.tvCertifyZone = finder.castView(view, R.id.tv_certify_zone, "field 'tvCertifyZone'");
    view = finder.findRequiredView(source, R.id.ll_zone, "field 'llZone' and method 'getZoneList'");
    target.llZone = finder.castView(view, R.id.ll_zone, "field 'llZone'");
    unbinder.llZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getZoneList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_certify_house, "field 'tvCertifyHouse'");
    target.tvCertifyHouse = finder.castView(view, R.id.tv_certify_house, "field 'tvCertifyHouse'");
    view = finder.findRequiredView(source, R.id.ll_house, "field 'llHouse' and method 'getHouseInfo'");
    target.llHouse = finder.castView(view, R.id.ll_house, "field 'llHouse'");
    unbinder.llHouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getHouseInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_certify_relationship, "field 'tvCertifyRelationship'");
    target.tvCertifyRelationship = finder.castView(view, R.id.tv_certify_relationship, "field 'tvCertifyRelationship'");
    view = finder.findRequiredView(source, R.id.ll_relationship, "field 'llRelationship' and method 'showOwner'");
    target.llRelationship = finder.castView(view, R.id.ll_relationship, "field 'llRelationship'");
    unbinder.llRelationshipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOwner(p0);
      }
    });
    // The next button follows the same pattern, and its click calls submit.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'submit'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    unbinder.btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can supply its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the clickable views for as long as the bindings are live.
   */
  protected static class InnerUnbinder<T extends RegMsgSecondActivityNew> implements Unbinder {
    private T target;

    View llCityView;

    View llZoneView;

    View llHouseView;

    View llRelationshipView;

    View btnNextView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is null only after a completed unbind, so a second
      // call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared last, after the per-field cleanup has used it.
      target = null;
    }

    /**
     * Each listener is removed from its stored view before the matching field is nulled; the input
     * and text fields only need nulling.
     */
    protected void unbind(final T target) {
      target.etxRegName = null;
      target.tvCertifyCity = null;
      llCityView.setOnClickListener(null);
      target.llCity = null;
      target.tvCertifyZone = null;
      llZoneView.setOnClickListener(null);
      target.llZone = null;
      target.tvCertifyHouse = null;
      llHouseView.setOnClickListener(null);
      target.llHouse = null;
      target.tvCertifyRelationship = null;
      llRelationshipView.setOnClickListener(null);
      target.llRelationship = null;
      btnNextView.setOnClickListener(null);
      target.btnNext = null;
    }
  }
}
