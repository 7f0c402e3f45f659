/*
 * Base activity that adds header helpers, analytics lifecycle hooks and a tap debounce on top of
 * BaseOriginActivity. onCreate tints the status bar right after superclass creation. onPause and
 * onResume report to Session and AVAnalytics through cxt, which is never assigned here, so it must
 * be set before the first resume or getLocalClassName fails. onDestroy clears it again.
 */
package com.norrotra.aijiatianluo.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.magicwindow.Session;

import com.avos.avoscloud.AVAnalytics;
import com.norrotra.aijiatianluo.R;

public class BaseActivity extends BaseOriginActivity {

    protected Activity cxt;

    /**
     * Time of the last accepted ACTION_DOWN; starting at 0 lets the first touch through.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBar();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down within 300 ms of the last accepted one is consumed here, so no view sees it,
        // while later move and up events still pass. An accepted down then meets
        // BaseOriginActivity's identical check, which keeps its own timestamp.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rejected taps do not move the window. Example: last accepted at 1000 ms, a down at 1250
     * gives 250 ≤ 300 and is rejected; a down at 1301 gives 301, is accepted and recorded.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long truetimeD = time - lastClickTime;
        if (truetimeD <= 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Needs a layout with tv_left; without it findViewById returns null and setText throws.
     */
    protected void setLeftText(String left) {
        TextView tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setText(left);
    }

    /**
     * Shows the header's left area and makes it close the activity with the slide-out animation.
     */
    protected void setLeftBack() {
        View view = findViewById(R.id.header_left);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finishwithAnim();

            }
        });
    }

    protected void setTitle(String title) {
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(title);
    }

    protected void setRight(String right) {
        TextView header_right = (TextView) findViewById(R.id.header_right);
        header_right.setText(right);
        header_right.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the one-argument form, but also wires the click handler before showing the view.
     */
    protected void setRight(String right, View.OnClickListener click) {
        TextView header_right = (TextView) findViewById(R.id.header_right);
        header_right.setText(right);
        header_right.setOnClickListener(click);
        header_right.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole header container, not just its title.
     */
    protected void setHeaderGone() {
        findViewById(R.id.header).setVisibility(View.GONE);
    }

    protected void setHeaderVisible() {
        findViewById(R.id.header).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        Session.onPause(this);
        AVAnalytics.onPause(cxt);
        super.onPause();

    }

    @Override
    protected void onResume() {
        Session.onResume(this);
        AVAnalytics.onResume(cxt);
        // On every resume, logs one event named after the activity's local class name.
        AVAnalytics.onEvent(cxt, cxt.getLocalClassName(), 1);

        super.onResume();

    }

    protected void finishwithAnim() {
        finish();
        // Called after finish so the exit uses the left-in and right-out slide.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the activity drops its own reference.
        cxt = null;
    }
}
