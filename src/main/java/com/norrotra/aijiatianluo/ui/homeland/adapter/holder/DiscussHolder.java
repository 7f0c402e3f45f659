/*
 * Plain container of public view references with no methods. The caller assigns every view, and
 * fields it never assigns stay null, so any code reading them must tolerate null.
 */
package com.norrotra.aijiatianluo.ui.homeland.adapter.holder;

import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.widget.view.HqImageView;

public class DiscussHolder {
	public TextView tv_content, tv_address, tv_time,tv_name,tv_comment;
	public LinearLayout li_zan,li_comment,ll_whole,first_line,second_line;
	public ImageView iv_img,iv_zan;
	public GridLayout mGridLayout;
	/**
	 * The head image uses the HqImageView type, unlike the other image fields.
	 */
	public HqImageView iv_head;
	public ImageView iv_top;


	public LinearLayout li_img,li_img1,li_img2;
	public ImageView imageView1_discuss, imageView2_discuss, imageView3_discuss, imageView4_discuss, imageView5_discuss;
	public TextView tv_title,tv_comeUser, tv_ing, tv_zhiding;
	public ImageView iv_label;
	public TextView tv_readCount, tv_discussCount;
	/**
	 * The eight img fields are independent slots with no shared collection, so code that loops
	 * over them has to list each one.
	 */
	public ImageView img1, img2, img3, img4, img5, img6, img7, img8;

}
