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
 * 小区公告列表（ZoneAnnouncementActivity）。每行和首页公告板块一样：预览图、标题、时间、阅读数。
 * 行点击由列表的 OnItemClickListener 处理，这里不设点击。小区专题列表（SecondTopicdapter）用同一套，换行布局、不要阅读数和分割线。
 */
public class SecondAnnounceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<SecondMainEntity> mData;
    private final int layout;

    public SecondAnnounceAdapter(Activity activity) {
        this(activity, R.layout.item_announcement);
    }

    protected SecondAnnounceAdapter(Activity activity, int layout) {
        this.mInflater = LayoutInflater.from(activity);
        this.layout = layout;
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
            convertView = mInflater.inflate(layout, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SecondMainEntity entity = mData.get(position);
        GlideUtils.loadImage(entity.getPreview(), holder.iv_img);
        holder.txt_title.setText(entity.getContent());
        holder.txt_time.setText(entity.getRemark());
        bindCount(holder, entity, position);
        return convertView;
    }

    /** 阅读数；最后一行不显示分割线 */
    protected void bindCount(ViewHolder holder, SecondMainEntity entity, int position) {
        holder.txt_count.setText(entity.getPv() + "");
        holder.divider.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
    }

    protected static class ViewHolder {
        ImageView iv_img;
        TextView txt_title;
        TextView txt_time;
        TextView txt_count;
        View divider;

        ViewHolder(View view) {
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_count = (TextView) view.findViewById(R.id.txt_count);
            divider = view.findViewById(R.id.divider_announce);
            view.setTag(this);
        }
    }
}
