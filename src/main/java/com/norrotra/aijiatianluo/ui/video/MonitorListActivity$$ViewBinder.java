/*
 * Binds MonitorListActivity's refresh container and list view from its layout into the activity's
 * fields. bind() fills both fields, and the unbinder it returns clears them again. The unbinder
 * holds the activity only until its first unbind() call.
 */
package com.norrotra.aijiatianluo.ui.video;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;

public class MonitorListActivity$$ViewBinder<T extends com.norrotra.aijiatianluo.ui.video.MonitorListActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the target field, so a missing or wrongly typed view can be
    // reported against that field.
    view = finder.findRequiredView(source, R.id.rv_monitor_list_refresh_view, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.rv_monitor_list_refresh_view, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.lv_monitor_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_monitor_list, "field 'mListView'");
    return unbinder;
  }

  /**
   * Protected, so a subclass binder can return an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.norrotra.aijiatianluo.ui.video.MonitorListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first call makes unbind() usable only once; a second call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRefreshView = null;
      target.mListView = null;
    }
  }
}
