/*
 * Binds SunLightEntity records into a RecyclerView using the same item_sun_light row as the
 * ListView adapter, and adds a tap target that opens a detail screen. setData stores the list and
 * a category string and triggers a full rebind. onCreateViewHolder inflates a row whose views the
 * ViewHolder looks up once, and onBindViewHolder fills them for a position. The category string,
 * read when a row is tapped, picks the analytics event and the extras sent to the detail screen.
 * Each bind resets images, visibility and rating so recycled holders show nothing from an earlier
 * entry.
 */
package com.norrotra.aijiatianluo.ui.sunlight.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.sunlight.SunLightEntity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.DensityUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.ScreenUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SunlightAdapterOnly extends RecyclerView.Adapter {
    /**
     * Held by reference as passed to setData; null until then, which getItemCount reports as zero
     * rows.
     */
    private ArrayList<SunLightEntity> lists;
    private Activity mContext;
    /**
     * Category key used twice: at bind time for rating and time-row visibility, and at tap time to
     * choose the detail screen.
     */
    private String type;

    public SunlightAdapterOnly(Activity context) {
        this.mContext = context;
    }

    /**
     * Replaces both the list and the category in one step, then rebinds every visible row so both
     * changes show together.
     */
    public void setData(ArrayList<SunLightEntity> lists, String type) {
        this.lists = lists;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_sun_light, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        final SunLightEntity entity = lists.get(pos);

        String content = entity.getContent();
        String prefixContent = entity.getPrefixContent();
        String showContent = prefixContent + content;
        // The colour span covers indices 0 to the prefix length; e.g. prefix "AB" plus content
        // "cd" gives "ABcd" with only "AB" coloured.
        Spannable span = Spannable.Factory.getInstance().newSpannable(showContent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#56aefa"));
        span.setSpan(foregroundColorSpan, 0, prefixContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.tv_sun_content.setText(span);

        //设置图片
        viewHolder.mGraidView.removeAllViews();
        // The grid was emptied just before, since a recycled holder would otherwise keep the
        // previous entry's thumbnails; with no images it is hidden.
        if (entity.getImages() == null || entity.getImages().size() <= 0) {
            viewHolder.mGraidView.setVisibility(View.GONE);
        } else {
            viewHolder.mGraidView.setVisibility(View.VISIBLE);
            // Width budget for the thumbnails: screen width minus 98dp in pixels, passed with the
            // value 4 to ViewUtil.createImageView.
            int screenWidth = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 98);
            int size = entity.getImages().size();
            // One URL list per entry, captured by every thumbnail's listener so any tap browses
            // the whole set.
            final ArrayList<String> proImgs = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                String url = entity.getImages().get(i);
                proImgs.add(i, url);
                final ImageView mImage = ViewUtil.createImageView(mContext, screenWidth, 4);
                GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);

                viewHolder.mGraidView.addView(mImage);
                // Final copy of the loop index for the listener; tapping the first thumbnail
                // passes 0, the second 1.
                final int finalI = i;
                mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowseUtil.imageBrower(mContext, finalI, 1, proImgs);
                    }
                });
            }
        }

        viewHolder.tv_last_infomation.setVisibility(StringUtils.isNotEmpty(entity.getLastProgressInfo()) ? View.VISIBLE : View.GONE);
        viewHolder.tv_sun_time.setText(entity.getHandleTime());
        viewHolder.tv_sun_time.setVisibility(StringUtils.isEmpty(entity.getHandleTime()) ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the bar's layout space for PRAISE and POST_THING rows instead of
        // collapsing it.
        viewHolder.rb_ratings.setVisibility((!"PRAISE".equals(type) && !"POST_THING".equals(type)) ? View.VISIBLE : View.INVISIBLE);
        // Both branches set alpha and rating so recycled holders are fully reset; e.g. rate "4"
        // shows four at full opacity, while null or "0" shows an empty bar at half opacity.
        if (entity.getRate() == null || Float.parseFloat(entity.getRate()) == 0) {
            viewHolder.rb_ratings.setAlpha(0.5f);
            viewHolder.rb_ratings.setRating(0);
        } else {
            viewHolder.rb_ratings.setAlpha(1);
            viewHolder.rb_ratings.setRating(Float.parseFloat(entity.getRate()));
        }
        // Time row and divider disappear only when the category is PRAISE or POST_THING and there
        // is no handle time; all other cases show them.
        if (("PRAISE".equals(type) || "POST_THING".equals(type)) && StringUtils.isEmpty(entity.getHandleTime())) {
            viewHolder.rl_time_and_rate.setVisibility(View.GONE);
            viewHolder.divider_sun.setVisibility(View.GONE);
        } else {
            viewHolder.rl_time_and_rate.setVisibility(View.VISIBLE);
            viewHolder.divider_sun.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_last_infomation.setText(entity.getLastProgressInfo());

        // A new listener is set on every bind, replacing the one from the holder's earlier
        // position, and it captures this bind's entity so a tap opens the entry currently shown.
        viewHolder.ll_click_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // type is the adapter field read at tap time, so a setData call after binding
                 // changes which branch runs; any key other than the four listed does nothing.
                 switch (type) {
                     case "PRAISE":  //表扬记录
                         // Each case records its own analytics event, then starts
                         // UnifiedDetailActivity with the category, the entity's business id and a
                         // screen title as extras.
                         MobclickAgent.onEvent(mContext, "sunshine_praise_more_click");
                         Intent praiseDetail = new Intent(mContext, UnifiedDetailActivity.class);
                         praiseDetail.putExtra("type", "PRAISE");
                         praiseDetail.putExtra("id", entity.getBizId());
                         praiseDetail.putExtra("title", "表扬详情");
                         mContext.startActivity(praiseDetail);
                         // Called right after startActivity so the slide animations apply to that
                         // transition.
                         mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                         break;
                     case "REPAIR":   //报修记录
                         MobclickAgent.onEvent(mContext, "sunshine_fix_more_click");
                         Intent repairDetail = new Intent(mContext, UnifiedDetailActivity.class);
                         repairDetail.putExtra("type", "REPAIR");
                         repairDetail.putExtra("id", entity.getBizId());
                         repairDetail.putExtra("title", "报修详情");
                         mContext.startActivity(repairDetail);
                         mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                         break;
                     case "COMPLAIN":   //投诉记录
                         MobclickAgent.onEvent(mContext, "sunshine_complain_more_click");
                         Intent complainDetail = new Intent(mContext, UnifiedDetailActivity.class);
                         complainDetail.putExtra("type", "COMPLAIN");
                         complainDetail.putExtra("id", entity.getBizId());
                         complainDetail.putExtra("title", "投诉详情");
                         mContext.startActivity(complainDetail);
                         mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                         break;
                     case "POST_THING":  //报事记录
                         MobclickAgent.onEvent(mContext, "sunshine_thing_more_click");
                         Intent unifiedDetail = new Intent(mContext, UnifiedDetailActivity.class);
                         unifiedDetail.putExtra("type", "POST_THING");
                         unifiedDetail.putExtra("id", entity.getBizId());
                         unifiedDetail.putExtra("title", "报事详情");
                         mContext.startActivity(unifiedDetail);
                         mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                         break;
                     default:
                         break;
                 }

            }
        });


    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids carry no per-row identity.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list, before setData or after passing null, counts as empty.
        return lists == null ? 0 : lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_sun_content;
        GridLayout mGraidView;
        TextView tv_sun_time;
        TextView tv_last_infomation;
        RatingBar rb_ratings;
        View divider_sun;
        RelativeLayout rl_time_and_rate;
        LinearLayout ll_click_parent;

        /**
         * Looks up the row's views once per created holder; onBindViewHolder reuses these
         * references for every later position the holder is bound to.
         */
        public ViewHolder(View view) {
            super(view);
            tv_sun_content = (TextView) view.findViewById(R.id.tv_sun_content);
            mGraidView = (GridLayout) view.findViewById(R.id.gv_imgs);
            tv_sun_time = (TextView) view.findViewById(R.id.tv_sun_time);
            rb_ratings = (RatingBar) view.findViewById(R.id.rb_ratings);
            tv_last_infomation = (TextView) view.findViewById(R.id.tv_last_infomation);
            rl_time_and_rate = (RelativeLayout) view.findViewById(R.id.rl_time_and_rate);
            divider_sun = view.findViewById(R.id.divider_sun);
            ll_click_parent = (LinearLayout) view.findViewById(R.id.ll_click_parent);
        }

    }
}
