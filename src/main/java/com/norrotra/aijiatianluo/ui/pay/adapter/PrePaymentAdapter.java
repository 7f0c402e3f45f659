/*
 * Shows a prepayment record list built by position rather than from the data: row 0 shows the
 * amount text, row 1 shows the notice text, and each later row shows one PrePayment's time and
 * amount. setData supplies the list and both texts together and then refreshes. While the list is
 * null only the amount row is shown.
 */
package com.norrotra.aijiatianluo.ui.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.PrePayment;

import java.util.ArrayList;

/**
 * 预付记录
 */

public class PrePaymentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PrePayment> mData;
    /**
     * These view-type codes are also the row kinds: amount, notice, and data rows. They must stay
     * within 0 to 2 for getViewTypeCount.
     */
    private static final int typeAmuont = 0, typeTip = 1, typeData = 2;
    private String amount, logText;

    public PrePaymentAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list and both header texts are replaced together, so a refresh never mixes old and new
     * values.
     */
    public void setData(ArrayList<PrePayment> data, String mAmount, String mLogText) {
        this.mData = data;
        amount = mAmount;
        logText = mLogText;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two fixed rows come before the data; with 3 records the count is 5, and with a null list
        // it is 1, so only the amount row is shown.
        return mData == null ? 1 : mData.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position alone decides the type; positions 0 and 1 are fixed rows and every later
        // position is a record.
        int type = 2;
        if (position == 0) {
            type = typeAmuont;
        } else if (position == 1) {
            type = typeTip;

        } else {
            type = typeData;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        AmountHolder amountHolder = null;
        LoginTextHolder textHolder = null;
        ListHolder listHolder = null;

        // A new view gets the holder for its type; the amount and notice holders are tagged here,
        // while ListHolder tags itself.
        if (convertView == null) {
            switch (type) {
                case typeAmuont:
                    view = View.inflate(mContext, R.layout.item_prepayment_amount, null);
                    amountHolder = new AmountHolder();
                    amountHolder.mTvAmount = (TextView) view.findViewById(R.id.tv_amount);
                    view.setTag(amountHolder);
                    break;

                case typeTip:
                    view = View.inflate(mContext, R.layout.item_prepayment_tip, null);
                    textHolder = new LoginTextHolder();
                    textHolder.loginText = (TextView) view.findViewById(R.id.tv_notice);
                    view.setTag(textHolder);
                    break;

                case typeData:
                    view = View.inflate(mContext, R.layout.kv_list_item_view_money, null);
                    listHolder = new ListHolder(view);
                    break;

            }


        } else {
            // A recycled view's tag holds the holder matching its type, because ListView only
            // reuses views of the same type.
            view = convertView;
            switch (type) {
                case typeAmuont:
                    amountHolder = (AmountHolder) view.getTag();
                    break;

                case typeTip:
                    textHolder = (LoginTextHolder) view.getTag();
                    break;

                case typeData:
                    listHolder = (ListHolder) view.getTag();
                    break;

            }
        }

        // Binding runs after the holder is found, whether the view is new or reused, so every row
        // gets current text.
        switch (type) {
            case typeAmuont:
                amountHolder.mTvAmount.setText(amount);
                break;
            case typeTip:
                textHolder.loginText.setText(logText);
                break;

            case typeData:
                // Record rows are offset by the two fixed rows; position 4, for example, reads
                // mData.get(2).
                PrePayment prePayment = mData.get(position - 2);
                listHolder.mTvKey.setText(prePayment.getTime());
                listHolder.mTvKey.setTextColor(Color.parseColor("#C3C3C3"));
                listHolder.mTvValue.setText(prePayment.getAmount());
                break;

        }


        return view;
    }

    public class AmountHolder {
        TextView mTvAmount;

    }

    public class LoginTextHolder {
        TextView loginText;
    }

    public class ListHolder {
        private final TextView mTvKey;
        private final TextView mTvValue;

        /**
         * Storing itself as the view's tag lets getView recover this holder when the row is
         * reused.
         */
        public ListHolder(View v) {
            this.mTvKey = (TextView) v.findViewById(R.id.tv_key);
            this.mTvValue = (TextView) v.findViewById(R.id.tv_value);
            v.setTag(this);
        }

    }

}
