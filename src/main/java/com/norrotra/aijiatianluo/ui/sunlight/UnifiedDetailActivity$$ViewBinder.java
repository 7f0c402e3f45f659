/*
 * Connects the detail activity's fields to the views of its inflated layout, and later releases
 * them. bind looks up each required view by id, casts it to the field's type and stores it in the
 * target. For the four clickable views it also installs a debouncing listener that forwards to an
 * activity handler, and it records each of those views in an InnerUnbinder. The returned
 * InnerUnbinder's unbind may run only once: it detaches those listeners and nulls every field that
 * bind set.
 */
package com.norrotra.aijiatianluo.ui.sunlight;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.view.head.CoverView;

public class UnifiedDetailActivity$$ViewBinder<T extends UnifiedDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be recorded in it
    // as soon as its listener is attached.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup passes a description of the field, and of the handler where there is one.
    // ButterKnife puts that description into the error it raises when a required view is missing
    // or has the wrong type, so every id here must exist in the layout given as source.
    view = finder.findRequiredView(source, R.id.cv_heads, "field 'cvHeads'");
    target.cvHeads = (CoverView) finder.castView(view, R.id.cv_heads, "field 'cvHeads'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_position_name, "field 'tvPositionName'");
    target.tvPositionName = (TextView) finder.castView(view, R.id.tv_position_name, "field 'tvPositionName'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = (TextView) finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.gl_image_views, "field 'mGridLayout'");
    target.mGridLayout = (GridLayout) finder.castView(view, R.id.gl_image_views, "field 'mGridLayout'");
    view = finder.findRequiredView(source, R.id.tv_yuyue_visit_time, "field 'tvYuyueVisitTime'");
    target.tvYuyueVisitTime = (TextView) finder.castView(view, R.id.tv_yuyue_visit_time, "field 'tvYuyueVisitTime'");
    view = finder.findRequiredView(source, R.id.tv_occur_time_address, "field 'tvOccurTimeAddress'");
    target.tvOccurTimeAddress = (TextView) finder.castView(view, R.id.tv_occur_time_address, "field 'tvOccurTimeAddress'");
    view = finder.findRequiredView(source, R.id.tv_happen_place, "field 'tvHappenPlace'");
    target.tvHappenPlace = (TextView) finder.castView(view, R.id.tv_happen_place, "field 'tvHappenPlace'");
    view = finder.findRequiredView(source, R.id.tv_task_type, "field 'tvTaskType'");
    target.tvTaskType = (TextView) finder.castView(view, R.id.tv_task_type, "field 'tvTaskType'");
    view = finder.findRequiredView(source, R.id.tv_task_body, "field 'tvTaskBody'");
    target.tvTaskBody = (TextView) finder.castView(view, R.id.tv_task_body, "field 'tvTaskBody'");
    view = finder.findRequiredView(source, R.id.ll_task_layout, "field 'llTaskLayout' and method 'clickCastToOriginal'");
    target.llTaskLayout = (LinearLayout) finder.castView(view, R.id.ll_task_layout, "field 'llTaskLayout'");
    // The raw view is kept in the unbinder so that unbind can still remove this click listener
    // after the activity field is nulled.
    unbinder.llTaskLayoutView = view;
    // Debouncing reduces a burst of taps to a single call, then hands the clicked view to the
    // activity's clickCastToOriginal.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCastToOriginal(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_create_info, "field 'tvCreateInfo'");
    target.tvCreateInfo = (TextView) finder.castView(view, R.id.tv_create_info, "field 'tvCreateInfo'");
    view = finder.findRequiredView(source, R.id.tv_msg_update_progress, "field 'tvMsgUpdateProgress' and method 'leaveMessage'");
    target.tvMsgUpdateProgress = (TextView) finder.castView(view, R.id.tv_msg_update_progress, "field 'tvMsgUpdateProgress'");
    unbinder.tvMsgUpdateProgressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leaveMessage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_task_progress, "field 'llTaskProgress'");
    target.llTaskProgress = (LinearLayout) finder.castView(view, R.id.ll_task_progress, "field 'llTaskProgress'");
    view = finder.findRequiredView(source, R.id.rv_task_detail_refresh_view, "field 'mXRefreshView'");
    target.mXRefreshView = (XRefreshView) finder.castView(view, R.id.rv_task_detail_refresh_view, "field 'mXRefreshView'");
    // Both bottom buttons follow the same pattern: field, recorded view, then a listener that
    // forwards to castToComplaints here and to castToPraise next.
    view = finder.findRequiredView(source, R.id.btn_tousu, "field 'btn_tousu' and method 'castToComplaints'");
    target.btn_tousu = (Button) finder.castView(view, R.id.btn_tousu, "field 'btn_tousu'");
    unbinder.btnTousuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.castToComplaints(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_biaoyang, "field 'btn_biaoyang' and method 'castToPraise'");
    target.btn_biaoyang = (Button) finder.castView(view, R.id.btn_biaoyang, "field 'btn_biaoyang'");
    unbinder.btnBiaoyangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.castToPraise(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_name_layout, "field 'll_name_layout'");
    target.ll_name_layout = (LinearLayout) finder.castView(view, R.id.ll_name_layout, "field 'll_name_layout'");
    view = finder.findRequiredView(source, R.id.ll_btn_container, "field 'll_btn_container'");
    target.ll_btn_container = (LinearLayout) finder.castView(view, R.id.ll_btn_container, "field 'll_btn_container'");
    // The two dividers are plain View fields, so no cast is needed.
    view = finder.findRequiredView(source, R.id.divier_yuyue, "field 'divier_yuyue'");
    target.divier_yuyue = view;
    view = finder.findRequiredView(source, R.id.divier_occur, "field 'divier_occur'");
    target.divier_occur = view;
    return unbinder;
  }

  /**
   * This protected factory lets a binder for a subclass of the activity return its own
   * InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity plus the four views that received click listeners; target becomes
   * null once unbinding has run.
   */
  protected static class InnerUnbinder<T extends UnifiedDetailActivity> implements Unbinder {
    private T target;

    View llTaskLayoutView;

    View tvMsgUpdateProgressView;

    View btnTousuView;

    View btnBiaoyangView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means the bindings were already cleared, so a second unbind fails here
      // instead of touching the nulled fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed before its field is nulled, because the anonymous listeners keep a
     * reference to the activity; the order of the other fields has no effect.
     */
    protected void unbind(T target) {
      target.cvHeads = null;
      target.tvName = null;
      target.tvPositionName = null;
      target.tvStatus = null;
      target.tvContent = null;
      target.mGridLayout = null;
      target.tvYuyueVisitTime = null;
      target.tvOccurTimeAddress = null;
      target.tvHappenPlace = null;
      target.tvTaskType = null;
      target.tvTaskBody = null;
      llTaskLayoutView.setOnClickListener(null);
      target.llTaskLayout = null;
      target.tvCreateInfo = null;
      tvMsgUpdateProgressView.setOnClickListener(null);
      target.tvMsgUpdateProgress = null;
      target.llTaskProgress = null;
      target.mXRefreshView = null;
      btnTousuView.setOnClickListener(null);
      target.btn_tousu = null;
      btnBiaoyangView.setOnClickListener(null);
      target.btn_biaoyang = null;
      target.ll_name_layout = null;
      target.ll_btn_container = null;
      target.divier_yuyue = null;
      target.divier_occur = null;
    }
  }
}
