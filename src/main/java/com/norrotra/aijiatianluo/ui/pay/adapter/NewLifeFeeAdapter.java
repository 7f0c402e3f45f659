/*
 * Shows a life-fee bill list where each entity's type picks one of three row kinds: a group header
 * with a select-all checkbox, a fee row with its own checkbox and amount, or a spacer line. Call
 * setData to supply and refresh the rows, and setOnChooseListener before any checkbox is tapped.
 * Both holders report taps to the OnClickSelectedListener without changing the entity, so the
 * checked state stays whatever isSelected() returns when the row is next bound. Tapping the body
 * of a fee row opens PaymentLifeDetailActivity with that entity.
 */
package com.norrotra.aijiatianluo.ui.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.BillPackOfProductListEntity;
import com.norrotra.aijiatianluo.ui.pay.PaymentLifeDetailActivity;
import com.norrotra.aijiatianluo.util.MoneyUtils;

import java.util.List;

/**
 * 生活缴费列表
 */

public class NewLifeFeeAdapter extends BaseAdapter {

    private Context mContext;
    private List<BillPackOfProductListEntity> mDataList;
    /**
     * View-type codes are the same numbers as the entity types (body 0, header 1, bottom 2), so
     * getItemViewType can pass them straight through; they must stay within 0 to 2 because
     * getViewTypeCount reports 3.
     */
    int type_head = 1;
    int type_body = 0;
    int type_bottom = 2;
    private OnClickSelectedListener mListener;

    public NewLifeFeeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list rather than a copy, so the caller's later changes to it show up at
     * the next refresh.
     */
    public void setData(List<BillPackOfProductListEntity> dataList) {
        this.mDataList = dataList;
        this.notifyDataSetChanged();
    }

    public void setOnChooseListener(OnClickSelectedListener listener){
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before setData is first
        // called.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public BillPackOfProductListEntity getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = mDataList.get(position).getType();
        // Unknown types fall back to body; for example type 1 gives a header row, while type 7
        // gives a body row.
        return type == 0 ? type_body : type == 1 ? type_head : type == 2 ? type_bottom : type_body;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        View view = null;
        final BillPackOfProductListEntity entity = mDataList.get(position);
        // A new row is inflated, gets a holder, is bound, and keeps the holder in its tag so the
        // view can be rebound when reused.
        if (convertView == null) {
            switch (rowType) {
                case 0://body

                    view = View.inflate(mContext, R.layout.charge_item_body_layout, null);
                    ViewHolderBody holderBody = new ViewHolderBody(view);
                    holderBody.bindView(entity);
                    view.setTag(holderBody);

                    break;
                case 1://header
                    view = View.inflate(mContext, R.layout.charge_item_title_layout, null);
                    ViewHolderHeader holder = new ViewHolderHeader(view);
                    holder.bindView(entity);
                    view.setTag(holder);

                    break;
                case 2://bottom
                    // Spacer rows have no holder and bind no data, so nothing needs refreshing
                    // when one is reused.
                    view = View.inflate(mContext, R.layout.layout_10dp_line, null);
                    break;
            }
        } else {
            // ListView hands back only a convertView of the same view type, so the holder in the
            // tag matches rowType and the cast holds.
            view = convertView;
            switch (rowType) {
                case 0:
                    ViewHolderBody holderBody = (ViewHolderBody) view.getTag();
                    holderBody.bindView(entity);
                    break;
                case 1:
                    ViewHolderHeader holder = (ViewHolderHeader) view.getTag();
                    holder.bindView(entity);
                    break;
            }
        }

        return view;
    }

    /**
     * Callbacks carry the state the user asked for, and the listener applies it.
     */
    public interface OnClickSelectedListener {

        void onSelectedItem(BillPackOfProductListEntity entity, boolean isChecked);

        void onSelectedAll(int type, boolean isChecked);

    }

    public class ViewHolderBody {

        private final CheckBox cb;
        private final TextView tvMoney;
        private final RelativeLayout rlbody;

        public ViewHolderBody(View itemView) {
            this.cb = (CheckBox) itemView.findViewById(R.id.cb_body_item);
            this.tvMoney = (TextView) itemView.findViewById(R.id.tv_body_money);
            this.rlbody = (RelativeLayout) itemView.findViewById(R.id.rl_life_fee_body);
        }

        /**
         * Runs on every bind, including reused rows, so it resets the text, colour, checked state
         * and both click listeners to capture the current entity.
         */
        public void bindView(final BillPackOfProductListEntity entity) {
            cb.setText(entity.getTitle());
            tvMoney.setText(MoneyUtils.convert2Money(entity.getMoney()));

            // A collection flag of 1 shows the title and amount in red; any other value shows them
            // in black_3.
            if (entity.getCollectionFlag()==1) {
                cb.setTextColor(mContext.getResources().getColor(R.color.red));
                tvMoney.setTextColor(mContext.getResources().getColor(R.color.red));

            } else {
                cb.setTextColor(mContext.getResources().getColor(R.color.black_3));
                tvMoney.setTextColor(mContext.getResources().getColor(R.color.black_3));
            }
            if (entity.isSelected()) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the opposite of the entity's current selection; the entity itself is
                    // not changed here.
                    mListener.onSelectedItem(entity,!entity.isSelected());
                }
            });

            rlbody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row body opens the detail screen and passes the
                    // whole entity under the "entity" extra.
                    Intent intent = new Intent(mContext,PaymentLifeDetailActivity.class);
                    intent.putExtra("entity",entity);
                    mContext.startActivity(intent);
                }
            });

        }

    }

    public class ViewHolderHeader {
        private final CheckBox cb;

        public ViewHolderHeader(View itemView) {
            this.cb = (CheckBox) itemView.findViewById(R.id.cb_check_all_item);
        }

        public void bindView(final BillPackOfProductListEntity entity) {
            // Header rows show the parent title and are checked according to the header entity's
            // own selection flag.
            cb.setText(entity.getParentTitle());

            if (entity.isSelected()) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the listener to select or clear every item of this fee type, using the
                    // opposite of the header's current state.
                    mListener.onSelectedAll(entity.getFeeType(),!entity.isSelected());
                }
            });

        }

    }


}
