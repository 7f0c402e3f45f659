/*
 * Shows the signed-in resident's certification details and lets them change their avatar and
 * nickname. The screen is first filled from values cached in AppConfig, chosen by the status
 * passed in the intent. For status 0 it also asks the server for fresh user data and, if
 * certification failed, fetches the rejection reason. A new avatar goes from the crop dialog to
 * onPhotoCropped, is uploaded on a background thread, and then reaches the handler as message 101
 * or 102, where case 101 sends img to the server. A nickname edit goes to ModifyDetailActivity and
 * comes back through onActivityResult with request code 8, while img and getStatus are shared
 * between the callbacks.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.ui.photocropper.BasePhotoCropActivity;
import com.norrotra.aijiatianluo.ui.photocropper.CropParams;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.DialogCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改住户信息
 */
public class ModifyInfoActivityNew extends BasePhotoCropActivity {

    private CircleImageView avtar;
    private LinearLayout li_nick;
    private TextView tv_nick, mobile, name, tv_city, tv_area, tv_house, tv_owner, tv_c_status, tv_failure_reason;
    /**
     * Starts as the caller's status extra and is replaced by ca_status once the user lookup
     * returns; 1 and 2 hide the re-submit button, and 0 triggers the server refresh.
     */
    private int getStatus;
    private Button button;
    private LinearLayout ll_failure_reason;

