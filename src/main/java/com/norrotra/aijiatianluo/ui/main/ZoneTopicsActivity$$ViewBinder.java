/*
 * Binds four views from a ZoneTopicsActivity layout into that activity's fields, and returns an
 * unbinder that clears them again. bind looks up each id in the source through the Finder, casts
 * the view to the field's type and assigns it. The returned InnerUnbinder keeps the target until
 * unbind nulls every field and drops its own reference.
 */
package com.norrotra.aijiatianluo.ui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;

public class ZoneTopicsActivity$$ViewBinder<T extends ZoneTopicsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of yielding null when the id is absent. The quoted string
    // only names the field in that failure message.
    view = finder.findRequiredView(source, R.id.pts_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.pts_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.x_refresh_view, "field 'mXRefreshView'");
    target.mXRefreshView = finder.castView(view, R.id.x_refresh_view, "field 'mXRefreshView'");
    view = finder.findRequiredView(source, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    target.tvEmptyTitle = finder.castView(view, R.id.tv_empty_title, "field 'tvEmptyTitle'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    return unbinder;
  }

  /**
   * This is protected so a subclass binder can supply its own unbinder that also clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ZoneTopicsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because target was set to null by the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.mXRefreshView = null;
      target.tvEmptyTitle = null;
      target.liEmpty = null;
    }
  }
}
