/*
 * Lists a user's fee items, one recycled row each, showing an icon, a name and any amount owed.
 * getView clears each row with ViewHolder.reSet, then fills it from the Fees at that position. The
 * name turns red when the item is overdue, and the amount is highlighted when money is owed.
 * setDataList swaps the list and redraws.
 */
package com.norrotra.aijiatianluo.ui.pay.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.Fees;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.MoneyUtils;

import java.util.ArrayList;

public class LifeListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Fees> mDataList;

    public LifeListAdapter(Context mContext, ArrayList<Fees> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    public void setDataList(ArrayList<Fees> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Fees getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.payment_life_list_item, null);
            holder.mIcon = (ImageView) view.findViewById(R.id.iv_payment_icon);
            holder.mPayName = (TextView) view.findViewById(R.id.tv_pay_name);
            holder.mMoney = (TextView) view.findViewById(R.id.tv_money);
            // The money text's original colours are kept so reSet can undo the highlight applied
            // to rows that owe money.
            holder.mMoneyColors = holder.mMoney.getTextColors();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row may still show the previous item's amount and colour, so every row is
        // first reset to the no-arrears text and the default colour.
        holder.reSet();
        Fees mLifeFees = mDataList.get(position);
        GlideUtils.loadImage(mLifeFees.img, R.drawable.iv_reading_index, holder.mIcon);
        holder.mPayName.setText(mLifeFees.productTypeName);
        // Only the exact string "Y" marks an item overdue; any other value, including null, gives
        // black.
        holder.mPayName.setTextColor("Y".equals(mLifeFees.isOverdue) ? Color.parseColor("#F43531") : Color.parseColor("#000000"));
        // With oweMoney 0 or below, the row keeps reSet's no-arrears text. A value such as 12.5 is
        // instead formatted with MoneyUtils.numberFormat at 2 digits into string_money and shown
        // in the highlight colour.
        if (mLifeFees.oweMoney > 0) {
            holder.mMoney.setTextColor(mContext.getResources().getColor(R.color.btn_yellow));
            holder.mMoney.setText(String.format(mContext.getString(R.string.string_money), String.valueOf(MoneyUtils.numberFormat(mLifeFees.oweMoney, 2))));
        }
        GlideUtils.loadImage(mLifeFees.img, R.drawable.iv_wuye, holder.mIcon);
        return view;
    }

    public class ViewHolder {
        private ImageView mIcon;
        private TextView mPayName, mMoney;
        private ColorStateList mMoneyColors;

        public void reSet() {
            mIcon.setImageResource(R.drawable.iv_wuye);
            mPayName.setText("");
            mMoney.setText("暂无欠费");
            mMoney.setTextColor(mMoneyColors);
        }
    }
}