    /**
     * One CropParams instance is given to the picker dialog, handed back to the base class by
     * getCropParams, and receives the chosen image Uri through setUri.
     */
    private CropParams mCropParams = new CropParams(200);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info_activity_new);
        setStatusBar();
        cxt = this;

        setTitle("认证信息");
        Intent i = getIntent();
        // Both extras default to 0, so a caller that omits status gets the server-refresh path
        // with the re-submit button.
        uid = i.getIntExtra("uid", 0);
        getStatus = i.getIntExtra("status", 0);
        // Case 101 sends whatever img currently holds to the server as the new head image, and
        // case 102 only reports failure. Both end by calling dismiss.
        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 101:
                        // img is appended to the query string as is, without URL encoding.
                        String url = StringUtils.urlMigrate("home/updateUserImg") + "?img=" + img;
                        VolleyManager.RequestGet(url, "update_head_img", new VolleyInterface(cxt, true) {
                            @Override
                            public void onMySuccess(String response) {
                                ModifyInfoActivityNew.this.dismiss();
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if (StringUtils.isResponseOK(obj.optString("code"))) {
                                        T.showShort("修改头像成功");
                                        // The new avatar is normalised, cached in AppConfig and
                                        // shown only after the server reports a success code.
                                        img = StringUtils.urlNewImg(img);
                                        AppConfig.getInstance().saveHeadUrl(img);
                                        GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
                                    } else {
                                        T.showShort(obj.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    // Reloading img replaces the local cropped preview set in
                                    // onPhotoCropped, so a failed update shows the image img
                                    // points to.
                                    GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
                                    T.showShort("修改头像失败");
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
                                T.showShort("修改头像失败");
                                ModifyInfoActivityNew.this.dismiss();
                            }
                        });
                        break;
                    case 102:
                        GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
                        T.showShort("修改头像失败");
                        dismiss();
                        break;
                }
            }
        });
        avtar = (CircleImageView) findViewById(R.id.user_avtar);
        findViewById(R.id.li_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseImage();
            }
        });


        li_nick = (LinearLayout) findViewById(R.id.li_nick);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        li_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cxt, ModifyDetailActivity.class);
                i.putExtra("type", "nick");
                String nickStr = tv_nick.getText().toString();
                // The placeholder text is sent as an empty value, so the editor never receives
                // "暂无昵称" as if it were a real nickname.
                if ("暂无昵称".equals(nickStr)) {
                    i.putExtra("value", "");
                } else {
                    i.putExtra("value", nickStr);
                }
                i.putExtra("url", "feed_my_brief");
                // Request code 8 is the one onActivityResult handles to apply the edited nickname.
                startActivityForResult(i, 8);
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        mobile = (TextView) findViewById(R.id.ext_mobile);
        name = (TextView) findViewById(R.id.tv_real_name);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_house = (TextView) findViewById(R.id.tv_house);
        tv_owner = (TextView) findViewById(R.id.tv_owner);
        tv_c_status = (TextView) findViewById(R.id.tv_c_status);
        ll_failure_reason = (LinearLayout) findViewById(R.id.ll_failure_reason);
        tv_failure_reason = (TextView) findViewById(R.id.tv_failure_reason);
        button = (Button) findViewById(R.id.button);
        // The cached avatar is shown at once; the status 0 refresh may replace it later.
        img = AppConfig.getInstance().getHeadImg_url();
        GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
        LinearLayout line_back = (LinearLayout) findViewById(R.id.header_left);
        line_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });
        // For status 2 every field comes from AppConfig and no request is made; the re-submit
        // button is hidden.
        if (getStatus == 2) {
            button.setVisibility(View.GONE);
            mobile.setText(AppConfig.getInstance().getKeyValue("mobile"));
            name.setText(AppConfig.getInstance().getName());
            tv_city.setText(AppConfig.getInstance().getCity());
            String nick=AppConfig.getInstance().getKeyValue("nick");
            if(nick.isEmpty()){
                tv_nick.setText("暂无昵称");
            }else {
                tv_nick.setText(nick);
            }
            String z_name = AppConfig.getInstance().getKeyValue("zone_name");
            tv_area.setText(z_name);
            String address = AppConfig.getInstance().getAddress();
            // The zone name is stripped from the full address to leave only the house part, e.g.
            // address "Z-3-101" with zone "Z-" shows "3-101".
            tv_house.setText(address.replace(z_name, ""));
            // When the cached type is 1, the stored guanxi relationship is shown; any other type
            // is labelled as the owner (业主).
            if (AppConfig.getInstance().getKeyInt("type") == 1) {
                tv_owner.setText(AppConfig.getInstance().getKeyValue("guanxi"));
            } else {
                tv_owner.setText("业主");
            }
            if (getStatus == 1) {
                tv_c_status.setText("认证中");
            } else if (getStatus == 2) {
                tv_c_status.setText("认证成功");
            } else {
                tv_c_status.setText("认证不通过");
                ll_failure_reason.setVisibility(View.VISIBLE);
            }
        } else {
            // Statuses other than 2 show the same cached values first, so the screen is filled
            // even before the network answers, or if it fails.
            mobile.setText(AppConfig.getInstance().getKeyValue("mobile"));
            name.setText(AppConfig.getInstance().getName());
            tv_city.setText(AppConfig.getInstance().getCity());
            String nick=AppConfig.getInstance().getKeyValue("nick");
            if(nick.isEmpty()){
                tv_nick.setText("暂无昵称");
            }else {
                tv_nick.setText(nick);
            }
            String z_name = AppConfig.getInstance().getKeyValue("zone_name");
            tv_area.setText(z_name);
            String address = AppConfig.getInstance().getAddress();
            tv_house.setText(address.replace(z_name, ""));
            if (AppConfig.getInstance().getKeyInt("type") == 1) {
                tv_owner.setText(AppConfig.getInstance().getKeyValue("guanxi"));
            } else {
                tv_owner.setText("业主");
            }
            if (getStatus == 1) {
                tv_c_status.setText("认证中");
            } else if (getStatus == 2) {
                tv_c_status.setText("认证成功");
            } else {
                tv_c_status.setText("认证不通过");
                ll_failure_reason.setVisibility(View.VISIBLE);
            }
            // Only status 0 shows the re-submit button and refreshes from the server.
            if (getStatus == 0) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cxt, RegMsgSecondActivityNew.class);
                        i.putExtra("mobile", AppConfig.getInstance().getKeyValue("mobile"));
                        // The cached mobile number and password are forwarded so the next
                        // registration step can reuse them.
                        i.putExtra("pwd", AppConfig.getInstance().getKeyValue("password"));
                        startActivity(i);
                        // This screen finishes, so going back from the registration step does not
                        // return here.
                        finishwithAnim();
                    }
                });

                String tag_str_obj = "str_obj_user_modify";
                Map<String, String> params = new ArrayMap<>();
                params.put("id", "" + uid);
                // The POST runs asynchronously; on success its values overwrite the cached ones
                // already on screen, and on error the cached values stay.
                VolleyManager.RequestPost(StringUtils.url("user"), tag_str_obj, params, new VolleyInterface(cxt) {
                    @Override
                    public void onMySuccess(String response) {
                        try {
                            // The response is expected to be a JSON array whose first element is
                            // the user. An empty array or any missing required key throws and is
                            // swallowed at the catch below, leaving later fields with their cached
                            // text.
                            JSONObject data = new JSONArray(response).getJSONObject(0);
                            String avtar_str = data.optString("avtar");
                            if (StringUtils.isNotEmpty(avtar_str)) {
                                img = StringUtils.urlNewImg(avtar_str);
                                GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
                                AppConfig.getInstance().saveHeadUrl(img);
                            }
                            L.d("head=" + img);
                            // get and getString throw when the key is absent, unlike the optString
                            // calls used for the optional fields.
                            String mobileString = data.get("mobile").toString();
                            mobile.setText(mobileString);
                            String nameString = data.getString("name");
                            // The server's "未知" name value is shown as blank instead of literally.
                            if (nameString.equals("未知")) {
                                name.setText("");
                            } else {
                                name.setText(nameString);
                            }
                            tv_city.setText(data.optString("city"));
                            String nickStr = data.optString("nick");
                            if (nickStr.isEmpty()) {
                                tv_nick.setText("暂无昵称");
                            } else {
                                tv_nick.setText(nickStr);
                            }

                            String z_name = data.optString("z_name");
                            tv_area.setText(z_name);
                            String address = data.getString("address");
                            // optString returns the text "null" for a JSON null, so both empty and
                            // "null" zone names leave the cached house text untouched.
                            if (!z_name.equals("") && !z_name.equals("null")) {
                                tv_house.setText(address.replace(z_name, ""));
                            }

                            // Parsing toString accepts type as either a JSON number or a numeric
                            // string; a non-numeric value throws into the catch.
                            if (Integer.parseInt(data.get("type").toString()) == 1) {
                                tv_owner.setText(data.optString("relationship"));
                            } else {
                                tv_owner.setText("业主");
                            }
                            // getStatus now follows the server, so a screen opened as status 0 can
                            // switch to "in review" or "success" and hide the button.
                            getStatus = data.getInt("ca_status");
                            if (getStatus == 1) {
                                tv_c_status.setText("认证中");
                                button.setVisibility(View.GONE);
                            } else if (getStatus == 2) {
                                tv_c_status.setText("认证成功");
                                button.setVisibility(View.GONE);
                            } else {
                                button.setVisibility(View.VISIBLE);
                                tv_c_status.setText("认证不通过");
                                ll_failure_reason.setVisibility(View.VISIBLE);
                                //获取失败原因
                                String url = "householdV2/notPassAuthenticationReason";
                                // The reason request is sent without a token. Its data field holds
                                // a JSON object whose reason text is shown, or cleared when empty.
                                VolleyManager.RequestGetNoToken(StringUtils.urlMigrate(url), "failure_reason", new VolleyInterface(ModifyInfoActivityNew.this.cxt) {
                                    @Override
                                    public void onMySuccess(String response) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            if (StringUtils.isResponseOK(obj.optString("code"))) {
                                                String result = obj.optString("data");
                                                // optString on an object value returns its JSON
                                                // text, which is parsed again here to read reason.
                                                String reason = new JSONObject(result).optString("reason");
                                                if (StringUtils.isNotEmpty(reason)) {
                                                    tv_failure_reason.setText(reason);
                                                } else {
                                                    tv_failure_reason.setText("");
                                                }
                                            } else {
                                                T.showShort(obj.optString("msg"));
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onMyError(VolleyError error) {
                                        L.e("ajtl",error.getMessage());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });

            }
            // This check runs before the asynchronous request above can return, so it uses the
            // status from the intent.
            if (getStatus == 1) {/*状态1 等待后台审核*/
                button.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void setUri(Uri uri) {
        mCropParams.uri = uri;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The cropped file is shown immediately as a local preview while the upload is still in
        // progress.
        GlideUtils.loadImage(new File(uri.getPath()), R.drawable.iv_reading_index, avtar);
        // postMethod takes a list of paths; here it always holds exactly the one cropped file.
        final List<String> list = new ArrayList<>();
        list.add(uri.getPath());
        dismiss();
        // The upload runs off the main thread through ThreadUtil.
        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                postMethod(list, StringUtils.getUploadImgURL());
            }
        });
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    public void ChooseImage() {
        // The dialog is given the shared mCropParams, so the base class can later read the chosen
        // Uri through getCropParams and setUri.
        new DialogCrop(cxt, mCropParams, 1).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name, "认证信息", is used in onResume and onPause so the analytics resume and
        // pause events pair up.
        UMengUtils.setUMengActNameResume("认证信息", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("认证信息", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 8:
                    // If the detail screen returns without an intent or extras, this throws and
                    // the catch below leaves the nickname unchanged; resultCode is not checked.
                    String value = data.getExtras().getString("value");
                    // The new nickname is cached before it is shown, so the status 2 path and
                    // later openings read the updated value.
                    AppConfig.getInstance().setNick(value);
                    if ("".equals(value))
                        tv_nick.setText("暂无昵称");
                    else
                        tv_nick.setText(value);
                    // The static NeibMsgActivity instance, when set, is updated directly so it
                    // shows the new nickname without reloading.
                    if (NeibMsgActivity.instance != null) {
                        NeibMsgActivity.instance.setName(value);
                    }
                    break;
                default:
                    // Other request codes go to the base class.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
