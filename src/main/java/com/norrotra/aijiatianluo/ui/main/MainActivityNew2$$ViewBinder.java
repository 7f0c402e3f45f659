/*
 * Fills the home activity's view fields from its layout and clears them again. bind looks up each
 * required view by resource id in the given source, casts it to the field's type and stores it on
 * the target, then returns an unbinder that holds the target. Calling unbind on that object nulls
 * every field bind set. It does this only once, because the unbinder drops its target after the
 * first call.
 */
package com.norrotra.aijiatianluo.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.scroll.Api23ScrollView;

public class MainActivityNew2$$ViewBinder<T extends MainActivityNew2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup but only returned once every field has been found
    // and cast. If a lookup fails part way, the caller gets no unbinder for the fields already
    // set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source. The quoted field text is what
    // its error message uses to name the missing binding.
    view = finder.findRequiredView(source, R.id.pts_list, "field 'mLinearLayout'");
    target.mLinearLayout = finder.castView(view, R.id.pts_list, "field 'mLinearLayout'");
    view = finder.findRequiredView(source, R.id.x_refresh_view, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.x_refresh_view, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.li_message, "field 'liMessage'");
    target.liMessage = finder.castView(view, R.id.li_message, "field 'liMessage'");
    view = finder.findRequiredView(source, R.id.header_right, "field 'headerRight'");
    target.headerRight = finder.castView(view, R.id.header_right, "field 'headerRight'");
    view = finder.findRequiredView(source, R.id.iv_dot, "field 'ivDot'");
    target.ivDot = finder.castView(view, R.id.iv_dot, "field 'ivDot'");
    view = finder.findRequiredView(source, R.id.line_index, "field 'lineIndex'");
    target.lineIndex = finder.castView(view, R.id.line_index, "field 'lineIndex'");
    view = finder.findRequiredView(source, R.id.iv_dot2, "field 'ivDot2'");
    target.ivDot2 = finder.castView(view, R.id.iv_dot2, "field 'ivDot2'");
    view = finder.findRequiredView(source, R.id.line_circle, "field 'lineCircle'");
    target.lineCircle = finder.castView(view, R.id.line_circle, "field 'lineCircle'");
    view = finder.findRequiredView(source, R.id.iv_dot4, "field 'ivDot4'");
    target.ivDot4 = finder.castView(view, R.id.iv_dot4, "field 'ivDot4'");
    view = finder.findRequiredView(source, R.id.line_home, "field 'lineHome'");
    target.lineHome = finder.castView(view, R.id.line_home, "field 'lineHome'");
    view = finder.findRequiredView(source, R.id.rl_sunlight_property, "field 'rl_sunlight_property'");
    target.rl_sunlight_property = finder.castView(view, R.id.rl_sunlight_property, "field 'rl_sunlight_property'");
    view = finder.findRequiredView(source, R.id.rl_release, "field 'rl_release'");
    target.rl_release = finder.castView(view, R.id.rl_release, "field 'rl_release'");
    view = finder.findRequiredView(source, R.id.iv_shade, "field 'iv_shade'");
    // iv_shade is declared as a plain View, so the found view is stored without a cast.
    target.iv_shade = view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.xs_scrollview, "field 'xs_scrollview'");
    target.xs_scrollview = finder.castView(view, R.id.xs_scrollview, "field 'xs_scrollview'");
    return unbinder;
  }

  /**
   * A subclass binder can override this to return its own unbinder subclass, for example one that
   * clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MainActivityNew2> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call lands here and throws
      // instead of clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This clears the same fifteen fields that bind assigns, in the same order. A field added to
     * bind must also be added here.
     */
    protected void unbind(T target) {
      target.mLinearLayout = null;
      target.mRefreshView = null;
      target.liMessage = null;
      target.headerRight = null;
      target.ivDot = null;
      target.lineIndex = null;
      target.ivDot2 = null;
      target.lineCircle = null;
      target.ivDot4 = null;
      target.lineHome = null;
      target.rl_sunlight_property = null;
      target.rl_release = null;
      target.iv_shade = null;
      target.header = null;
      target.xs_scrollview = null;
    }
  }
}
