/*
 * Binds a list of home-block entries into announcement rows of a RecyclerView, showing each
 * entry's preview image, content as the title, remark as the time and pv as the count. setData
 * swaps in a new list and refreshes the whole view. Tapping a row logs an analytics event and
 * builds a web URL from the entry's child info plus zone, user, house and token values read from
 * AppConfig. That URL opens in MainWebViewActivity only for a logged-in user whose status passes
 * isStatus; a user without a positive uid is sent to LoginActivity instead.
 */
package com.norrotra.aijiatianluo.ui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.HomeBlockEntity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AnnonucementAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    private Activity context;
    private List<HomeBlockEntity.AllDataEntity> listData;
    /**
     * Looks up each row's views once per inflated item view, so binding only sets their contents.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView txt_title;
        TextView txt_time;
        TextView txt_count;
        View view;
    RelativeLayout rl_announcement_item_click;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_img=itemView.findViewById(R.id.iv_img);
            txt_title=itemView.findViewById(R.id.txt_title);
            txt_time=itemView.findViewById(R.id.txt_time);
            txt_count=itemView.findViewById(R.id.txt_count);
            rl_announcement_item_click = itemView.findViewById(R.id.rl_announcement_item_click);
            view=itemView.findViewById(R.id.divider_announce);

        }
    }

    public AnnonucementAdapter(Activity activity){
        this.mInflater = LayoutInflater.from(activity);
        this.context=activity;

    }

    /**
     * Keeps the list reference as given; a null list is allowed and shows zero rows, because
     * getItemCount checks for it.
     */
    public void setData(List<HomeBlockEntity.AllDataEntity> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_announcement, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder=(MyViewHolder)holder;
        HomeBlockEntity.AllDataEntity allDataEntity=listData.get(position);
        GlideUtils.loadImage(allDataEntity.getPreview(),myViewHolder.iv_img);
        myViewHolder.txt_title.setText(allDataEntity.getContent());
        myViewHolder.txt_time.setText(allDataEntity.getRemark());
        myViewHolder.txt_count.setText(allDataEntity.getPv()+"");
        // The divider is hidden on the last row only; the else branch is needed because recycled
        // holders may still carry GONE from a row that was last before.
        if(position == listData.size()-1){
            myViewHolder.view.setVisibility(View.GONE);
        }else{
            myViewHolder.view.setVisibility(View.VISIBLE);
        }
        myViewHolder.rl_announcement_item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "index_announ_detail_click");

                // The extra parameters are joined with '&' straight onto getChildInfo(), so the
                // result is only a well-formed query when that base URL already has a '?' part.
                String url = allDataEntity.getChildInfo() + "&zoneId=" + AppConfig.getInstance().getKeyInt("zone_id") + "&zoneName=" + AppConfig.getInstance().getZoneName() +
                        "&userId=" + AppConfig.getInstance().getUid() + "&houseInfoId=" + AppConfig.getInstance().getKeyInt("house_id") + "&token=" + AppConfig.getInstance().getToken();
                startH5(url, allDataEntity.getContent());
            }
        });

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * A uid above zero counts as logged in; then isStatus decides whether navigation happens, and
     * it may show a dialog or toast instead.
     */
    private void startH5(String url, String title) {
        if (AppConfig.getInstance().getUid() > 0) {
            if (!isStatus()) {
                MainWebViewActivity.navTo(context, url, title);
            }
        } else {
            Utils.gotoActWithAni(context, getLoginIntent());
        }
    }

    /**
     * Returns true when the user is blocked, not when allowed: status 2 or more gives false and
     * the page opens. Status 0 shows DialogConfirm for the current uid and returns true. Any other
     * status (1 or below zero) shows a verification-pending toast and returns true.
     */
    private boolean isStatus() {
        boolean flag = true;
        if (AppConfig.getInstance().getStatus() > 1) {
            flag = false;
        } else {
            if (AppConfig.getInstance().getStatus() == 0) {
                DialogConfirm dialogConfirm = new DialogConfirm(context, AppConfig.getInstance().getUid());
                dialogConfirm.show();
            } else {
                T.showShort("认证中，请耐心等待");
            }
        }
        return flag;
    }

    private Intent getLoginIntent() {
        return new Intent(context, LoginActivity.class);
    }
}
