/*
 * Backs the report-type list. It keeps the list given by setData and renders each entry's text
 * into an inflated row, reusing rows through a view holder stored as the row's tag. Each row's
 * background is chosen from its place in the list: shape_white_bg for a lone row, the top and
 * bottom drawables for the first and last rows, and the layout's own background for rows between.
 */
package com.norrotra.aijiatianluo.ui.report.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.report.ReportTypeEntity;

import java.util.ArrayList;

public class ReportAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<ReportTypeEntity> mData;

    public ReportAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the reference without copying it; getCount and getView read that list directly.
     */
    public void setData(ArrayList<ReportTypeEntity> data) {
        this.mData=data;
    }



    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }


    @Override
    public Object getItem(int position) {
        // No entity is handed out here; ReportActivity reads its own list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportViewHolder mViewHolder;
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.item_report_list, null);
            mViewHolder = new ReportViewHolder();
            mViewHolder.mTvKey = (TextView) convertView.findViewById(R.id.tv_key);
            mViewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_shape);
            // The layout's background is saved once per inflated row so that a recycled row that
            // was first or last can get it back in a middle position.
            mViewHolder.mDefaultBg = mViewHolder.mRelativeLayout.getBackground();
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ReportViewHolder) convertView.getTag();
        }
        ReportTypeEntity entity = mData.get(position);
        mViewHolder.mTvKey.setText(entity.getText());
        // With three entries, position 0 gets the top drawable, position 2 the bottom one and
        // position 1 the saved default.
        if (mData.size()==1) {
            mViewHolder.mRelativeLayout.setBackgroundResource(R.drawable.shape_white_bg);
        }else {
            if (position==0) {
                mViewHolder.mRelativeLayout.setBackgroundResource(R.drawable.shape_white_bg_top);
            }else if(position==(mData.size()-1)){
                mViewHolder.mRelativeLayout.setBackgroundResource(R.drawable.shape_white_bg_bottom);
            }else {
                mViewHolder.mRelativeLayout.setBackgroundDrawable(mViewHolder.mDefaultBg);
            }

        }

        return convertView;
    }

    public class ReportViewHolder {
        public TextView mTvKey;
        public RelativeLayout mRelativeLayout;
        public Drawable mDefaultBg;
    }
}
