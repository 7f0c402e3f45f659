/*
 * Plain container of public view references with no methods. Fields stay null until assigned.
 */
package com.norrotra.aijiatianluo.ui.homeland.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VoteHolder {
	public LinearLayout linearLayout,ll_base;
	public RelativeLayout rl_vote, rl_nouth, rl_east, rl_south, rl_west, rl_vote_sumbit;
	public TextView tv_vote_title, tv_vote_status;
	/**
	 * vote_line is kept as a plain View, so only View methods are available on it without a cast.
	 */
	public View vote_line;

}
