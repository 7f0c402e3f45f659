/*
 * Shows a residential zone's money summary for one month at a time. onCreate starts on the month
 * before the current one. cacul_Date folds year and month into a valid period, builds month_params
 * and sets the three month labels. showFunds then requests zone_funds for zid, month_params and
 * uid. Its success callback fills the funds, income, outlay and arrears rows from the first record
 * of the response and stores that record in `one`. jumph5 later reads that record's detail URLs.
 * The left and right month buttons change month, then call cacul_Date and then showFunds, and that
 * order matters because the request URL reads month_params.
 */
package com.norrotra.aijiatianluo.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseFragmentActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.DateUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收支活动类
 */
public class AccountActivity extends BaseFragmentActivity {

    private TextView tv_month, tv_zone_name, tv_funds, tv_in, tv_out, tv_history, tv_month_left, tv_month_right;
    private LinearLayout li_in, li_out, li_history;
    private ImageView iv_1, iv_2, iv_3;
    /**
     * year and month are the displayed period. month can hold 0 or 13 for a moment after the
     * initial subtraction or a button press, until cacul_Date folds it back into 1..12.
     */
    private int year, month, zid, uid = 0;
    /**
     * Static, so it is shared by every instance of this activity. It holds the year digits
     * followed by a two-digit month, as built by cacul_Date.
     */
    private static String month_params;

    /**
     * Null until a non-empty response arrives. After that it holds the first record of the latest
     * successful response, and jumph5 takes the detail URLs from it.
     */
    private JSONObject one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        cxt = this;
        setTitle("小区收支");
        setStatusBar();

        // Defaults to 0 when the extra is absent. It is sent as uid in both the zone_funds and
        // reduce_notice queries.
        uid = getIntent().getIntExtra("uid", 0);

        LinearLayout li_month_left = (LinearLayout) findViewById(R.id.li_month_left);
        LinearLayout li_month_right = (LinearLayout) findViewById(R.id.li_month_right);

