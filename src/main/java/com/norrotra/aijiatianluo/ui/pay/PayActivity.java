/*
 * Shows the amount due for a fee passed in the intent as a Serializable "fee". It asks the server
 * for coupons matching that amount and the "type" extra, and applies the coupon the server points
 * to. The original fee total is kept in total; setLottery always subtracts a coupon from that kept
 * value, then writes the rounded result into fee and onto tv_money. A coupon chosen on another
 * screen comes back through onActivityResult with request code 100 and goes through the same
 * setLottery step. The static instance field points at the live screen from onCreate until
 * onDestroy.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.pay.Fee;
import com.norrotra.aijiatianluo.data.entitys.pay.Lottery;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayActivity extends BaseProgressActivity {

    private Fee fee;
    private int type;
    private String get_data;

    private TextView tv_money;
    private TextView tv_lottery;
    private Lottery lottery;
    public Button btn_payment;
    private Float total;
    private int id;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no PayActivity is alive.
     */
    public static PayActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        cxt = this;
        instance = this;
        setTitle("付款");
        // Any exception in the setup below, such as a missing fee extra, is printed, and the rest
        // of the setup is skipped.
        try {
            Intent intent = getIntent();
            fee = (Fee) intent.getSerializableExtra("fee");
            type = intent.getIntExtra("type", 0);
            setLeftBack();
            setStatusBar();
            btn_payment = (Button) findViewById(R.id.btn_payment);
            btn_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = type;
                }
            });
            // Stays unclickable until the coupon request finishes or cannot be sent, whether or
            // not a usable coupon comes back.
            btn_payment.setClickable(false);
            setUnCanceled();

            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(fee.getTitle());


            tv_lottery = (TextView) findViewById(R.id.tv_lottery);
            TextView tv_price = (TextView) findViewById(R.id.tv_price);
            tv_price.setText(fee.getTotal()+"");

            tv_money = (TextView) findViewById(R.id.tv_money);
            // Kept apart from fee so each coupon is taken off the original amount, not off an
            // amount that was already reduced.
            total =  fee.getTotal();
            tv_money.setText(total+"");

            View li_lottery = findViewById(R.id.li_lottery);
                String tag_str_obj = "lot_list";
                Map<String, String> params = new ArrayMap<>();
                // Zone and user ids come from static AppController fields. money is the full fee
                // total before any coupon.
                params.put("zone_id", String.valueOf(AppController.zid));
                params.put("uid", String.valueOf(AppController.uid));
                params.put("type", type+"");
                params.put("money", fee.getTotal()+"");
                params.put("uid",String.valueOf(AppController.uid));
                String url = "lifePayCost/lotteryInfo.do";
                if (AppController.getInstance().isNetworkConnected()) {
                    VolleyManager.RequestPost(StringUtils.urlMigrate(url), tag_str_obj, params, new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                lottery = new Lottery();
                                JSONObject data = new JSONObject(result);
                                if (StringUtils.isResponseOK(data.optString("code"))) {
                                    // The raw response text is kept in get_data.
                                    get_data = result;
                                    JSONArray valid = data.optJSONArray("valid");
                                    // index is 1-based into the valid array. An index of 0, or an
                                    // empty or missing array, means there is no usable coupon.
                                    int index=data.optInt("index");
                                    if (index==0 || valid==null || valid.length()==0) {
                                        tv_lottery.setTextColor(getResources().getColor(R.color.gray_9));
                                        tv_lottery.setText("暂无可用优惠券");
                                    } else {
                                        tv_lottery.setTextColor(getResources().getColor(R.color.btn_yellow));
                                        // Example: index 2 picks valid[1], whose money and id
                                        // become the applied coupon.
                                        JSONObject one = (JSONObject)valid.opt(index-1);
                                        Double lot_money = one.optDouble("money");
                                        id = one.optInt("id");
                                        setLottery(id,lot_money);
                                    }
                                    btn_payment.setClickable(true);
                                    dismiss();

                                } else {
                                    T.showShort("无法获取优惠券");
                                    btn_payment.setClickable(true);
                                    dismiss();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        @Override
                        public void onMyError(VolleyError error) {
                            T.showShort("服务器开小差");
                            btn_payment.setClickable(true);
                            dismiss();
                        }
                    });

                } else {
                    //网络不可连接
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                            btn_payment.setClickable(true);
                            dismiss();
                        }
                    });
                }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void setLottery(int id,Double lot_money){
        if(lottery==null)lottery=new Lottery();
        lottery.setId(id);
        lottery.setMoney(lot_money);
        tv_lottery.setText("减"+lot_money+"元");
        // Example: a total of 50.0 with a 12.5 coupon gives 37.5. A total of 5.0 with an 8.0
        // coupon gives -3.0, which the floor below raises to 0.01.
        Double money = total-lot_money;
        BigDecimal b  = new BigDecimal(money.doubleValue());
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so the amount is rounded to two decimals
        // with halves going up.
        float f1 = b.setScale(2, 4).floatValue();
        if(f1 <= 0){//最低支付一分钱
            f1 = 0.01f;
        }
        // fee now carries the discounted amount, while total still holds the original.
        fee.setTotal(f1);
        tv_money.setText(f1+"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 100 that carry data are handled. Their extras must hold an
        // int "id" and a double "lot_money".
        if (requestCode==100 && data!=null) {
            Bundle bundle = data.getExtras();
            id = bundle.getInt("id");
            setLottery(id, bundle.getDouble("lot_money"));
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("付款", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("付款", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
