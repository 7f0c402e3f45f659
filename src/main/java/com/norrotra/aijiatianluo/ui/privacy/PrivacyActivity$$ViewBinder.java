/*
 * Butter Knife binder for PrivacyActivity: bind looks up each required view in source by id and
 * casts it into the matching target field. It gives the two row layouts debounced click listeners
 * that call clickChoosePeivacy and clickChooseBag. The returned InnerUnbinder holds both clickable
 * views so it can later detach their listeners and null every bound field.
 */
package com.norrotra.aijiatianluo.ui.privacy;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;

public class PrivacyActivity$$ViewBinder<T extends PrivacyActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_private_content, "field 'tvPrivateLetter'");
    target.tvPrivateLetter = finder.castView(view, R.id.tv_private_content, "field 'tvPrivateLetter'");
    view = finder.findRequiredView(source, R.id.tv_private_title, "field 'tvPrivateTitle'");
    target.tvPrivateTitle = finder.castView(view, R.id.tv_private_title, "field 'tvPrivateTitle'");
    // The description string goes into the error raised when this id is missing from the layout.
    view = finder.findRequiredView(source, R.id.rl_private_letter, "field 'rlPrivateLetter' and method 'clickChoosePeivacy'");
    target.rlPrivateLetter = finder.castView(view, R.id.rl_private_letter, "field 'rlPrivateLetter'");
    // Kept on the unbinder because the target field is nulled during unbind, yet the listener
    // still has to be removed from this view.
    unbinder.rlPrivateLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChoosePeivacy(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bag_content, "field 'tvBagSetting'");
    target.tvBagSetting = finder.castView(view, R.id.tv_bag_content, "field 'tvBagSetting'");
    view = finder.findRequiredView(source, R.id.rl_bag_click, "field 'rlBagClick' and method 'clickChooseBag'");
    target.rlBagClick = finder.castView(view, R.id.rl_bag_click, "field 'rlBagClick'");
    unbinder.rlBagClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChooseBag(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bag_title, "field 'tvBagTitle'");
    target.tvBagTitle = finder.castView(view, R.id.tv_bag_title, "field 'tvBagTitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PrivacyActivity> implements Unbinder {
    private T target;

    View rlPrivateLetterView;

    View rlBagClickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, since target is nulled after the first one clears the bindings.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the stored views, and every field that bind set is reset to
     * null.
     */
    protected void unbind(T target) {
      target.tvPrivateLetter = null;
      target.tvPrivateTitle = null;
      rlPrivateLetterView.setOnClickListener(null);
      target.rlPrivateLetter = null;
      target.tvBagSetting = null;
      rlBagClickView.setOnClickListener(null);
      target.rlBagClick = null;
      target.tvBagTitle = null;
    }
  }
}
