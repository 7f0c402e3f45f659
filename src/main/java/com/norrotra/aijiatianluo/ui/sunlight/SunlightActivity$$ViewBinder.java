/*
 * Binds SunlightActivity's views and click handlers: bind looks up each required view by id in
 * source, casts it into the matching field of target, and installs a DebouncingOnClickListener on
 * five views that forwards the click to a method of target. The InnerUnbinder returned by bind
 * keeps those five clicked views so that unbind can remove their listeners and null every bound
 * field. Unbind may run at most once, since a second call throws.
 */
package com.norrotra.aijiatianluo.ui.sunlight;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;

public class SunlightActivity$$ViewBinder<T extends SunlightActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView description names the field or method it serves, so a layout lacking one
   * of these ids fails here with that name instead of leaving a null field. Every id in this
   * method is required, so the layout must contain all of them.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_zhichu_money, "field 'mIvOutMoney'");
    target.mIvOutMoney = finder.castView(view, R.id.iv_zhichu_money, "field 'mIvOutMoney'");
    view = finder.findRequiredView(source, R.id.iv_shouru_money, "field 'mIvInMoney'");
    target.mIvInMoney = finder.castView(view, R.id.iv_shouru_money, "field 'mIvInMoney'");
    view = finder.findRequiredView(source, R.id.tv_zhichu_money, "field 'mTvOutMoney'");
    target.mTvOutMoney = finder.castView(view, R.id.tv_zhichu_money, "field 'mTvOutMoney'");
    view = finder.findRequiredView(source, R.id.tv_shouru_money, "field 'mTvInMoney'");
    target.mTvInMoney = finder.castView(view, R.id.tv_shouru_money, "field 'mTvInMoney'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    // This view is both a field and a click target, so it is assigned to target and also kept in
    // the unbinder for listener removal.
    view = finder.findRequiredView(source, R.id.rl_clilc_shou_zhi, "field 'rl_clilc_shou_zhi' and method 'showPayInfo'");
    target.rl_clilc_shou_zhi = finder.castView(view, R.id.rl_clilc_shou_zhi, "field 'rl_clilc_shou_zhi'");
    unbinder.rlClilcShouZhiView = view;
    // The debouncing listener drops clicks that arrive before the reset it posts after the
    // previous click has run on the main thread, so a quick double tap calls showPayInfo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPayInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_dot4, "field 'iv_dot4'");
    target.iv_dot4 = finder.castView(view, R.id.iv_dot4, "field 'iv_dot4'");
    view = finder.findRequiredView(source, R.id.iv_dot2, "field 'iv_dot2'");
    target.iv_dot2 = finder.castView(view, R.id.iv_dot2, "field 'iv_dot2'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'mAppbar'");
    target.mAppbar = finder.castView(view, R.id.appbar, "field 'mAppbar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'");
    target.mCollapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'mNickname'");
    target.mNickname = finder.castView(view, R.id.nickname, "field 'mNickname'");
    view = finder.findRequiredView(source, R.id.tv_notice_income, "field 'mTvNoticeIncome'");
    target.mTvNoticeIncome = finder.castView(view, R.id.tv_notice_income, "field 'mTvNoticeIncome'");
    // line_index, rl_release, line_circle and line_home are bound only for clicks, so target gets
    // no field for them and only the unbinder holds them.
    view = finder.findRequiredView(source, R.id.line_index, "method 'jumpToMainActivity'");
    unbinder.lineIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToMainActivity(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_release, "method 'jumpToRelease'");
    unbinder.rlReleaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToRelease(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.line_circle, "method 'jumpToCircle'");
    unbinder.lineCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToCircle(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.line_home, "method 'jumpToMyTab'");
    unbinder.lineHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToMyTab(p0);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own InnerUnbinder whose unbind(T) clears further
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds target until unbind, plus the views that received listeners; bind sets the view fields
   * directly because they are package-private.
   */
  protected static class InnerUnbinder<T extends SunlightActivity> implements Unbinder {
    private T target;

    View rlClilcShouZhiView;

    View lineIndexView;

    View rlReleaseView;

    View lineCircleView;

    View lineHomeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: null means already unbound, so a repeat call throws
      // instead of touching a cleared activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field that bind assigned and clears the five listeners, which drops the
     * listeners' references to target.
     */
    protected void unbind(T target) {
      target.mIvOutMoney = null;
      target.mIvInMoney = null;
      target.mTvOutMoney = null;
      target.mTvInMoney = null;
      target.tabs = null;
      target.pager = null;
      rlClilcShouZhiView.setOnClickListener(null);
      target.rl_clilc_shou_zhi = null;
      target.iv_dot4 = null;
      target.iv_dot2 = null;
      target.mToolbar = null;
      target.mAppbar = null;
      target.mCollapsingToolbar = null;
      target.mNickname = null;
      target.mTvNoticeIncome = null;
      lineIndexView.setOnClickListener(null);
      rlReleaseView.setOnClickListener(null);
      lineCircleView.setOnClickListener(null);
      lineHomeView.setOnClickListener(null);
    }
  }
}
