package com.norrotra.aijiatianluo.widget.view.adapter;

import android.util.SparseArray;
import android.view.View;

import java.util.WeakHashMap;

/**
 * 列表行的子控件缓存：每个convertView各自记住已找到的子控件
 */
public class HqViewHolder {

    private WeakHashMap<View, SparseArray<View>> holders = new WeakHashMap<View, SparseArray<View>>();

    public View get(View convertView, int id) {
        SparseArray<View> views = holders.get(convertView);
        if (views == null) {
            views = new SparseArray<View>();
            holders.put(convertView, views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return child;
    }
}
