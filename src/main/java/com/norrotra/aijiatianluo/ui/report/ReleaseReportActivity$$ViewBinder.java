/*
 * Fills ReleaseReportActivity's four view fields from the layout and wires btn_complete to
 * hideSoftInoput. It returns an Unbinder that later clears those fields. bind must run before the
 * activity uses the fields, and unbind may run only once.
 */
package com.norrotra.aijiatianluo.ui.report;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.view.MyGridView;

public class ReleaseReportActivity$$ViewBinder<T extends ReleaseReportActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when an id is absent from the layout, so
    // binding stops at the first missing view.
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (EditText) finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.noScrollgridview, "field 'noScrollgridview'");
    target.noScrollgridview = (MyGridView) finder.castView(view, R.id.noScrollgridview, "field 'noScrollgridview'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = (Button) finder.castView(view, R.id.submit, "field 'submit'");
    view = finder.findRequiredView(source, R.id.btn_complete, "field 'completeButton' and method 'hideSoftInoput'");
    target.completeButton = (Button) finder.castView(view, R.id.btn_complete, "field 'completeButton'");
    // The view is kept so that unbind can remove the click listener from the same view.
    unbinder.completeView = view;
    // The debouncing listener drops rapid repeat clicks before calling the activity's
    // hideSoftInoput.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.hideSoftInoput(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ReleaseReportActivity> implements Unbinder {
    private T target;

    View completeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is set to null after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.content = null;
      target.noScrollgridview = null;
      target.submit = null;
      completeView.setOnClickListener(null);
      target.completeButton = null;
    }
  }
}
