/*
 * Composes and publishes a report with a title, content and photos picked into the shared
 * BimHelper store. The photo grid's cell after the last photo opens the picker, and goBack resets
 * the store. The header's right button first checks for a stored nickname; if there is none,
 * NickSettingDialog saves one through postDetail before publishing. release checks the network and
 * content, then hands the parameters to a DialogConfirm. Handler message 101 adds the uploaded
 * image string and posts it, while 102 reports failure.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BasePicActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;
import com.norrotra.aijiatianluo.widget.picpick.BimpHeiqi;
import com.norrotra.aijiatianluo.widget.picpick.PhotoActivity;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogInterface;
import com.norrotra.aijiatianluo.widget.view.MyGridView;
import com.norrotra.aijiatianluo.widget.view.NickSettingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

/**
 * 发布爆料Activity
 */

public class DiscloseActivity extends BasePicActivity {


	private EditText content;
	private TextView header_right;
	private LinearLayout back;
	private GridView noScrollgridview;
	MyGridView mImgs;
	private Button mSubmit;
	private EditText et_disclose_title;
	private Button mCompleteButton;
	/**
	 * Created once and kept, so later onResume calls do not add a second layout listener.
	 */
	private View.OnLayoutChangeListener keyboardListener;
	/**
	 * Replaced on each release call and given to the confirm dialog.
	 */
	private Map<String, String> params;
	private String postDisClose;
	private NickSettingDialog nickDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclose);
		cxt = this;
		setStatusBar();
		initView();
		// The publish URL, used both by the confirm dialog and by the re-post on message 101.
		postDisClose = StringUtils.urlMigrate("protect/publish.do");
		handler = new MyHandler(new HandlerInterface() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				case 101:
					// dailog is created in release, so this case needs release to have run first.
					isSendHand = false;
					dailog.data.put("imgs", StringImg);
					dailog.post(cxt, postDisClose, header_right);
					break;

				case 102:
					setFailed(cxt.getResources().getString(
							R.string.progress_post_fail));
					break;
				}
			}
		});

		maxcount = 8;
		setItemWidth(80, 5, 4);
		initClick();
	}

	// 加载布局文件
	private void initView() {
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		back = (LinearLayout) findViewById(R.id.header_left);
		content = (EditText) findViewById(R.id.content);
		et_disclose_title = (EditText)findViewById(R.id.et_disclose_title);
		mImgs = (MyGridView)findViewById(R.id.gv_imgs);
		mCompleteButton = (Button)findViewById(R.id.btn_complete);
		mCompleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyBoard(cxt,v);
			}
		});
		mSubmit = (Button)findViewById(R.id.submit);
		header_right = (TextView) findViewById(R.id.header_right);
		header_right.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            }
        });
	}

	// 点击事件事件
	private void initClick() {
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 点击最后一格添加照片，否则预览已选照片
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With 3 stored photos, positions 0 to 2 open PhotoActivity with that index as ID,
				// and position 3 opens the picker.
				if (position == BimHelper.getInstance().getBmpSize()) {
					showPicDialog();
				} else {
					Intent intent = new Intent(cxt,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscloseActivity.this.goBack();
			}
		});
		header_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(cxt, "func_thing_confirm_click");
                String nick = AppConfig.getInstance().getKeyValue("nick");
				// Only an exactly empty stored nick opens the dialog; any other value goes
				// straight to release.
				if("".equals(nick)){
					nickDialog = new NickSettingDialog(cxt);
					nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick(String nick) {
                            postDetail(nick);
                        }
                    });
				nickDialog.show();
				}else{
					release();
				}
			}
		});
	}


	/**
	 * When online, an empty nick stops here with a message. A reply of exactly {"status":0} shows
	 * the nick tip and keeps the dialog open. Any other reply stores the nick locally, updates an
	 * open NeibMsgActivity, dismisses the dialog and continues to release.
	 */
	private void postDetail(final String nick) {
		if(AppController.getInstance().isNetworkConnected()){
			if(nick.equals("")){
				com.norrotra.aijiatianluo.util.T.showShort("内容不能为空");
				return;
			}
			Map<String, String> params = new ArrayMap<>();
			params.put("uid",String.valueOf(AppConfig.getInstance().getUid()));
			params.put("nick",nick);

			VolleyManager.RequestPost(StringUtils.url("feed_my_brief"),"modfiy",params,new VolleyInterface(cxt,true) {
				@Override
				public void onMySuccess(String response) {
					if(response.equals("{\"status\":0}")){
						com.norrotra.aijiatianluo.util.T.showShort(getString(R.string.txt_nick_tip));
					}else{
						com.norrotra.aijiatianluo.util.T.showShort("昵称设置成功");
						nickDialog.dismiss();
						AppConfig.getInstance().setNick(nick);
						if (NeibMsgActivity.instance!=null){
							NeibMsgActivity.instance.setName(nick);
						}
						release();
					}
				}
				@Override
				public void onMyError(VolleyError error) {
					com.norrotra.aijiatianluo.util.T.showShort("服务器开小差");
					L.d("err="+error.getMessage());
				}
			});
		}else{
			// runOnUiThread shows the toast on the main thread, whatever thread calls this method.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					com.norrotra.aijiatianluo.util.T.showShort("网络不给力");
				}
			});
		}
	}

	/**
	 * 发布信息
	 * */
	private void release() {
		// The title may be empty. zoneId and userId are read from AppConfig int keys. Nothing is
		// sent here: the user must confirm in DialogConfirm, which receives the URL and params.
		if(AppController.getInstance().isNetworkConnected()){
			String discloseContent = content.getText().toString();
			String discloseTitle = et_disclose_title.getText().toString();
			BimHelper.getInstance().getBimp().drr.size();
			StringUtils.isEmpty(discloseContent);
			// TextUtils.isEmpty treats null and "" as empty, so content made only of spaces still
			// passes.
			if (TextUtils.isEmpty(discloseContent)){
				com.norrotra.aijiatianluo.util.T.showShort("请输入内容");
				return;
			}
			//sending
			{
				params = new ArrayMap<>();
				params.put("content",discloseContent);
				params.put("title",discloseTitle);
				params.put("zoneId",String.valueOf(AppConfig.getInstance().getKeyInt("zone_id")));
				params.put("userId",String.valueOf(AppConfig.getInstance().getKeyInt("uid")));

				dailog = new DialogConfirm(cxt, "确认提交您的爆料？", postDisClose, params, header_right, new DialogInterface() {

					@Override
					public void cancle() {
					}

					@Override
					public void comfirm(JSONObject result) {
						if (StringUtils.isResponseOK(result.optString("code"))) {
						}
					}
				});
				dailog.show();
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					com.norrotra.aijiatianluo.util.T.showShort("网络不给力");
				}
			});
		}
	}

	private void goBack(){
		this.finish();
		// A fresh BimpHeiqi replaces the shared store, so photos picked here are not carried into
		// its next use.
		BimHelper.getInstance().setBimp(new BimpHeiqi());// 置空
	}

	@Override
	public void onBackPressed() {
		// Sends the system back key through goBack, so the photo store is also cleared.
		goBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("发布爆料",this);

		if (keyboardListener == null) getWindow().getDecorView().addOnLayoutChangeListener(keyboardListener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				Rect rect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				// The Done button is hidden when the decor bottom reaches no lower than the
				// visible frame bottom, meaning no keyboard covers it. For example, a bottom of
				// 1920 with a visible bottom of 1100 shows the button. A zero bottom or oldBottom,
				// as on the first layout, also shows it.
				if(bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0){
					mCompleteButton.setVisibility(View.GONE);
				}else{
					mCompleteButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("发布爆料",this);
	}

	/**
	 * 打开发布爆料页面
	 * @param context 上下文
	 */
	public static void navTo(Activity context){
		Intent intent = new Intent(context,DiscloseActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}
}
