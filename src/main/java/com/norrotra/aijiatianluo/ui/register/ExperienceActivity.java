/*
 * Signs a user into a trial account: a phone number gets an SMS code, and once verified a
 * startExperience request returns an account that is saved as the logged-in user. The code button
 * runs request_code, whose CodeThread asks for the SMS code off the UI thread, sets
 * has_request_code and starts a 60-second resend countdown. The submit button needs
 * has_request_code set, verifies the code in the background, then sends a Volley GET whose JSON
 * reply fills AppConfig and posts RxBus events. Push channels are then subscribed from the stored
 * uid. A posted rx_bus_login_success finishes this activity through loginSubscription.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.NoticeView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ExperienceActivity extends BaseActivity {
    private EditText mobile;
    private EditText code;
    private EditText zoneName;
    private Button submit;
    private TextView get_code;
    /**
     * Gates the code button: cleared before a request starts and set again only when the countdown
     * ends or the request throws, so a second tap in between shows the wait toast.
     */
    private boolean canGetCode = true;
    /**
     * Holds the number read when the code was requested; CodeThread sends the SMS to this value,
     * while submit reads the field's current text again into its own local.
     */
    private String mobile_string = "";
    private int mobile_exists = 1;
    private String reset_init = "reset_init";

    private boolean canSub = false;
    /**
     * Stays 0 until CodeThread's requestSMSCode returns without an exception, then becomes 1;
     * submit rejects the form while it is 0.
     */
    private int has_request_code = 0;
    private String url = "reset_pwd";
    /**
     * Kept so onDestroy can unsubscribe from the login-success event.
     */
    private Subscription loginSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        cxt = this;
        setStatusBar();
        setLeftBack();
        setTitle("新用户体验");
        // Any login success posted on the bus, including the one this screen posts itself, closes
        // this screen.
        loginSubscription = RxBus.getDefault().registOnUiThread("rx_bus_login_success")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        finish();
                    }
                });
        mobile = (EditText) findViewById(R.id.etx_mobile);
        code = (EditText) findViewById(R.id.etx_code);
        get_code = (TextView) findViewById(R.id.txt_code);
        zoneName = (EditText) findViewById(R.id.etx_zone_name);
        submit = (Button) findViewById(R.id.reg_submit);


        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty number, then format, then network; only when all pass
                // is the gate closed and the request started.
                if (canGetCode) {
                    mobile_string = mobile.getText().toString();
                    if (StringUtils.isEmpty(mobile_string)) {
                        T.showShort(getString(R.string.txt_input_phone));
                    } else if (!StringUtils.isMobile(mobile_string)) {
                        T.showShort(getString(R.string.mobile_correct));
                    } else {
                        if (AppController.getInstance().isNetworkConnected()) {
                            canGetCode = false;
                            request_code();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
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


        // Validation order is empty number, number format, whether a code was requested, then
        // empty code; the first failing check shows its toast and moves focus to the related
        // field.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile_string = mobile.getText().toString();
                String code_string = code.getText().toString();
                final String zone_name = zoneName.getText().toString();

                if (StringUtils.isEmpty(mobile_string)) {
                    T.showShort("手机号不能为空!");
                    mobile.requestFocus();
                } else if (!StringUtils.isMobile(mobile_string)) {
                    T.showShort("请输入正确的手机号");
                    mobile.requestFocus();
                } else if (has_request_code == 0) {
                    T.showShort("没有获取验证码");
                    code.requestFocus();
                } else if (StringUtils.isEmpty(code_string)) {
                    T.showShort("验证码不能为空!");
                    code.requestFocus();
                } else {
                    //提交验证码
                    AVOSCloud.verifySMSCodeInBackground(code_string, mobile_string, new AVMobilePhoneVerifyCallback() {
                        // Runs when the SMS check finishes; a non-null exception means the code or
                        // number was rejected and only the error toast is shown.
                        public void done(AVException e) {
                            if (e == null) {
                                String tag_str_obj = "str_experience_login";
                                // Builds the query by plain string concatenation; hisZone is
                                // appended only when the zone field is not empty, and
                                // installationId comes from the value a previous save of the push
                                // installation stored.
                                String url = ("external/startExperience?")
                                        + "account=" + mobile_string
                                        + "&device=android"
                                        + "&installationId=" + AppConfig.getInstance().getInstallationId()
                                        + "&pCode=" + AppController.p_code
                                        + "&pType=" + AppController.p_type
                                        + "&pVersion=" + AppController.p_version
                                        + (StringUtils.isEmpty(zone_name) ? "" : "&hisZone=" + zone_name);
                                if (AppController.getInstance().isNetworkConnected()) {
                                    VolleyManager.RequestGet(StringUtils.urlMigrate(url), tag_str_obj, new VolleyInterface(cxt) {
                                        @Override
                                        public void onMySuccess(String result) {

                                            /** JSON解析 */
                                            try {
                                                // The reply must be a JSON array whose first object
                                                // is the account; any exception from here on,
                                                // including a missing first element, is handled by
                                                // the catch below as a failed login.
                                                JSONArray data = new JSONArray(result);
                                                JSONObject one = data.optJSONObject(0);
                                                int id = one.optInt("id");
                                                String name = one.optString("name");
                                                String img = one.optString("avtar");
                                                if (!StringUtils.isEmpty(img)) {
                                                    AppConfig.getInstance().saveHeadUrl(img);
                                                }

                                                int sex = one.optInt("sex");
                                                int house_id = one.optInt("house_id");
                                                int zid = one.optInt("zone_id");
                                                String z_name = one.optString("z_name");
                                                int type = one.optInt("type");
                                                int nick_opt = one.optInt("nick_opt");
                                                int status = one.optInt("ca_status");
                                                String hoster = one.optString("hoster");
                                                String relationship = one.optString("relationship");
                                                JSONObject info = one.optJSONObject("house_info");
                                                // The address passed to saveUserInfo joins the zone
                                                // name with the house address from house_info.
                                                String address = NorroTraUtil.getAddress(z_name, new HouseInfoVo(info).getAddress());
                                                AppConfig.getInstance().setZoneName(z_name);
                                                // House details are stored only when house_info is
                                                // present.
                                                if (info != null) {
                                                    int buildNum = info.optInt("build_num");
                                                    int houseNum = info.optInt("house_num");
                                                    String blockName = info.optString("block_name");
                                                    int blockId = info.optInt("block_id");
                                                    int doorNum = info.optInt("door_num");
                                                    AppConfig.getInstance().saveHouseInfo(house_id, houseNum, blockName, blockId, doorNum, buildNum);
                                                }
                                                // 是否有社区动态
                                                int number_of_feeds = one.optInt("has_feed");
                                                // Only the value 1 counts as having a feed; for a
                                                // logged-in account setCircle(true) below overrides
                                                // this.
                                                boolean hasFeed = number_of_feeds == 1;
                                                AppConfig.getInstance().setCircle(hasFeed);
                                                //获取动态模块数据
                                                String str_module = one.optString("module");
                                                AppConfig.getInstance().setModule(str_module);
                                                // Tab and tag settings are saved from the same
                                                // account object before the banner/tab refresh event
                                                // is posted, so listeners read the new values.
                                                NorroTraUtil.saveTabAndTag(cxt, "", one);
                                                RxBus.getDefault().postEvent("rx_bus_refresh_circle_banner_and_tab");
                                                /** 登录成功，保存记录  */
                                                if (id > 0) {
                                                    // Compared with the uid stored before saveUserInfo
                                                    // overwrites it, so the change-user event fires only
                                                    // when a different account signs in.
                                                    if (AppConfig.getInstance().getUid() != id) {
                                                        RxBus.getDefault().postEvent("rx_bus_change_user_event");
                                                    }
                                                    T.showShort("登录成功!");
                                                    AppConfig.getInstance().saveUserInfo(id, name, one.optString("nick"), one.optString("job"), one.optString("signature"), one.optInt("identity")
                                                            , sex, address, mobile_string, house_id, zid, z_name, status, type, nick_opt, one.optString("online"), one.optString("offline"), hoster, relationship, one.optString("token"), one.optString("city"));
                                                    AppConfig.getInstance().setPassword(one.optString("passwd"));
                                                    AppConfig.getInstance().setCircle(true);
                                                    MobclickAgent.onProfileSignIn(String.valueOf(id));
                                                    // Posted last, after all user data is saved; both
                                                    // this screen and LoginActivity finish on it.
                                                    RxBus.getDefault().postEvent("rx_bus_login_success");
                                                }
                                                AppConfig.getInstance().setExperience(true);
                                            } catch (Exception exception) {
                                                // Failure path: the reply is parsed again only to
                                                // find a tip; if it is not an array or has no first
                                                // object, a generic failure text is used.
                                                JSONArray jsTipArray = null;
                                                try {
                                                    jsTipArray = new JSONArray(result);
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                                JSONObject jsTip = jsTipArray == null ? null : jsTipArray.optJSONObject(0);
                                                String tip = jsTip == null ? "登录失败" : jsTip.optString("tip");
                                                // Shows a dialog when the context is a
                                                // LoginActivity; otherwise toasts the tip and opens
                                                // LoginActivity with the number prefilled,
                                                // reordering an existing instance to the front
                                                // instead of stacking a new one.
                                                if (cxt.getClass() == LoginActivity.class) {
                                                    new NoticeView(cxt, "登录失败", tip).show();
                                                } else {
                                                    T.showShort(tip);
                                                    Intent intent = new Intent(cxt, LoginActivity.class);
                                                    intent.putExtra("mobile", mobile_string);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                    cxt.startActivity(intent);
                                                }

                                            }
                                            /** 保存推送信息 */
                                            int uid = AppConfig.getInstance().getUid();
                                            int local_zid = AppController.zid;
                                            if (uid > 0) {
                                                PushService.setDefaultPushCallback(cxt, MainActivityNew2.class);
                                                PushService.subscribe(cxt, "AJ_PUBLIC", MainActivityNew2.class);
                                                // Channel names embed the ids; for example uid 12,
                                                // zone 3 and house 7 give AJ_HOUSEHOLD_12,
                                                // AJ_ZONE_3, AJ_HOUSE_INFO_7 and below AJ_ZONE_3_7.
                                                PushService.subscribe(cxt, "AJ_HOUSEHOLD_" + uid, MainActivityNew2.class);
                                                PushService.subscribe(cxt, "AJ_ZONE_" + local_zid, MainActivityNew2.class);
                                                PushService.subscribe(cxt, "AJ_HOUSE_INFO_" + AppConfig.getInstance().getHouseId(), MainActivityNew2.class);
                                                int house_id = AppConfig.getInstance().getHouseId();
                                                // The combined zone-and-house channel is added only
                                                // for a positive house id.
                                                if (house_id > 0) {
                                                    PushService.subscribe(cxt, "AJ_ZONE_" + local_zid + "_" + house_id, MainActivityNew2.class);
                                                }
                                                // Saving the installation stores its id in AppConfig
                                                // only on success; that id is sent as installationId
                                                // in later startExperience requests.
                                                AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(AVException e) {
                                                                if (e == null) {
                                                                    String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                                                                    AppConfig.getInstance().setInstallationId(installationId);
                                                                }
                                                            }
                                                        }

                                                );
                                            }
                                        }

                                        @Override
                                        public void onMyError(VolleyError error) {
                                            // Network or server errors only show a toast and log
                                            // the message; no stored state changes.
                                            T.showShort("服务器开小差");
                                            L.d(error.getMessage());
                                        }
                                    });
                                } else {
                                    cxt.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showShort("网络不给力");
                                        }
                                    });
                                }
                            } else {
                                T.showShort("验证码错误!");
                            }
                        }
                    });
                }
            }
        });
    }


    private void request_code() {
        // The SMS request blocks, so it runs on its own thread; the UI changes it makes go through
        // runOnUiThread.
        new CodeThread().start();

    }

    private class CodeThread extends Thread {
        @Override
        public void run() {
            try {
                String op = "requestMobilePhoneVerify";
                Map<String, Object> map = new HashMap<String, Object>();
                // Passes a ttl of 10 along with the number and operation name in the SMS request.
                map.put("ttl", 10);
                AVOSCloud.requestSMSCode(mobile_string, op, map);
                // Set only after requestSMSCode returned without throwing, which unlocks submit.
                has_request_code = 1;
                canGetCode = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Counts 60 seconds in 1-second ticks; the label shows whole seconds left,
                        // e.g. 59000 ms remaining shows 59, and onFinish reopens the gate.
                        new CountDownTimer(60000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                get_code.setText("重新发送" + "（" + (millisUntilFinished / 1000) + "）");
                            }

                            public void onFinish() {
                                canGetCode = true;
                                get_code.setText("重新发送");
                                get_code.setEnabled(true);
                            }
                        }.start();

                    }
                });

            } catch (AVException e) {
                //有错误信息，自己处理
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reopens the gate at once so the user can retry after an error.
                        canGetCode = true;
                        try {
                            // Reads the error text from the exception message parsed as JSON; if
                            // that parse fails, the raw message is toasted instead.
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the login-success subscription so the bus no longer calls finish() on a destroyed
        // activity.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
