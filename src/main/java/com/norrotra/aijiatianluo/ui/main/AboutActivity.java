/*
 * Shows the about screen: a version label built from AppController.p_version, plus two images
 * whose URLs come from the server's "version" endpoint. When the network is connected, one GET is
 * sent. On success, the first element of the returned JSON array supplies both image URLs. Each
 * image is loaded with a placeholder and made tappable to open it in the image browser. With no
 * network, or when the request fails, only a short toast is shown. UMeng page tracking is paired
 * in onResume and onPause.
 */
package com.norrotra.aijiatianluo.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Assigned before the request is built, because the VolleyInterface and the click
        // listeners below all read cxt.
        cxt  = this;
        setStatusBar();
        setLeftBack();
        setTitle("关于我们");
        TextView tv_about = (TextView) findViewById(R.id.tv_about);
        String versionCode = AppController.p_version;
        tv_about.setText("爱家田螺v"+ versionCode);
        // Declared final so the anonymous response callback can reach these views after onCreate
        // has returned.
        final ImageView two_code = (ImageView) findViewById(R.id.iv_two_code);
        final ImageView two_code_ios = (ImageView) findViewById(R.id.iv_two_code_ios);
        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.url("version"), "two_code", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        // Only index 0 is read. An empty array or a non-array body throws here and
                        // is caught below, so neither image gets a URL or a click listener. A
                        // missing key gives "" from optString, so loadImage then receives an empty
                        // URL.
                        JSONObject data = new JSONArray(response).getJSONObject(0);
                        final String android = data.optString("android_img");
                        final String img = data.optString("ios_img");
                        GlideUtils.loadImage(android,R.drawable.iv_reading,two_code);
                        // The listener is attached only after a successful parse, so tapping the
                        // image before the response arrives does nothing.
                        two_code.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BrowseUtil.imageBrower(cxt, android);
                            }
                        });
                        GlideUtils.loadImage(img,R.drawable.iv_reading,two_code_ios);
                        two_code_ios.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BrowseUtil.imageBrower(cxt, img);
                            }
                        });
                    } catch (Exception e) {
                        L.e("error",e.toString());
                    }
                }
                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                }
            });
        } else {
            // onCreate already runs on the UI thread, so runOnUiThread shows the toast at once
            // rather than posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finishwithAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed in onPause, so both UMeng calls refer to one page.
        UMengUtils.setUMengActNameResume("关于我们", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("关于我们", this);
    }
}
