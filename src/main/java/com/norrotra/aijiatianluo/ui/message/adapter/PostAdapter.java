package com.norrotra.aijiatianluo.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.message.MessageEntity;
import com.norrotra.aijiatianluo.ui.message.ChatWithNeibActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;

import java.util.ArrayList;

/**
 * 帖子列表（tabType 2）的适配器：对方头像、昵称、最新内容、时间和未读条数。
 * 点一行打开和对方的私信聊天（type 1，标题栏头像可进对方主页）。
 */
public class PostAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<MessageEntity> listData;

    private class PostHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_count;

        public PostHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }

    public PostAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<MessageEntity> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_post_list, parent, false);
        return new PostHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostHolder postHolder = (PostHolder) holder;
        final MessageEntity entity = listData.get(position);
        GlideUtils.loadImage(entity.avatar, R.drawable.iv_reading, postHolder.iv_head);
        postHolder.tv_name.setText(entity.name);
        postHolder.tv_content.setText(entity.content);
        postHolder.tv_time.setText(entity.time);
        if (entity.noReadCount != null && entity.noReadCount > 0) {
            postHolder.tv_count.setVisibility(View.VISIBLE);
            postHolder.tv_count.setText(String.valueOf(entity.noReadCount));
        } else {
            postHolder.tv_count.setVisibility(View.GONE);
        }
        postHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.toId == null || entity.fromId == null) {
                    return;
                }
                // 对方是会话里不是自己的那一方，参数和邻居主页发私信时一致
                int myId = AppConfig.getInstance().getUid();
                int otherId = entity.fromId == myId ? entity.toId : entity.fromId;
                Intent intent = new Intent(mContext, ChatWithNeibActivity.class);
                intent.putExtra("toId", otherId);
                intent.putExtra("fromId", myId);
                intent.putExtra("userId", otherId);
                intent.putExtra("title", entity.name);
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }
}
