/*
 * Plain container of public view references with no behaviour of its own. Code that fills it must
 * look up and assign each view itself, and any field left unassigned stays null.
 */
package com.norrotra.aijiatianluo.ui.homeland.adapter.holder;

import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.widget.view.HqImageView;

public class DiscloseHolder {
	public TextView tv_content, tv_address, tv_time,tv_name,tv_zan,tv_comment;
	public LinearLayout li_zan,li_comment;
	public ImageView iv_img,iv_zan;
	public GridLayout mGridLayout;
	/**
	 * iv_head is typed as HqImageView rather than ImageView, so only a view of that class can be
	 * stored here.
	 */
	public HqImageView iv_head;
	public TextView tv_discussCount_disclose,tv_readCount_disclose,tv_time_disclose, tv_title_disclose, tv_content_disclose, tv_From_disclose;
	public ImageView iv_top;
	public LinearLayout ll_disclose_whole;
	/**
	 * Five separate image fields rather than an array, so each image slot must be assigned and
	 * read by name.
	 */
	public ImageView imageView1_disclose, imageView2_disclose, imageView3_disclose, imageView4_disclose, imageView5_disclose;
	public LinearLayout li_img,li_img1,li_img2;
}
