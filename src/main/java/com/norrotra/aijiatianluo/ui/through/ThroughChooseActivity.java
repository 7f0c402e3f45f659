/*
 * A menu screen for entry requests with three paths. Each path logs a MobclickAgent event and then
 * opens its screen with the same slide animation. The header's right button opens the history list
 * in AppraisalCenterActivity with type 0, one button opens the ThroughActivity visitor form, and
 * the other opens TaskPostActivity with type 0. The uid comes from AppController.uid, and a static
 * instance is kept while the screen exists.
 */
package com.norrotra.aijiatianluo.ui.through;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.ui.appraisal.AppraisalCenterActivity;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.task.TaskPostActivity;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 访客申请选择
 */
public class ThroughChooseActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy before the base class teardown runs.
     */
    public static ThroughChooseActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_through_choose);
        cxt = this;
        instance = this;
        setTitle("出入申请");
        setLeftBack();
        setStatusBar();
        setRight("历史记录", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each path uses its own event ID, so history, visitor and item taps can be told
                // apart.
                MobclickAgent.onEvent(cxt, "index_func_guest_history_click");
                Intent i = new Intent(cxt, AppraisalCenterActivity.class);
                i.putExtra("uid", AppController.uid);
                i.putExtra("type", 0);
                startActivity(i);
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });
        View btn_fangke = findViewById(R.id.btn_fangke);
        btn_fangke.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(cxt, "index_func_guest_guest_click");
                Intent intent = new Intent(cxt, ThroughActivity.class);
                // ThroughActivity reads this "uid" extra and falls back to 0 if it is missing.
                intent.putExtra("uid", AppController.uid);
                startActivity(intent);
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);


            }
        });
        View btn_wupin = findViewById(R.id.btn_wupin);
        btn_wupin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(cxt, "index_func_guest_thing_click");

                Intent intent = new Intent(cxt, TaskPostActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given here matches the one in the pause call below, so the analytics start
        // and end for this page pair up.
        UMengUtils.setUMengActNameResume("出入申请",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("出入申请",this);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

}
