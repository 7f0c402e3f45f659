/*
 * Same menu row layout as MoudleAdapter, but fed by two parallel arrays of local icon resource ids
 * and names instead of entities, and with no badge. The count follows the names array. getItem and
 * getItemId carry no data.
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
import com.norrotra.aijiatianluo.util.GlideUtils;

public class MoudleAdapterNoCache extends BaseAdapter {

    private Context mContext;
    private String[] moudleNames;
    private int[] icons;

    public MoudleAdapterNoCache(Context context) {
        this.mContext = context;
    }

    /**
     * Both arrays must be set together, and icons must be at least as long as the names, because
     * getView indexes both by the same position.
     */
    public void setData(int[] mIcons, String[] mMoudleNames) {
        this.icons = mIcons;
        this.moudleNames = mMoudleNames;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The names array alone decides the row count; 0 until setData is called.
        return moudleNames == null ? 0 : moudleNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The arrays are indexed before the null check below, which relies on getCount returning 0
        // while names are unset.
        int icon = icons[position];
        String moudleName = moudleNames[position];
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_tools_item, parent, false);
        }
        ImageView mToolIcon = BaseViewHolder.get(convertView, R.id.iv_tool_icon);
        TextView mToolName = BaseViewHolder.get(convertView, R.id.tv_tool_name);
        if (moudleNames != null) {
            GlideUtils.loadImage(icon, mToolIcon);
            mToolName.setText(moudleName);
        }
        return convertView;
    }
}
