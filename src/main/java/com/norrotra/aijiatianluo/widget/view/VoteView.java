/*
 * Shows one vote option in one of two modes, chosen by the constructor used. Title-only
 * constructors inflate view_vote with a check image that setChecked toggles. The
 * title-and-progress constructor inflates view_vote_examine, with a progress bar and percent
 * label. iv_img is only looked up in the title-only Init, which is the mode setChecked works with.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.norrotra.aijiatianluo.R;

/**
 * 自定义组合控件
 */

public class VoteView extends LinearLayout {

    private ImageView iv_img;
    private TextView tv_title;
    /**
     * Starts false. Each setChecked call flips it together with the check image.
     */
    private boolean isChecked=false;

    public VoteView(Context context,String title) {
        super(context);
        Init(context,title);
    }
    /**
     * The only constructor that selects the statistics layout.
     */
    public VoteView(Context context,String title,int progress) {
        super(context);
        Init(context,title,progress);
    }

    public VoteView(Context context, AttributeSet attrs,String title) {
        super(context, attrs);
        Init(context,title);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr, String title) {
        super(context, attrs, defStyleAttr);
        Init(context,title);
    }

    /**
     * 单选模式
     */
    private void Init(Context context, String title) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_vote, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_title.setText(title);
    }

    /**
     * 统计模式，显示进度百分比
     */
    private void Init(Context context, String title,int progress) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_vote_examine, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_progress = (TextView) findViewById(R.id.tv_progress);
        NumberProgressBar progressBar = (NumberProgressBar) findViewById(R.id.progressbar);
        tv_title.setText(title);
        // The same int drives both the bar and the label. For example, 65 gives a bar at 65 and
        // the text "65%", and this code does not clamp the value.
        progressBar.setProgress(progress);
        tv_progress.setText(progress+"%");
    }

    /**
     * Toggles rather than sets. One call shows iv_gou and marks the option checked, and a second
     * call restores iv_gou_gray and unchecks it.
     */
    public void setChecked() {
        if(isChecked){
            iv_img.setBackgroundResource(R.drawable.iv_gou_gray);
            isChecked=false;
        }else {
            iv_img.setBackgroundResource(R.drawable.iv_gou);
            isChecked=true;
        }
    }
}
