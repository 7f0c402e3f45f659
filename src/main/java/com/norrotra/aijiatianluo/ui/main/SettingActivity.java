/*
 * Builds the settings screen: a version label, rows for the update check, the about page, the
 * feedback list and a community-rules web page, and a sign-out button. Sign-out runs through
 * Dialog and then loginOut. The confirm button dismisses the dialog, sends the logout request for
 * the stored uid and resets the circle flag. Only a successful response unsubscribes the push
 * channels, clears the stored login data, opens LoginActivity and closes HomeActivity and this
 * screen. An automatic update check also runs in onCreate, and onDestroy calls removeUpgrade on
 * the same UpgradeManager singleton.
 */
package com.norrotra.aijiatianluo.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.norrotra.aijiatianluo.BuildConfig;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.other.FeedbackListActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.RippleUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.UpgradeManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBar();
        cxt = this;
        setTitle("设置");
        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishwithAnim();
            }
        });
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // The label is fixed text plus a marker from BuildConfig.DEBUG, so a debug build shows
        // "_d_" and a release build shows "_r_". It does not read the installed package version.
        String version = "V:1.4.6" + (BuildConfig.DEBUG ?"_d_":"_r_") +  "201810311123" + "_" + 134;
        tv_version.setText(version);
        findViewById(R.id.li_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true, unlike the automatic call at the end of onCreate, which passes
                // false.
                UpgradeManager.getInstance(cxt).checkUpdate(true);
            }
        });
        findViewById(R.id.li_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(cxt, AboutActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        findViewById(R.id.li_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //意见反馈
                Intent i = new Intent(cxt, FeedbackListActivity.class);
                // The current uid is passed to the feedback list as the int extra "uid".
                i.putExtra("uid",AppConfig.getInstance().getUid());
                startActivity(i);
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        findViewById(R.id.li_shequ_gongyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debug builds open the pre-release host and release builds open the production
                // one. Both use the same page path and title.
                if (BuildConfig.DEBUG){
                    MainWebViewActivity.navTo(cxt,"http://preuser.community.example/pacthtml","社区公约");
                } else {
                    MainWebViewActivity.navTo(cxt,"http://user.community.example/pacthtml","社区公约");
                }
            }
        });
        Button btn_signout = (Button) findViewById(R.id.btn_signout);
        RippleUtil.init(btn_signout);
        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog();
            }
        });
        // Automatic check, run with false. The upgrade state it creates is released in onDestroy
        // through removeUpgrade.
        UpgradeManager.getInstance(this).checkUpdate(false);
    }

    /**
     * Builds and shows the sign-out confirmation. The content view and the window width are
     * applied after show(). The width comes from AppConfig's stored screen width, which
     * WelActivity records with setAndroid_width.
     */
    private void Dialog() {
        final Dialog dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_confirm, null);
        final LinearLayout li_confirm = (LinearLayout) popView.findViewById(R.id.li_confirm);
        // Raw pixel values, not dp, so the visible inset differs between screen densities.
        li_confirm.setPadding(40, 0, 40, 0);
        TextView title = (TextView) popView.findViewById(R.id.win_title);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        // Only the confirm and cancel actions are used here, so the extra tv_more view is hidden.
        popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        title.setText("确认退出" + getString(R.string.app_name));
        cannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView sure = (TextView) popView.findViewById(R.id.win_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request because loginOut finishes this
                // activity on success, and an open dialog would outlive its window.
                dialog.dismiss();
                loginOut(AppConfig.getInstance().getUid());
                // Runs immediately, whether or not the logout request later succeeds.
                AppConfig.getInstance().setCircle(false);
            }
        });
        dialog.show();
        // getWindow is used only after show(), so the gravity and attributes apply to the window
        // that is actually displayed.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is 50 px narrower than the stored screen width; for a stored width of 1080 it
        // becomes 1030 px wide.
        lp.width = AppConfig.getInstance().getAndroid_Width() - 50;
        dialog.getWindow().setAttributes(lp);
    }

    private void loginOut(int uid) {
        if (AppController.getInstance().isNetworkConnected()) {
            // The uid is appended as a raw number. When no user is stored it is 0, and the request
            // becomes "logout?uid=0".
            String url = "logout?uid=" + uid;
            VolleyManager.RequestGet(StringUtils.url(url), "login_out", new VolleyInterface(this) {
                @Override
                public void onMySuccess(String response) {
                    // All local sign-out work happens only in this success callback. On error the
                    // toast is shown and the user stays signed in on the device.
                    AppConfig.getInstance().setKeyValue("status", 3);
                    MobclickAgent.onProfileSignOff();
                    //退订推送频道
                    PushService.unsubscribe(cxt, "user_" + AppConfig.getInstance().getUid());
                    PushService.unsubscribe(cxt, "zone_" + AppController.zid);
                    PushService.unsubscribe(cxt, "AJ_HOUSE_INFO_" + AppConfig.getInstance().getHouseId());
                    //公共
                    PushService.unsubscribe(cxt, "AJ_PUBLIC");
                    PushService.unsubscribe(cxt, "AJ_HOUSEHOLD_" + AppConfig.getInstance().getUid());
                    PushService.unsubscribe(cxt, "AJ_ZONE_" + AppController.zid);
                    int hcode = AppConfig.getInstance().getHouseId();
                    // The house-scoped zone channels are dropped only for a positive house id; 0
                    // or a negative id skips them.
                    if (hcode > 0) {
                        //社区消息
                        PushService.unsubscribe(cxt, "AJ_ZONE_" + AppController.zid + "_" + hcode);
                        PushService.unsubscribe(cxt, "zone_" + AppController.zid + "_" + hcode);
                    }
                    // Persists the current installation in the background after the channel
                    // changes; the result is not checked.
                    AVInstallation.getCurrentInstallation().saveInBackground();
                    //清除登录信息
                    AppConfig.getInstance().setModule("");
                    AppConfig.getInstance().setUid(0);
                    AppConfig.getInstance().removeToken();
                    AppConfig.getInstance().setIndex("");
                    // LoginActivity is started before HomeActivity and this activity close, so the
                    // task keeps a visible screen.
                    startActivity(new Intent(cxt, LoginActivity.class));

                    // HomeActivity.instance is a static reference and can be null when that screen
                    // is not alive, so it is checked before finish.
                    if (HomeActivity.instance != null) {
                        HomeActivity.instance.finish();
                    }
                    finishwithAnim();
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                    Log.e("log", error.toString());
                }
            });

        } else {
            // loginOut is called from a click handler on the UI thread, so the toast runs at once.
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
    protected void onDestroy() {
        super.onDestroy();
        UpgradeManager.getInstance(cxt).removeUpgrade();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("设置", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("设置", this);
    }
}
