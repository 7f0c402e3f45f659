package com.norrotra.aijiatianluo.ui.homeland.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.widget.view.HqImageView;

/**
 * View references for one comment row. Fields start null until assigned.
 */
public class CommentHolder {
	public HqImageView iv_head;
	public TextView tv_comment_content, tv_comment_name, tv_comment_time, tv_zhiding, tv_jump;
	public LinearLayout first_line, second_line, ll_progress;
	public ImageView img1, img2, img3, img4, img5, img6, img7, img8;

}
