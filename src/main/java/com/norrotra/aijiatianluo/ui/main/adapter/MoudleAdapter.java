/*
 * Adapter for the home function menu: each MenuEntity becomes a my_tools_item row with an icon
 * loaded by GlideUtils, a name and a corner badge. setData replaces the list and refreshes. With
 * no list the count is 0, so getView is never called on an empty adapter.
 */
package com.norrotra.aijiatianluo.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.HomeFuncEntity;
import com.norrotra.aijiatianluo.util.GlideUtils;

import java.util.List;

public class MoudleAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeFuncEntity.MenuEntity> mTools;

    public MoudleAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<HomeFuncEntity.MenuEntity> data) {
        this.mTools = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTools == null ? 0 : mTools.size();
    }

    @Override
    public HomeFuncEntity.MenuEntity getItem(int position) {
        // Returns null when no data has been set.
        return mTools == null ? null : mTools.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeFuncEntity.MenuEntity tool = mTools.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_tools_item, parent, false);
        }
        // Views are looked up through BaseViewHolder on the recycled row, so every field is set
        // again on each call.
        ImageView mToolIcon = BaseViewHolder.get(convertView, R.id.iv_tool_icon);
        TextView mToolName = BaseViewHolder.get(convertView, R.id.tv_tool_name);
        TextView mToolDotNum = BaseViewHolder.get(convertView, R.id.tv_tool_dot);
        if (tool != null) {
            String url = tool.getIcon();
            GlideUtils.loadImage(url, R.drawable.icon_index_current, mToolIcon);
            mToolName.setText(tool.getName());
            // The badge is capped: 120 shows "99+" and 7 shows "7". It is hidden for 0 or less, so
            // a recycled row does not keep an old count.
            mToolDotNum.setText(tool.getCornerMark() >= 99 ? "99+" : tool.getCornerMark() + "");
            mToolDotNum.setVisibility(tool.getCornerMark() > 0 ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}
