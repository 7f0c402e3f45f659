/*
 * Runs the rent-a-parking-space screen: fees are fetched in onResume, the user picks a yearly rent
 * or a month count and enters a plate, and after a confirm dialog the code chains addCar,
 * productOrder and the PayUtil payment call. The fields are the shared state along that chain:
 * init fills month_fee and year_fee, addCar parses today's year, month and day, and setMoney turns
 * these into total, the expiry date string and expirce. The handler is passed to PayUtil, and its
 * messages either close the screen (100) or make the pay button clickable again (101). The
 * visibility of line_choose is the only record of whether yearly or monthly rent is chosen.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.pay.Fee;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.third.alipay.PayUtil;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.DateUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.NoticeView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 租车位
 */
public class PaymentPark_Zu extends BaseProgressActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it points at the live screen only while it
     * exists.
     */
    public static PaymentPark_Zu instance = null;
    private Button btn_pay;
    private EditText et_carnum;
    private TextView et_mnum;
    private ImageView iv_jia, iv_jian, iv_month, iv_year;
    private LinearLayout line_choose;
    private TextView tv_parkfee, tv_laterfee, tv_total;
    /**
     * insert_id returned by add_car for the registered plate, later passed as a string to
     * productOrder and stored in the Fee id.
     */
    private int id;
    /**
     * Per-month and per-year rates read from the zone response in init; they stay 0 until that
     * response arrives.
     */
    private double month_fee;
    private double year_fee;
    /**
     * Amount computed by setMoney; productOrder sends it as "money" and puts it into the Fee.
     */
    private double total;
    private MyHandler handler;
    private Fee fee = null;
    // 缴费日期
    private Long time, expirce;
    /**
     * Holds today's slash-separated date right after addCar parses it; setMoney then replaces it
     * with the expiry date handed to PayUtil.
     */
    private String date;
    /**
     * Filled only in addCar from the parsed date; before that they keep their int default of 0,
     * which setMoney still reads.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_park_zu);

        cxt = this;
        instance = this;
        setTitle("租车位");
        setStatusBar();

        // 处理返回值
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

        LinearLayout li_year = (LinearLayout) findViewById(R.id.li_year);
        LinearLayout li_month = (LinearLayout) findViewById(R.id.li_month);

        line_choose = (LinearLayout) findViewById(R.id.line_choose);

        TextView tv_address = (TextView) findViewById(R.id.tv_address);

        iv_year = (ImageView) findViewById(R.id.iv_year);
        iv_month = (ImageView) findViewById(R.id.iv_month);
        iv_jia = (ImageButton) findViewById(R.id.iv_jia);
        iv_jian = (ImageButton) findViewById(R.id.iv_jian);

        et_carnum = (EditText) findViewById(R.id.et_carnum);
        et_mnum = (TextView) findViewById(R.id.et_mnum);
        tv_parkfee = (TextView) findViewById(R.id.tv_parkfee);
        tv_laterfee = (TextView) findViewById(R.id.tv_laterfee);
        tv_total = (TextView) findViewById(R.id.tv_total);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_address.setText(AppConfig.getInstance().getAddress());

        // 收起键盘
        findViewById(R.id.li_background).setOnClickListener(payxuclick);

        li_year.setOnClickListener(payxuclick);
        li_month.setOnClickListener(payxuclick);

        iv_jia.setOnClickListener(payxuclick);
        iv_jian.setOnClickListener(payxuclick);

        btn_pay.setOnClickListener(payxuclick);

        // 返回键
        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });

        // One Fee instance is reused; each order overwrites its fields through setFee.
        fee = new Fee();
    }

    /**
     * Month is 1-based here and converted to Calendar's 0-based month; the result lies months + 1
     * months after the given day, so months 0 gives one month later and 11 gives twelve. As a side
     * effect it sets expirce, which PayUtil needs. When the target month is shorter, Calendar.add
     * moves the day to that month's last day.
     */
    public String getNextDay(int year, int month, int day, int months) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);// 注意：此处月份从0-11
        // 往后推 months + 1 个月
        cal.add(Calendar.MONTH, months + 1);
        Date date = cal.getTime();
        // Milliseconds divided by 1000 give seconds.
        expirce = date.getTime() / 1000;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String s = formatter.format(date);
        L.d(s);
        return s;
    }

    /**
     * 设置到期（年、月）数
     *
     * @param npnum
     */
    private void setMoney(int npnum) {
        // 12 stands for the yearly rate, not twelve monthly fees. With month_fee 200, npnum 3
        // gives total 600 and an expiry three months ahead through getNextDay(…, 2); npnum 12
        // gives year_fee and an expiry twelve months ahead.
        if (npnum == 12) {
            total = year_fee;
            date = getNextDay(year, month, day, 11);
        } else {
            total = npnum * month_fee;
            date = getNextDay(year, month, day, npnum - 1);
        }

        // Shows the double as Java prints it, so 600 appears as "￥600.0".
        tv_total.setText("￥" + total);
    }

    /**
     * 组装付款（服务器）信息
     */
    private void setFee(int insert_id, String title, String num, String ids, float total) {

        // Number is the server bill id (bid) and id is the car insert id, as passed by
        // productOrder.
        fee.setInsert_id(insert_id);
        fee.setTitle(title);
        fee.setNumber(num);// 订单号
        fee.setId(ids);
        fee.setTotal(total);
    }

    /**
     * 请求数据
     */
    public void init() {

        // Loads the zone's rates for AppController.zid. An empty JSON array "[]" only dismisses
        // the progress view. Otherwise the first array element supplies both rates, which are
        // shown, and the total is recomputed for the current mode.
        if (AppController.getInstance().isNetworkConnected()) {
            String tag_str_obj = "str_obj_bills_month";
            String url = "zone?id=";

            VolleyManager.RequestGet(StringUtils.url(url + AppController.zid), tag_str_obj, new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        if (response.equals("[]")) {
                            dismiss();
                        } else {
                            // Only the first zone object in the array is read.
                            JSONObject one = (JSONObject) new JSONArray(response).get(0);
                            month_fee = one.optDouble("car_rent");
                            year_fee = one.optDouble("rent_year");
                            tv_parkfee.setText("" + month_fee);
                            tv_laterfee.setText("" + year_fee);

                            String temp_m = et_mnum.getText().toString();

                            // A hidden month chooser means the yearly option is active. In monthly
                            // mode, an empty count leaves total unchanged.
                            if (!line_choose.isShown()) {
                                setMoney(12);
                            } else if (!temp_m.equals("")) {
                                int temp = Integer.parseInt(temp_m);
                                setMoney(temp);
                            }

                            dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse failure, including a non-numeric month count, switches the
                        // screen to its failed state.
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
            // The toast is posted to the UI thread; this branch shows the message without calling
            // setFailed, unlike addCar and productOrder.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    public void addCar(String car_num) {

        reShow();

        // Registers the plate for the current zone and house. On success it fixes today's date,
        // recomputes total and the expiry from it, then immediately requests the payment order.
        if (AppController.getInstance().isNetworkConnected()) {
            String tag_str_obj = "str_obj_bills_month";
            String url = "add_car";

            Map<String, String> params = new ArrayMap<>();
            params.put("zone_id", "" + AppController.zid);
            params.put("house_id", "" + AppConfig.getInstance().getHouseId());
            params.put("car", car_num);

            VolleyManager.RequestPost(StringUtils.url(url), tag_str_obj, params, new VolleyInterface(cxt) {

                @Override
                public void onMySuccess(String response) {
                    try {
                        // "[]" means the server created nothing, so a notice asks the user to
                        // contact support and no order is made.
                        if (response.equals("[]")) {
                            NoticeView noticeView = new NoticeView(cxt, "无法生成，请联系客服");
                            noticeView.show();
                            dismiss();
                        } else {
                            JSONObject one = new JSONObject(response);
                            id = one.optInt("insert_id");
                            time = DateUtil.getLongFromNow();
                            L.d("time = " + time);
                            date = DateUtil.getDateFromTime(time);

                            // The date string is split on "/" into year, month and day; if parsing
                            // fails, the previous values (0 on first use) stay and the expiry is
                            // computed from them.
                            String[] cal = date.split("/");

                            try {
                                year = Integer.parseInt(cal[0]);
                                month = Integer.parseInt(cal[1]);
                                day = Integer.parseInt(cal[2]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 根据租年还是租月计算费用
                            String temp_m = et_mnum.getText().toString();

                            // Same mode choice as in init, repeated so that the expiry is computed
                            // from today's freshly parsed date before the order is placed.
                            if (!line_choose.isShown()) {
                                setMoney(12);
                            } else if (!temp_m.equals("")) {
                                int temp = Integer.parseInt(temp_m);
                                setMoney(temp);
                            }
                            productOrder("" + id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * 获取服务器订单
     */
    public void productOrder(final String ids) {

        // Creates the server bill for total. The response's bid becomes the order number and title
        // suffix, and its insert_id goes into the Fee before payment starts.
        if (AppController.getInstance().isNetworkConnected()) {
            String tag_str_obj = "bills_parts";
            String url = "cars_pay";

            Map<String, String> params = new ArrayMap<>();
            params.put("zone_id", "" + AppController.zid);
            params.put("house_id", "" + AppConfig.getInstance().getHouseId());
            // total is sent as its double string form, for example "600.0".
            params.put("money", total + "");

            VolleyManager.RequestPost(StringUtils.url(url), tag_str_obj, params, new VolleyInterface(cxt, true) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        // On "[]" no payment starts and the pay button stays clickable.
                        if (response.equals("[]")) {
                            dismiss();
                        } else {
                            JSONObject data = new JSONObject(response);
                            String bid = data.optString("bid");
                            int insert_id = data.optInt("insert_id");

                            // 添加支付信息
                            setFee(insert_id, "租车费缴费-" + bid, bid, ids, Float.parseFloat(String.valueOf(total)));

                            // 调用支付宝
                            PayUtil pay = new PayUtil(cxt, handler, expirce, date);
                            pay.pay(fee);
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
                    T.showShort("服务器开小差");
                    setFailed();
                }
            });
        } else {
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
     * Bottom-anchored confirmation for the entered plate: cancel only closes the dialog, while
     * confirm closes it and starts addCar with the same plate.
     */
    public void showDialog(String car_num) {

        final Dialog dialog = new Dialog(cxt, R.style.mask_dialog);

        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(cxt);
        // 从布局文件中获取确认对话框的布局
        LinearLayout popView = (LinearLayout) layoutInflater.inflate(R.layout.dialog_confirm, null);


        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        TextView win_title = (TextView) popView.findViewById(R.id.win_title);
        win_title.setText("确认车牌号填写正确");

        // 取消按钮监听器
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView Post = (TextView) popView.findViewById(R.id.win_sure);
        // 点击确认按钮后提交车牌号
        Post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏弹出窗口
                dialog.dismiss();
                addCar(car_num);
            }
        });

        // 弹出框设置
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // 设置dialog显示在底部
        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0); // 设置窗口背景透明度
        // 显示窗口
        dialog.show();

        // The width is set after show() so the dialog spans the screen width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Single listener for the background, pay button, plus and minus buttons, and both rent
     * options, dispatched by view id.
     */
    View.OnClickListener payxuclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 任意区域
                case R.id.li_background:
                    // 收起键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Tapping the background hides the soft keyboard for that window.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    break;
                case R.id.btn_pay:
                    String car_num = et_carnum.getText().toString();
                    // An empty plate only shows a notice; otherwise the confirm dialog decides
                    // whether addCar runs.
                    if (car_num.equals("")) {
                        NoticeView noticeView = new NoticeView(cxt, "请输入车牌号");
                        noticeView.show();
                    } else {

                        showDialog(car_num);

                    }
                    break;
                case R.id.iv_jian:
                    // The month count stays between 1 and 11. From "2" it goes to 1, total becomes
                    // one month_fee, and the minus icon turns disabled; from "1" the result 0 is
                    // rejected and nothing changes. Reaching 10 restores the plus icon. Text that
                    // fails to parse resets the count and total to 1 month.
                    try {
                        String pnum = et_mnum.getText().toString();
                        int npnum = Integer.parseInt(pnum) - 1;
                        if (npnum > 0) {
                            et_mnum.setText("" + npnum);
                            setMoney(npnum);
                        }

                        if (npnum == 1) {
                            iv_jian.setBackgroundResource(R.drawable.jian_enable);
                        }

                        if (npnum == 10) {
                            iv_jia.setBackgroundResource(R.drawable.jia);
                        }
                    } catch (Exception e) {
                        setMoney(1);
                        et_mnum.setText("" + 1);
                    }
                    break;
                case R.id.iv_jia:
                    try {
                        String pnum = et_mnum.getText().toString();
                        // Counts stop at 11, since 12 would be read by setMoney as the yearly
                        // rate; reaching 11 shows the plus icon as disabled and reaching 2
                        // re-enables minus.
                        int npnum = Integer.parseInt(pnum) + 1;
                        if (npnum < 12) {
                            et_mnum.setText("" + npnum);
                            setMoney(npnum);
                        }

                        if (npnum == 2) {
                            iv_jian.setBackgroundResource(R.drawable.jian);
                        }

                        if (npnum == 11) {
                            iv_jia.setBackgroundResource(R.drawable.jia_enable);
                        }
                    } catch (Exception e) {
                        setMoney(1);
                        et_mnum.setText("" + 1);
                    }
                    break;

                // Yearly mode is recorded by hiding line_choose, which init and addCar check to
                // pick setMoney(12).
                case R.id.li_year:
                    setMoney(12);

                    line_choose.setVisibility(View.GONE);
                    iv_year.setBackgroundResource(R.drawable.iv_gou);
                    iv_month.setBackgroundResource(R.drawable.iv_check_un);
                    break;

                // Monthly mode shows the month chooser again and reprices from its count when the
                // count text is not empty.
                case R.id.li_month:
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

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("租车位", this);

        // Runs on every resume, so the rates and total are refetched each time the screen returns
        // to the front.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("租车位", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除所有的未处理消息，防止内存泄露
        handler.removeCallbacksAndMessages(null);
        handler = null;
        instance = null;
    }
}
