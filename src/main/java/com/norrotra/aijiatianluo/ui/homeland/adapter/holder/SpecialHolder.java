/*
 * Plain container of public view references with no behaviour. Every field starts null until the
 * code that creates the holder assigns it.
 */
package com.norrotra.aijiatianluo.ui.homeland.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.widget.view.HqImageView;

public class SpecialHolder {

	public ImageView iv_coverImg,imageView1_special, imageView2_special, imageView3_special, imageView4_special, imageView5_special;
	public TextView tv_title,tv_content, tv_ing, tv_zhiding;
	public LinearLayout li_coverImg,ll_special_whole;
	public TextView tv_readCount, tv_discussCount;
	/**
	 * The head image is an HqImageView, so a plain ImageView cannot be stored here.
	 */
	public HqImageView iv_head;
	public TextView tv_name, tv_time;


}
