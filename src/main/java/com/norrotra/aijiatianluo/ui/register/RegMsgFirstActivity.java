/*
 * Collects the real name, nickname, sex and an optional cropped avatar for a new account, using
 * the mobile number and password handed in by the launching intent. Every edit of either text
 * field and every spinner selection runs isButtonEnable, which swaps the submit button's
 * background. On submit, the mobile number is posted to "user_confirm_query". An empty "[]" reply,
 * or a reply whose type is not 2, forwards all collected data to RegMsgSecondActivityNew. Type 2
 * instead posts "user_register" and opens RegSuccessActivity. The avatar path runs from DialogCrop
 * to onPhotoCropped, then a background upload, then handler codes 101 or 102, which set hasHead.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.photocropper.BasePhotoCropActivity;
import com.norrotra.aijiatianluo.ui.photocropper.CropParams;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.RippleUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.DialogCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegMsgFirstActivity extends BasePhotoCropActivity {

    private EditText name, nick;
    private Button submit;
    private Spinner sp_sex;

    /**
     * Index 0 is a placeholder, so spinner position 0 means no sex has been chosen. Positions 1
     * and 2 are sent as the sex value itself: choosing "女" sends 2.
     */
    private final String[] sex = {"性别", "男", "女"};

    /**
     * Tracks which background the submit button currently shows, so isButtonEnable only swaps the
     * resource when the state actually flips.
     */
    private boolean canSub = false;//按钮是否可用状态
    /**
     * Shared crop settings. The same instance is passed to DialogCrop, returned from getCropParams
     * and given the chosen Uri in setUri.
     */
    private CropParams mCropParams = new CropParams(200);

    private CircleImageView mHeadImage;

    /**
     * Set only by handler codes 101 (true) and 102 (false). It is forwarded as the "avtar" extra
     * and decides whether the stored avatar URL is included in direct registration.
     */
    private boolean hasHead = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_msg_first);
        cxt = this;
        setTitle("个人信息");
        setStatusBar();

        Intent intent = getIntent();
        // Declared final so the nested submit and response callbacks can capture them. They are
        // forwarded unchanged to the next screen or the register request.
        final String mobile = intent.getStringExtra("mobile");
        final String pwd_string = intent.getStringExtra("pwd");

        // Creates the handler that reacts to avatar upload outcomes before any view can start an
        // upload.
        initHandler();
        initViews(mobile, pwd_string);
    }

    private void initViews(final String mobile, final String pwd) {

        mHeadImage = (CircleImageView) findViewById(R.id.user_avtar);
        name = (EditText) findViewById(R.id.etx_reg_name);
        nick = (EditText) findViewById(R.id.etx_reg_nick);
        submit = (Button) findViewById(R.id.btn_next);

        findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });
        //拍照上传
        findViewById(R.id.li_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCrop(cxt, mCropParams, 1).show();
            }
        });

        //性别
        sp_sex = (Spinner) findViewById(R.id.sp_sex);
        ArrayAdapter<String> ad_sex = new ArrayAdapter<>(this, R.layout.spinnerlayout_center, sex);
        ad_sex.setDropDownViewResource(R.layout.sp_dropdown);
        sp_sex.setAdapter(ad_sex);
        // Hides the soft keyboard when the spinner is touched. Returning false lets the spinner
        // still process the touch and open its list.
        sp_sex.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utils.hideKeyBoard(cxt, view);
                return false;
            }
        });

        sp_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Re-evaluates the button state on every selection, including a return to the
                // placeholder at position 0.
                isButtonEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        name.addTextChangedListener(watcher);
        nick.addTextChangedListener(watcher);
        RippleUtil.init(submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name_string = name.getText().toString();
                final String nick_string = nick.getText().toString();
                // The spinner position is used directly as the sex code sent to the server and
                // passed in the intent.
                final int sex = sp_sex.getSelectedItemPosition();

                // Only the name and sex are validated here before the query. The button background
                // state is not consulted.
                if (StringUtils.isEmpty(name_string)) {
                    T.showShort("请输入真实姓名~");
                    name.requestFocus();
                } else if (sex == 0) {
                    T.showShort("请选择性别");
                } else {

                    Map<String, String> params = new ArrayMap<>();
                    params.put("mobile", mobile);
                    // Asks the server about this mobile number before deciding between the second
                    // form screen and direct registration.
                    VolleyManager.RequestPost(StringUtils.url("user_confirm_query"), "query", params, new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                // Compared as an exact string: only a reply of literally "[]"
                                // counts as no record.
                                if (response.equals("[]")) {//数据为空，去填写详细注册信息
                                    Intent intent = new Intent(cxt, RegMsgSecondActivityNew.class);
                                    intent.putExtra("avtar", hasHead);
                                    intent.putExtra("mobile", mobile);
                                    intent.putExtra("pwd", pwd);
                                    intent.putExtra("name", name_string);
                                    intent.putExtra("nick", nick_string);
                                    intent.putExtra("sex", sex);
                                    startActivity(intent);
                                } else {
                                    // optInt returns 0 when "type" is absent, which falls through
                                    // to the second form screen. A reply that is not a JSON object
                                    // throws and lands in the catch below with a retry toast.
                                    int type = new JSONObject(response).optInt("type");
                                    if (type == 2) {//直接提交注册
                                        Map<String, String> params = new ArrayMap<>();
                                        params.put("name", name_string);
                                        params.put("nick", nick_string);
                                        params.put("pwd", pwd);
                                        // The avatar URL stored in AppConfig by handler code 101
                                        // is sent only when that upload succeeded.
                                        if (hasHead) {
                                            params.put("avtar", AppConfig.getInstance().getHeadImg_url());
                                        }
                                        // Sex goes as a string, for example position 2 becomes
                                        // "2".
                                        params.put("sex", sex + "");
                                        params.put("mobile", mobile);
                                        params.put("device_id", Utils.getDeviceId(cxt));
                                        params.put("device_type", "1");
                                        VolleyManager.RequestPost(StringUtils.url("user_register"), "reg", params, new VolleyInterface(cxt) {
                                            @Override
                                            public void onMySuccess(String reg) {
                                                try {
                                                    // A "[]" reply to the register call is shown as
                                                    // "number already exists" and the form stays open.
                                                    if (reg.equals("[]")) {
                                                        T.showShort("注册失败，号码已存在");
                                                    } else {
                                                        JSONObject jsonObject = new JSONObject(reg);
                                                        // optInt yields 0 if the field is missing.
                                                        // RegSuccessActivity picks its title and text from
                                                        // this value (0, 1 or 2).
                                                        int ca_status = jsonObject.optInt("ca_status");
                                                        Intent i = new Intent(cxt, RegSuccessActivity.class);
                                                        i.putExtra("mobile", mobile);
                                                        i.putExtra("pwd", pwd);
                                                        i.putExtra("type", ca_status);
                                                        startActivity(i);
                                                        // Closes the form so Back from the success screen
                                                        // does not return to it.
                                                        finish();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    T.showShort("注册结果获取失败，请尝试登录");
                                                }
                                            }

                                            @Override
                                            public void onMyError(VolleyError error) {
                                            }
                                        });

                                    } else {
                                        // Same extras as the "[]" branch, so the second screen
                                        // receives identical data whichever path leads there.
                                        Intent intent = new Intent(cxt, RegMsgSecondActivityNew.class);
                                        intent.putExtra("avtar", hasHead);
                                        intent.putExtra("mobile", mobile);
                                        intent.putExtra("pwd", pwd);
                                        intent.putExtra("name", name_string);
                                        intent.putExtra("nick", nick_string);
                                        intent.putExtra("sex", sex);
                                        startActivity(intent);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                T.showShort("请求失败，请稍后重试");
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                        }
                    });


                }
            }
        });
    }

    private void initHandler() {
        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Upload succeeded: marks the avatar as present and saves the URL built from
                    // the inherited img field. The cropped image is already on screen from
                    // onPhotoCropped.
                    case 101:
                        hasHead = true;
                        dismiss();
                        // 将返回的图片url地址至config中
                        AppConfig.getInstance().saveHeadUrl(StringUtils.urlNewImg(img));
                        break;

                    case 102:
                        hasHead = false;
                        // Skips the image load when the activity is closing, so no load targets a
                        // view being torn down.
                        if (!cxt.isFinishing()) {
                            // Restores the placeholder avatar, replacing the cropped image shown
                            // optimistically before the upload.
                            GlideUtils.loadImage(R.drawable.logo, R.drawable.iv_reading_index, mHeadImage);
                        }
                        T.showShort("上传头像失败");
                        dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void setUri(Uri uri) {
        // Stores the capture or pick target Uri in the shared crop settings for the base class to
        // use.
        mCropParams.uri = uri;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // 显示裁剪好的图片
        final String path = uri.getPath();

        // Shows the cropped image immediately, before the upload result is known.
        if (!cxt.isFinishing()) {
            GlideUtils.loadImage(new File(path), R.drawable.logo, mHeadImage);
        }
        final List<String> list = new ArrayList<>();
        list.add(path);
        // Runs the upload off the main thread. Its outcome reaches the UI through handler codes
        // 101 and 102.
        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                postMethod(list, StringUtils.getUploadImgURL());
            }
        });
    }

    //输入框输入监听
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            isButtonEnable();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Acts as a two-state switch. It turns on only when name, nick and a real sex are all set, and
     * off when any one is cleared. For example, with name "a" and sex 1, typing "b" into nick
     * flips it on, and deleting that "b" flips it back off. Edits that keep the same state do
     * nothing.
     */
    private void isButtonEnable() {
        String first = name.getText().toString();
        String second = nick.getText().toString();
        if (!canSub) {
            if (first.length() > 0 && second.length() > 0 && sp_sex.getSelectedItemPosition() > 0) {
                submit.setBackgroundResource(R.drawable.login_form_submit);
                canSub = true;
            }
        } else {
            if (first.length() == 0 || second.length() == 0 || sp_sex.getSelectedItemPosition() == 0) {
                submit.setBackgroundResource(R.drawable.login_form_submit_enable);
                canSub = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-tracking call uses the same page name as the pause call below, so the two pair
        // up.
        UMengUtils.setUMengActNameResume("个人信息", RegMsgFirstActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("个人信息", RegMsgFirstActivity.this);
    }
}
