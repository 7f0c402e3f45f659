/*
 * Shows read-only details of a parking space whose id arrives as the "parkId" intent extra.
 * onCreate binds the text views, then initData requests parking/detailAJ.do with that id. A
 * response whose code passes StringUtils.isResponseOK is handed to dealData, which fills the views
 * from its "data" object. Unlike ParkDetailActivity, it sets no title and wires no buttons.
 */
package com.norrotra.aijiatianluo.ui.park;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherParkDetailActivity extends BaseActivity {

    private TextView mPark,mOwer,mIsRent,mIsSale,mStartTime,mEndTime,mRentRemark,mtSellRemark;
    private int parkId;
    private LinearLayout li_endtime,li_starttime;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_park_detail);
        cxt = this;
        // When the extra is absent, parkId is 0 and the request is sent with id=0.
        parkId=getIntent().getIntExtra("parkId",0);
        setLeftBack();
        setStatusBar();
        // initView runs before initData, so the views that dealData writes to are bound before any
        // response is handled.
        initView();
        initData();
    }

    private void initView() {
        mPark = (TextView) findViewById(R.id.tv_parkNum);
        mOwer = (TextView) findViewById(R.id.tv_ower);
        mIsRent = (TextView) findViewById(R.id.tv_isrent);
        mIsSale = (TextView) findViewById(R.id.tv_issale);
        mStartTime = (TextView) findViewById(R.id.tv_starttime);
        mEndTime = (TextView) findViewById(R.id.tv_endtime);
        mRentRemark = (TextView) findViewById(R.id.tv_rentRemark);
        mtSellRemark = (TextView) findViewById(R.id.tv_sellRemark);
        li_starttime = (LinearLayout) findViewById(R.id.li_starttime);
        li_endtime = (LinearLayout) findViewById(R.id.li_endtime);


    }
    private void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "parking/detailAJ.do?id="+parkId;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "other_park_detail", new VolleyInterface(this) {
                @Override
                public void onMySuccess(String response) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // Any other code is ignored without a toast, leaving the layout's default
                        // texts. A body that fails to parse is only logged.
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
            // From onCreate this toast runs immediately on the UI thread, and no request is made.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    private void dealData(JSONObject jsonObject) {
        // Every field is read with optString, so a missing key shows as empty text.
        JSONObject data = jsonObject.optJSONObject("data");

        mPark.setText(data.optString("parkingName"));
        mOwer.setText(data.optString("ownerType"));
        mIsRent.setText(data.optString("canRent"));
        mIsSale.setText(data.optString("canSell"));
        mRentRemark.setText(data.optString("rentRemark"));
        mtSellRemark.setText(data.optString("sellRemark"));
        // An empty or absent start or end time hides its whole row. The time texts are still set
        // below, whether or not their rows are hidden.
        if (StringUtils.isEmpty(data.optString("rentStartTime"))){
            li_starttime.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(data.optString("rentEndTime"))){
            li_endtime.setVisibility(View.GONE);
        }
        mStartTime.setText(data.optString("rentStartTime"));
        mEndTime.setText(data.optString("rentEndTime"));




    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same page label is passed in onPause.
        UMengUtils.setUMengActNameResume("车位详情",this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        UMengUtils.setUMengActNamePause("车位详情",this);
    }
}
