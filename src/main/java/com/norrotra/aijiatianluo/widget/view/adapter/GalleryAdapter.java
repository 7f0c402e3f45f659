package com.norrotra.aijiatianluo.widget.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.Worker;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;

import java.util.List;

/**
 * 一行横排的工作人员（头像+名字），选中的一格高亮
 */
public class GalleryAdapter extends BaseAdapter {
    private Context cxt;
    private List<Worker> list;
    private int selectItem = -1;

    public GalleryAdapter(Context context, List<Worker> list) {
        this.cxt = context;
        this.list = list;
    }

    public void setSelectItem(int selectItem) {
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(cxt);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = NorroTraUtil.dip2px(cxt, 5);
            cell.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.avtar = new CircleImageView(cxt);
            holder.avtar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = NorroTraUtil.dip2px(cxt, 50);
            cell.addView(holder.avtar, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(cxt);
            holder.name.setTextSize(13);
            holder.name.setGravity(Gravity.CENTER);
            holder.name.setSingleLine(true);
            cell.addView(holder.name, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            convertView = cell;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Worker worker = list.get(position);
        holder.name.setText(worker.getName());
        if (StringUtils.isEmpty(worker.getAvtar())) {
            GlideUtils.loadImage(R.drawable.iv_head_default, holder.avtar);
        } else {
            GlideUtils.loadImage(StringUtils.urlNewImg(worker.getAvtar()), R.drawable.iv_head_default, holder.avtar);
        }
        // 选中：蓝底白字
        boolean selected = position == selectItem;
        convertView.setBackgroundColor(selected ? cxt.getResources().getColor(R.color.blue_bd) : Color.TRANSPARENT);
        holder.name.setTextColor(selected ? Color.WHITE : cxt.getResources().getColor(R.color.black_3));
        return convertView;
    }

    private static class ViewHolder {
        CircleImageView avtar;
        TextView name;
    }
}
