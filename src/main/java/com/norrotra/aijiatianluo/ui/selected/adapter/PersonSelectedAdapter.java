/*
 * Feeds a ListView of people that mixes section title rows and selectable person rows, each drawn
 * from a Person in the list given to setData. Title rows get a fresh title layout every time,
 * while person rows reuse a ViewHolder stored as the view's tag and show avatar, name, job title
 * and a check mark. Tapping a person row flips that Person's isSelected in place, redraws the mark
 * and reports the id and new state to the listener, so the listener must be set before rows are
 * tapped.
 */
package com.norrotra.aijiatianluo.ui.selected.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.chooise.Person;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;

import java.util.List;

public class PersonSelectedAdapter extends BaseAdapter {

    private OnSelectedItemListener mListener;

    public interface OnSelectedItemListener{
        /**
         * Receives the Person id and its selection state after the toggle has been applied.
         */
        void onSelectedItem(int emplyeeId,boolean selected);
    }

    private Context mContext;
    private List<Person> mlistDatas;

    public PersonSelectedAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself, so later toggles write into those same Person objects; a
     * null list is allowed and shows no rows.
     */
    public void setData(List<Person> listData){
        this.mlistDatas = listData;
        notifyDataSetChanged();
    }

    public void setOnSelectedItemListener(OnSelectedItemListener listener){
        this.mListener = listener;
    }
    @Override
    public int getCount() {
        return mlistDatas == null?0:mlistDatas.size();
    }

    @Override
    public Person getItem(int position) {
        return mlistDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so they change whenever the list is reordered or replaced.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Person person = getItem(position);
        // Title rows ignore convertView and always inflate, using the Person's name as the section
        // heading.
        if (person.isTitle){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_score_list_title_layout,null);
            TextView tvTitleName = (TextView) convertView.findViewById(R.id.tv_score_title);
            tvTitleName.setText(person.name);
        }else {
            ViewHolder holder = null;
            if (convertView == null ){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.person_score_list_item_layout,null);
                holder = new ViewHolder(convertView);
            }
            // A recycled convertView may be a title row, which carries no holder tag; the null
            // check below then inflates a proper item layout instead of binding into the wrong
            // view.
            holder = (ViewHolder) convertView.getTag();
            if (holder == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.person_score_list_item_layout,null);
                holder = new ViewHolder(convertView);
            }
            holder.bindView(person);
        }
        return convertView;
    }

    public class ViewHolder{
        CircleImageView mIcon;
        TextView mName;
        TextView mSubName;
        ImageView mCheckIcon;
        LinearLayout mItemView;
        public ViewHolder(View v){
            mIcon = (CircleImageView)v.findViewById(R.id.user_icon);
            mName = (TextView)v.findViewById(R.id.tv_person_name);
            mSubName = (TextView)v.findViewById(R.id.tv_person_sub);
            mCheckIcon = (ImageView) v.findViewById(R.id.iv_check_icon);
            mItemView = (LinearLayout) v.findViewById(R.id.ll_score_item);
            // Storing the holder as the tag is what lets getView find it again on recycled rows.
            v.setTag(this);
        }
        public void bindView(final Person person){
            // With no avatar URL the placeholder drawable is loaded as the image itself, so a
            // recycled row does not keep the previous person's picture.
            if (StringUtils.isNotEmpty(person.avatarUrl)) {
                GlideUtils.loadImage(person.avatarUrl, R.drawable.iv_reading_index, mIcon);
            } else {
                GlideUtils.loadImage(R.drawable.iv_reading_index, R.drawable.iv_reading_index, mIcon);
            }
            mName.setText(person.name);
            mSubName.setText(person.jobTitleName);
            mCheckIcon.setImageResource(person.isSelected?R.drawable.iv_check:R.drawable.iv_check_un);

            // A new click listener is set on every bind, so a tap always acts on the Person
            // currently shown, not on the one the recycled row first held.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    person.isSelected = !person.isSelected;
                    mCheckIcon.setImageResource(person.isSelected?R.drawable.iv_check:R.drawable.iv_check_un);
                    mListener.onSelectedItem(person.id,person.isSelected);
                }
            });

        }
    }
}
