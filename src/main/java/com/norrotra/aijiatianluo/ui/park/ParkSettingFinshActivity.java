/*
 * Shows a read-only summary of the rent and sale settings that ParkSetingActivity just saved,
 * taken only from the launching intent's extras. onCreate copies the extras into fields, initData
 * writes them into the views, and the finish button closes the screen through finishwithAnim.
 */
package com.norrotra.aijiatianluo.ui.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.UMengUtils;

public class ParkSettingFinshActivity extends BaseActivity {
    private Button btn_finsh;
    private TextView tv_isrent,tv_starttime,tv_endtime,tv_rentRemark,tv_sellRemark,tv_issale;
    private LinearLayout li_endtime,li_starttime;
    private int parkId;
    /**
     * 1 means yes; any other value, including the default 2 used when an extra is absent, is shown
     * as "否".
     */
    private int canRent,canSale;
    private String startTime,endTime,rentRemark,sellRemark;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_seting_finsh);
        setLeftBack();
        setStatusBar();
        this.cxt = this;
        parkId = getIntent().getIntExtra("parkId", 0);
        startTime = getIntent().getStringExtra("startTime");
         endTime = getIntent().getStringExtra("endTime");
         rentRemark = getIntent().getStringExtra("rentRemark");
         sellRemark = getIntent().getStringExtra("sellRemark");
         // 2 is the fallback when the extra is missing, as with navTo, which sends no extras; it
         // fails the == 1 checks just as 0 does.
         canRent = getIntent().getIntExtra("canRent", 2);
         canSale = getIntent().getIntExtra("canSell", 2);
        initView();
        initData();
        initClick();
    }
    private void initView() {
        btn_finsh = (Button) findViewById(R.id.btn_finsh);
        tv_isrent = (TextView) findViewById(R.id.tv_isrent);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_rentRemark = (TextView) findViewById(R.id.tv_rentRemark);
        tv_sellRemark = (TextView) findViewById(R.id.tv_sellRemark);
        tv_issale = (TextView) findViewById(R.id.tv_issale);

        li_endtime = (LinearLayout) findViewById(R.id.li_endtime);
        li_starttime = (LinearLayout) findViewById(R.id.li_starttime);


    }
    private void initData() {
        // Date rows are shown only when rent is on, e.g. canRent 0 or 2 hides them, though their
        // texts are still set below.
        if(canRent!=1){
            li_starttime.setVisibility(View.GONE);
            li_endtime.setVisibility(View.GONE);
        }
        tv_isrent.setText(canRent==1?"是":"否");
        tv_issale.setText(canSale==1?"是":"否");
        tv_starttime.setText(startTime);
        tv_endtime.setText(endTime);
        tv_rentRemark.setText(rentRemark);
        tv_sellRemark.setText(sellRemark);
    }
    private void initClick() {
        btn_finsh.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finishwithAnim();

            }
        });
    }
    public static void navTo(Context context){
        Intent intent = new Intent(context,ParkSettingFinshActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // UMeng page name, paired with the same name in onPause.
        UMengUtils.setUMengActNameResume("车位出租设置",this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("车位出租设置",this);
    }
}
