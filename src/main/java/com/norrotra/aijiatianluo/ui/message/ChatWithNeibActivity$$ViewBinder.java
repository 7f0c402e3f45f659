/*
 * Wires the chat screen's five annotated view fields to views found in a layout source and returns
 * an Unbinder that clears them later. bind looks up each view by id, casts it to the field's type
 * and assigns it. The returned InnerUnbinder holds the target until unbind is called.
 */
package com.norrotra.aijiatianluo.ui.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;

public class ChatWithNeibActivity$$ViewBinder<T extends ChatWithNeibActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from the source, and the description string
    // names the field in that error; castView then casts the view to the declared field type.
    view = finder.findRequiredView(source, R.id.pts_list, "field 'list'");
    target.list = finder.castView(view, R.id.pts_list, "field 'list'");
    view = finder.findRequiredView(source, R.id.x_refresh_view, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.x_refresh_view, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.etx_content, "field 'etx_content'");
    target.etx_content = finder.castView(view, R.id.etx_content, "field 'etx_content'");
    view = finder.findRequiredView(source, R.id.li_add, "field 'li_add'");
    target.li_add = finder.castView(view, R.id.li_add, "field 'li_add'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send'");
    target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ChatWithNeibActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws because target is nulled after the first, so each unbinder can release
     * its bindings once.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This is protected, so a subclass can clear more fields. It only nulls the five references
     * and changes no view state.
     */
    protected void unbind(T target) {
      target.list = null;
      target.mRefreshView = null;
      target.etx_content = null;
      target.li_add = null;
      target.btn_send = null;
    }
  }
}
