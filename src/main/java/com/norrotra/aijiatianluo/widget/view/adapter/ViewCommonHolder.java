/*
 * Keeps one list row's view together with a cache of its child views, so an adapter can reuse a
 * recycled convertView without inflating it or searching it again. The static get inflates a new
 * row only when convertView is null or its tag is not a holder; otherwise it returns the tagged
 * holder and updates its position. The holder rides on the row view's tag, which is how a recycled
 * view finds it again. The setters look up children by id through getView's cache.
 */
package com.norrotra.aijiatianluo.widget.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter的行holder：第一次时填充布局，之后随convertView复用
 */
public class ViewCommonHolder {
    private final SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;

    private ViewCommonHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewCommonHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null || !(convertView.getTag() instanceof ViewCommonHolder)) {
            return new ViewCommonHolder(context, parent, layoutId, position);
        }
        ViewCommonHolder holder = (ViewCommonHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * 新建的行先交给convertViewInterface加工（如改文字、隐藏按钮），复用的行已加工过
     */
    public static ViewCommonHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position,
                                       ConvertViewInterface convertViewInterface) {
        // Checked before the call below, because that call tags every new row; afterwards each row
        // would look reused and convertViewInterface would never run.
        boolean isNew = convertView == null || !(convertView.getTag() instanceof ViewCommonHolder);
        ViewCommonHolder holder = get(context, convertView, parent, layoutId, position);
        if (isNew && convertViewInterface != null) {
            View view = convertViewInterface.itemView(holder.mConvertView);
            // A replacement root view gets the holder tag, so when that view comes back recycled
            // it finds this holder.
            if (view != null && view != holder.mConvertView) {
                holder.mConvertView = view;
                view.setTag(holder);
            }
        }
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        // Ids looked up before come from the cache; a child that is not found is stored as null
        // and searched for again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public ViewCommonHolder setText(int viewId, String text) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }

    public void setViewGone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
    }

    public void setViewVisible(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
    }
}
