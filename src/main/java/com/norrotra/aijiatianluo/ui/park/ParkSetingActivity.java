/*
 * Lets the user switch renting and selling of one parking space on or off, pick a rent start and
 * end date, write remarks, and save them to the server. onCreate reads the space id from the
 * launching intent, binds the views, requests the current settings and then wires the listeners.
 * The GET response is applied by dealData, which sets the flags, switches, row visibility, date
 * texts and remarks. The flags isRent and isSale, the date strings and the remark strings are
 * shared between the listeners, dealData and saveData. saveData posts these values and, when the
 * response is accepted, opens ParkSettingFinshActivity with the same values and closes itself.
 */
package com.norrotra.aijiatianluo.ui.park;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.suke.widget.SwitchButton;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkSetingActivity extends BaseActivity {
    private SwitchButton switch_button_rent;
    private SwitchButton switch_button_sale;
    private TextView tv_endtime,tv_starttiem;
    private LinearLayout li_endtime,li_starttime,ll_rentRemarkConten,ll_rentRemark,ll_saleremarkConent,ll_saleRemark;
    private EditText mContent,et_sale_content;
    /**
     * Maximum length of each remark box; the InputFilter.LengthFilter set in initView truncates
     * typed or pasted text beyond 140 characters.
     */
    private static final int MAX_COUNT=140;
    private Button mFinsh;
    /**
     * Mirrors the sale switch and is posted as canSell 1 or 0; both the switch listener and
     * dealData set it.
     */
    private boolean isSale = false;
    /**
     * Mirrors the rent switch and is posted as canRent 1 or 0; both the switch listener and
     * dealData set it.
     */
    private boolean isRent = false;;
    /**
     * Space id from the launching intent, 0 when the extra is absent; used in the GET query and as
     * the id posted on save.
     */
    private int parkId;
    /**
     * Rent dates as text, null until server data or a date pick fills them; saveData puts them
     * into the params unchanged, null included.
     */
    String delay_day_startTime,delay_day_endTime;
    /**
     * editTextContent follows the rent remark box through its TextWatcher, while editSellContent
     * is only read from the sale box at save time.
     */
    String editTextContent,editSellContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_seting);
        this.cxt = this;
        // navTo adds no extras, so a launch through it reads 0 here.
        parkId = getIntent().getIntExtra("parkId", 0);
        setLeftBack();

        setStatusBar();
        // Views must be bound first because initData's callback and initClick both use them;
        // initData only starts the request, and its result is applied in dealData through the
        // callback.
        initView();
        initData();
        initClick();

    }

    private void initView() {
        switch_button_rent = (SwitchButton) findViewById(R.id.switch_button_rent);
        switch_button_sale = (SwitchButton) findViewById(R.id.switch_button_sale);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_starttiem = (TextView) findViewById(R.id.tv_starttime);
        li_endtime = (LinearLayout) findViewById(R.id.li_endtime);
        li_starttime = (LinearLayout) findViewById(R.id.li_starttime);
        mContent = (EditText) findViewById(R.id.et_content);
        et_sale_content = (EditText) findViewById(R.id.et_sale_content);
        mFinsh = (Button) findViewById(R.id.btn_finsh);
        et_sale_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        mContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        //备注
        ll_saleremarkConent = (LinearLayout) findViewById(R.id.ll_saleremarkConent);
        ll_saleRemark = (LinearLayout) findViewById(R.id.ll_saleRemark);
        ll_rentRemark = (LinearLayout) findViewById(R.id.ll_rentRemark);
        ll_rentRemarkConten = (LinearLayout) findViewById(R.id.ll_rentRemarkConten);

    }

    private void initClick() {
        //默认关闭
        switch_button_rent.setChecked(false);

        // Turning rent on shows the rent remark and both date rows; turning it off only hides
        // them, keeping the chosen dates and remark text, which saveData still posts.
        switch_button_rent.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(SwitchButton view, boolean b) {
                if(b){//打开
                    isRent = true;
                    ll_rentRemarkConten.setVisibility(View.VISIBLE);
                    ll_rentRemark.setVisibility(View.VISIBLE);
                    li_endtime.setVisibility(View.VISIBLE);
                    li_starttime.setVisibility(View.VISIBLE);
                }else{
                    isRent = false;

                    ll_rentRemark.setVisibility(View.GONE);
                    ll_rentRemarkConten.setVisibility(View.GONE);
                    li_endtime.setVisibility(View.GONE);
                    li_starttime.setVisibility(View.GONE);
                }
            }
        });
        switch_button_sale.setChecked(false);
        // The sale switch only toggles the sale remark rows; the box keeps its text and that text
        // is posted either way.
        switch_button_sale.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(SwitchButton view, boolean b) {
                if(b){//打开
                    isSale = true;
                    ll_saleRemark.setVisibility(View.VISIBLE);
                    ll_saleremarkConent.setVisibility(View.VISIBLE);
                }else{
                    isSale = false;
                    ll_saleRemark.setVisibility(View.GONE);
                    ll_saleremarkConent.setVisibility(View.GONE);
                }
            }
        });
        li_endtime.setOnClickListener(new View.OnClickListener() {
            // Each date row owns its own Calendar, starting at the current date; after a pick it
            // holds that date, so the picker reopens on it. Dates loaded by dealData do not reach
            // this Calendar.
            Calendar calendar = Calendar.getInstance();
            final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker mDatePicker, int year, int month, int dayOfMonth) {
                    // month arrives from DatePicker zero-based, the same convention Calendar.MONTH
                    // uses, so it is stored without adjustment; the row shows whatever text
                    // getTimeFromDateSet returns.
                    delay_day_endTime = NorroTraUtil.getTimeFromDateSet(year,month,dayOfMonth);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH,month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    tv_endtime.setText(delay_day_endTime);

                }
            };

            @Override public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(ParkSetingActivity.this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        li_starttime.setOnClickListener(new View.OnClickListener() {
            // Same as the end-date row but with a separate Calendar, so picking one date does not
            // move the other picker's starting day.
            Calendar calendar = Calendar.getInstance();
            final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker mDatePicker, int year, int month, int dayOfMonth) {
                    delay_day_startTime = NorroTraUtil.getTimeFromDateSet(year,month,dayOfMonth);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH,month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    tv_starttiem.setText(delay_day_startTime);

                }
            };

            @Override public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(ParkSetingActivity.this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        mContent.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Keeps editTextContent in step with the rent box; setText in dealData also fires
            // this, so a loaded remark is captured without the user typing.
            @Override public void afterTextChanged(Editable editable) {
                editTextContent = mContent.getText().toString();

            }
        });
        et_sale_content.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Left empty because the sale remark is read directly in saveData.
            @Override public void afterTextChanged(Editable editable) {

            }
        });
        mFinsh.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                saveData();



            }
        });
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the remark text is long enough to scroll, the parent is asked not to
                // intercept the gesture, so dragging scrolls the box rather than the enclosing
                // layout; the request is lifted on ACTION_UP.
                if ((view.getId() == R.id.et_content && canVerticalScroll(mContent))) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's own handling, such as cursor
                // placement, selection and scrolling.
                return false;

            }
        });
        et_sale_content.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same scroll hand-off for the sale remark box.
                if ((view.getId() == R.id.et_sale_content && canVerticalScroll(et_sale_content))) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;

            }
        });
    }

    /**
     * Posts the current settings; nothing changes on screen when the server returns a code that
     * isResponseOK rejects, and a JSON parse failure is only printed.
     */
    private void saveData() {
        if (AppController.getInstance().isNetworkConnected()) {
            editSellContent = et_sale_content.getText().toString();
            String url = "parking/rentSellSaveAJ.do";
            String tag_str_obj = "save_setting";
            Map<String, String> params = new ArrayMap<>();
            params.put("id", String.valueOf(parkId));
            params.put("startTime", delay_day_startTime);
            params.put("endTime", delay_day_endTime);
            // A remark that was never typed or loaded is null here and is sent as an empty string.
            params.put("rentRemark", editTextContent==null? "": editTextContent);
            params.put("sellRemark", editSellContent==null? "": editSellContent);
            // Flags go out as "1" or "0"; the finish screen receives the same numbers as int
            // extras.
            params.put("canRent", String.valueOf(isRent?1:0));
            params.put("canSell", String.valueOf(isSale?1:0));

            VolleyManager.RequestPost(StringUtils.urlMigrate(url), tag_str_obj,params, new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject mainObject = new JSONObject(result);
                        String code = mainObject.optString("code");
                        if (StringUtils.isResponseOK(code)) {
                            // Passes the values that were just posted, so the summary shows what
                            // was saved without another request.
                            Intent intent = new Intent(ParkSetingActivity.this, ParkSettingFinshActivity.class);
                            intent.putExtra("startTime",delay_day_startTime);
                            intent.putExtra("endTime",delay_day_endTime);
                            intent.putExtra("rentRemark",editTextContent);
                            intent.putExtra("sellRemark",editSellContent);
                            int canRent = isRent?1:0;
                            int canSell = isSale?1:0;
                            intent.putExtra("canRent", canRent);
                            intent.putExtra("canSell", canSell);
                            intent.putExtra("parkId", parkId);
                            startActivity(intent);
                            // Finishing removes the settings screen, so going back from the
                            // summary does not return to it.
                            ParkSetingActivity.this.finish();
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
        }else {
            // This is reached from a click on the main thread, where runOnUiThread runs the toast
            // at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }

    }

    /**
     * Loads the current rent and sell settings for parkId by GET; without a network connection
     * only a toast is shown and the switches stay off.
     */
    private void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "parking/rentSell.do?id="+parkId;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "parkRentDetai", new VolleyInterface(this) {

                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject mainObject = new JSONObject(result);
                        String code = mainObject.optString("code");
                        if (StringUtils.isResponseOK(code)) {
                            JSONObject data = mainObject.optJSONObject("data");
                            // optJSONObject returns null when data is missing or is not an object.
                            dealData(data);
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
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Applies the server settings to the flags, switches, visible rows, date texts and remark
     * boxes. optString gives "" for any missing key, so an absent flag counts as off and absent
     * dates show as blank.
     */
    private void dealData(JSONObject data) {
        // Each dot in a date becomes a hyphen, e.g. a.b.c becomes a-b-c; the converted text is
        // both shown and kept for saving.
        String newEndTime =  data.optString("endTime").replace(".", "-");
        String newStartTime = data.optString("startTime").replace(".","-");
        String canRent = data.optString("canRent");
        String canSell = data.optString("canSell");
        // Only the exact text "是" turns a flag on; any other value, including "", leaves it off.
        if(canRent.equals("是")){
            isRent = true;
            switch_button_rent.setChecked(true);
            ll_rentRemarkConten.setVisibility(View.VISIBLE);
            ll_rentRemark.setVisibility(View.VISIBLE);
            li_endtime.setVisibility(View.VISIBLE);
            li_starttime.setVisibility(View.VISIBLE);
        }else{
            isRent = false;
            ll_rentRemark.setVisibility(View.GONE);
            ll_rentRemarkConten.setVisibility(View.GONE);
            li_endtime.setVisibility(View.GONE);
            li_starttime.setVisibility(View.GONE);
            switch_button_rent.setChecked(false);

        }
        if(canSell.equals("是")){
            isSale = true;
            ll_saleRemark.setVisibility(View.VISIBLE);
            ll_saleremarkConent.setVisibility(View.VISIBLE);
            switch_button_sale.setChecked(true);

        }else{
            isSale = false;
            ll_saleRemark.setVisibility(View.GONE);
            ll_saleremarkConent.setVisibility(View.GONE);
            switch_button_sale.setChecked(false);
        }
        tv_endtime.setText(newEndTime);
        tv_starttiem.setText(newStartTime);
        mContent.setText(data.optString("rentRemark"));
        et_sale_content.setText(data.optString("sellRemark"));
        // Storing the loaded dates means a save without new picks resends the server's dates.
        delay_day_startTime = newStartTime;
        delay_day_endTime = newEndTime;
    }

    /**
     * 判断EditText中的文本是否可以上下滑动的.
     *
     * @param editText       编辑框对象
     * @return 编辑框中的文本是否可已上下滑动
     */
    private boolean canVerticalScroll(EditText editText) {


        // -1 checks upward and 1 checks downward; either direction counts as scrollable.
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }
    public static void navTo(Context context){
        Intent intent = new Intent(context,ParkSetingActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page name for UMeng tracking; onPause ends the same name, so the two strings must match.
        UMengUtils.setUMengActNameResume("车位租售设置",this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("车位租售设置",this);
    }
}
