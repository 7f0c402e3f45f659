/*
 * Shows a visitor or goods pass as a QR code with its text. The data comes either from a detail
 * response handed over in the "res" extra or from a detail request made by id and type. dealData
 * turns the response into the QR image, code, description and time lines, and stores address, time
 * and code for the SMS share text. Saving copies the pass layout into a bitmap and writes it in a
 * background task, which reports back through the handler with message 1 or 2. Sending reuses that
 * bitmap or captures a new one, then opens a share board.
 */
package com.norrotra.aijiatianluo.ui.through;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.AppManager;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.share.CustomShareListener;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.ImageUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONObject;

public class ThroughCodeActivity extends BaseProgressActivity implements View.OnClickListener{
	private ImageView iv_code;
	private TextView tv_title,tv_msg,tv_code,tv_time;
	private View mythrough;
	/**
	 * wid starts at 280 but onCreate replaces it with the pixel size of 140dp; it is used as both
	 * the width and the height of the QR bitmap.
	 */
	private int id=0,type,wid=280;
	private String code;
	private String address,time;//去往地点，来访时间
	private Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mythrough);
		cxt=this;
		setTitle("通行证");
		setStatusBar();
		AppManager app = AppManager.getAppManager();  
		app.addActivity(cxt); 
		
		// Handles the result codes posted by the save task in onClick: 1 means the image was saved
		// and 2 means it was not.
		handler=new MyHandler(new HandlerInterface() {	
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					T.showShort("保存图片成功");
					break;
				case 2:
					T.showShort("保存图片失败");
					break;
				default:
					break;
				}			
			}
		});
		
		// When "res" is present it holds a full detail response, as ThroughDetailActivity passes
		// it; type and id both default to 0.
		Intent i=getIntent();
		String res=i.getStringExtra("res");//数据来源
		code=i.getStringExtra("code");
		type=i.getIntExtra("type", 0);
		id=i.getIntExtra("id", 0);
		
		LinearLayout header_left=(LinearLayout)findViewById(R.id.header_left);
		// The header back button also finishes ThroughActivity if that screen is still open, while
		// the system back key finishes ThroughChooseActivity instead.
		header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(ThroughActivity.instance!=null)
					ThroughActivity.instance.finish();
                finishwithAnim();
            }
        });
		
		iv_code=(ImageView)findViewById(R.id.iv_code);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_msg=(TextView)findViewById(R.id.tv_msg);
		TextView zone_name=(TextView)findViewById(R.id.zone_name);
		zone_name.setText(AppConfig.getInstance().getKeyValue("zone_name"));
		tv_code=(TextView)findViewById(R.id.tv_code);
		tv_time=(TextView)findViewById(R.id.tv_time);	
		mythrough=findViewById(R.id.li_mythrough);
		findViewById(R.id.save_img).setOnClickListener(this);
		findViewById(R.id.send_img).setOnClickListener(this);
		wid=NorroTraUtil.dip2px(cxt,140.0F);
		// A response handed over in the intent skips the network; otherwise the same detail
		// endpoint that ThroughDetailActivity uses is queried by id and type.
		if(res!=null){
			dealData(res);
		}else if(AppController.getInstance().isNetworkConnected()){
			String url="accessManage/uniqueAccessDetail.do?id="+id+"&type="+type;
			VolleyManager.RequestGet(StringUtils.urlMigrate(url), "mythrough", new VolleyInterface(cxt) {
				@Override
				public void onMySuccess(String response) {
					dealData(response);
				}
				@Override
				public void onMyError(VolleyError error) {
					T.showShort("服务器开小差");
					setFailed();
				}
			});
		}else{
			// With no network, no request is made and the screen goes straight to its failed
			// state.
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					T.showShort("网络不给力");
					setFailed();
				}
			});
			
		}

	}
	//处理数据
	private void dealData(String response) {
		try {
			JSONObject json=new JSONObject(response);
			// When the code is not OK, no view is updated and setFailed runs.
			if(StringUtils.isResponseOK(json.optString("code"))){
				JSONObject data=json.optJSONObject("data");
				code=data.optString("code");
				// The QR image encodes the code from the response, not the "code" extra, and is
				// square at wid by wid pixels.
				iv_code.setImageBitmap(NorroTraUtil.createQRImage(code, wid, wid));
				tv_code.setText(code);		
				time=data.optString("accessTime");
				String textstr,timestr;//展示内容和时间
				// address is assigned in both branches. The SMS share text reads it
				// together with time and code.
				if(type==0){//来访
					String leader=data.optString("leader");
					textstr=leader+" ";
					JSONObject houseInfo=data.optJSONObject("houseInfo");
					address=AppConfig.getInstance().getKeyValue("zone_name");
					int num=data.optInt("num");
					if(num==1){
						textstr+="1人 ";
					}else{
						textstr+=("等"+num+"人 ");
					}
					int car=data.optInt("car");
					if(car==1)
						textstr+="有车辆";
					else
						textstr+="无车辆";
					timestr="来访时间："+time+" 当日有效"+"\n进入";
				}else{//物品
					tv_title.setText("安居家园物品放行证");
					address=AppConfig.getInstance().getKeyValue("zone_name");
					textstr=data.optString("content");
					if(StringUtils.isEmpty(textstr))
						textstr="[图片]";
					timestr="放行时间："+time+" 三日有效"+"\n离开";
				}
				tv_msg.setText(textstr);
				// Both branches end timestr with "进入" or "离开", so this suffix completes the
				// sentence shown to the user.
				timestr+="园区时，出示此通行证给门岗";
				tv_time.setText(timestr);
				// The progress state ends only on this success path; every other outcome calls
				// setFailed.
				dismiss();
			}else{
				setFailed();
			}
		} catch (Exception e) {
			setFailed();
			e.printStackTrace();
		}
	}
	//完成
	@Override
	public void onBackPressed() {
		if(ThroughChooseActivity.instance!=null)
			ThroughChooseActivity.instance.finish();
		finishwithAnim();
	}
	@Override
	public void onClick(View v) {			
		switch (v.getId()) {
		case R.id.save_img://保存图片
			// Copies the drawing cache with createBitmap before the cache is turned off, so the
			// bitmap stays usable after the view drops its cache.
			mythrough.setDrawingCacheEnabled(true);
            mythrough.buildDrawingCache();
            bitmap = Bitmap.createBitmap(mythrough.getDrawingCache());
            mythrough.setDrawingCacheEnabled(false);
            // The write runs inside the Runnable passed to ThreadUtil.executeMore, and it reports
            // only through handler messages without touching any view.
            ThreadUtil.executeMore(new Runnable() {
                    @Override
                    public void run() {
                            try {
                                if (ImageUtil.insertImage(cxt, getContentResolver(), bitmap)) handler.sendEmptyMessage(1);
                                else handler.sendEmptyMessage(2);
                            } catch (Exception e) {
                                // A thrown exception is logged and reported as a failed save.
                                L.e(e.toString());
                                if (handler != null) handler.sendEmptyMessage(2);
                            }
                    }
            });
			break;
		case R.id.send_img:
			// Reuses the capture from an earlier save when there is one; otherwise it captures the
			// pass layout here in the same way.
			if(bitmap==null){
				mythrough.setDrawingCacheEnabled(true);
	            mythrough.buildDrawingCache();
	            bitmap = Bitmap.createBitmap(mythrough.getDrawingCache());
	            mythrough.setDrawingCacheEnabled(false);
			}		
			UMImage image=new UMImage(cxt,bitmap);//bitmap文件
			image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
			image.compressFormat=Bitmap.CompressFormat.PNG;
			L.e("umengsocial", "友盟分享版本: " +"6.3.1");
			mShareListener  = new CustomShareListener(this);
			mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS)
					.setShareboardclickCallback(new ShareBoardlistener() {
						@Override
						public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
							// The SMS target gets only text, built from time, address and code,
							// plus "当天有效" for type 0 or "三日有效" otherwise; the other targets get
							// the captured image.
							if(share_media.equals(SHARE_MEDIA.SMS)){//短信分享
								String mShareContent="【安居家园】欢迎您在"+time+"光临"+address+",通行码为:"+code+","+(type==0?"当天有效":"三日有效")+"。";
								new ShareAction(ThroughCodeActivity.this).withText(mShareContent)
										.setPlatform(share_media)
										.setCallback(mShareListener).share();
							}else{
								new ShareAction(ThroughCodeActivity.this).withMedia(image)
										.setPlatform(share_media)
										.setCallback(mShareListener).share();
							}
						}
					});
			mShareAction.open();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to UMShareAPI so the share SDK receives what the share apps send
		// back.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes any open share board when the configuration changes.
		if(mShareAction!=null)
			mShareAction.close();
	}

	private Handler handler;
	private UMShareListener mShareListener;
	private ShareAction mShareAction;
	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("通行证",this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("通行证",this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending save-result messages so none are handled after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		handler=null;
		AppManager.getAppManager().removeActivity(cxt); 
        cxt=null;
	}

}
