/*
 * Shows a static privacy-policy page from the aijia_clause layout. The header's left area closes
 * it with finishwithAnim, and page start and end are reported to UMeng under one name.
 */
package com.norrotra.aijiatianluo.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.UMengUtils;

/**
 * 隐私政策界面
 */
public class ClauseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aijia_clause);
        setStatusBar();
        cxt = this;
        setTitle("隐私政策");
        // The back area is wired by hand here rather than through setLeftBack. This class does not
        // override onBackPressed, so the system back key keeps the base class behavior.
        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("隐私政策", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("隐私政策", this);
    }
}
