/*
 * Shows the detail of one of the user's own parking spaces and offers two actions. onCreate reads
 * "parkId" from the intent, starts the parking/detailAJ.do request, binds the views and wires the
 * buttons. When a response with an accepted code arrives, dealData fills the owner, contact,
 * status, rental and sale fields from its "data" object. The rent/sale button opens
 * ParkSetingActivity with the same parkId, and the payment button opens PaymentLifeActivityNew.
 * The screen is reached from MyParkActivity rows or through navTo.
 */
package com.norrotra.aijiatianluo.ui.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.pay.PaymentLifeActivityNew;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkDetailActivity extends BaseActivity {

    /**
     * Text fields bound in initView and filled once by dealData.
     */
    private TextView tv_parkNum, tv_ower, tv_ower_houseid, tv_contacts, tv_contact_number,
            tv_islock, tv_isstop, tv_isrent, tv_starttime, tv_endtime, tv_issale, tv_rentRemark, tv_sellRemark;
    private int parkId;
    private LinearLayout li_issell, li_starttime, li_endtime;
    private Button btn_payMent, btn_rentSale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_park_detil);
        setLeftBack();
        setStatusBar();
        // parkId defaults to 0 when the extra is absent.
        parkId = getIntent().getIntExtra("parkId", 0);
        cxt = this;
        // initData is called before initView, while dealData writes to the fields that initView
        // assigns. So dealData relies on the response being handled after onCreate has finished
        // binding the views.
        initData();
        initView();
        initClick();

    }

    private void initView() {
        tv_parkNum = (TextView) findViewById(R.id.tv_parkNum);
        tv_ower = (TextView) findViewById(R.id.tv_ower);
        tv_ower_houseid = (TextView) findViewById(R.id.tv_ower_houseid);
        tv_contacts = (TextView) findViewById(R.id.tv_contacts);
        tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
        //车位状态
        tv_islock = (TextView) findViewById(R.id.tv_islock);
        tv_isstop = (TextView) findViewById(R.id.tv_isstop);
        tv_isrent = (TextView) findViewById(R.id.tv_isrent);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_issale = (TextView) findViewById(R.id.tv_issale);
        tv_rentRemark = (TextView) findViewById(R.id.tv_rentRemark);
        tv_sellRemark = (TextView) findViewById(R.id.tv_sellRemark);
        li_starttime = (LinearLayout) findViewById(R.id.li_starttime);
        li_endtime = (LinearLayout) findViewById(R.id.li_endtime);
        li_issell = (LinearLayout) findViewById(R.id.li_issell);

        //缴费跟出租/出售
        btn_payMent = (Button) findViewById(R.id.btn_payment);
        btn_rentSale = (Button) findViewById(R.id.btn_rentSale);

    }

    private void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
            // Uses the same endpoint and id format as OtherParkDetailActivity. parkId 0 is sent as
            // id=0 when no extra was given.
            String url = "parking/detailAJ.do?id=" + parkId;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "park_detai", new VolleyInterface(this) {
                @Override
                public void onMySuccess(String response) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // Any other code is dropped silently, and a body that fails to parse as
                        // JSON is only logged, so the screen keeps its layout defaults.
                        if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                            dealData(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");

                }
            });
        } else {
            // From onCreate this toast runs immediately on the UI thread, and no request is sent.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Both listeners read parkId and cxt at click time, after onCreate has set them.
     */
    private void initClick() {
        btn_rentSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(cxt, "index_func_parking_mycar_hire_click");
                Intent intent = new Intent(ParkDetailActivity.this, ParkSetingActivity.class);
                // ParkSetingActivity receives the id under the same "parkId" key that this
                // activity reads.
                intent.putExtra("parkId", parkId);
                startActivity(intent);
            }
        });
        btn_payMent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(cxt, "index_func_parking_mycar_sold_click");
                // This intent carries no parkId, so the payment screen is opened without reference
                // to this space.
                Intent i = new Intent(cxt, PaymentLifeActivityNew.class);
                startActivity(i);
                // The slide-in animation applies to this transition only; the rent/sale button
                // uses the default one.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

    }

    private void dealData(JSONObject jsonObject) {
        // optString returns "" for any absent key, so missing fields show as empty text.
        JSONObject data = jsonObject.optJSONObject("data");
        tv_parkNum.setText(data.optString("parkingName"));
        tv_ower.setText(data.optString("ownerType"));
        tv_ower_houseid.setText(data.optString("houseCode"));
        tv_contacts.setText(data.optString("contact"));
        tv_contact_number.setText(data.optString("contactMobile"));
//        车位状态
        tv_isstop.setText(data.optString("canTempPark"));
        tv_islock.setText(data.optString("isLocked"));
        tv_isrent.setText(data.optString("canRent"));
        // Unlike the other fields, each rental time is written only when non-empty. An empty or
        // absent value hides its whole row and leaves the text view untouched.
        if (StringUtils.isEmpty(data.optString("rentStartTime"))) {
            li_starttime.setVisibility(View.GONE);
        } else {
            tv_starttime.setText(data.optString("rentStartTime"));
        }
        if (StringUtils.isEmpty(data.optString("rentEndTime"))) {
            li_endtime.setVisibility(View.GONE);
        } else {
            tv_endtime.setText(data.optString("rentEndTime"));

        }
        tv_issale.setText(data.optString("canSell"));

        tv_rentRemark.setText(data.optString("rentRemark"));
        tv_sellRemark.setText(data.optString("sellRemark"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page label is passed in onPause.
        UMengUtils.setUMengActNameResume("我的车位详情", this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        UMengUtils.setUMengActNamePause("我的车位详情", this);
    }


    /**
     * Opens the detail of the space with this id.
     */
    public static void navTo(Context context, int parkId) {
        Intent intent = new Intent(context, ParkDetailActivity.class);
        // Uses the "parkId" key that onCreate reads with a default of 0.
        intent.putExtra("parkId", parkId);
        context.startActivity(intent);
    }

}
