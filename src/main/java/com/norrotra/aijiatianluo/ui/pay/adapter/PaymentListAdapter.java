/*
 * Lists payable bills, one row per DetailBill, each showing its title, amount and a selection
 * icon. Tapping a row's select area flips that bill's isSelected flag in place, updates the icon
 * at once, and reports the new state, the bill id and the amount owed to the OnChooseListener. The
 * list comes from the constructor or setData and must not be null, because getCount reads its size
 * directly.
 */
package com.norrotra.aijiatianluo.ui.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.DetailBill;
import com.norrotra.aijiatianluo.util.MoneyUtils;

import java.util.List;

public class PaymentListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DetailBill> mDataList;
    private int mProductType;
    private OnChooseListener mListener;

    public PaymentListAdapter(Context context, List<DetailBill> dataList, int productType) {
        mContext = context;
        mDataList = dataList;
        mProductType = productType;
    }

    public void setData(List<DetailBill> dataList) {
        mDataList = dataList;
        this.notifyDataSetChanged();
    }


    public void setOnChooseListener(OnChooseListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Unlike the other adapters there is no null check, so the list given to the constructor
        // or setData must be non-null.
        return mDataList.size();
    }

    @Override
    public DetailBill getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and holder and ignores convertView, so every bind starts
        // from a fresh view.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.pay_list_item, null);
        ViewHolder holder = new ViewHolder(itemView);
        DetailBill detailBill = getItem(position);

        holder.bindView(detailBill);
        return itemView;
    }

    public class ViewHolder {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mMoney;
        private LinearLayout parentcontainer;
        private Context mItemContext;
        private LinearLayout mSelect;

        public ViewHolder(View itemView) {
            // The holder tags its own view in the constructor, so a caller only has to create it.
            itemView.setTag(this);
            mItemContext = itemView.getContext();
            mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mMoney = (TextView) itemView.findViewById(R.id.tv_money);
            parentcontainer = (LinearLayout) itemView.findViewById(R.id.ll_parent_view);
            mSelect = (LinearLayout) itemView.findViewById(R.id.ll_select1);

        }

        public void bindView(final DetailBill detailBill) {
            mTitle.setText(detailBill.title);
            // Only the exact value "Y" marks a bill as overdue and turns the title red; any other
            // value, including null, keeps it black.
            mTitle.setTextColor("Y".equals(detailBill.isOverdue)? Color.parseColor("#F43531"):Color.parseColor("#000000"));
            mIcon.setImageResource(detailBill.isSelected ? R.drawable.iv_check : R.drawable.iv_check_un);
            // The amount owed is formatted to two decimals and placed into the string_money
            // template.
            mMoney.setText(String.format(mItemContext.getString(R.string.string_money),String.valueOf(MoneyUtils.numberFormat(detailBill.oughtAmount,2))));
            mSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is changed on the list's own DetailBill object, so the selection is
                    // still there when the row is rebuilt and when the list is read later.
                    detailBill.isSelected = !detailBill.isSelected;
                    mIcon.setImageResource(detailBill.isSelected ? R.drawable.iv_check : R.drawable.iv_check_un);
                    mListener.onChoose(detailBill.isSelected, detailBill.id, detailBill.oughtAmount);
                }
            });
        }

        private View createChildView(String key, String value) {
            View childView = LayoutInflater.from(mItemContext).inflate(R.layout.pay_list_item_child, null);
            TextView childLeft = (TextView) childView.findViewById(R.id.child_left);
            childLeft.setText(key);
            TextView childRight = (TextView) childView.findViewById(R.id.child_right);
            childRight.setText(value);
            return childView;
        }

    }

    /**
     * Receives the new checked state together with the bill's id and amount, so a total can be
     * adjusted by adding or removing that sum.
     */
    public interface OnChooseListener {
         void onChoose(boolean checked, int id, double money);
    }
}
