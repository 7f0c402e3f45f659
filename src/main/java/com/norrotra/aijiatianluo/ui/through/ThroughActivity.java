/*
 * A visitor-pass request form. The user enters a name, a headcount changed with minus and plus
 * buttons, whether a car comes, and a date picked in a DatePickerDialog, then submits. One shared
 * click listener handles the counter, the car toggle and the submission. Submission posts the
 * fields with VolleyManager and, on a usable reply, opens ThroughCodeActivity with the returned
 * code and closes this form. A Timer and a MyHandler hold back the progress dialog for a second,
 * and onDestroy clears the handler, the AppManager entry and the static instance.
 */
package com.norrotra.aijiatianluo.ui.through;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppManager;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.RippleUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 放客Activity
 *
 */
public class ThroughActivity extends BaseActivity {
    /**
     * Static handle to the live form, set in onCreate and set back to null in onDestroy.
     */
    public static ThroughActivity instance = null;
    /**
     * Replaced in onCreate by the "uid" intent extra, which falls back to 0 when absent, so the
     * starting value 1 is never sent on.
     */
    private int uid = 1;
    /**
     * Starts false, meaning no car until tv_you is tapped. It is sent as "1" or "0".
     */
    private boolean hasCar = false;
    private EditText et_pnum, et_name;
    private ProgressDialog progressDialog;
    private MyHandler handler;
    private TextView tv_wu, tv_you, txt_select_day;
    OnClickListener throughclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_jian://minus
                    try {
                        String pnum = et_pnum.getText().toString();
                        // Decrements only while the result stays above 0, so this button cannot
                        // take the count below 1: "3" becomes "2", and "1" stays "1". Empty or
                        // non-numeric text makes parseInt throw, and the field is reset to "1".
                        int npnum = Integer.parseInt(pnum) - 1;
                        if (npnum > 0) {
                            et_pnum.setText("" + npnum);
                        }
                    } catch (Exception e) {
                        et_pnum.setText("1");
                    }

