/*
 * Collects a written suggestion and posts it to the feedback endpoint. The request carries uid,
 * type 1, the OS and app versions, the device id and the brand-model string. The submit button
 * checks connectivity first, then requires at least 5 characters, and only then builds the
 * request. Both a server success and a server error close the screen after a toast. The static
 * instance field exposes the live activity so that initEditText can be reached from outside, and
 * onDestroy clears it again.
 */
package com.norrotra.aijiatianluo.ui.other;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.RippleUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;

import java.util.Map;

/**
 * 意见建议类
 */

public class FeedbackListActivity extends BaseActivity {


    private EditText description;
    private String installationId;
    /**
     * Set in onCreate and cleared in onDestroy, so callers must expect null when no screen is
     * open.
     */
    public static FeedbackListActivity instance = null;

    private int uid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installationId = AppConfig.getInstance().getInstallationId();
        setStatusBar();
        setContentView(R.layout.activity_feedback_list);
        cxt = this;
        instance = this;
        setTitle("意见建议");

        // onResume runs after onCreate and replaces this value with AppConfig's uid. The uid that
        // gets posted therefore comes from AppConfig.
        uid = getIntent().getIntExtra("uid", 0);

        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        description = (EditText) findViewById(R.id.etx_desc);

        Button btn = (Button) findViewById(R.id.button);
        RippleUtil.init(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().isNetworkConnected()) {
                    String content = description.getText().toString();
                    // The limit counts every character in the field, spaces included. Shorter text
                    // only shows a toast and keeps the screen open.
                    if (content.length() < 5) {
                        T.showShort(getString(R.string.notice_feed_short));
                    } else {
                        Map<String, String> params = new ArrayMap<String, String>();
                        params.put("uid", String.valueOf(uid));
                        params.put("type", "1");
                        params.put("content", content);
                        params.put("sys_version", android.os.Build.VERSION.RELEASE);
                        params.put("app_version", AppController.p_version);
                        params.put("device_id", Utils.getDeviceId(cxt));
                        // Sent as brand and model joined by a hyphen, for example BRAND-MODEL.
                        params.put("device_type", Build.BRAND + "-" + Build.MODEL);

                        String serverUrl = "feedback";

                        VolleyManager.RequestPost(StringUtils.url(serverUrl),
                                "tag_str_obj", params, new VolleyInterface(
                                        cxt) {

                                    @Override
                                    public void onMySuccess(String result) {

                                        T.showShort("谢谢您的意见，我们一定积极改正！");
                                        // The screen closes on success and also on error at 605,
                                        // so the typed text is not kept after a failed post.
                                        finish();


                                    }

                                    @Override
                                    public void onMyError(VolleyError error) {
                                        T.showShort("服务器开小差");
                                        finish();


                                    }
                                });
                    }
                } else {
                    // When offline nothing is sent. The screen and the typed text stay as they
                    // are.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            T.showShort("网络不给力");

                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("意见建议", this);
        uid = AppConfig.getInstance().getUid();

    }

    @Override
    protected void onPause() {
        // Tracking stops before super.onPause, while onResume starts it after super.onResume.
        UMengUtils.setUMengActNamePause("意见建议", this);
        super.onPause();

    }

    /**
     * Clears the input box. Outside callers reach it through instance.
     */
    public void initEditText() {
        description.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference stops outside code from calling into a destroyed screen.
        instance = null;
    }


}
