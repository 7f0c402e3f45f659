/*
 * Fills a home-screen list with MyTabEntity rows and draws consecutive rows that share a group id
 * as one card. The first row of a group gets a rounded top, the last a rounded bottom and a lone
 * row a fully rounded background, and a wide divider appears where a new group starts. setData
 * swaps the list and triggers a redraw, and getView then reads neighbouring entries to choose each
 * background, so list order decides how groups look. Each row also shows an icon, a name and a
 * count badge.
 */
package com.norrotra.aijiatianluo.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.home.MyTabEntity;
import com.norrotra.aijiatianluo.util.GlideUtils;

import java.util.ArrayList;

public class MyHomeAdapter extends BaseAdapter {

	/**
	 * Read by getCount and getView; it stays null until setData is called, and getCount reports
	 * zero rows while it is null.
	 */
	private ArrayList<MyTabEntity> mData;

	private Context mContext;

	public MyHomeAdapter(Context context) {

		mContext = context;

	}

	public void setData(ArrayList<MyTabEntity> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mData == null ? 0 : mData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled: a freshly inflated row builds its holder, which stores itself as the
		// view's tag, and a reused row reads that tag back.
		MyHomeViewHolder myHomeViewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_home_list, null);
			myHomeViewHolder = new MyHomeViewHolder(convertView);
		} else {

			myHomeViewHolder = (MyHomeViewHolder) convertView.getTag();
		}

		// A one-row list is handled apart because the neighbour checks below would read index 1;
		// that row gets the fully rounded background and no divider.
		MyTabEntity myTabEntity = mData.get(position);
		// 设置条目数据
		if (mData.size() == 1) {// 只有一条
			// 分割线如何设置，背景如何设置大圆角
			myHomeViewHolder.mBigDivider.setVisibility(View.GONE);
			myHomeViewHolder.mLBody
					.setBackgroundResource(R.drawable.shape_white_bg);

		} else {
			// The first row is rounded on top only when the second row shares its group; otherwise
			// it forms a group of one.
			if (position == 0) {// 第一条的背景
				myHomeViewHolder.mLBody
						.setBackgroundResource(myTabEntity.getGroupId() != mData.get(1).getGroupId()
								? R.drawable.shape_white_bg : R.drawable.shape_white_bg_top);

			} else if (position == mData.size() - 1) {// 最后一条背景色
				MyTabEntity myTabEntityLast = mData.get(position - 1);
				if (myTabEntity.getGroupId() != myTabEntityLast.getGroupId()) {

					myHomeViewHolder.mLBody
							.setBackgroundResource(R.drawable.shape_white_bg);

				} else {
					myHomeViewHolder.mLBody
							.setBackgroundResource(R.drawable.shape_white_bg_bottom);
				}

			} else {// 其他情况

				// Middle rows compare both neighbours. For group ids 1, 1, 2, 2, 2 the third row
				// differs from the previous row but matches the next, so it gets the rounded top;
				// the fourth matches both and gets the plain click style.
				MyTabEntity myNextEntity = mData.get(position + 1);
				MyTabEntity myTabEntityLast = mData.get(position - 1);
				if (myTabEntity.getGroupId() != myNextEntity.getGroupId()) {
					myHomeViewHolder.mLBody
							.setBackgroundResource(myTabEntity.getGroupId() != myTabEntityLast.getGroupId()
									? R.drawable.shape_white_bg : R.drawable.shape_white_bg_bottom);
				} else {
					if (myTabEntity.getGroupId() != myTabEntityLast
							.getGroupId()) {
						myHomeViewHolder.mLBody
								.setBackgroundResource(R.drawable.shape_white_bg_top);
					} else {
						myHomeViewHolder.mLBody
								.setBackgroundResource(R.drawable.click_style_white);
					}
				}
			}
			// The wide divider separates groups, so it shows only above a row whose group id
			// differs from the row before it.
			if (position == 0) {
				myHomeViewHolder.mBigDivider.setVisibility(View.GONE);
			} else {
				MyTabEntity myTabEntityLast = mData.get(position - 1);
				if (myTabEntity.getGroupId() != myTabEntityLast.getGroupId()) {
					myHomeViewHolder.mBigDivider.setVisibility(View.VISIBLE);
				} else {
					myHomeViewHolder.mBigDivider.setVisibility(View.GONE);
				}
			}

		}

		int cornerMark = myTabEntity.getCornerMark();
		myHomeViewHolder.mCornerMark.setVisibility(cornerMark == 0 ? View.GONE
				: View.VISIBLE);
		// A count of 99 or more collapses to "99+", so 150 shows 99+ while 7 shows 7; a count of 0
		// hides the badge.
		if (cornerMark >= 99) {

			myHomeViewHolder.mCornerMark.setText("99+");
		} else {
			myHomeViewHolder.mCornerMark.setText(cornerMark + "");
		}

		GlideUtils.loadImage(myTabEntity.getIconUrl(),
				R.drawable.iv_reading, myHomeViewHolder.ivMyTabicon);
		myHomeViewHolder.mTvTabContent.setText(myTabEntity.getName());

		return convertView;
	}

	public class MyHomeViewHolder {

		private View mBigDivider;
		private LinearLayout mLBody;
		private ImageView ivMyTabicon;
		private TextView mTvTabContent;
		private TextView mCornerMark;
		private View mSmallDivider;

		public MyHomeViewHolder(View view) {
			mBigDivider = view.findViewById(R.id.view_big_divider);
			mSmallDivider = view.findViewById(R.id.view_small_divider);
			mLBody = (LinearLayout) view.findViewById(R.id.ll_body);
			ivMyTabicon = (ImageView) view.findViewById(R.id.iv_mytab_icon);
			mTvTabContent = (TextView) view
					.findViewById(R.id.tv_mytab_content);
			mCornerMark = (TextView) view.findViewById(R.id.tv_corner_mark);
			// The reuse branch in getView depends on this tag; without it getTag would give no
			// holder for recycled rows.
			view.setTag(this);
		}
	}
}
