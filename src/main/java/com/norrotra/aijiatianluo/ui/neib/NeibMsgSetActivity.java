/*
 * Lets the user view and edit their neighbourhood-circle profile: nickname, job, tag, signature
 * and avatar. On create, the text rows are filled from AppConfig. Each row then launches
 * ModifyDetailActivity for a result, and onActivityResult writes the returned value back to
 * AppConfig and to the matching TextView. The avatar row opens a DialogCrop that shares
 * mCropParams. onPhotoCropped shows the cropped file and hands the upload to a background
 * Runnable. The handler answers message 101 by sending the inherited img value to
 * home/updateUserImg, and answers 102 by reloading img with a failure toast.
 */
package com.norrotra.aijiatianluo.ui.neib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.photocropper.BasePhotoCropActivity;
import com.norrotra.aijiatianluo.ui.photocropper.CropParams;
import com.norrotra.aijiatianluo.ui.register.ModifyDetailActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.DialogCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeibMsgSetActivity extends BasePhotoCropActivity {
	private CircleImageView avtar;
	private TextView tag,job,sign,nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neib_msg_set);
		cxt = this;
		setTitle("我的邻里圈资料");
        setStatusBar();

		// A missing extra gives 0; uid is an inherited field and is not read again in this class.
		uid = getIntent().getIntExtra("uid", 0);

		// The callbacks read img when the message is processed, so whatever the inherited img
		// field holds at that moment is what gets sent and displayed.
		handler = new MyHandler(new HandlerInterface() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 101:
						// A GET with img as the img query parameter. Both outcomes reload the
						// avatar afterwards, so the picture is refreshed whether the server
						// accepts the change or not.
						String url = StringUtils.urlMigrate("home/updateUserImg") + "?img=" + img;
						VolleyManager.RequestGet(url, "update_head_img",
								new VolleyInterface(cxt, true) {
									@Override
									public void onMySuccess(String response) {
										dismiss();
										try {
											JSONObject obj = new JSONObject(response);
											
											// A code that passes isResponseOK counts as success;
											// otherwise the server's msg is shown. In both cases
											// the avatar is still reloaded through urlNewImg(img)
											// below.
											if (StringUtils.isResponseOK(obj.optString("code"))) {
												T.showShort("修改头像成功");												
											} else {
												T.showShort(obj.optString("msg"));	
											}											
											GlideUtils.loadImage(StringUtils.urlNewImg(img), R.drawable.iv_head_default, avtar);	
										} catch (JSONException e) {
											GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);	
											T.showShort("修改头像失败");
										}
									}

									@Override
									public void onMyError(VolleyError error) {
										GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);	
										T.showShort("修改头像失败");	
									}
								});

						break;
					// 102 reloads the current img into the avatar, replacing whatever it showed,
					// and closes the progress dialog.
					case 102:
						GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);							
						T.showShort("修改头像失败");	
						dismiss();
						break;
					default:
						break;
				}
			}
		});

		avtar = (CircleImageView) findViewById(R.id.user_avtar);
		nick = (TextView) findViewById(R.id.tv_nick);
		job = (TextView) findViewById(R.id.tv_post);
		tag = (TextView) findViewById(R.id.tv_tag);
		sign = (TextView) findViewById(R.id.tv_sign);

        // job, sign and tag are read under the same keys that onActivityResult writes with
        // setKeyValue; the nickname is written back through setNick instead.
        nick.setText(AppConfig.getInstance().getKeyValue("nick"));
		job.setText(AppConfig.getInstance().getKeyValue("job"));
		sign.setText(AppConfig.getInstance().getKeyValue("sign"));

        nick.setText(AppConfig.getInstance().getKeyValue("nick"));
		job.setText(AppConfig.getInstance().getKeyValue("job"));
		sign.setText(AppConfig.getInstance().getKeyValue("sign"));
		tag.setText(AppConfig.getInstance().getKeyValue("tag"));
		// img starts as the stored head image URL. It is the value the handler sends and reloads
		// until something else assigns it.
		img = AppConfig.getInstance().getHeadImg_url();

		GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);			

		findViewById(R.id.li_name).setOnClickListener(modifyclick);
		findViewById(R.id.li_post).setOnClickListener(modifyclick);
		findViewById(R.id.li_tag).setOnClickListener(modifyclick);
		findViewById(R.id.li_sign).setOnClickListener(modifyclick);
		// Each tap creates a new DialogCrop bound to the shared mCropParams, whose uri setUri
		// later fills.
		findViewById(R.id.li_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogCrop(cxt,mCropParams, 1).show();
			}
		});		
		findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finishwithAnim();
			}
		});
	}

	/**
	 * Initialized at construction, before onCreate runs, so the head click listener and
	 * getCropParams hand out the same instance.
	 */
	private CropParams mCropParams = new CropParams(200);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			String value = null;
			switch (requestCode) {
				case 8: //修改昵称
					value = data.getExtras().getString("value");
					AppConfig.getInstance().setNick(value);
					nick.setText(value);
                    // Also pushes the new nick to a live NeibMsgActivity, if one exists.
                    if (NeibMsgActivity.instance !=null)
                        NeibMsgActivity.instance.setName(value);
				break;
				case 5://修改职位
					value = data.getExtras().getString("value");
					AppConfig.getInstance().setKeyValue("job", value);
					job.setText(value);
				break;	
				case 6://修改标签
					value = data.getExtras().getString("value");
					AppConfig.getInstance().setKeyValue("tag", value);
					tag.setText(value);
				break;
				case 7://修改签名
					value = data.getExtras().getString("value");					
					AppConfig.getInstance().setKeyValue("sign", value);
					sign.setText(value);
				break;
				default:
					// Every other request code is passed on to BasePhotoCropActivity's handling.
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
		GlideUtils.loadImage(new File(uri.getPath()), R.drawable.iv_head_default, avtar);

		final List<String> list = new ArrayList<String>();
		list.add(uri.getPath());
		
		ThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {		
				// postMethod, from the base class, is called inside the Runnable handed to
				// ThreadUtil.executeMore rather than directly on the calling thread.
				postMethod(list, StringUtils.getUploadImgURL());
		 }
		});
	}
	
	/**
	 * Request codes here must match onActivityResult: 8 nick, 5 job, 6 tag, 7 sign. Every row sends the
	 * same "url" value and its current text as "value".
	 */
	View.OnClickListener modifyclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i;
			switch (v.getId()) {
				case R.id.li_tag:
					i = new Intent(cxt, ModifyDetailActivity.class);
					i.putExtra("type", "tag");
					i.putExtra("value", tag.getText().toString());
					i.putExtra("url", "feed_my_brief");
					startActivityForResult(i, 6);
                    // overridePendingTransition is applied right after startActivityForResult,
                    // which is when it takes effect for the new screen.
                    cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.id.li_name:
					i = new Intent(cxt, ModifyDetailActivity.class);
					i.putExtra("type", "nick");
					i.putExtra("value", nick.getText().toString());
					i.putExtra("url", "feed_my_brief");
					startActivityForResult(i, 8);
					cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.id.li_sign:
					// The signature row sends type "sig", not "sign", matching the "sig" key used
					// by the save request in NeibMsgSetFirstActivity.
					i = new Intent(cxt, ModifyDetailActivity.class);
					i.putExtra("type", "sig");
					i.putExtra("value", sign.getText().toString());
					i.putExtra("url", "feed_my_brief");
					startActivityForResult(i, 7);
                    cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.id.li_post:
					i = new Intent(cxt, ModifyDetailActivity.class);
					i.putExtra("type", "job");
					i.putExtra("value", job.getText().toString());
					i.putExtra("url", "feed_my_brief");
					startActivityForResult(i, 5);
					cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
			}
		}
	};

	@Override
	public void onCropFailed(String message) {
		
	}

	@Override
	public void onCropCancel() {
		
	}
}