        li_in = (LinearLayout) findViewById(R.id.li_in);
        li_out = (LinearLayout) findViewById(R.id.li_out);
        li_history = (LinearLayout) findViewById(R.id.li_history);

        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);

        tv_month_left = (TextView) findViewById(R.id.tv_month_left);
        tv_month_right = (TextView) findViewById(R.id.tv_month_right);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_zone_name = (TextView) findViewById(R.id.tv_zone_name);
        tv_funds = (TextView) findViewById(R.id.tv_funds);
        tv_in = (TextView) findViewById(R.id.tv_in);
        tv_out = (TextView) findViewById(R.id.tv_out);
        tv_history = (TextView) findViewById(R.id.tv_history);

        //左右月份按钮添加点击事件
        li_month_left.setOnClickListener(accountclick);
        li_month_right.setOnClickListener(accountclick);

        //默认显示上个月
        year = Integer.parseInt(DateUtil.getNowYear());
        // In January this yields 0, and cacul_Date turns it into December of the previous year:
        // month 1 becomes 0, then year is reduced by 1 and month is set to 12.
        month = Integer.parseInt(DateUtil.getNowMonth()) - 1;

        // Must run before showFunds because it is the only place month_params is set.
        cacul_Date();

        LinearLayout header_left = (LinearLayout) findViewById(R.id.header_left);
        header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishwithAnim();
            }
        });

        tv_zone_name.setText("小区：" + AppConfig.getInstance().getKeyValue("zone_name"));
        // zid has to be read before showFunds, which puts it into the request URL.
        zid = AppController.zid;

        showFunds();


    }

    /**
     * Opens MainWebViewActivity with a title and the matching detail URL taken from `one`. It is
     * attached to a row only when that row's URL is non-empty. Any other view id starts the page
     * without extras.
     */
    View.OnClickListener jumph5 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(cxt,
                    MainWebViewActivity.class);
            switch (v.getId()) {
                case R.id.li_in:

                    intent.putExtra("title", "本月收入");
                    intent.putExtra("url", one.optString("income_detail"));

                    break;
                case R.id.li_out:

                    intent.putExtra("title", "本月支出");
                    intent.putExtra("url", one.optString("outlay_detail"));
                    break;
                case R.id.li_history:

                    intent.putExtra("title", "历史欠费");
                    intent.putExtra("url", one.optString("arrears_detail"));
                    break;

                default:
                    break;
            }
            startActivity(intent);
        }

    };


    private void showFunds() {
        if (AppController.getInstance().isNetworkConnected()) {

            // Relative path; StringUtils.url turns it into the request address. The month value is
            // the one cacul_Date just built.
            String url = "zone_funds?zone_id=" + zid + "&month=" + month_params + "&uid=" + uid;

            VolleyManager.RequestGet(StringUtils.url(url),
                    "funds", new VolleyInterface(cxt) {

                        @Override
                        public void onMySuccess(String result) {
                            try {

                                // An empty JSON array means the month has no data. Every amount
                                // then shows 暂无, the three icons are hidden, and the rows stop
                                // reacting to taps.
                                if (result.equals("[]")) {

                                    setZanwu(tv_funds);

                                    TextPaint tp = tv_funds.getPaint();
                                    // Bold is switched off here and on again at the data branch,
                                    // so the funds text style follows whether the month has data.
                                    tp.setFakeBoldText(false);
                                    setZanwu(tv_in);
                                    iv_1.setVisibility(View.GONE);
                                    setZanwu(tv_out);
                                    iv_2.setVisibility(View.GONE);
                                    setZanwu(tv_history);
                                    iv_3.setVisibility(View.GONE);

                                    li_in.setClickable(false);
                                    li_out.setClickable(false);
                                    li_history.setClickable(false);

                                } else {

                                    JSONArray data = new JSONArray(result);
                                    // Only the first element of the array is used; any further
                                    // records are ignored.
                                    one = (JSONObject) data.get(0);
                                    int id = one.optInt("id");

                                    double funds = one.optDouble("money");
                                    // A zero balance shows 暂无 in gray through setZanwu. Any other
                                    // value shows with a ￥ prefix in yellow, which the next data
                                    // month keeps or replaces in the same way.
                                    if (funds == 0) {
                                        setZanwu(tv_funds);
                                    } else {
                                        tv_funds.setText("￥" + funds);
                                        tv_funds.setTextColor(getResources().getColor(R.color.btn_yellow));
                                    }

                                    TextPaint tp = tv_funds.getPaint();
                                    tp.setFakeBoldText(true); // 设置加粗

                                    double income = one.optDouble("income");
                                    if (income == 0) {
                                        setZanwu(tv_in);
                                        // Each row's icon is visible only when its amount is
                                        // non-zero, and the same rule holds for iv_2 and iv_3
                                        // below.
                                        iv_1.setVisibility(View.GONE);
                                    } else {
                                        tv_in.setText("￥" + income);
                                        iv_1.setVisibility(View.VISIBLE);
                                    }
                                    double outlay = one.optDouble("outlay");
                                    if (outlay == 0) {
                                        setZanwu(tv_out);
                                        iv_2.setVisibility(View.GONE);
                                    } else {
                                        tv_out.setText("￥" + outlay);
                                        iv_2.setVisibility(View.VISIBLE);
                                    }
                                    double arrears = one.optDouble("arrears");
                                    if (arrears == 0) {
                                        setZanwu(tv_history);
                                        iv_3.setVisibility(View.GONE);
                                    } else {
                                        tv_history.setText("￥" + arrears);
                                        iv_3.setVisibility(View.VISIBLE);
                                    }

                                    // A row becomes tappable only when the detail URL that jumph5
                                    // will open for it is non-empty. setClickable(false) also
                                    // disables a listener attached in an earlier month.
                                    if (!StringUtils.isEmpty(one.optString("income_detail"))) {

                                        li_in.setClickable(true);
                                        li_in.setOnClickListener(jumph5);

                                    } else {

                                        li_in.setClickable(false);
                                    }
                                    if (!StringUtils.isEmpty(one.optString("outlay_detail"))) {

                                        li_out.setClickable(true);
                                        li_out.setOnClickListener(jumph5);
                                    } else {

                                        li_out.setClickable(false);
                                    }
                                    if (!StringUtils.isEmpty(one.optString("arrears_detail"))) {

                                        li_history.setClickable(true);
                                        li_history.setOnClickListener(jumph5);
                                    } else {

                                        li_history.setClickable(false);
                                    }

                                    // Second request, sent to reduce_notice with type=3 and the
                                    // record id. Both callbacks are empty, so its result and any
                                    // failure have no effect on the screen.
                                    VolleyManager.RequestGet(
                                            StringUtils.url("reduce_notice?uid=" + uid + "&type=3&id=" + id),
                                            "red_n", new VolleyInterface(cxt, true) {

                                                @Override
                                                public void onMySuccess(String result) {
                                                }

                                                @Override
                                                public void onMyError(VolleyError error) {
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                // Any parse or cast error is only logged. The views keep whatever
                                // they showed before.
                                L.e("error", e.toString());
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {

                            // On a request failure the figures from the previously shown month
                            // stay on screen, even though the month label has already moved.
                            T.showShort("服务器开小差");

                        }
                    });
        } else {
            // No request is made when offline. Only the toast is shown, while tv_month already
            // shows the new month.
            runOnUiThread(new Runnable() {
                public void run() {
                    T.showShort("网络不给力");

                }
            });
        }

    }

    /**
     * Shared listener for the two month arrows. Each press moves exactly one month, then refreshes
     * the labels and the data in that order.
     */
    View.OnClickListener accountclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.li_month_left:

                    try {
                        //修改月份
                        month = month - 1;
                        //更新月列表
                        cacul_Date();

                        showFunds();
                    } catch (Exception e) {
                        L.e("error", e.toString());
                    }

                    break;
                case R.id.li_month_right:

                    try {
                        //修改月份
                        month = month + 1;
                        //更新月列表
                        cacul_Date();

                        showFunds();
                    } catch (Exception e) {
                        L.e("error", e.toString());
                    }


                default:
                    break;
            }
        }
    };

    /**
     * Shows 暂无 in any row, but only tv_funds is switched to gray. The other rows keep their
     * current color.
     */
    private void setZanwu(TextView textView) {
        String dont = "暂无";
        textView.setText(dont);
        if (textView == tv_funds) {
            textView.setTextColor(getResources().getColor(R.color.gray_9));
        }
    }

    /**
     * Handles one step out of range only, month 0 or 13, which matches the single-step changes
     * made by onCreate and accountclick. A value such as -1 would pass through unchanged.
     */
    private void cacul_Date() {
        String year_str;
        String month_str;

        int left_month;
        int right_month;


        //处理月份加减后参数格式

        if (month < 10) {
            // Month 0 wraps back: year is reduced by 1 and month becomes 12, so month_params is
            // the new year followed by 12.
            if (month == 0) {
                year = year - 1;
                month = 12;
                month_params = "" + year + month;
            } else {
                // Pads single-digit months with a zero: month 5 gives the year followed by 05.
                month_params = "" + year + "0" + month;
            }
        } else {
            // Month 13 wraps forward: year is increased by 1 and month becomes 1, giving the year
            // followed by 01.
            if (month == 13) {
                year = year + 1;

                month = 1;
                month_params = "" + year + "0" + month;
            } else {
                month_params = "" + year + month;
            }
        }

        // The side labels show only neighbouring month numbers without a year. Month 1 gives 12 on
        // the left and 2 on the right; month 12 gives 11 and 1.
        left_month = month - 1;
        right_month = month + 1;
        if (left_month == 0) {
            left_month = 12;
        }
        if (right_month == 13) {
            right_month = 1;
        }
        year_str = year + "年";
        month_str = year_str + month + "月";

        tv_month_left.setText(left_month + "月");
        tv_month_right.setText(right_month + "月");
        tv_month.setText(month_str);

    }


}
