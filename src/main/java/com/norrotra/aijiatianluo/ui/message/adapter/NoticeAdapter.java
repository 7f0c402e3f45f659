package com.norrotra.aijiatianluo.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.message.MessageEntity;
import com.norrotra.aijiatianluo.util.GlideUtils;

import java.util.List;

/**
 * 通知列表（tabType 1）的适配器：图标、标题、内容、时间，未读的通知显示红点。
 * 点击交给 {@link OnItemClickListener}，由页面按 bizType 打开对应详情。
 */
public class NoticeAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    private List<MessageEntity> listData;

    private class NoticeHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        View v_dot;

        public NoticeHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            v_dot = itemView.findViewById(R.id.v_dot);
        }
    }

    public NoticeAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<MessageEntity> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_notice_list, parent, false);
        return new NoticeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoticeHolder noticeHolder = (NoticeHolder) holder;
        MessageEntity entity = listData.get(position);
        GlideUtils.loadImage(entity.icon, R.drawable.iv_reading, noticeHolder.iv_icon);
        noticeHolder.tv_title.setText(entity.title);
        noticeHolder.tv_content.setText(entity.content);
        noticeHolder.tv_time.setText(entity.time);
        // beRead 为 false 时才是未读，显示红点
        noticeHolder.v_dot.setVisibility(Boolean.FALSE.equals(entity.beRead) ? View.VISIBLE : View.GONE);
        noticeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }
}
