/*
 * A first-time setup screen for the neighbourhood-circle profile, where the user types a nickname,
 * job and signature and sets an avatar. ChooseImage opens a DialogCrop that shares mCropParams,
 * and onPhotoCropped shows the decoded bitmap and uploads the file in the background. The
 * handler's message 101 then sends the inherited img to home/updateUserImg and broadcasts
 * "NeibMsg" and "NeibCircle" on success. The Save action requires a non-empty img and nick and
 * posts the fields to feed_my_brief. On success it stores them through saveNeibInfo, hides the
 * nick prompt on a live NeibCircleActivity and finishes.
 */
package com.norrotra.aijiatianluo.ui.neib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.photocropper.BasePhotoCropActivity;
import com.norrotra.aijiatianluo.ui.photocropper.CropHelper;
import com.norrotra.aijiatianluo.ui.photocropper.CropParams;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.DialogCrop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NeibMsgSetFirstActivity extends BasePhotoCropActivity {
    private CircleImageView avtar;
    private EditText nick;
    private EditText job;
    private EditText sign;
    private String installationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installationId = AppConfig.getInstance().getInstallationId();
        setContentView(R.layout.activity_neib_msg_set_first);
        cxt = this;
        setTitle("我的邻里圈资料");
        setStatusBar();

        // Read from the intent (0 if absent), but the save request below sends AppController.uid
        // instead.
        uid = getIntent().getIntExtra("uid", 0);

        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Connectivity is checked before the request. When offline, only a toast is
                    // posted through runOnUiThread, so the cropped avatar already shown stays in
                    // place.
                    case 101:
                        if (AppController.getInstance().isNetworkConnected()) {
                            String url = StringUtils.urlMigrate("home/updateUserImg") + "?img=" + img;
                            VolleyManager.RequestGet(url, "update_head_img", new VolleyInterface(cxt, true) {
                                @Override
                                public void onMySuccess(String response) {
                                    dismiss();
                                    JSONObject obj;
                                    try {
                                        obj = new JSONObject(response);
                                        // The two broadcasts are sent only on this success branch,
                                        // so "NeibMsg" and "NeibCircle" listeners hear of a new
                                        // image only after the server accepts it.
                                        if (StringUtils.isResponseOK(obj.optString("code"))) {
                                            L.d("head=" + img);                                           
                                            T.showShort("修改头像成功");
                                            Utils.sendBroadcast(cxt, "NeibMsg");
                                            Utils.sendBroadcast(cxt, "NeibCircle");
                                        } else {                      
                                            // setHeadFail gets the img value and the avatar view
                                            // on each failure path here: a server refusal, bad
                                            // JSON or a request error.
                                            NorroTraUtil.setHeadFail(cxt, img, avtar);	
                                            T.showShort(obj.optString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        NorroTraUtil.setHeadFail(cxt, img, avtar);    
                                    }
                                }

                                @Override
                                public void onMyError(VolleyError error) {
                                    NorroTraUtil.setHeadFail(cxt, img, avtar);   
                                    dismiss();
                                    T.showShort("服务器开小差");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showShort("网络不给力");
                                }
                            });

                        }
                        break;
                    // 102 does the same avatar reset as a failed request, with no toast of its
                    // own.
                    case 102:
                        NorroTraUtil.setHeadFail(cxt, img, avtar);  
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        // Save checks in order: connectivity, then a non-empty img, then a non-empty nick; job and
        // signature may be blank. For example, with an avatar set but an empty nick, the user sees
        // the nick prompt and no request is sent.
        setRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().isNetworkConnected()) {
                    if (StringUtils.isEmpty(img)) {
                        T.showShort("请上传头像");
                        return;
                    }
                    final String nick_str = nick.getText().toString();
                    if (StringUtils.isEmpty(nick_str)) {
                        T.showShort("请输入昵称");
                        return;
                    }
                    String job_str = job.getText().toString();
                    String sign_str = sign.getText().toString();
                    // The parameter keys are uid, nick, job and sig, and uid comes from the static
                    // AppController.uid.
                    Map<String, String> params = new ArrayMap<>();
                    params.put("uid", "" + AppController.uid);
                    params.put("nick", nick_str);
                    params.put("job", job_str);
                    params.put("sig", sign_str);
                    VolleyManager.RequestPost(StringUtils.url("feed_my_brief"), "save_msg", params, new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                // A body of exactly "[]" is treated as a network error and calls
                                // setFailed() instead of dismiss(); any other body is parsed as a
                                // JSON object.
                                if (response.equals("[]")) {
                                    T.showShort("网络出错");
                                    setFailed();
                                } else {
                                    dismiss();
                                    JSONObject obj = new JSONObject(response);
                                    // status 0 shows the txt_nick_tip string and leaves the screen
                                    // open for another try; any other status counts as success.
                                    if (obj.optInt("status") == 0)
                                        T.showShort(getString(R.string.txt_nick_tip));
                                    else {
                                        // Local copies are saved only after a non-zero status, so
                                        // text the server answers with 0 never reaches AppConfig.
                                        AppConfig.getInstance().saveNeibInfo(nick_str, job_str, sign_str);
                                        // The prompt view on a live NeibCircleActivity is hidden
                                        // and its reference set to null.
                                        if (NeibCircleActivity.instance != null) {
                                            NeibCircleActivity.instance.nickView.hide();
                                            NeibCircleActivity.instance.nickView = null;
                                        }
                                        T.showShort("资料填写成功");
                                        finish();
                                    }
                                }
                            } catch (Exception e) {
                                setFailed();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            T.showShort("服务器开小差");
                            setFailed();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });

                }
            }
        });


        avtar = (CircleImageView) findViewById(R.id.user_avtar);
        LinearLayout li_head = (LinearLayout) findViewById(R.id.li_head);

        nick = (EditText) findViewById(R.id.tv_nick);
        job = (EditText) findViewById(R.id.tv_post);
        sign = (EditText) findViewById(R.id.tv_sign);


        // Tapping the head row opens the crop dialog through ChooseImage.
        li_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseImage();
            }
        });
        // The stored avatar is loaded only when a non-empty URL is saved; otherwise img stays
        // empty and Save refuses with the avatar prompt.
        img = AppConfig.getInstance().getHeadImg_url();
        if (!img.equals("")) {
            GlideUtils.loadImage(img, R.drawable.iv_reading_index, avtar);
            L.d("head=" + img);
        }
        
        LinearLayout line_back=(LinearLayout)findViewById(R.id.header_left);
        line_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishwithAnim();
			}
		});

    }

    private CropParams mCropParams = new CropParams(200);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 stores the returned value under the "name" key and shows it in the nick
        // field. Unlike Save, this sends nothing to the server. A null data throws inside the try
        // and is only logged.
        try {
            String value = null;
            switch (requestCode) {
                case 1:
                    value = data.getExtras().getString("value");
                    AppConfig.getInstance().setKeyValue("name", value);
                    nick.setText(value);
                    break;
                default:
                    // Other codes go to BasePhotoCropActivity.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        Bitmap bitmap = CropHelper.decodeUriAsBitmap(
                NeibMsgSetFirstActivity.this, uri);
        avtar.setImageBitmap(bitmap);

        final List<String> list = new ArrayList<String>();
        list.add(uri.getPath());

        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                postMethod(list, StringUtils.getUploadImgURL());
            }
        });
    }

 	/**
 	 * Builds a fresh DialogCrop on each call, always with mCropParams, so setUri and getCropParams
 	 * refer to the same object.
 	 */
 	public void ChooseImage() {
 		DialogCrop dialogCrop = new DialogCrop(cxt, mCropParams, 1);
 		dialogCrop.show();
 	}

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public void onCropCancel() {

    }
}
