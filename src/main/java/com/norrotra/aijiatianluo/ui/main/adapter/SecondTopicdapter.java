package com.norrotra.aijiatianluo.ui.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.SecondMainEntity;
import com.norrotra.aijiatianluo.util.GlideUtils;

import java.util.ArrayList;

/**
 * 小区专题列表（ZoneTopicsActivity）。每行和首页专题轮播的一页一样：专题图片加标题，下面是说明。
 * 行点击由列表的 OnItemClickListener 处理，这里不设点击。
 */
public class SecondTopicdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<SecondMainEntity> mData;

    public SecondTopicdapter(Activity activity) {
        this.mInflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<SecondMainEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_second_topic, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SecondMainEntity entity = mData.get(position);
        GlideUtils.loadImage(entity.getPreview(), holder.iv_img);
        holder.txt_title.setText(entity.getContent());
        holder.txt_time.setText(entity.getRemark());
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_img;
        TextView txt_title;
        TextView txt_time;

        ViewHolder(View view) {
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            view.setTag(this);
        }
    }
}
