/*
 * Renews a parking space for a chosen number of months or for a whole year, then starts payment.
 * Each time the screen resumes, init fetches the zone's monthly and yearly rates, picking the
 * rental rates or the ordinary rates by the iszu flag, and recomputes the price from the current
 * choice. The stepper and the year and month options all go through setMoney, which updates the
 * shared fields total, date and expirce. The pay button posts total to the server, fills fee from
 * the reply and hands it to PayUtil with the new expiry; handler message 100 closes the screen and
 * 101 re-enables the pay button.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.park.Park;
import com.norrotra.aijiatianluo.data.entitys.pay.Fee;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.third.alipay.PayUtil;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.DateUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentPark_Xu extends BaseProgressActivity {
    private ImageView iv_jia, iv_jian, iv_month, iv_year;
    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static PaymentPark_Xu instance = null;
    private Fee fee = null;
    private Button btn_pay;
    private LinearLayout line_choose;
    private boolean iszu = false;
    private TextView et_mnum, tv_parkfee, tv_laterfee, tv_total;
    /**
     * Both rates stay 0.0 until init gets a non-empty response, so a price computed before then is
     * zero.
     */
    private double month_fee;
    /**
     * Holds the current expiry as yyyy/MM/dd text after onCreate, and the renewed expiry once
     * setMoney has run.
     */
    private String date;
    private double year_fee;
    private Park park;
    /**
     * Set only by setMoney, so it stays 0.0 until a choice or an init response has priced the
     * renewal.
     */
    private double total;
    /**
     * The current expiry split into parts, with month 1-based; a part that fails to parse stays 0.
     */
    private int year, month, day;
    private MyHandler handler;
    /**
     * Renewed expiry in seconds since the epoch, written as a side effect of getNextDay.
     */
    private Long expirce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_park_xu);
        cxt = this;
        instance = this;
        setTitle("续费");
        setStatusBar();
        // Message 100 closes the screen, and 101 undoes the setClickable(false) done after a
        // payment starts.
        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        finish();
                        break;
                    case 101:
                        btn_pay.setClickable(true);
                        break;

                }
            }
        });
        Intent intent = getIntent();
        // Defaults to false; true selects the rental rate keys in init and hides the month-count
        // row below.
        iszu = intent.getBooleanExtra("iszu", false);
        park = (Park) intent.getSerializableExtra("park");

        LinearLayout li_year = (LinearLayout) findViewById(R.id.li_year);
        LinearLayout li_month = (LinearLayout) findViewById(R.id.li_month);
        LinearLayout li_num = (LinearLayout) findViewById(R.id.li_num);
        line_choose = (LinearLayout) findViewById(R.id.line_choose);

        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        TextView tv_num = (TextView) findViewById(R.id.tv_num);
        TextView tv_carnum = (TextView) findViewById(R.id.tv_carnum);
        TextView tv_expirce = (TextView) findViewById(R.id.tv_expirce);

        iv_year = (ImageView) findViewById(R.id.iv_year);
        iv_month = (ImageView) findViewById(R.id.iv_month);
        this.iv_jia = (ImageButton) findViewById(R.id.iv_jia);
        this.iv_jian = (ImageButton) findViewById(R.id.iv_jian);

        et_mnum = (TextView) findViewById(R.id.et_mnum);
        tv_parkfee = (TextView) findViewById(R.id.tv_parkfee);
        tv_laterfee = (TextView) findViewById(R.id.tv_laterfee);
        tv_total = (TextView) findViewById(R.id.tv_total);
        btn_pay = (Button) findViewById(R.id.btn_pay);


        tv_address.setText(AppConfig.getInstance().getAddress());
        li_year.setOnClickListener(payxuclick);
        li_month.setOnClickListener(payxuclick);
        iv_jia.setOnClickListener(payxuclick);
        iv_jian.setOnClickListener(payxuclick);

        btn_pay.setOnClickListener(payxuclick);

        tv_num.setText(park.getNum());
        tv_carnum.setText(park.getCar_num());
        date = DateUtil.getDateFromTime(park.getTime());
        tv_expirce.setText(date);
        // Relies on DateUtil giving year/month/day order; if parsing throws partway, the fields
        // already parsed keep their values and the rest stay 0.
        String[] cal = date.split("/");
        try {
            year = Integer.parseInt(cal[0]);
            month = Integer.parseInt(cal[1]);
            day = Integer.parseInt(cal[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iszu) {
            li_num.setVisibility(View.GONE);
        }


        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishwithAnim();

            }
        });
        // One Fee object is reused and overwritten by setFee for each payment attempt.
        fee = new Fee();
    }

    /**
     * Shared by the pay button, both stepper buttons and both period rows, dispatched by view id.
     */
    View.OnClickListener payxuclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pay:
                    productOrder(park.getId() + "");
                    break;
                case R.id.iv_jian:
                    try {
                        String pnum = et_mnum.getText().toString();
                        // Decrement that never goes below 1: from 2 the count becomes 1, the price
                        // is recomputed and the minus button gets jian_enable; from 1 nothing
                        // changes. Text that does not parse resets the count to 1.
                        int npnum = Integer.parseInt(pnum) - 1;
                        if (npnum > 0) {
                            et_mnum.setText(npnum + "");
                            setMoney(npnum);
                        }
                        if (npnum == 1) {
                            iv_jian.setBackgroundResource(R.drawable.jian_enable);
                        }
                        // Reached when stepping down from 11, restoring the plus button's normal
                        // drawable.
                        if (npnum == 10) {
                            iv_jia.setBackgroundResource(R.drawable.jia);
                        }

                    } catch (Exception e) {
                        setMoney(1);
                        et_mnum.setText("1");

                    }
                    break;
                case R.id.iv_jia:
                    try {
                        String pnum = et_mnum.getText().toString();
                        // Increment capped at 11, so twelve months can only be chosen through the
                        // year option: from 10 the count becomes 11 and the plus button gets
                        // jia_enable, and from 11 nothing changes.
                        int npnum = Integer.parseInt(pnum) + 1;
                        if (npnum < 12) {
                            setMoney(npnum);
                            et_mnum.setText(npnum + "");
                        }
                        if (npnum == 2) {

                            iv_jian.setBackgroundResource(R.drawable.jian);
                        }
                        if (npnum == 11) {

                            iv_jia.setBackgroundResource(R.drawable.jia_enable);
                        }

                    } catch (Exception e) {
                        setMoney(1);
                        et_mnum.setText("1");

                    }
                    break;
                case R.id.li_year:
                    // Year mode prices with year_fee and hides the month chooser; init checks that
                    // visibility to tell which mode is active.
                    setMoney(12);

                    line_choose.setVisibility(View.GONE);
                    iv_year.setBackgroundResource(R.drawable.iv_gou);
                    iv_month.setBackgroundResource(R.drawable.iv_check_un);

                    break;
                case R.id.li_month:
                    // Recomputes the price from the current month count; empty text leaves total
                    // and date as they were.
                    String temp_m = et_mnum.getText().toString();
                    if (!temp_m.equals("")) {
                        int temp = Integer.parseInt(temp_m);
                        setMoney(temp);
                    }

                    line_choose.setVisibility(View.VISIBLE);
                    iv_month.setBackgroundResource(R.drawable.iv_gou);
                    iv_year.setBackgroundResource(R.drawable.iv_check_un);


                    break;
            }
        }
    };

    private void setMoney(int npnum) {
        // A count of 12 uses the yearly rate; any other count is multiplied by the monthly rate.
        // For example, 3 months at 50.0 gives 150.0 and passes 2, which getNextDay turns into a
        // three-month extension.
        if (npnum == 12) {
            total = year_fee;
            date = getNextDay(year, month, day, 11);

        } else {
            total = npnum * month_fee;
            date = getNextDay(year, month, day, npnum - 1);
        }
        // Shown in Java's default double format, so 150 displays as 150.0.
        tv_total.setText("￥" + total);
    }

    public String getNextDay(int year, int month, int day, int months) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1; the hour and minute stay those of the
        // current clock, and they carry into expirce.
        cal.set(year, month - 1, day);
        // Adds one more than the argument, so callers pass the month count minus one; Calendar
        // clamps the day, so the 31st moved into a 30-day month lands on the 30th.
        cal.add(Calendar.MONTH, months + 1);
        Date date = cal.getTime();
        expirce = date.getTime() / 1000;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String s = formatter.format(date);
        L.d(s);
        return s;

    }

    /**
     * 设置订单号 设置商品名称 设置费用
     */
    private void setFee(int insert_id, String title, String num, String ids, float total) {
        // Records the server's insert id and bill number, the park id, and the amount as a float
        // for the payment call.
        fee.setInsert_id(insert_id);
        fee.setTitle(title);
        fee.setNumber(num);
        fee.setId(ids);
        fee.setTotal(total);

    }

    public void init() {

        // Runs on every resume, so rates and the displayed total are refreshed whenever the user
        // comes back to this screen.
        if (AppController.getInstance().isNetworkConnected()) {
            String tag_str_obj = "str_obj_bills_month";
            String url = "zone?id=";
            VolleyManager.RequestGet(StringUtils.url(url + AppController.zid), tag_str_obj, new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {

                    try {
                        // An empty array means no zone record; the progress view is closed and the
                        // rates keep their previous values.
                        if (response.equals("[]")) {
                            dismiss();

                        } else {
                            JSONArray array = new JSONArray(response);
                            // Only the first zone object is read; optDouble gives NaN when a key
                            // is absent, and that NaN then flows into the displayed fees and
                            // total.
                            JSONObject one = (JSONObject) array.get(0);
                            if (iszu) {
                                month_fee = one.optDouble("car_rent");
                                year_fee = one.optDouble("rent_year");
                            } else {
                                month_fee = one.optDouble("cars_fee");
                                year_fee = one.optDouble("cars_year");
                            }

                            tv_parkfee.setText(month_fee + "");
                            tv_laterfee.setText(year_fee + "");

                            String temp_m = et_mnum.getText().toString();

                            // A hidden month chooser means year mode, so the yearly price is
                            // applied; otherwise the typed month count is priced.
                            if (!line_choose.isShown()) {
                                setMoney(12);
                            } else {
                                if (!temp_m.equals("")) {
                                    int temp = Integer.parseInt(temp_m);
                                    setMoney(temp);
                                }


                            }

                            dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure, such as a non-array reply, switches the screen to its
                        // failed state.
                        setFailed();

                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                    setFailed();

                }
            });
        } else {
            // Posts the no-network toast to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");

                }
            });
        }
    }

    public void productOrder(final String ids) {

        if (AppController.getInstance().isNetworkConnected()) {
            String tag_str_obj = "bills_parts";
            String url = "cars_pay";
            // The money field is total as text, so it is whatever the last setMoney call produced.
            Map<String, String> params = new ArrayMap<String, String>();
            params.put("zone_id", AppController.zid + "");
            params.put("house_id", AppConfig.getInstance().getHouseId() + "");
            params.put("money", total + "");

            VolleyManager.RequestPost(StringUtils.url(url), tag_str_obj, params, new VolleyInterface(cxt, true) {
                @Override
                public void onMySuccess(String response) {

                    try {
                        if (response.equals("[]")) {
                            dismiss();
                        } else {
                            JSONObject data = new JSONObject(response);
                            // The bill number is used both as the order number and as the suffix
                            // of the payment title.
                            String bid = data.optString("bid");
                            int insert_id = data.optInt("insert_id");

                            // total goes through its string form to become a float.
                            setFee(insert_id, "停车费缴费-" + bid, bid, ids, Float.parseFloat(total + ""));
                            // The payment receives expirce and date from the last setMoney call,
                            // so the expiry it carries matches the price that was sent.
                            PayUtil pay = new PayUtil(cxt, handler, expirce, date);
                            pay.pay(fee);
                            // The button stays disabled until handler message 101 arrives.
                            btn_pay.setClickable(false);
                            dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        setFailed();

                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Unlike init, an error here only shows a toast and leaves the button
                    // clickable for another try.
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

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("续费", this);
        // Re-fetching here recomputes total after returning from payment or any other screen.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("续费", this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending 100 and 101 messages so they are not handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Clears the static reference so the destroyed activity is no longer reachable through it.
        instance = null;
    }
}
