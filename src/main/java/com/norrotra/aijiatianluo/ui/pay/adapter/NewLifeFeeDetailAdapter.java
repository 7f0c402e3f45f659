/*
 * Shows the same header, body and spacer row scheme as the life-fee list, but only for display.
 * Headers show a title with a formatted total, body rows show a title and amount as a key/value
 * pair, and type-2 rows are a spacer line. setData supplies and refreshes the rows; there are no
 * checkboxes or listeners.
 */
package com.norrotra.aijiatianluo.ui.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.BillPackOfProductListEntity;
import com.norrotra.aijiatianluo.util.MoneyUtils;

import java.util.List;

/**
 * 生活缴费列表
 */

public class NewLifeFeeDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<BillPackOfProductListEntity> mDataList;
    /**
     * Codes equal the entity types (body 0, header 1, bottom 2) and must stay under the view type
     * count of 3.
     */
    int type_head = 1;
    int type_body = 0;
    int type_bottom = 2;


    public NewLifeFeeDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<BillPackOfProductListEntity> dataList) {
        this.mDataList = dataList;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Returns zero rows until setData supplies a non-null list.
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
        // Types 0, 1 and 2 map to themselves; any other value is drawn as a body row.
        return type == 0 ? type_body : type == 1 ? type_head : type == 2 ? type_bottom : type_body;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        View view = null;
        BillPackOfProductListEntity entity = mDataList.get(position);
        // Only a newly inflated row creates a holder and stores it in the view's tag for later
        // reuse.
        if (convertView == null) {
            switch (rowType) {
                case 0://body

                    view = View.inflate(mContext, R.layout.kv_list_item_view, null);
                    ViewHolderBody holderBody = new ViewHolderBody(view);
                    holderBody.bindView(entity);
                    view.setTag(holderBody);

                    break;
                case 1://header
                    view = View.inflate(mContext, R.layout.charge_detail_item_title_layout, null);
                    ViewHolderHeader holder = new ViewHolderHeader(view);
                    holder.bindView(entity);
                    view.setTag(holder);
                    break;
                case 2://bottom
                    // Spacer rows carry no data, so there is no holder to bind now or on reuse.
                    view = View.inflate(mContext, R.layout.layout_10dp_line, null);
                    break;
            }
        } else {
            // A reused view always has the same type, so its tag holds the matching holder; spacer
            // rows are returned unchanged.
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


    public class ViewHolderBody {

        private final TextView tv_key;
        private final TextView tv_value;

        public ViewHolderBody(View itemView) {
            this.tv_key = (TextView) itemView.findViewById(R.id.tv_key);
            this.tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        }

        public void bindView(final BillPackOfProductListEntity entity) {
            tv_key.setText(entity.getTitle());
            tv_value.setText(MoneyUtils.convert2Money(entity.getMoney()));

            // A collection flag of 1 turns the key and value red; any other value uses black_3.
            if (entity.getCollectionFlag()==1) {
                tv_key.setTextColor(mContext.getResources().getColor(R.color.red));
                tv_value.setTextColor(mContext.getResources().getColor(R.color.red));

            } else {
                tv_key.setTextColor(mContext.getResources().getColor(R.color.black_3));
                tv_value.setTextColor(mContext.getResources().getColor(R.color.black_3));
            }
        }

    }

    public class ViewHolderHeader {
        private final TextView tvTitle;
        private final TextView tvMoney;

        public ViewHolderHeader(View itemView) {
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_detail_title);
            this.tvMoney = (TextView) itemView.findViewById(R.id.tv_detail_total_money);
        }

        public void bindView(final BillPackOfProductListEntity entity) {
            tvTitle.setText(entity.getTitle());
            // The converted amount fills the placeholder in the string_total_money template to
            // form the total label.
            tvMoney.setText(String.format(mContext.getResources().getString(R.string.string_total_money),MoneyUtils.convert2Money(entity.getMoney())));
        }

    }


}
