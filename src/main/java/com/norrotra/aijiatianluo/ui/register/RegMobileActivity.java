/*
 * Screen that takes a mobile number, an SMS code and a password typed twice, either to register
 * (type 1) or to reset a password (type 0). Tapping get_code validates the number, then
 * check_mobile asks the server whether it exists and, depending on type, either refuses or starts
 * CodeThread, which requests the SMS and runs a 60-second countdown. Submit validates every field
 * in a fixed order and verifies the code with AVOSCloud. A reset then makes two chained POSTs and
 * opens RegSuccessActivity, while registration moves on to RegMsgSecondActivityNew. The flags
 * canGetCode, has_request_code, mobile_exists and mobile_string are shared by the click handlers,
 * the network callbacks and the worker thread.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.NoticeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegMobileActivity extends BaseActivity {

    private TextView get_code;
    private EditText mobile, code, pwd, repeat;
    private Button submit;
    private HashMap options;
    /**
     * Gates the get_code tap: cleared when a check starts, and set back on any refusal or failure
     * or when the countdown ends.
     */
    private boolean canGetCode = true;
    /**
     * Endpoint path given to StringUtils.url for the first of the two password-reset POSTs.
     */
    private String reset_init = "reset_init";
    /**
     * Number captured at the get_code tap; check_mobile and CodeThread read this field, while the
     * submit handler reads the field again into a local of the same name.
     */
    private String mobile_string = "";
    /**
     * Starts at 1 and is set from the server's "total" by check_mobile; submit blocks a reset only
     * when it is 0.
     */
    private int mobile_exists = 1;
    /**
     * Stays 0 until an SMS request returns without throwing, then becomes 1; nothing shown sets it
     * back to 0.
     */
    private int has_request_code = 0;
    private int type;   // 1、注册，0、重置密码
    private View tv_tip;
    /**
     * Records which background the submit button currently has, so the watcher swaps the drawable
     * only on a change; it does not stop a click.
     */
    private boolean canSub = false;
    /**
     * Endpoint path for the second reset POST, the one that carries the new password.
     */
    private String url = "reset_pwd";
    private Subscription loginSubscription;
    /**
     * Created on the UI thread after each successful SMS request; cancelled in onDestroy so its
     * callbacks stop updating views.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_mobile);
        cxt = this;
        setStatusBar();
        // Any "rx_bus_login_success" event closes this screen; the subscription is kept so
        // onDestroy can release it.
        loginSubscription = RxBus.getDefault().registOnUiThread("rx_bus_login_success").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
            }
        });
        // A missing extra defaults to 0, so the screen then runs in reset mode.
        type = getIntent().getIntExtra("type", 0);
        options = new HashMap();
        get_code = (TextView) findViewById(R.id.txt_code);
        mobile = (EditText) findViewById(R.id.etx_mobile);
        code = (EditText) findViewById(R.id.etx_code);
        pwd = (EditText) findViewById(R.id.etx_pwd);
        repeat = (EditText) findViewById(R.id.etx_repeat);
        tv_tip = findViewById(R.id.tv_tip);
        submit = (Button) findViewById(R.id.reg_submit);
        //获取头部左边图标、
        LinearLayout header_index = (LinearLayout) findViewById(R.id.header_left);
        header_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // One watcher serves all four fields and recomputes the submit styling from all of them on
        // every edit.
        mobile.addTextChangedListener(watcher);
        code.addTextChangedListener(watcher);
        pwd.addTextChangedListener(watcher);
        repeat.addTextChangedListener(watcher);
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a check or the countdown is running, a tap only shows the wait message.
                if (canGetCode) {
                    mobile_string = mobile.getText().toString();
                    if (StringUtils.isEmpty(mobile_string)) {
                        T.showShort(getString(R.string.txt_input_phone));
                    } else if (!StringUtils.isMobile(mobile_string)) {
                        T.showShort(getString(R.string.mobile_correct));
                    } else {
                        if (AppController.getInstance().isNetworkConnected()) {
                            // Cleared before the network call so repeated taps cannot start a
                            // second check; each refusal or failure path in check_mobile and
                            // CodeThread sets it back.
                            canGetCode = false;
                            check_mobile();// 验证手机号
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    T.showShort("网络不给力");
                                }
                            });
                        }
                    }
                } else {
                    T.showShort("请等待一分钟！");
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile_string = mobile.getText().toString();
                final String code_string = code.getText().toString();
                final String pwd_string = pwd.getText().toString();
                String repeat_string = repeat.getText().toString();
                // Checks run in order and the first failure shows a toast and focuses its field;
                // e.g. two matching 5-character passwords stop at the length check, before the
                // fields are compared.
                if (StringUtils.isEmpty(mobile_string)) {
                    T.showShort("手机号不能为空!");
                    mobile.requestFocus();
                } else if (!StringUtils.isMobile(mobile_string)) {
                    T.showShort("请输入正确的手机号");
                    mobile.requestFocus();
                } else if (type == 0 && mobile_exists == 0) {
                    T.showShort("该手机号没注册!");
                    mobile.requestFocus();
                } else if (has_request_code == 0) {
                    T.showShort("没有获取验证码");
                    code.requestFocus();
                } else if (StringUtils.isEmpty(code_string)) {
                    T.showShort("验证码不能为空!");
                    code.requestFocus();
                } else if (StringUtils.isEmpty(pwd_string)) {
                    T.showShort("请输入新密码~");
                    pwd.requestFocus();
                } else if (pwd_string.length() < 6) {
                    T.showShort("密码不能小于6位~");
                    pwd.requestFocus();
                } else if (StringUtils.isEmpty(repeat_string)) {
                    T.showShort("请再次输入密码~");
                    repeat.requestFocus();
                } else if (!pwd_string.equals(repeat_string)) {
                    // A mismatch shows the inline tip instead of a toast; showtip lets the watcher
                    // hide it again on the next edit.
                    tv_tip.setVisibility(View.VISIBLE);
                    showtip = true;
                    repeat.requestFocus();
                } else {
                    // The SMS code is checked with AVOSCloud before any call to the app server; a
                    // non-null exception in the callback means it was rejected.
                    AVOSCloud.verifySMSCodeInBackground(code_string, mobile_string, new AVMobilePhoneVerifyCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e != null) {
                                T.showShort("验证码错误!");
                            } else {
                                // Reset mode chains two POSTs: reset_init with mobile and code,
                                // then, only after that succeeds, url with mobile, code and the
                                // new password. The first response body is not read.
                                if (type == 0) {
                                    //重置密码
                                    String tag_str_obj = "str_obj_reset_init";
                                    Map<String, String> params = new ArrayMap<>();
                                    params.put("mobile", mobile_string);
                                    params.put("code", code_string);
                                    VolleyManager.RequestPost(StringUtils.url(reset_init), tag_str_obj, params, new VolleyInterface(cxt) {
                                        @Override
                                        public void onMySuccess(String response) {
                                            {
                                                String tag_str_obj = "str_obj_reg";
                                                Map<String, String> params = new ArrayMap<>();
                                                params.put("mobile", mobile_string);
                                                params.put("code", code_string);
                                                params.put("pwd", pwd_string);
                                                VolleyManager.RequestPost(StringUtils.url(url), tag_str_obj, params, new VolleyInterface(cxt) {
                                                    @Override
                                                    public void onMySuccess(String response) {
                                                        try {
                                                            JSONObject obj = new JSONObject(response);
                                                            // Success requires "affected_rows" to be exactly 1;
                                                            // any other count, a missing key or a body that is
                                                            // not JSON all show the failure toast.
                                                            int affected_rows = obj.getInt("affected_rows");
                                                            if (affected_rows == 1) {
                                                                // Number, password and type 0 go to
                                                                // RegSuccessActivity; overridePendingTransition(0,
                                                                // 0) drops the animation and finish removes this
                                                                // screen.
                                                                Intent intent = new Intent(cxt, RegSuccessActivity.class);
                                                                intent.putExtra("mobile", mobile_string);
                                                                intent.putExtra("pwd", pwd_string);
                                                                intent.putExtra("type", 0);
                                                                startActivity(intent);
                                                                overridePendingTransition(0, 0);
                                                                finish();
                                                            } else {
                                                                T.showShort("密码重置失败!");
                                                            }
                                                        } catch (Exception e) {
                                                            T.showShort("密码重置失败!");
                                                        }
                                                    }

                                                    @Override
                                                    public void onMyError(VolleyError error) {
                                                        T.showShort("服务器开小差");

                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onMyError(VolleyError error) {
                                            T.showShort("服务器开小差");
                                        }
                                    });
                                } else {
                                    // Registration continues on the next screen with the number
                                    // and password; this activity stays open until a login event
                                    // or a back press closes it.
                                    Intent intent = new Intent(cxt, RegMsgSecondActivityNew.class);
                                    intent.putExtra("mobile", mobile_string);
                                    intent.putExtra("pwd", pwd_string);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Shows a progress dialog and GETs "mobile?mobile=" plus mobile_string. The reply is read as a
     * JSON array whose first object holds "total", the count of accounts with that number.
     */
    private void check_mobile() {
        final ProgressDialog pDialog = new ProgressDialog(cxt);
        pDialog.setMessage("加载中...");

        pDialog.show();
        String tag_str_obj = "str_obj_mobile";

        VolleyManager.RequestGet(StringUtils.url("mobile?mobile="+mobile_string), tag_str_obj, new VolleyInterface(cxt){
            @Override
            public void onMySuccess(String response) {
                pDialog.hide();
                pDialog.dismiss();

                try {
                    JSONArray results = new JSONArray(response);
                    JSONObject jsonObject = results.getJSONObject(0);
                    // Goes through toString before parseInt, so both a JSON number 1 and a string
                    // "1" give 1.
                    int total = Integer.parseInt(jsonObject.get("total").toString());
                    // Outcomes: found while registering is refused; found while resetting requests
                    // a code; not found while resetting is refused; not found while registering
                    // requests a code. Each refusal re-enables get_code.
                    if (total > 0) {
                        mobile_exists = 1;
                        if (type == 1) {
                            T.showShort("该手机号已经存在!请更换.");
                            canGetCode = true;
                        } else {
                            request_code();
                        }
                    } else {
                        mobile_exists = 0;
                        if (type == 0) {
                            T.showShort("该手机号没有注册!!");
                            canGetCode = true;
                        } else {
                            request_code();
                        }
                    }

                } catch (Exception e) {
                    // An empty array, a missing "total" or an unparsable reply ends here and
                    // re-enables get_code without any message.
                    canGetCode = true;
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort("服务器开小差");
                canGetCode = true;
                // On error the dialog is hidden and dismissed.
                pDialog.hide();
                pDialog.dismiss();
            }
        });

    }

    /**
     * Runs the blocking AVOSCloud SMS request off the main thread and reports back to the UI
     * through runOnUiThread.
     */
    private class CodeThread extends Thread {

        @Override
        public void run() {
            try {
                // The operation string passed to the SMS request depends on type: the first value
                // for registration (1), the second for reset (0).
                String op = type == 1 ? "requestMobilePhoneVerify" : "requestPasswordResetBySmsCode";
                Map<String, Object> map = new HashMap<>();
                map.put("ttl", 10);
                AVOSCloud.requestSMSCode(mobile_string, op, map);
                // Set only after requestSMSCode returns without throwing; it is written on this
                // worker thread and read on the UI thread by submit and the watcher.
                has_request_code = 1;

                canGetCode = false;
                // The timer is built on the UI thread so its callbacks, which change get_code, run
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 60000 ms with 1000 ms ticks; the label shows the remaining whole
                        // seconds, e.g. 59400 ms / 1000 gives 59. onFinish re-enables requests.
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                get_code.setText("重新发送（" + millisUntilFinished / 1000 + "）");
                            }

                            @Override
                            public void onFinish() {
                                canGetCode = true;
                                get_code.setText("重新发送");
                                get_code.setEnabled(true);
                            }
                        }.start();
                    }
                });
            } catch (final AVException e) {
                // A failed request re-enables get_code at once, with no countdown.
                canGetCode = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The exception message is read as JSON and its "error" field is
                            // shown. If the message is not JSON, the raw message is shown instead.
                            NoticeView noticeView = new NoticeView(cxt, new JSONObject(e.getMessage()).optString("error"));
                            noticeView.show();
                        } catch (Exception e1) {
                            T.showShort(e.getMessage());
                            e1.printStackTrace();
                        }

                    }
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求验证码、
     */
    private void request_code() {
        // Called only from check_mobile's success callback; each call starts a new thread.
        new CodeThread().start();
    }

    private boolean showtip = false;
    /**
     * Controls only the submit button's look; the click handler still validates every field
     * itself.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int first_len = mobile.getText().length();
            int second_len = code.getText().length();
            String pwd_string = pwd.getText().toString();
            String re_string = repeat.getText().toString();

            if (!canSub) {
                // Highlights submit once the number has 11 characters, a code has been requested
                // and the other three fields are non-empty; e.g. a 10-digit number keeps it dim.
                // has_request_code changing alone does not refresh this, so the next edit does.
                if (first_len == 11 && has_request_code != 0 && second_len > 0 && pwd_string.length() > 0 && re_string.length() > 0) {
                    submit.setBackgroundResource(R.drawable.login_form_submit);
                    canSub = true;
                }
            } else {
                // Dims it again as soon as any one of those conditions stops holding.
                if (first_len < 11 || has_request_code == 0 || second_len == 0 || pwd_string.length() == 0 || re_string.length() == 0) {
                    submit.setBackgroundResource(R.drawable.login_form_submit_enable);
                    canSub = false;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // The first edit in any field after a mismatch hides the tip.
            if (showtip) {
                tv_tip.setVisibility(View.GONE);
                showtip = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };


    /**
     * Returns to LoginActivity with FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing
     * instance in the task forward rather than stacking a new one, then closes this screen.
     */
    private void goBack() {
        Intent intent = new Intent(cxt, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        cxt.startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // The system back key takes the same route as the header's left button.
        goBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed in onPause so the resume and pause calls form a pair.
        UMengUtils.setUMengActNameResume("注册手机号", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("注册手机号", this);
    }

    @Override
    protected void onDestroy() {
        // Releases the RxBus subscription and stops any running countdown, both of which would
        // otherwise call back into this finished activity.
        super.onDestroy();
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
