/*
 * Shows CameraVO entries as single text rows in the built-in simple_list_item_1 layout, displaying
 * cameraName. setData appends rather than replaces, so a reload needs clear followed by setData.
 * Both methods notify the list.
 */
package com.norrotra.aijiatianluo.ui.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotra.aijiatianluo.data.entitys.video.CameraVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控点列表：每行显示一个 CameraVO 的名称。setData 追加一页，下拉刷新前由 clear 清空
 */
public class MonitorListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CameraVO> mDataList = new ArrayList<>();

    public MonitorListAdapter(Context cxt) {
        mContext = cxt;
    }

    /**
     * A null list leaves the data unchanged but still notifies the list.
     */
    public void setData(List<CameraVO> cameras) {
        if (cameras != null) {
            mDataList.addAll(cameras);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CameraVO getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change after clear or after rows are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their text is replaced.
        if (convertView == null) {
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).cameraName);
        return convertView;
    }
}
