/*
 * Inflates the park row layout into this view and fills it from one Park. A null number hides the
 * number row and sets iszu, and the days value picks the days display. Tapping btn_xufei opens
 * PaymentPark_Xu with the park in a Bundle and iszu as an extra. The click handler reads cxt, park
 * and iszu, so it depends on Init having run first.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.park.Park;
import com.norrotra.aijiatianluo.ui.pay.PaymentPark_Xu;

public class ParkView extends LinearLayout{

	
	private Park park;
	private Context cxt;
	
	/**
	 * Set to true only when the park's number is null. It is sent unchanged as the "iszu" extra.
	 */
	private boolean iszu=false;
	
	public ParkView(Context context, Park one) {
		super(context);
		Init(context,one);
	}

	private void Init(Context context,Park one) {
		cxt=context;
		park=one;
		LayoutInflater layoutInflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_park, this);

		TextView tv_num = (TextView) findViewById(R.id.tv_num);
		TextView tv_carnum = (TextView) findViewById(R.id.tv_carnum);
		TextView tv_days = (TextView) findViewById(R.id.tv_days);
		TextView tv_isPast = (TextView) findViewById(R.id.tv_isPast);
		LinearLayout li_days = (LinearLayout) findViewById(R.id.li_days);
		LinearLayout li_num = (LinearLayout) findViewById(R.id.li_num);
		
		LinearLayout  btn_xufei=(LinearLayout) findViewById(R.id.btn_xufei);
		btn_xufei.setOnClickListener(click);
		
		String num=one.getNum();
		// A missing number hides the whole number row rather than showing empty text, and marks
		// iszu for the payment screen.
		if(num==null){
			li_num.setVisibility(View.GONE);
			iszu=true;
		}else{
			tv_num.setText(num);
		}
		tv_carnum.setText(one.getCar_num());
		int days=one.getDays();
		// For days below 0 the days row is hidden and the expired label is shown instead. For 0 to
		// 29 the count turns red, and for 30 or more it keeps the layout colour. For example,
		// days=12 shows a red "12" and days=45 shows "45" in the default colour.
		if(days<0){
			li_days.setVisibility(View.GONE);
			tv_isPast.setVisibility(View.VISIBLE);
		}else if(days<30){
			tv_days.setTextColor(getResources().getColor(R.color.red));
		}
		// The text is always set, even when the row is hidden. For days=-3 the hidden field still
		// holds "-3".
		tv_days.setText(""+days);
		
	}



	/**
	 * As a field initializer, this runs before the constructor body, so the listener already
	 * exists when Init attaches it.
	 */
	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_xufei:
			{
				Intent i = new Intent(cxt, PaymentPark_Xu.class);
				Bundle bundle = new Bundle();
				// putSerializable needs Park to be Serializable for this to compile.
				bundle.putSerializable("park",
						park);
				i.putExtra("iszu", iszu);
				i.putExtras(bundle);
				cxt.startActivity(i);
			}
				break;

			}
		}
	};
}
