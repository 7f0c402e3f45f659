/*
 * Displays coupon entities in a list, restyling each row according to its status. setData swaps in
 * a new list and refreshes, and until then getCount reports 0 rows. getView inflates a row only
 * when no recycled view is offered, keeping its child views in a MyViewHolder stored as the view's
 * tag. It then writes the four texts and chooses background, divider, badges and colours by the
 * status string. Every branch resets the container, divider, both badge visibilities and all four
 * text colours, so a recycled row does not keep its previous status's styling.
 */
package com.norrotra.aijiatianluo.ui.coupon;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.CouponEntity;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Stays null until setData is called; getCount treats null as an empty list so getView is
     * never asked for a row.
     */
    private ArrayList<CouponEntity> mData;

    public CouponAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list reference, then asks the list view to redraw from it.
     */
    public void setData(ArrayList<CouponEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so item lookups go through the list passed to setData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder couponHolder;

        // Only a fresh inflation builds a holder; its constructor stores the holder as the view's
        // tag, which the recycled branch reads back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_coupon_list_layout, null);
            couponHolder = new MyViewHolder(convertView);
        } else {
            couponHolder = (MyViewHolder) convertView.getTag();
        }

        // position is below getCount, so it always indexes within mData.
        CouponEntity entity = mData.get(position);

        couponHolder.tvCouPonMoney.setText(entity.amount);
        couponHolder.tvCouPonRouler.setText(entity.thresholdText);
        couponHolder.tvCouPonTitle.setText(entity.title);
        couponHolder.tvCouPonTime.setText(entity.validPeriodText);

        // The constant is compared first, so a null status does not throw and falls through to the
        // final default styling.
        if ("EXPIRED".equals(entity.status)) {
            couponHolder.llContainer.setBackgroundResource(R.drawable.ic_singlebar_used);
            couponHolder.ivCouponBg.setImageResource(R.drawable.ic_coupon_overtime);
            couponHolder.divider.setBackgroundResource(R.drawable.ic_grey_coupon_divider);
            couponHolder.ivNoStart.setVisibility(View.GONE);
            couponHolder.llBgImg.setVisibility(View.VISIBLE);
            // Expired and used coupons grey out all four texts with the same colour.
            couponHolder.tvCouPonMoney.setTextColor(Color.parseColor("#C9C8CE"));
            couponHolder.tvCouPonRouler.setTextColor(Color.parseColor("#C9C8CE"));
            couponHolder.tvCouPonTitle.setTextColor(Color.parseColor("#C9C8CE"));
            couponHolder.tvCouPonTime.setTextColor(Color.parseColor("#C9C8CE"));

        } else if ("USED".equals(entity.status)) {
            couponHolder.llContainer.setBackgroundResource(R.drawable.ic_singlebar_used);
            couponHolder.ivCouponBg.setImageResource(R.drawable.iv_coupon_used);
            couponHolder.divider.setBackgroundResource(R.drawable.ic_grey_coupon_divider);
            couponHolder.ivNoStart.setVisibility(View.GONE);
            couponHolder.llBgImg.setVisibility(View.VISIBLE);
            couponHolder.tvCouPonMoney.setTextColor(Color.parseColor("#C9C8CE"));
            couponHolder.tvCouPonRouler.setTextColor(Color.parseColor("#C9C8CE"));
            couponHolder.tvCouPonTitle.setTextColor(Color.parseColor("#C9C8CE"));
            couponHolder.tvCouPonTime.setTextColor(Color.parseColor("#C9C8CE"));

        } else if ("NOT_START".equals(entity.status)) {
            couponHolder.llContainer.setBackgroundResource(R.drawable.ic_singlebar);
            couponHolder.divider.setBackgroundResource(R.drawable.ic_blue_coupon_divider);
            couponHolder.ivNoStart.setVisibility(View.VISIBLE);
            couponHolder.llBgImg.setVisibility(View.GONE);
            couponHolder.tvCouPonMoney.setTextColor(Color.parseColor("#56aefa"));
            couponHolder.tvCouPonRouler.setTextColor(Color.parseColor("#56aefa"));
            couponHolder.tvCouPonTitle.setTextColor(Color.parseColor("#333333"));
            // The eight-digit colour carries an alpha byte, so the time text is a translucent form
            // of the title's #333333.
            couponHolder.tvCouPonTime.setTextColor(Color.parseColor("#b3333333"));
        } else {
            couponHolder.llContainer.setBackgroundResource(R.drawable.ic_singlebar);
            couponHolder.divider.setBackgroundResource(R.drawable.ic_blue_coupon_divider);
            couponHolder.ivNoStart.setVisibility(View.GONE);
            couponHolder.llBgImg.setVisibility(View.GONE);
            couponHolder.tvCouPonMoney.setTextColor(Color.parseColor("#56aefa"));
            couponHolder.tvCouPonRouler.setTextColor(Color.parseColor("#56aefa"));
            couponHolder.tvCouPonTitle.setTextColor(Color.parseColor("#333333"));
            couponHolder.tvCouPonTime.setTextColor(Color.parseColor("#b3333333"));
        }
        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is found
     * again through the row's tag.
     */
    private class MyViewHolder {

        private TextView tvCouPonMoney;

        private TextView tvCouPonRouler;

        private TextView tvCouPonTitle;

        private LinearLayout llBgImg;

        private LinearLayout llContainer;

        private TextView tvCouPonTime;

        public MyViewHolder(View itemView) {
            tvCouPonMoney = (TextView) itemView.findViewById(R.id.tv_coupon_money);
            tvCouPonRouler = (TextView) itemView.findViewById(R.id.tv_coupon_rouler);
            tvCouPonTitle = (TextView) itemView.findViewById(R.id.tv_coupon_title);
            llBgImg = (LinearLayout) itemView.findViewById(R.id.ll_img_bg);
            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_contain);
            tvCouPonTime = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            ivCouponBg = (ImageView) itemView.findViewById(R.id.iv_coupon_bg);
            ivNoStart = (ImageView) itemView.findViewById(R.id.iv_no_start);
            divider = itemView.findViewById(R.id.divider_coupon);
            // getView's recycled branch depends on this tag holding the holder; without it the
            // cast there would fail.
            itemView.setTag(this);
        }

        private ImageView ivCouponBg;

        private ImageView ivNoStart;

        private View divider;

    }
}
