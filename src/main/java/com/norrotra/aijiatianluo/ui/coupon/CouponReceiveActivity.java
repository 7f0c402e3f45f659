/*
 * Shows one coupon, identified by the int extra "id", and lets the user claim it. initData calls
 * coupon/toGetByOwner with that id as baseId and fills the four text views from the first entry of
 * the returned array. receiveCoupon calls coupon/getOneByOwner.do with the same id and toasts the
 * server's reply. The claim button is made unclickable for each request and made clickable again
 * on success, on a parse failure, on a server error and when offline.
 */
package com.norrotra.aijiatianluo.ui.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.CouponEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponReceiveActivity extends BaseActivity {
    @BindView(R.id.tv_coupon_money)
    TextView tvCouponMoney;
    @BindView(R.id.tv_coupon_rouler)
    TextView tvCouponRouler;
    @BindView(R.id.tv_coupon_title)
    TextView tvCouponTitle;
    @BindView(R.id.tv_coupon_time)
    TextView tvCouponTime;
    @BindView(R.id.btn_receive_coupon)
    Button btnReceiveCoupon;


    private ArrayList<CouponEntity> mData;
    /**
     * Sent as baseId in both requests; it is 0 when the extra is absent or there is no intent.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_receive);
        ButterKnife.bind(this);
        cxt = this;
        setStatusBar();
        setSwipeBackEnable(false);//滑动退出
        // id must be read before initData, which puts it in the URL.
        if (getIntent() != null) {
            id = getIntent().getIntExtra("id", 0);
        }
        initTitle();
        initData();
    }

    private void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
            // Built by plain concatenation, e.g. id 7 gives coupon/toGetByOwner?baseId=7, which is
            // then passed through urlMigrate.
            String url = "coupon/toGetByOwner" + "?" + "baseId=" + id;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "receive_coupon", new VolleyInterface(cxt) {

                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (StringUtils.isResponseOK(json.optString("code"))) {
                            // Unlike the list endpoint, data here is the array itself, not an
                            // object that wraps one.
                            JSONArray array = json.optJSONArray("data");
                            mData = new Gson().fromJson(array.toString(), new TypeToken<List<CouponEntity>>() {
                            }.getType());
                            // Only the first coupon is shown; an empty array leaves the text views
                            // unchanged.
                            if (mData != null && mData.size() > 0) {
                                CouponEntity entity = mData.get(0);
                                tvCouponMoney.setText(entity.amount);
                                tvCouponRouler.setText(entity.thresholdText);
                                tvCouponTitle.setText(entity.title);
                                tvCouponTime.setText(entity.validPeriodText);
                            }
                        } else {
                            T.showShort(json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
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

    }

    private void initTitle() {
        setTitle("优惠券");
        setLeftBack();
    }

    @OnClick(R.id.btn_receive_coupon)
    public void receiveCoupon(final View view) {
        // Disabling clicks before the request keeps a second claim from being sent while this one
        // is pending.
        view.setClickable(false);
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "coupon/getOneByOwner.do" + "?" + "baseId=" + id;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "receive_coupon", new VolleyInterface(cxt) {

                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject resp = new JSONObject(response);
                        if (StringUtils.isResponseOK(resp.optString("code"))) {
                            // On success the server's data field is read as text and shown as is.
                            String data = resp.optString("data");
                            T.showShort(data);
                        } else {
                            T.showShort(resp.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        T.showShort(e.toString());
                    }
                    view.setClickable(true);
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Re-enabling happens on the error path as well, or the button would stay dead
                    // after a failed claim.
                    view.setClickable(true);

                    T.showShort("服务器开小差");
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Offline, no request is made, so the button is re-enabled right away.
                    view.setClickable(true);

                    T.showShort("网络不给力");
                }
            });
        }
    }
}
