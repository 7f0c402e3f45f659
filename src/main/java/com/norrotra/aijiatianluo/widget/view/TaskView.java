/*
 * Shows three task slots from the view_task layout. setFirst, setSecond and setThird each fill one
 * slot from a JSONObject, reading icon, title, code, description and url. Each slot's click starts
 * TaskPostActivity with title, big, code as "small", url and the constructor's type as "fixType",
 * then plays a slide-from-right transition. The slots are independent, and a slot whose setter is
 * never called keeps the layout text and has no click listener. Init must run before any setter,
 * because the setters use the cached child views.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.task.TaskPostActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;

import org.json.JSONObject;

/**三个任务区显示器
 */
public class TaskView extends LinearLayout {

    private View li_1, li_2, li_3;
    private TextView tv_title1, tv_title2, tv_title3;
    private TextView tv_tip1, tv_tip2, tv_tip3;
    private ImageView iv1, iv2, iv3;

    private Activity cxt;

    /**
     * Fixed at construction and sent as the "fixType" extra by all three slots.
     */
    private int type;

    public TaskView(Activity context,int type) {
        super(context);
        this.type=type;
        Init(context);
    }


    /**
     * Looks up every child view once. The setters and click listeners only use these cached
     * references.
     */
    private void Init(Activity context) {
        cxt=context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_task, this);

        li_1 = findViewById(R.id.li_1);
        li_2 = findViewById(R.id.li_2);
        li_3 = findViewById(R.id.li_3);

        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);

        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        tv_title3 = (TextView) findViewById(R.id.tv_title3);
        tv_tip3 = (TextView) findViewById(R.id.tv_tip3);

    }

    /**
     * Fills slot 1. optString returns "" for a missing key, so a missing or empty icon paints the
     * image white. Otherwise Glide loads the URL, showing iv_reading_index as the placeholder.
     */
    public void setFirst(JSONObject one,String big){
        String pic=one.optString("icon");
        if(StringUtils.isEmpty(pic)){
            iv1.setImageResource(R.color.white);
        }else {
            GlideUtils.loadImage(pic, R.drawable.iv_reading_index, iv1);
        }
        // The values are read now and captured by the listener, so later changes to the JSONObject
        // do not affect the click. Calling the setter again replaces the listener.
        final String title=one.optString("title");
        final String small=one.optString("code");
        final String url=one.optString("url");
        tv_title1.setText(title);
        tv_tip1.setText(one.optString("description"));
        li_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cxt, TaskPostActivity.class);
                i.putExtra("title", title);
                i.putExtra("big", big);
                i.putExtra("small", small);
                i.putExtra("url", url);
                i.putExtra("fixType", type);
                cxt.startActivity(i);
                // Called right after startActivity, so the new screen slides in from the right
                // while this one slides out left.
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    /**
     * Same steps as setFirst, applied to slot 2's views and li_2.
     */
    public void setSecond(JSONObject one,String big){
        String pic=one.optString("icon");
        if(StringUtils.isEmpty(pic)){
            iv2.setImageResource(R.color.white);
        }else {
            GlideUtils.loadImage(pic, R.drawable.iv_reading_index, iv2);
        }
        final String title=one.optString("title");
        final String small=one.optString("code");
        final String url=one.optString("url");
        tv_title2.setText(title);
        tv_tip2.setText(one.optString("description"));
        li_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cxt, TaskPostActivity.class);
                i.putExtra("title", title);
                i.putExtra("big", big);
                i.putExtra("small", small);
                i.putExtra("url", url);
                i.putExtra("fixType", type);
                cxt.startActivity(i);
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }
    /**
     * Same steps as setFirst, applied to slot 3's views and li_3.
     */
    public void setThird(JSONObject one,String big){
        String pic=one.optString("icon");
        if(StringUtils.isEmpty(pic)){
            iv3.setImageResource(R.color.white);
        }else {
            GlideUtils.loadImage(pic, R.drawable.iv_reading_index, iv3);
        }
        final String title=one.optString("title");
        final String small=one.optString("code");
        final String url=one.optString("url");
        tv_title3.setText(title);
        tv_tip3.setText(one.optString("description"));
        li_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cxt, TaskPostActivity.class);
                i.putExtra("title", title);
                i.putExtra("big", big);
                i.putExtra("small", small);
                i.putExtra("url", url);
                i.putExtra("fixType", type);
                cxt.startActivity(i);
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

}