                    break;
                case R.id.iv_jia://plus
                    try {
                        String pnum = et_pnum.getText().toString();
                        // Empty or non-numeric text resets the field to "1". At Integer.MAX_VALUE
                        // the sum wraps to Integer.MIN_VALUE, because int addition overflows
                        // without an error.
                        et_pnum.setText("" + (Integer.parseInt(pnum) + 1));
                    } catch (Exception e) {
                        et_pnum.setText("1");
                    }
                    break;
                case R.id.button:
                    String leader = et_name.getText().toString();
                    // Only a completely empty name is rejected; a name made only of spaces passes.
                    if (leader.equals("")) {
                        T.showShort("请输入称呼");
                        return;
                    }
                    String pickedDay = txt_select_day.getText().toString();
                    String day = null;
                    // Text of four or more characters is read as year, month and day at offsets
                    // 0-3, 5-6 and 8-9 and joined again with slashes, so digits laid out as
                    // yyyy-MM-dd become yyyy/MM/dd. Shorter text leaves day null and triggers the
                    // prompt below.
                    if (pickedDay.length() > 3) {
                        day = pickedDay.substring(0, 4) + "/" + pickedDay.substring(5, 7) + "/" + pickedDay.substring(8, 10);
                    }
                    if (StringUtils.isEmpty(day)) {
                        T.showShort("请选择时间");
                        return;
                    }
                    String tag_str_obj = "str_obj_postTask";
                    // A new dialog is made for each submission. It is not shown here; the handler
                    // shows it once the timer fires.
                    progressDialog = new ProgressDialog(cxt);
                    progressDialog.setMessage(getString(R.string.progress));
                    progressDialog.setCanceledOnTouchOutside(false);
                    // After 1000 ms the timer thread sends message 1, so the dialog is shown on
                    // the main thread and replies that arrive within a second never flash it. The
                    // null check is needed because onDestroy sets handler to null, and cancel ends
                    // the timer's thread after its single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                            timer.cancel();
                        }
                    }, 1000);

                    Map<String, String> params = new ArrayMap<>();
                    params.put("leader", leader);
                    // The headcount is sent as the raw text of the field, not as the parsed
                    // number.
                    params.put("num", et_pnum.getText().toString() + "");
                    if (hasCar) {
                        params.put("hasCar", 1 + "");
                    } else {
                        params.put("hasCar", 0 + "");
                    }
                    params.put("time", day);
                    // A final copy lets the anonymous callback below read the formatted date.
                    final String finalDay = day;
                    VolleyManager.RequestPost(StringUtils.urlMigrate("accessManage/guest/create.do"), tag_str_obj, params, new VolleyInterface(ThroughActivity.this.cxt, true) {

                        @Override
                        public void onMySuccess(String result) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(result);
                                // If "data" is missing, data is null. The exception this throws is
                                // caught, and the server's top-level "msg" is shown instead.
                                JSONObject data = obj.optJSONObject("data");
                                String code = data.optString("code");
                                int id = data.optInt("id");
                                int type = data.optInt("type");
                                // The extras carry the uid, the server's code, id and type, and
                                // the same slash-formatted date that was posted.
                                Intent i = new Intent(cxt, ThroughCodeActivity.class);
                                i.putExtra("uid", uid);
                                i.putExtra("code", code);
                                i.putExtra("time", finalDay);
                                i.putExtra("id", id);
                                i.putExtra("type", type);
                                // The dialog may not have been shown yet if the reply arrived
                                // before the one-second timer fired.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                startActivity(i);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                // Finishing removes the form from the back stack, so pressing Back
                                // on the code screen does not return to it.
                                finish();
                            } catch (Exception e) {
                                progressDialog.setCanceledOnTouchOutside(true);
                                // If the reply parsed as JSON, the server's "msg" is shown. If
                                // parsing itself failed, obj is still null and a generic failure
                                // text is shown.
                                T.showShort(obj != null ? obj.optString("msg") : "生成失败,请稍后再试!");
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // The dialog's message changes and it can now be dismissed by touching
                            // outside, whether or not the timer has shown it yet.
                            progressDialog.setMessage("生成失败");
                            progressDialog.setCanceledOnTouchOutside(true);
                            T.showShort("生成失败,请稍后再试!");
                        }
                    });
                    break;
                case R.id.tv_wu:
                    // The two options act as a radio pair: each tap sets hasCar and swaps the
                    // highlighted and plain styles between tv_wu and tv_you.
                    hasCar = false;
                    tv_wu.setTextColor(getResources().getColor(R.color.blue_bd));
                    tv_wu.setBackgroundResource(R.drawable.through_item_gou);
                    tv_you.setTextColor(getResources().getColor(R.color.gray_7));
                    tv_you.setBackgroundResource(R.drawable.through_item);
                    break;
                case R.id.tv_you:
                    hasCar = true;
                    tv_you.setTextColor(getResources().getColor(R.color.blue_bd));
                    tv_you.setBackgroundResource(R.drawable.through_item_gou);
                    tv_wu.setTextColor(getResources().getColor(R.color.gray_7));
                    tv_wu.setBackgroundResource(R.drawable.through_item);

                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_through);
        cxt = this;
        instance = this;
        setTitle("访客申请");
        setStatusBar();
        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Shows the dialog only while this activity is AppManager's current
                        // activity, so a timer that fires after the user has moved to another
                        // registered screen does not open it there.
                        if (AppManager.getAppManager().currentActivity() == cxt) {
                            progressDialog.show();
                        }
                        break;

                    default:
                        break;
                }

            }
        });
        AppManager app = AppManager.getAppManager();
        // Registered so that the handler's currentActivity comparison can see this activity;
        // onDestroy removes it again.
        app.addActivity(cxt);
        uid = getIntent().getIntExtra("uid", 0);
        LinearLayout header_left = (LinearLayout) findViewById(R.id.header_left);
        header_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishwithAnim();

            }
        });
        et_pnum = (EditText) findViewById(R.id.et_pnum);
        et_name = (EditText) findViewById(R.id.et_name);
        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);

        tv_wu = (TextView) findViewById(R.id.tv_wu);
        tv_you = (TextView) findViewById(R.id.tv_you);
        txt_select_day = (TextView) findViewById(R.id.txt_select_day);
        // Shared by the date listener and the button, so the picker reopens on the last chosen
        // date. Before any pick it holds the current date.
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String delay_day_String = NorroTraUtil.getTimeFromDateSet(year, month, dayOfMonth);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Only the formatted text is read at submission; the calendar fields only set the
                // starting date of the next dialog.
                txt_select_day.setText(delay_day_String);
            }
        };

        findViewById(R.id.btn_day).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(cxt, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        ImageButton iv_jian = (ImageButton) findViewById(R.id.iv_jian);
        ImageButton iv_jia = (ImageButton) findViewById(R.id.iv_jia);
        tv_tip.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.btn_yellow) + ">提示：</font>" +
                "<font color=" + getResources().getColor(R.color.gray_9) + ">访客通行证只在到访当天有效，逾期请重新生成！</font"));
        iv_jian.setOnClickListener(throughclick);
        iv_jia.setOnClickListener(throughclick);
        tv_you.setOnClickListener(throughclick);
        tv_wu.setOnClickListener(throughclick);
        View btn = findViewById(R.id.button);
        RippleUtil.init(btn);
        btn.setOnClickListener(throughclick);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same animated finish as the header's left area.
        finishwithAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("访客申请",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("访客申请",this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped and handler is set to null, so a timer still running after
        // destruction neither shows the dialog nor reaches this form.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        AppManager app = AppManager.getAppManager();
        app.removeActivity(this);
        instance = null;
        cxt = null;
    }


}
