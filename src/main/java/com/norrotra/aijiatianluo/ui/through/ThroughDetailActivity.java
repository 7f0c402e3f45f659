/*
 * Shows the detail of one goods or visitor pass, fetched by id and type each time the screen
 * resumes. A successful response sets the status and tip text by state, the content and time
 * lines, and up to eight image thumbnails across two rows. Tapping the code image opens
 * ThroughCodeActivity with the whole response, so that screen draws the pass without a second
 * request. Tapping a thumbnail opens the image browser at that thumbnail's index in img_url. The
 * static instance field holds this activity from onCreate until onDestroy.
 */
package com.norrotra.aijiatianluo.ui.through;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 门岗通行证详情
 */

public class ThroughDetailActivity extends BaseProgressActivity {
	public static ThroughDetailActivity instance=null;
	private int id;//物品放行id
	private int type;//来访类型：1物品 0来访
	private int status;//状态：1已通过 2已经使用 3已过期 4不予放行
	private TextView tv_time,tv_status,tv_tip,tv_content;
	private ImageView iv_code;
	private View li_img1,li_img2;
	private ArrayList<String> img_url;//图片地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_through_detail);
		cxt=this;
		instance=this;
		setTitle("详情");
		setStatusBar();
		LinearLayout back=(LinearLayout)findViewById(R.id.header_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishwithAnim();
			}
		});
		Intent i=getIntent();
		// Both extras default to 1, so a missing type is treated as a goods pass.
		id=i.getIntExtra("id",1);
		type=i.getIntExtra("type",1);
		iv_code=(ImageView)findViewById(R.id.iv_code);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_status=(TextView)findViewById(R.id.tv_status);
		tv_tip=(TextView)findViewById(R.id.tv_tip);
		tv_content=(TextView)findViewById(R.id.tv_content);
		li_img1=findViewById(R.id.li_img1);
		li_img2=findViewById(R.id.li_img2);
	}
	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("放行详情",this);
		// Loading from onResume rather than onCreate reloads the detail whenever the user returns
		// to this screen.
		init();
	}
	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("放行详情",this);
	}
	/**
	 * @description 初始化
	 */
	public void init(){
		if(AppController.getInstance().isNetworkConnected()){
			String url="accessManage/uniqueAccessDetail.do?id="+id+"&type="+type;
			VolleyManager.RequestGet(StringUtils.urlMigrate(url), "access_detail", new VolleyInterface(cxt) {
				@Override
				public void onMySuccess(final String response) {
					try {
						JSONObject json=new JSONObject(response);
						if(StringUtils.isResponseOK(json.optString("code"))){
							JSONObject one=json.optJSONObject("data");
							// Opens the pass screen with the full response and this pass's type, so it
							// draws the pass without a second request.
							iv_code.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i=new Intent(cxt,ThroughCodeActivity.class);
									i.putExtra("res", response);
									i.putExtra("type", type);
									startActivity(i);
								}
							});
							String code=one.optString("code");
							status=one.optInt("state");
							// States 2 and 3 grey the code text and switch to the dark code image,
							// and state 3 also strikes it through. States 4 and any other value,
							// such as 0, leave iv_code visibility as the layout sets it and show
							// the code only as a lookup code.
							switch (status) {
							case 1://已通过
								tv_status.setText("通行码："+code);
								tv_tip.setText("离开园区时，请将通行码或二维码出示给门岗");
								iv_code.setVisibility(View.VISIBLE);
								break;
							case 2://已使用
								tv_status.setText("通行码："+code);
								tv_status.setTextColor(getResources().getColor(R.color.gray_7));
								tv_tip.setText("已使用");
								iv_code.setImageResource(R.drawable.iv_through_code_black);
								iv_code.setVisibility(View.VISIBLE);
								break;
							case 3://已过期
								tv_status.setText("通行码："+code);
								tv_status.setTextColor(getResources().getColor(R.color.gray_7));
								// setFlags replaces the paint's whole flag set with strike-through
								// plus anti-aliasing.
								tv_status.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
								tv_tip.setText("已过期");
								iv_code.setImageResource(R.drawable.iv_through_code_black);
								iv_code.setVisibility(View.VISIBLE);
								break;
							case 4://不予放行
								tv_status.setText("不予放行");
								tv_tip.setText("原因："+one.optString("reason")+"\n查询码："+code);
								break;
							default:
								tv_status.setText("等待服务中心确认");
								tv_tip.setText("确认后凭通行证放行\n查询码："+code);
								break;
							}
							String content=one.optString("content");
							// An empty content hides the content line instead of showing a blank
							// one.
							if(StringUtils.isEmpty(content))
								tv_content.setVisibility(View.GONE);
							else
								tv_content.setText(content);
							// The time line always uses the three-day wording, whatever the pass
							// type.
							tv_time.setText("放行时间："+one.optString("accessTime")+"  三日内有效");
							JSONArray imgs=one.optJSONArray("images");
							int imgs_length=imgs.length();
							// One to four images show only the first row, and five or more show
							// both rows. With none, both rows are hidden, img_url is left as it
							// was, and the loop below does not run.
							if(imgs_length>4){
								img_url =new ArrayList<String>();
								li_img1.setVisibility(View.VISIBLE);
								li_img2.setVisibility(View.VISIBLE);
							}
							else if(imgs_length>0){
								img_url =new ArrayList<String>();
								li_img1.setVisibility(View.VISIBLE);
								li_img2.setVisibility(View.GONE);
							}else{
								li_img1.setVisibility(View.GONE);
								li_img2.setVisibility(View.GONE);
							}
							//图片
							ImageView imgView1=(ImageView) findViewById(R.id.img1);
							ImageView imgView2=(ImageView) findViewById(R.id.img2);
							ImageView imgView3=(ImageView) findViewById(R.id.img3);
							ImageView imgView4=(ImageView) findViewById(R.id.img4);
							ImageView imgView5=(ImageView) findViewById(R.id.img5);
							ImageView imgView6=(ImageView) findViewById(R.id.img6);
							ImageView imgView7=(ImageView) findViewById(R.id.img7);
							ImageView imgView8=(ImageView) findViewById(R.id.img8);
							ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
							imageViews.add(imgView1);
							imageViews.add(imgView2);
							imageViews.add(imgView3);
							imageViews.add(imgView4);
							imageViews.add(imgView5);
							imageViews.add(imgView6);
							imageViews.add(imgView7);
							imageViews.add(imgView8);
							// URLs are added to img_url in the same order as the views img1 to
							// img8, so the index that imgclick passes for a view matches that
							// view's URL.
							for (int j = 0; j < imgs_length; j++) {
								String img=imgs.optString(j);
								ImageView imageView=imageViews.get(j);
								img_url.add(img);
								imageView.setVisibility(View.VISIBLE);
								GlideUtils.loadImage(img, R.drawable.iv_reading_index, imageView);
								imageView.setOnClickListener(imgclick);
							}
							dismiss();
						}
						else{
							T.showShort(json.optString("msg"));
							setFailed();
						}
					} catch (Exception e) {
						// Any exception while parsing or filling the views ends in the failed
						// state, and no message is shown.
						setFailed();
					}
				}
				@Override
				public void onMyError(VolleyError error) {
					T.showShort("服务器开小差");
					setFailed();
				}
			});
		}else{
			runOnUiThread(new Runnable() {					
				@Override
				public void run() {
					T.showShort("网络不给力");					
					setFailed();
				}
			});				
		}
	}
	
	/**
	 * Maps view ids img1 to img8 to indices 0 to 7 in img_url; for example, tapping img3 opens the
	 * browser at index 2.
	 */
	View.OnClickListener imgclick =new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img1:
				BrowseUtil.imageBrower(cxt,0,1,img_url);
				break;
			case R.id.img2:
				BrowseUtil.imageBrower(cxt,1,1,img_url);
				break;
			case R.id.img3:
				BrowseUtil.imageBrower(cxt,2,1,img_url);
				break;
			case R.id.img4:
				BrowseUtil.imageBrower(cxt,3,1,img_url);
				break;
			case R.id.img5:
				BrowseUtil.imageBrower(cxt,4,1,img_url);
				break;
			case R.id.img6:
				BrowseUtil.imageBrower(cxt,5,1,img_url);
				break;
			case R.id.img7:
				BrowseUtil.imageBrower(cxt,6,1,img_url);
				break;
			case R.id.img8:
				BrowseUtil.imageBrower(cxt,7,1,img_url);
				break;		

			default:
				break;
			}						
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops it from pointing to an activity that has been
		// destroyed.
		instance=null;
        cxt=null;
	}

}
