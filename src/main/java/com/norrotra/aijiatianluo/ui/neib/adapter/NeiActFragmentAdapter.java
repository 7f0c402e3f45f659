/*
 * Shows a list of NeiActEntity entries in a RecyclerView, one row per entry with an image, title,
 * date and status, and opens NeibActActivity when a row is tapped. setData stores the list and
 * forces a full rebind. onCreateViewHolder inflates the row layout, MyViewHolder looks up its
 * views once, and onBindViewHolder fills them and attaches a click listener that passes the
 * entry's id, title and an extended URL to the next screen.
 */
package com.norrotra.aijiatianluo.ui.neib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.neibcircle.NeiActEntity;
import com.norrotra.aijiatianluo.ui.neib.NeibActActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.TwoRoundAngleImageView;
import com.norrotra.aijiatianluo.util.Utils;

import java.util.ArrayList;

public class NeiActFragmentAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private ArrayList<NeiActEntity> mlists;

    public NeiActFragmentAdapter(Context context) {
        // The context inflates rows and starts screens; because the click handler casts it to
        // Activity, it must be an Activity.
        mContext = context;
    }

    public void setData(ArrayList<NeiActEntity> list) {
        // The list is kept by reference, so later changes by the caller appear at the next rebind.
        mlists = list;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null, so the adapter reports zero rows.
        return mlists == null ? 0 : mlists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_nei_communite_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyViewHolder.
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final NeiActEntity entity = mlists.get(position);
        GlideUtils.loadImage(entity.getImage(), R.drawable.iv_reading, myViewHolder.roundAngleImageView);
        myViewHolder.tv_nei_communite_title.setText(entity.getTitle());
        myViewHolder.mTvTime.setText(entity.getDate());
        myViewHolder.mTvStatus.setText(entity.getStatus());
        // A new listener is set on every bind, so a recycled row opens the entry it currently
        // shows.
        myViewHolder.mClickAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext, NeibActActivity.class);
                intent.putExtra("id",entity.getActivityId());
                intent.putExtra("title",entity.getTitle());
                // The URL is expected to already have a query string; for "…?a=1" and uid 42 it
                // becomes "…?a=1&uid=42&apptype=android".
                String url =entity.getUrl()+"&uid="+AppConfig.getInstance().getUid()+"&apptype=android";
                intent.putExtra("url",url);
                Utils.gotoActWithAni((Activity) mContext,intent);
            }
        });
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_nei_communite_title;
        private TextView mTvTime;
        private TextView mTvStatus;
        private TwoRoundAngleImageView roundAngleImageView;
        private LinearLayout mClickAct;

        /**
         * Views are looked up once per inflated row and reused on each bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            roundAngleImageView = itemView.findViewById(R.id.round_img_view);
            tv_nei_communite_title = itemView.findViewById(R.id.tv_nei_communite_title);
            mTvTime =  itemView.findViewById(R.id.tv_nei_communite_time);
            mTvStatus = itemView.findViewById(R.id.tv_neibact_status);
            mClickAct = itemView.findViewById(R.id.ll_click_act);
        }
    }
}
