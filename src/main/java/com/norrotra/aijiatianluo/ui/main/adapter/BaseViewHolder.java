package com.norrotra.aijiatianluo.ui.main.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder：子控件按id缓存在convertView的tag里，复用时不再findViewById
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
