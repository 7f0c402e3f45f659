/*
 * Lists coupons in two groups split by one divider row at position mValidIndex: rows above it are
 * usable coupons and rows below it are history. getView inflates the divider fresh each time. For
 * coupon rows it reuses a ViewHolder, clears it with reSet and fills it with bindView. In check
 * mode, usable coupons show a check icon, and tapping it marks the icon and passes the coupon to
 * the OnChooseListener.
 */
package com.norrotra.aijiatianluo.ui.pay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.LotteryVO;

import java.util.List;

/**
 * Description: 优惠券adapter
 */

public class LotteryAdapter extends BaseAdapter {

    private List<LotteryVO> mDataList;
    private Context mContext;
    /**
     * Position of the divider row; coupon rows before it are bound as usable and rows after it as
     * history.
     */
    private int mValidIndex;
    /**
     * Whether usable coupons show the selectable check icon.
     */
    private boolean mIsCheckShow;
    /**
     * Receives the coupon whose check icon was tapped; it must be set before any icon is tapped.
     */
    private OnChooseListener mChooseListener;
    public LotteryAdapter(Context mContext, List<LotteryVO> mDataList, int mValidIndex, boolean isCheck) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.mValidIndex = mValidIndex;
        this.mIsCheckShow = isCheck;
    }

    /**
     * Replaces the coupons, the divider position and the check mode together, then redraws, since
     * getItem and getView depend on all three.
     */
    public void setDataList (List<LotteryVO> mDataList, int mValidIndex, boolean isCheck) {
        this.mDataList = mDataList;
        this.mValidIndex = mValidIndex;
        this.mIsCheckShow = isCheck;
        notifyDataSetChanged();
    }

    public void setOnChooseListener(OnChooseListener listener){
        this.mChooseListener = listener;
    }

    public interface OnChooseListener {
        void onChosse(LotteryVO entry);
    }

    @Override
    public int getCount() {
        // The extra row is the divider; for example, 3 coupons give 4 rows.
        return mDataList.size() + 1;
    }

    /**
     * Example with 3 coupons and mValidIndex 2: positions 0 and 1 map to coupons 0 and 1, and
     * position 3 maps to coupon 2. getView never asks for the divider position.
     */
    @Override
    public LotteryVO getItem(int position) {
        // Positions after the divider are shifted by one before indexing mDataList.
        return position > mValidIndex ? mDataList.get(position - 1) : mDataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The divider is inflated anew on each call and never reuses convertView.
        if (position == mValidIndex) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_mylottery_his, null);
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mylottery, null);
                holder = new ViewHolder(convertView);
            } else {
                // A recycled divider view, recognised by the id rl_history_view, has no
                // ViewHolder, so a coupon row is inflated in its place.
                if (convertView.getId() == R.id.rl_history_view) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mylottery, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            }
            // Clearing first removes the colours, overlays and selected icon left by the coupon
            // this row showed before.
            holder.reSet();
            // Because the divider occupies position mValidIndex, this flag is true exactly for
            // positions before it.
            holder.bindView(getItem(position), position <= mValidIndex);
            view = convertView;
        }
        return view;
    }

    public class ViewHolder {
        public TextView mMoney;
        public TextView mTitle;
        public TextView mLimit;
        public TextView mContent;
        public TextView mTime;
        public ImageView mSelected;
        public ImageView mTimestamp;
        public ImageView mBackgraundView;
        private boolean ischoose = false;
        private Context iContext;
        /**
         * The icon the layout starts with, captured once so reSet can restore the unchecked look
         * after a tap has swapped it.
         */
        private Drawable mUncheckedDrawable;
        public ViewHolder(View itmeView) {
            itmeView.setTag(this);
            iContext = itmeView.getContext();
            mMoney = (TextView) itmeView.findViewById(R.id.tv_money);
            mTitle = (TextView) itmeView.findViewById(R.id.tv_title);
            mLimit = (TextView) itmeView.findViewById(R.id.tv_limit);
            mContent = (TextView) itmeView.findViewById(R.id.tv_content);
            mTime = (TextView) itmeView.findViewById(R.id.tv_time);
            mSelected = (ImageView) itmeView.findViewById(R.id.iv_check);
            mUncheckedDrawable = mSelected.getDrawable();
            mTimestamp = (ImageView) itmeView.findViewById(R.id.iv_timestamp);
            mBackgraundView = (ImageView) itmeView.findViewById(R.id.iv_background);
        }

        public void reSet() {
            mMoney.setText("");
            mTitle.setText("");
            mLimit.setText("");
            mContent.setText("");
            mTime.setText("");
            mMoney.setTextColor(iContext.getResources().getColor(R.color.gray_7));
            mTitle.setTextColor(iContext.getResources().getColor(R.color.gray_7));
            mBackgraundView.setVisibility(View.GONE);
            mTimestamp.setVisibility(View.GONE);
            mSelected.setVisibility(View.INVISIBLE);
            mSelected.setImageDrawable(mUncheckedDrawable);
        }

        public void bindView(final LotteryVO lotteryVO, boolean isValid) {
            // Sizes the formatted amount in three parts, in dip: the first character at 18,
            // everything up to the first '.' at 40, and the '.' plus the rest at 24. For a
            // 6-character string with '.' at index 3, that gives index 0 at 18, indexes 1–2 at 40
            // and 3–5 at 24. The string needs a '.' after its first character, or setSpan throws.
            String money = String.format(iContext.getString(R.string.string_money), String.valueOf(lotteryVO.getMoney()));
            int location = money.indexOf(".");
            SpannableString spannableString = new SpannableString(money);
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(40, true), 1, location, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), location, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMoney.setText(spannableString, TextView.BufferType.SPANNABLE);
            mTitle.setText(lotteryVO.getTitle());
            mLimit.setText(String.format(iContext.getString(R.string.string_lottery_limit), String.valueOf(lotteryVO.getUsingCondition())));
            mContent.setText(String.format(iContext.getString(R.string.string_lottery_content), lotteryVO.getNotice()));
            mTime.setText(String.format(iContext.getString(R.string.string_lottery_time), lotteryVO.getStartTime(), lotteryVO.getEndTime()));
            // Usable coupons get red amount text and, in check mode, a visible check icon; history
            // coupons get the background overlay and timestamp image instead.
            if (isValid) {
                mMoney.setTextColor(iContext.getResources().getColor(R.color.red_lot));
                if (mIsCheckShow) {
                    mSelected.setVisibility(View.VISIBLE);
                }
            } else {
                mBackgraundView.setVisibility(View.VISIBLE);
                mTimestamp.setVisibility(View.VISIBLE);
            }
            // The listener is attached on every bind and replaces the one from the row's previous
            // coupon, so a tap reports the coupon currently shown.
            mSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected.setImageResource(R.drawable.iv_check);
                    mChooseListener.onChosse(lotteryVO);
                }
            });
        }
    }

    public class ViewHolder2 {

    }
}
