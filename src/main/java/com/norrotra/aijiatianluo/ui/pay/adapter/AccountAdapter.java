/*
 * Adapts a list of bill entries to a ListView, using two row kinds chosen by each entry's type.
 * Entries with type 1 get a freshly inflated rule row with no data bound. All others get an item
 * row whose title and amount take their text and colour from the entry. setData swaps the list and
 * redraws.
 */
package com.norrotra.aijiatianluo.ui.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.AccountEntity;

import java.util.List;

/**
 * Description: 账单adapter
 */

public class AccountAdapter extends BaseAdapter {


    private List<AccountEntity> mOrderList;
    private Context mContext;

    public AccountAdapter(Context context, List<AccountEntity> mList) {
        this.mOrderList = mList;
        this.mContext = context;
    }

    public void setData(List<AccountEntity> accountList) {
        mOrderList = accountList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public AccountEntity getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        AccountEntity entity = mOrderList.get(position);
        // Type 1 rows are inflated anew on every call, never reuse convertView and carry no
        // ViewHolder tag, which is why the other branch checks the tag.
        if (entity.type == 1) {
            v = LayoutInflater.from(mContext).inflate(R.layout.user_bill_item_rule_layout, null);
        } else {
            ViewHolder viewHolder;
            // 复用的可能是规则布局,没有ViewHolder时重新创建
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myaccount, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bindView(entity);
            v = convertView;
        }
        return v;
    }

    public class ViewHolder {
        TextView mTitle,mMoney;
        public ViewHolder(View itemView) {
            // Tagging the view with its holder lets getView recognise and reuse this row later.
            itemView.setTag(this);
            mTitle=(TextView) itemView.findViewById(R.id.tv_title);
            mMoney=(TextView) itemView.findViewById(R.id.tv_money);
        }

        public void bindView(AccountEntity bean) {
            mTitle.setText(bean.title);
            mMoney.setText(bean.moneyText);
            // allTextColor must be a string Color.parseColor accepts, such as "#333333"; otherwise
            // parseColor throws.
            mMoney.setTextColor(Color.parseColor(bean.allTextColor));
            mTitle.setTextColor(Color.parseColor(bean.allTextColor));
        }
    }
}
