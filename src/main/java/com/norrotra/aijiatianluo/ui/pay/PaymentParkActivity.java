/*
 * Parking fee screen for the current house. onResume calls init each time, which posts the zone
 * and house ids and sorts the returned array of spaces by type. Type 1 entries go to parkList and
 * are drawn as ParkView rows in li_buied. Type 2 entries go to zulist, drawn in li_yizu. Each
 * entry is built with its whole days remaining, or -1 once expired. Both li_zu and line_yizu open
 * PaymentPark_Zu, and a static instance field points at the live activity between onCreate and
 * onDestroy.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.park.Park;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.ParkView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentParkActivity extends BaseProgressActivity{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
	 * is alive.
	 */
	public static PaymentParkActivity instance = null;

	
	private LinearLayout li_zu;
	private LinearLayout line_yizu;
	private LinearLayout li_yizu;
	private LinearLayout li_buied;
	private LinearLayout line_buied;
	
	/**
	 * Both lists are rebuilt from scratch on each non-empty response.
	 */
	private List<Park> parkList;
	private List<Park> zulist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_park);
		cxt = this;
		instance = this;
		setTitle("停车费");
		setStatusBar();
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		li_zu = (LinearLayout) findViewById(R.id.li_zu);
		li_yizu = (LinearLayout) findViewById(R.id.li_yizu);
		li_buied = (LinearLayout) findViewById(R.id.li_buied);
		line_yizu = (LinearLayout) findViewById(R.id.line_yizu);
		line_buied = (LinearLayout) findViewById(R.id.line_buied);

		tv_address.setText(AppConfig.getInstance().getAddress());
		li_zu.setOnClickListener(parkclick);
		line_yizu.setOnClickListener(parkclick);
		LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishwithAnim();
			}
		});
		dismiss();
	}
	
	/**
	 * A field initializer, so the listener already exists when onCreate registers it on both rows.
	 */
	View.OnClickListener parkclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.li_zu:
				Intent i = new Intent(cxt, PaymentPark_Zu.class);
				startActivity(i);
				break;
			case R.id.line_yizu:
				// Same destination as li_zu; the two rows differ only in where they sit in the
				// layout.
				Intent intent = new Intent(cxt, PaymentPark_Zu.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	public void init(){
		if(AppController.getInstance().isNetworkConnected()){
			String tag_str_obj ="str_obj_bills_month";
			String url ="cars_location";
			Map<String, String> params = new ArrayMap<>();
			params.put("zone_id", AppController.zid + "");
			params.put("house_id",AppConfig.getInstance().getHouseId() +"");
			VolleyManager.RequestPost(StringUtils.url(url), tag_str_obj, params, new VolleyInterface(cxt) {

				@Override
				public void onMySuccess(String response) {
					try {
						// A body that is exactly "[]" skips parsing: every owned or rented row is
						// hidden and only the li_zu entry row is shown.
						if(response .equals("[]")){
							line_buied.setVisibility(View.GONE);
							line_yizu.setVisibility(View.GONE);
							li_buied.setVisibility(View.GONE);
							li_yizu.setVisibility(View.GONE);
							li_zu.setVisibility(View.VISIBLE);
							dismiss();
						}else{
							JSONArray data = new JSONArray(response);
							parkList = new ArrayList<Park>();
							zulist = new ArrayList<Park>();
							for(int i=0;i<data.length();i++){
								JSONObject one = (JSONObject)data.get(i);
								int type = one.optInt("type");
								int id = one.optInt("id");
								
								String num = one.optString("location_code");
								String car_num = one.optString("car_code");
								// expirce is compared against the current time in whole seconds,
								// so it is read as a seconds timestamp.
								Long expirce = one.optLong("expirce");
								Long now = System.currentTimeMillis() /1000;
								// Entries whose type is neither 1 nor 2 are skipped. Type 2
								// entries are stored with a null location code.
								if(type == 1){
									// Example: expirce 1000 seconds before now gives days -1,
									// while 90000 seconds ahead gives getDays(90000) = 1.
									if(expirce<now){
										parkList.add(new Park(id,num,car_num,-1,expirce));
									}else{
										parkList.add(new Park(id,num,car_num, getDays(expirce-now),expirce));
									}
									
								}else if(type == 2){
									if(expirce<now){
										zulist.add(new Park(id,null,car_num,-1,expirce));
									}else{
										zulist.add(new Park(id,null,car_num, getDays(expirce-now),expirce));
									}
								}
							}
							if(parkList.size() == 0){
								line_buied.setVisibility(View.GONE);
							}else{
								line_buied.setVisibility(View.VISIBLE);
								li_buied.setVisibility(View.VISIBLE);
								// Old rows are removed first, because init runs on every resume
								// and would otherwise add duplicates.
								li_buied.removeAllViews();
								for(Park p:parkList){
									li_buied.addView(new ParkView(cxt, p));
								}
							}
							// Without rented spaces the li_zu entry row is shown in place of the
							// rented list; with some it is hidden.
							if(zulist.size()==0){
								li_yizu.setVisibility(View.GONE);
								li_zu.setVisibility(View.VISIBLE);
							}else{
								line_yizu.setVisibility(View.VISIBLE);
								li_yizu.setVisibility(View.VISIBLE);
								li_yizu.removeAllViews();
								li_zu.setVisibility(View.GONE);
								for(Park p:zulist){
									li_yizu.addView(new ParkView(cxt, p));
								}
							}
							dismiss();
						}
					} catch (Exception e) {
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
				}
			});
		}
	}
	/**
	 * Integer division by 86400 drops partial days, so 172799 seconds gives 1 and anything under
	 * 86400 gives 0.
	 */
	private int getDays(Long diff){
		int days=-1;
		try {
			days = (int)(diff/(3600*24));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return days;
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("停车费",this);
		// Reloading here refreshes the lists each time the screen returns to the front, for
		// example after PaymentPark_Zu closes.
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("停车费",this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing instance here ends the window in which other code can reach this activity
		// through it.
		instance = null;
	}
}
