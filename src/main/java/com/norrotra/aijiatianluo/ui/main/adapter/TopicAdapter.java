/*
 * Binds community topic entries into RecyclerView rows and routes a tap on a row to one of several
 * screens. Each bind shows the preview text in the badge view, the content as the title and the
 * remark as the count, and hides the divider under the last row. The click listener logs an
 * analytics event and requires a uid above zero, opening the login screen otherwise. It also
 * requires a status that isStatus accepts, then dispatches on subBizType to a native detail page,
 * the disclose detail page, a web page through startH5 or the activity page. Any other subBizType
 * does nothing after these checks.
 */
package com.norrotra.aijiatianluo.ui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.HomeBlockEntity;
import com.norrotra.aijiatianluo.ui.homeland.DiscloseDetailActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibActActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibDetailActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 小区话题
 */
public class TopicAdapter extends RecyclerView.Adapter {

	private LayoutInflater mInflater;
	private List<HomeBlockEntity.AllDataEntity> listData;
	private Activity context;

	public TopicAdapter(Activity context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setData(List<HomeBlockEntity.AllDataEntity> list) {
		this.listData = list;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = mInflater.inflate(R.layout.item_zone_topic_item, parent,
				false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		// 设置数据
		MyViewHolder myHolder = (MyViewHolder) holder;
		// The listener below captures this entry and the three strings that follow, so each bind
		// attaches a listener tied to the current item.
		final HomeBlockEntity.AllDataEntity allDataEntity = listData.get(position);
		myHolder.tv_topic_count.setText(allDataEntity.getRemark());
		myHolder.tv_topic_title.setText(allDataEntity.getContent());
		String preview = allDataEntity.getPreview();
		// The badge is a TextView, so the preview string is shown as text and not loaded as an
		// image.
		myHolder.iv_icon_zone_topic.setText(preview);

		final String subBizType = allDataEntity.getSubBizType();
		final String childType = allDataEntity.getChildType();
		final String childInfo = allDataEntity.getChildInfo();

		if (position == listData.size() - 1) {
			myHolder.view.setVisibility(View.GONE);
		} else {
			myHolder.view.setVisibility(View.VISIBLE);
		}
		myHolder.ll_huati_item_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context,"index_topic_detail_click");
				if (AppConfig.getInstance().getUid() > 0) {
					if (!isStatus()) {
						if ("SUBJECT_SHARE".equals(subBizType)) {
							Intent intent = new Intent(context,
									NeibDetailActivity.class);
							// For SUBJECT_SHARE, childInfo is parsed as the integer id of the
							// post; the current uid and type 1 are passed along with it.
							intent.putExtra("id", Integer.parseInt(childInfo));
							intent.putExtra("uid", AppConfig.getInstance()
									.getUid());
							intent.putExtra("type", 1);
							context.startActivity(intent);
							context.overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
						} else if ("PROTECT".equals(subBizType)) {
							// childType maps to a page type: 议事 gives 1, 专题 gives 2, 爆料 gives 3
							// and anything else leaves 0. childInfo is parsed as the integer id.
							int type = 0;
							if ("议事".equals(childType)) {
								type = 1;
                            } else if ("专题".equals(childType)) {
                                type = 2;
                            } else if ("爆料".equals(childType)) {
                                type = 3;
                            }
                            DiscloseDetailActivity.navTo(context, Integer.parseInt(childInfo), type, true);
						} else if ("NOTICE".equals(subBizType)) {
							// startH5 repeats the uid and status checks; if the status has not
							// changed since the check above, it passes without a dialog and opens
							// childInfo as the page address, with the content as the title.
							startH5(childInfo, allDataEntity.getContent());
						} else if ("SUBJECT".equals(subBizType)) {
							startH5(childInfo, allDataEntity.getContent());
						}
						// 活动
						else if ("ACTIVITY".equals(subBizType)) {
							Intent intent = new Intent(context,
									NeibActActivity.class);
							intent.putExtra("id", allDataEntity.getDetailId());
							intent.putExtra("title", allDataEntity.getContent());
							// uid and apptype are appended with '&', so childInfo must already
							// carry a query string. A childInfo ending in ?id=5 with uid 42
							// becomes ?id=5&uid=42&apptype=android.
							intent.putExtra(
									"url",
									childInfo
											+ "&uid="
											+ AppConfig.getInstance().getUid()
											+ "&apptype=android");
							context.startActivity(intent);
							context.overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
						}
					}
				} else {
					// 去登陆
					toLoginActivity();
				}
			}
		});

	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so an id describes a slot rather than a particular
		// entry.
		return (long) position;
	}

	@Override
	public int getItemCount() {
		return listData == null ? 0 : listData.size();
	}

	private class MyViewHolder extends RecyclerView.ViewHolder {
		TextView iv_icon_zone_topic;
		TextView tv_topic_title;
		TextView tv_topic_count;
		LinearLayout ll_huati_item_click;
		View view;

		public MyViewHolder(View itemView) {
			super(itemView);
			iv_icon_zone_topic = (TextView) itemView
					.findViewById(R.id.iv_icon_zone_topic);
			tv_topic_title = (TextView) itemView
					.findViewById(R.id.tv_topic_title);
			tv_topic_count = (TextView) itemView
					.findViewById(R.id.tv_topic_count);
			ll_huati_item_click = (LinearLayout) itemView
					.findViewById(R.id.ll_huati_item_click);
			view = itemView.findViewById(R.id.divider_topic);

		}

	}

	/**
	 * 打开H5页面
	 * 
	 * @param url
	 */
	private void startH5(String url, String name) {
		// A user without a uid is sent to login through Utils.gotoActWithAni with the intent from
		// getLoginIntent, not through toLoginActivity.
		if (AppConfig.getInstance().getUid() > 0) {
			if (!isStatus()) {
				MainWebViewActivity.navTo(context, url, name);
			}
		} else {
			Utils.gotoActWithAni(context, getLoginIntent());
		}
	}

	/**
	 * 用户状态弹窗
	 */
	private boolean isStatus() {
		boolean isStatus = true;
		// Navigation may go ahead only when this returns false, which needs a status above 1.
		// Status 0 shows DialogConfirm for the current uid, and other values of 1 or below show
		// the verification-in-progress toast.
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
	 * 获取到登陆页面的intent
	 */
	private Intent getLoginIntent() {
		return new Intent(context, LoginActivity.class);
	}

	private void toLoginActivity() {
		// Used by the click handler; startH5 goes through getLoginIntent instead.
		context.startActivity(new Intent(context, LoginActivity.class));
		context.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}
}
