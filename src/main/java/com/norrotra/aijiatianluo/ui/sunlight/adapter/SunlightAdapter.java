/*
 * Fills ListView rows from a list of SunLightEntity records, one inflated item_sun_light row per
 * entry. setData swaps in a new list and category string and asks the list to redraw. getView then
 * either inflates a row and builds a ViewHolder, which tags itself onto that row, or reads the
 * holder back from a recycled row's tag. Each bind resets every view it touches, because a
 * recycled row still shows the previous entry until it is overwritten. The category string decides
 * whether the rating bar and the time-and-rating row are shown.
 */
package com.norrotra.aijiatianluo.ui.sunlight.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.sunlight.SunLightEntity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.util.DensityUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.ScreenUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.ViewUtil;

import java.util.ArrayList;

public class SunlightAdapter extends BaseAdapter{
    /**
     * Held by reference exactly as passed to setData, not copied; null until setData first runs,
     * which getCount treats as an empty list.
     */
    private ArrayList<SunLightEntity> lists;
    private Activity mContext;
    /**
     * Category key compared against PRAISE and POST_THING in getView; any other value, null
     * included, leaves the rating bar visible.
     */
    private String type;

    public SunlightAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * Passing a null list empties the view, since getCount then reports 0 rows.
     */
    public void setData(ArrayList<SunLightEntity> lists,String type){
        this.lists = lists;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // A null convertView means there is no row to recycle, so a new one is inflated; otherwise
        // the holder stored by the ViewHolder constructor is read back from the tag.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sun_light,parent,false);
            viewHolder = new ViewHolder(convertView);
        }else {
             viewHolder = ((ViewHolder) convertView.getTag());
        }
        final SunLightEntity entity = lists.get(position);
        //标题部分
        String content = entity.getContent();
        String prefixContent = entity.getPrefixContent();
        String showContent = prefixContent +content;
        // The span colours only indices 0 to the prefix length; e.g. prefix "AB" and content "cd"
        // give "ABcd" with just "AB" coloured.
        Spannable span = Spannable.Factory.getInstance().newSpannable(showContent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#56aefa"));
        span.setSpan(foregroundColorSpan,0, prefixContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.tv_sun_content.setText(span);

        //设置图片
        viewHolder.mGraidView.removeAllViews();
        // The grid was cleared first because a recycled row would otherwise keep the previous
        // entry's thumbnails; with no images the grid is hidden entirely.
        if(entity.getImages()==null||entity.getImages().size()<=0){
            viewHolder.mGraidView.setVisibility(View.GONE);
        }else {
            viewHolder.mGraidView.setVisibility(View.VISIBLE);
            // Width budget for the thumbnails: the screen width minus 98dp converted to pixels,
            // handed together with the value 4 to ViewUtil.createImageView.
            int screenWidth =  ScreenUtils.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 98);
            int size = entity.getImages().size();
            // A separate URL list shared by every click listener of this entry, so each thumbnail
            // opens the browser over the same set of images.
            final ArrayList<String> proImgs = new ArrayList<>(size);
            for(int i=0 ;i<size;i++){
                String url = entity.getImages().get(i);
                proImgs.add(i, url);
                final ImageView mImage = ViewUtil.createImageView(mContext, screenWidth, 4);
                GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);
                viewHolder.mGraidView.addView(mImage);
                // Copied into a final local so each listener keeps its own index; tapping the
                // third thumbnail passes 2.
                final int finalI =  i;
                mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowseUtil.imageBrower(mContext, finalI, 1, proImgs);
                    }
                });
            }
        }

        viewHolder.tv_last_infomation.setVisibility(StringUtils.isNotEmpty(entity.getLastProgressInfo())?View.VISIBLE:View.GONE);
        viewHolder.tv_sun_time.setText(entity.getHandleTime());
        viewHolder.tv_sun_time.setVisibility(StringUtils.isEmpty(entity.getHandleTime())? View.GONE: View.VISIBLE);
        // INVISIBLE rather than GONE keeps the bar's space in the layout for PRAISE and POST_THING
        // rows.
        viewHolder.rb_ratings.setVisibility((!"PRAISE".equals(type)&&!"POST_THING".equals(type))? View.VISIBLE: View.INVISIBLE);

        // Both branches set alpha and rating so a recycled row never keeps the last entry's
        // values; e.g. rate "3.5" shows 3.5 at full opacity, while null or "0" shows an empty bar
        // at half opacity.
        if(entity.getRate()==null ||Float.parseFloat(entity.getRate())==0){
            viewHolder.rb_ratings.setAlpha(0.5f);
            viewHolder.rb_ratings.setRating(0);
        }else {
            viewHolder.rb_ratings.setAlpha(1);
            viewHolder.rb_ratings.setRating(Float.parseFloat(entity.getRate()));
        }

        // The time-and-rating row and divider are hidden only when the category is PRAISE or
        // POST_THING and the handle time is empty; every other combination shows them.
        if(("PRAISE".equals(type) ||"POST_THING".equals(type))&&StringUtils.isEmpty(entity.getHandleTime())){
            viewHolder.rl_time_and_rate.setVisibility(View.GONE);
            viewHolder.divider_sun.setVisibility(View.GONE);
        }else {
            viewHolder.rl_time_and_rate.setVisibility(View.VISIBLE);
            viewHolder.divider_sun.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_last_infomation.setText(entity.getLastProgressInfo());
        return convertView;
    }
    public    class ViewHolder{

        TextView tv_sun_content;
        GridLayout mGraidView;
        TextView tv_sun_time;
        TextView tv_last_infomation;
        RatingBar rb_ratings;
        View divider_sun;
        RelativeLayout rl_time_and_rate;
        /**
         * Registers itself as the row's tag at the end, which is what lets getView recover it from
         * a recycled convertView.
         */
        public ViewHolder(View view){
            tv_sun_content = (TextView) view.findViewById(R.id.tv_sun_content);
            mGraidView = (GridLayout) view.findViewById(R.id.gv_imgs);
            tv_sun_time = (TextView) view.findViewById(R.id.tv_sun_time);
            rb_ratings = (RatingBar) view.findViewById(R.id.rb_ratings);
            tv_last_infomation = (TextView) view.findViewById(R.id.tv_last_infomation);
            rl_time_and_rate = (RelativeLayout) view.findViewById(R.id.rl_time_and_rate);
            divider_sun = view.findViewById(R.id.divider_sun);
            view.setTag(this);
        }

        public void  bindData(){

        }
    }
}
