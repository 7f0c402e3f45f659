/*
 * Binds business progress entries into RecyclerView rows and turns a tap on a row into navigation.
 * onBindViewHolder picks a type icon from the preview text and fills the title, time and status
 * text. It then attaches a click listener that logs an analytics event and, for two known
 * sub-business types, checks for a user id and an allowed account status before opening the shared
 * detail screen. Users without a user id go to the login screen instead, and isStatus shows the
 * dialog or toast that explains a refusal.
 */
package com.norrotra.aijiatianluo.ui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.HomeBlockEntity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ProcressAdapter extends RecyclerView.Adapter {

	private LayoutInflater mInflater;
	/**
	 * Supplied by the caller through setData; it is null until then, and getItemCount reports a
	 * null list as zero rows.
	 */
	private List<HomeBlockEntity.AllDataEntity> listData;
	private Activity context;

	public ProcressAdapter(Activity context) {

		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setData(List<HomeBlockEntity.AllDataEntity> list) {
		this.listData = list;
		notifyDataSetChanged();
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_business_progress, parent, false);
		return new MyViewHolder(view);
	}

	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// 设置数据
		MyViewHolder myHolder = (MyViewHolder) holder;
		// The listener below captures this entry and subBizType as finals, so each bind replaces
		// the row's listener with one tied to the current item.
		final HomeBlockEntity.AllDataEntity allDataEntity = listData.get(position);
		String preview = allDataEntity.getPreview();
		// Only these two preview values pick an icon. Any other value clears the image view.
		if ("报修".equals(preview)) {
			GlideUtils.loadImage(R.drawable.pic_baoxiu,
					myHolder.iv_business_progress_type);
		} else if ("投诉".equals(preview)) {
			GlideUtils.loadImage(R.drawable.pic_tousu,
					myHolder.iv_business_progress_type);
		} else {
			// Clearing the image keeps a recycled holder from showing the icon of the row it last
			// displayed.
			myHolder.iv_business_progress_type.setImageDrawable(null);
		}

		myHolder.tv_business_title.setText(allDataEntity.getContent());
		myHolder.tv_business_time.setText(allDataEntity.getRemark());
		myHolder.tv_business_progress_type.setText(allDataEntity
				.getStatusText());
		final String subBizType = allDataEntity.getSubBizType();
		// The divider is hidden only under the last row, so the list ends without a trailing line.
		if (position == listData.size() - 1) {
			myHolder.divider_procress.setVisibility(View.GONE);
		} else {
			myHolder.divider_procress.setVisibility(View.VISIBLE);

		}
		myHolder.rl_business_procress
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context,"index_process_detail_click");
						// Only REPAIR and APPRAISAL navigate; any other sub-business type records
						// the analytics event and does nothing else. APPRAISAL items open the
						// detail screen with type COMPLAIN.
						if ("REPAIR".equals(subBizType)) {
							// A uid above zero counts as logged in; zero or below sends the user
							// to the login screen.
							if (AppConfig.getInstance().getUid() > 0) {
								if (!isStatus()) {
									Intent intent = new Intent(context,
											UnifiedDetailActivity.class);
									intent.putExtra("type", "REPAIR");
									intent.putExtra("id",
											allDataEntity.getBizId());
									intent.putExtra("title", "报修详情");
									context.startActivity(intent);
									context.overridePendingTransition(
											R.anim.in_from_right,
											R.anim.out_to_left);
								}
							} else {
								// 去登陆
								toLoginActivity();
							}
						} else if ("APPRAISAL".equals(subBizType)) {
							if (AppConfig.getInstance().getUid() > 0) {
								if (!isStatus()) {
									Intent intent = new Intent(context,
											UnifiedDetailActivity.class);
									intent.putExtra("type", "COMPLAIN");
									intent.putExtra("id",
											allDataEntity.getBizId());
									intent.putExtra("title", "投诉详情");
									context.startActivity(intent);
									context.overridePendingTransition(
											R.anim.in_from_right,
											R.anim.out_to_left);
								}
							} else {
								// 去登陆
								toLoginActivity();
							}
						}
					}
				});

	}

	/**
	 * The position itself serves as the id, so an id describes a slot rather than a particular
	 * entry.
	 */
	public long getItemId(int position) {
		return (long) position;
	}

	public int getItemCount() {
		return listData == null ? 0 : listData.size();
	}

	private class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_business_progress_type;
		TextView tv_business_title;
		TextView tv_business_time;
		TextView tv_business_progress_type;
		RelativeLayout rl_business_procress;
		View divider_procress;

		public MyViewHolder(View itemView) {
			super(itemView);
			iv_business_progress_type = (ImageView) itemView
					.findViewById(R.id.iv_business_progress_type);
			tv_business_title = (TextView) itemView
					.findViewById(R.id.tv_business_title);
			tv_business_time = (TextView) itemView
					.findViewById(R.id.tv_business_time);
			tv_business_progress_type = (TextView) itemView
					.findViewById(R.id.tv_business_progress_type);
			rl_business_procress = (RelativeLayout) itemView
					.findViewById(R.id.rl_business_procress);
			divider_procress = itemView.findViewById(R.id.divider_procress);

		}

	}

	/**
	 * 用户状态弹窗
	 */
	private boolean isStatus() {
		// Returns true when navigation must stop, and returns false only when the status value is
		// above 1. Status 0 opens DialogConfirm for the current uid, and any other value of 1 or
		// below shows a toast saying that verification is in progress.
		boolean isStatus = true;
		if (AppConfig.getInstance().getStatus() > 1) {
			isStatus = false;
		} else {
			if (AppConfig.getInstance().getStatus() == 0) {
				DialogConfirm dialogConfirm = new DialogConfirm(context,
						AppConfig.getInstance().getUid());
				dialogConfirm.show();
			} else {
				T.showShort("认证中，请耐心等待");
			}
		}

		return isStatus;
	}

	/**
	 * Opens the login screen with the same slide-in animation the detail screens use.
	 */
	private void toLoginActivity() {
		context.startActivity(new Intent(context, LoginActivity.class));
		context.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}
}
