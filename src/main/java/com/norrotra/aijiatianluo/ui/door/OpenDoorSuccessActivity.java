/*
 * Shows the static screen that DoorActivity opens after a successful open, with a title, the
 * status bar and a back button.
 */
package com.norrotra.aijiatianluo.ui.door;

import android.os.Bundle;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;

public class OpenDoorSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_door_success);
        cxt = this;
        setTitle("开门成功");
        setStatusBar();
        setLeftBack();
    }
}
