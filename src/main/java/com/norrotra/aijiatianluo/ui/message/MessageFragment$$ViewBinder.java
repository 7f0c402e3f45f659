/*
 * Looks up the four views that MessageFragment needs in the inflated layout by resource ID and
 * stores them in its package-private fields. It returns an unbinder that sets those same fields
 * back to null. Each lookup and cast carries a description of the field, so a missing or wrongly
 * typed view is reported by field name. InnerUnbinder holds the target until unbind is first
 * called.
 */
package com.norrotra.aijiatianluo.ui.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;

public class MessageFragment$$ViewBinder<T extends com.norrotra.aijiatianluo.ui.message.MessageFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mRecycleView'");
    target.mRecycleView = finder.castView(view, R.id.list, "field 'mRecycleView'");
    view = finder.findRequiredView(source, R.id.x_refresh_view, "field 'mXRefreshView'");
    target.mXRefreshView = finder.castView(view, R.id.x_refresh_view, "field 'mXRefreshView'");
    view = finder.findRequiredView(source, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    target.tvEmptyTitle = finder.castView(view, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    return unbinder;
  }

  /**
   * A separate factory lets a subclass of this binder return an InnerUnbinder subclass whose
   * unbind(T) also clears its own extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.norrotra.aijiatianluo.ui.message.MessageFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Target is nulled after the first call, so this guard rejects any repeated unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecycleView = null;
      target.mXRefreshView = null;
      target.tvEmptyTitle = null;
      target.liEmpty = null;
    }
  }
}
