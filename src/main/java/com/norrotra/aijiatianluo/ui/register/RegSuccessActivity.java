/*
 * Shows the result of a registration or a password reset, choosing title and message from the
 * intent's "type" extra: 0 is reset, 1 is registered pending verification, and 2 is registered and
 * verified. The mobile number and password carried in the intent feed the login button. The screen
 * stays subscribed to the "rx_bus_login_success" bus event so it closes itself once a login
 * elsewhere succeeds. The subscription is released in onDestroy.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.NorroTraUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegSuccessActivity extends BaseActivity {
    private Subscription loginSubscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_success);
        cxt = this;
        setStatusBar();
        setLeftBack();

        // Closes this screen when a login success event is posted. observeOn keeps finish() on the
        // main thread.
        loginSubscription = RxBus.getDefault().registOnUiThread("rx_bus_login_success")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        finish();
                    }
                });

        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);

        Intent i = getIntent();
        // Defaults to 0 when the extra is missing, which shows the password reset text. Values
        // other than 0 to 2 leave the title and tip unset.
        final int type = i.getIntExtra("type", 0);
        final String mobile = i.getStringExtra("mobile");
        final String pwd = i.getStringExtra("pwd");

        int color_yellow = getResources().getColor(R.color.btn_yellow);
        int color_gray = getResources().getColor(R.color.gray_9);
        switch (type) {
            case 0:
                setTitle("密码重置成功");
                TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
                tv_msg.setText("设置成功");
                // Builds gray text with the number highlighted in yellow after a "+86-" prefix,
                // rendered through Html.fromHtml.
                tv_tip.setText(Html.fromHtml("<font color='" + color_gray + "'>　　爱家田螺账号为</font><font color='" + color_yellow + "'>+86-" + mobile + "</font><font color='" + color_gray + "'>密码重置成功！</font>"));
                break;
            case 1:
                setTitle("注册成功");
                tv_tip.setText(Html.fromHtml("<font color='" + color_gray + "'>　　爱家田螺账号为</font><font color='" + color_yellow + "'>+86-" + mobile + "</font><font color='" + color_gray + "'>注册成功！您的身份信息，爱家田螺工作人员将在24小时内核实资料后并确认认证通过。</font>"));
                break;
            case 2:
                setTitle("注册成功");
                tv_tip.setText(Html.fromHtml("<font color='" + color_gray + "'>　　爱家田螺账号为</font><font color='" + color_yellow + "'>+86-" + mobile + "</font><font color='" + color_gray + "'>注册成功！您的身份信息，已认证通过。</font>"));
                break;
        }


        //直接登录
        View btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs in with the same credentials that were used for registration or reset.
                NorroTraUtil.login(cxt, mobile, pwd);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the bus subscription before the activity is destroyed, so the finish callback
        // cannot fire on a dead screen.
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
