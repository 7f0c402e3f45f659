/*
 * Shows phone and password login, which delegates to NorroTraUtil.login, plus links to
 * registration, password recovery and the trial screen. The number is prefilled from the "mobile"
 * intent extra, else from the stored "mobile" key, else from the static mobile_str that onDestroy
 * saves. A shared TextWatcher on both fields swaps the cached avatar back to the logo and switches
 * the submit background as the 11-digit rule is met or lost. A posted rx_bus_login_success
 * finishes the screen, and Back goes to MainActivityNew2 instead of just closing.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.RippleUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

public class LoginActivity extends BaseActivity {

    private Button submit;

    private EditText mobile;
    private EditText pwd;
    private ImageView user_avtar;
    /**
     * Cached avatar URL, loaded only when a known number is prefilled and shown again by the
     * watcher when that exact number is retyped.
     */
    private String head_url = "";
    /**
     * Tracks whether the avatar view shows the user image rather than the logo, so the watcher
     * reloads only on a change.
     */
    private boolean setHead = false;
    private String _mobile;
    public int local_zid;
    private ImageView mExperienceLogin;
    private Subscription mLoginSubscription;

    /**
     * Static, so the text typed here survives onDestroy and refills the field in the next instance
     * when no number is known.
     */
    private static String mobile_str = "";

    /**
     * Only records which submit background is shown; the click handler validates input on its own.
     */
    private boolean canSub = false;
    public int uid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        setTitle("登录");
        setLeftBack();
        cxt = this;
        setStatusBar();
        setSwipeBackEnable(false);
        this._mobile = getIntent().getStringExtra("mobile");
        this.uid = AppConfig.getInstance().getUid();
        this.local_zid = AppController.zid;
        this.user_avtar = (ImageView) findViewById(R.id.user_avtar);
        this.mobile = (EditText) findViewById(R.id.ext_reg_mobile);
        this.pwd = (EditText) findViewById(R.id.etx_reg_pwd);

        this.submit = (Button) findViewById(R.id.login_button);

        TextView findpwd = (TextView) findViewById(R.id.txt_login_forgetpwd);

        // Set before the watcher is attached, so this first fill does not run the avatar and
        // button logic.
        this.mobile.setText(this._mobile);

        if (StringUtils.isEmpty(_mobile)) {
            _mobile = AppConfig.getInstance().getKeyValue("mobile");
        }

        mobile.addTextChangedListener(watcher);
        pwd.addTextChangedListener(watcher);

        if (!StringUtils.isEmpty(_mobile)) {
            head_url = AppConfig.getInstance().getHeadImg_url();
            if (StringUtils.isNotEmpty(head_url)) {
                GlideUtils.loadImage(head_url, user_avtar);
                setHead = true;
            }
            // The watcher is attached by now, so this fill runs it; switching off touch focus lets
            // the password field take focus, and the touch listener below switches it on again at
            // the first touch.
            mobile.setText(_mobile);
            mobile.setFocusableInTouchMode(false);
            // 获取焦点
            pwd.requestFocus();

            mobile.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mobile.setFocusableInTouchMode(true);
                    return false;
                }
            });
        } else {
            mobile.setText(mobile_str);
            // Puts the cursor after the restored text.
            mobile.setSelection(mobile_str.length());
        }

        TextView.OnClickListener textClick = new TextView.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(cxt, RegMobileActivity.class);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        };


        findpwd.setOnClickListener(textClick);

        View login = findViewById(R.id.line_reg);

        // Unlike the forgot-password link, this one passes type 1 and closes the login screen.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, RegMobileActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        RippleUtil.init(submit);

        /*
         *登录按钮
		 */

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile_string = mobile.getText().toString();
                String pwd_string = pwd.getText().toString();
                // The number format is checked before the empty check, so a bad or missing number
                // gets the format message first.
                if (!StringUtils.isMobile(mobile_string)) {
                    T.showShort("请输入正确的手机号");
                } else if (StringUtils.isEmpty(mobile_string)
                        || StringUtils.isEmpty(pwd_string)) {
                    T.showShort("手机号,密码不能为空");
                } else {
                    NorroTraUtil.login(cxt, mobile_string, pwd_string);
                }
            }
        });
        //体验模式
        mExperienceLogin = (ImageView) findViewById(R.id.tv_experience_login);
        mExperienceLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cxt, ExperienceActivity.class);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });

        bindEvent();
    }

    private void bindEvent() {
        mLoginSubscription = RxBus.getDefault().registOnUiThread("rx_bus_login_success")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        finish();
                    }
                });
    }

    private void goBack() {
        Intent i = new Intent(cxt, MainActivityNew2.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        finish();
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String first = mobile.getText().toString();

            // A full 11-character number restores the cached avatar only when it equals the known
            // number and a URL exists; fewer than 11 characters revert to the logo.
            if (first.length() == 11 && !setHead) {
                if (first.equals(_mobile) && !head_url.equals("")) {
                    GlideUtils.loadImage(head_url, user_avtar);
                    setHead = true;
                }
            } else if (first.length() < 11 && setHead) {
                GlideUtils.loadImage(R.drawable.logo, user_avtar);
                setHead = false;
            }

            String second = pwd.getText().toString();
            // Switches state only at the edges: enabled once the number has 11 characters and the
            // password any, disabled again when either drops.
            if (!canSub) {
                if (first.length() == 11 && second.length() > 0) {
                    submit.setBackgroundResource(R.drawable.login_form_submit);
                    canSub = true;
                }
            } else {
                if (first.length() < 11 || second.length() == 0) {
                    submit.setBackgroundResource(R.drawable.login_form_submit_enable);
                    canSub = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onDestroy() {
        if (mLoginSubscription != null && !mLoginSubscription.isUnsubscribed()) {
            mLoginSubscription.unsubscribe();
        }
        super.onDestroy();
        // Saved after super.onDestroy from the still-held field, for the next instance to restore.
        mobile_str = mobile.getText().toString();
    }

    @Override
    public void onBackPressed() {
        // Back opens the main screen, reordering an existing one to the front, and closes this
        // one.
        goBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("登录", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("登录", this);
    }
}
