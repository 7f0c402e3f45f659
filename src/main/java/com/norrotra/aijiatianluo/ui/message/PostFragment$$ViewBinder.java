/*
 * Looks up four required views in the source by resource id, casts each one and stores it in the
 * matching PostFragment field. It then returns an unbinder that sets those same four fields back
 * to null. The unbinder holds its target only until the first unbind call, so it can be used once.
 */
package com.norrotra.aijiatianluo.ui.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrotra.aijiatianluo.R;

public class PostFragment$$ViewBinder<T extends com.norrotra.aijiatianluo.ui.message.PostFragment>
        implements ViewBinder<T> {
    /**
     * Keeps a reference to the fragment only between bind and unbind, and gives up that reference
     * after clearing its fields.
     */
    protected static class InnerUnbinder<T extends com.norrotra.aijiatianluo.ui.message.PostFragment>
            implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind has already run, so a second call throws instead of
            // silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clears exactly the four fields that bind assigns, so the fragment keeps no view
         * references after its view is gone.
         */
        protected void unbind(T target) {
            target.tvEmptyTitle = null;
            target.liEmpty = null;
            target.mRecycleView = null;
            target.mXRefreshView = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Created before the lookups; if a required view is missing, the lookup fails and no
        // unbinder is returned. The quoted field name is only used to label that failure.
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        view = finder.findRequiredView(source, R.id.tv_empty_title, "field 'tvEmptyTitle'");
        target.tvEmptyTitle = finder.castView(view, R.id.tv_empty_title, "field 'tvEmptyTitle'");
        view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
        target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
        view = finder.findRequiredView(source, R.id.list, "field 'mRecycleView'");
        target.mRecycleView = finder.castView(view, R.id.list, "field 'mRecycleView'");
        view = finder.findRequiredView(source, R.id.x_refresh_view, "field 'mXRefreshView'");
        target.mXRefreshView = finder.castView(view, R.id.x_refresh_view, "field 'mXRefreshView'");

        return unbinder;
    }

    /**
     * Subclasses can override this to supply their own InnerUnbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }
}
