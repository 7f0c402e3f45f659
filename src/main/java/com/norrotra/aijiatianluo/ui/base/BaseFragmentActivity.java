/*
 * Fragment-hosting variant of BaseActivity. It has the same 300 ms touch debounce and status-bar
 * tinting, but only a title helper. It reports page time to AVAnalytics with onFragmentStart and
 * onFragmentEnd, keyed by the activity's local class name. cxt must be set by a subclass before
 * the first resume. The dialog field is left for subclasses.
 */
package com.norrotra.aijiatianluo.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.magicwindow.Session;

import com.avos.avoscloud.AVAnalytics;
import com.norrotra.aijiatianluo.R;

public class BaseFragmentActivity extends BaseOriginActivity {

    protected Activity cxt;
    protected Dialog dialog;
    /**
     * Own timestamp for the debounce, separate from the one kept in BaseOriginActivity.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long truetimeD = time - lastClickTime;
        if (truetimeD <= 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    protected void setTitle(String title) {
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(title);
    }

    @Override
    protected void onPause() {

        Session.onPause(this);
        // Uses the same name as onFragmentStart in onResume, so the start and end calls pair up
        // into one page duration.
        AVAnalytics.onFragmentEnd(cxt.getLocalClassName());

        super.onPause();

    }

    @Override
    protected void onResume() {
        Session.onResume(this);

        AVAnalytics.onFragmentStart(cxt.getLocalClassName());
        // Counts one event per resume under the activity's local class name.
        AVAnalytics.onEvent(cxt, cxt.getLocalClassName(), 1);

        super.onResume();

    }

    protected void finishwithAnim() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

}
