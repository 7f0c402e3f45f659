/*
 * Builds the screen for filing a complaint or a praise, chosen by the integer "type" extra (2
 * means complaint, anything else praise), aimed either at a department or at selected people, with
 * a time, an address, text and up to eight pictures. Departments come from AcceptedPersenter and
 * arrive in getDepartments as toggle buttons in a GridLayout, while people are picked in
 * SelectedPersonActivity and come back through onActivityResult. Both paths write the shared
 * fields departID, personIds and isPerson, and clickSubmit reads them to check the input and build
 * the request map. A DialogConfirm posts that map to submitURL, and on success the screen opens
 * the new record's detail page and closes itself.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.AppManager;
import com.norrotra.aijiatianluo.data.entitys.chooise.DepartmentVO;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.ui.appraisal.mvp.AcceptedPersenter;
import com.norrotra.aijiatianluo.ui.appraisal.mvp.CompView;
import com.norrotra.aijiatianluo.ui.base.BasePicActivity;
import com.norrotra.aijiatianluo.ui.selected.SelectedPersonActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.DateUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;
import com.norrotra.aijiatianluo.widget.picpick.PhotoActivity;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogInterface;
import com.norrotra.aijiatianluo.widget.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 阳光电话 表扬 投诉 受理
 */

public class AcceptedComplaintActivity extends BasePicActivity implements
        CompView {

    /**
     * Intent extra key used both ways: it sends the current person ids to SelectedPersonActivity
     * and reads the chosen ids back from its result.
     */
    public static final String IDS = "ids";
    public static final int REQUEST_CODE = 9999;
    private static final String TYPE = "type";
    TextView mAccetpedPerson;
    TextView mSelectedNames;
    TextView mTime;
    EditText mAddress;
    EditText mContent;
    MyGridView mImgs;
    /**
     * 2 selects complaint wording, analytics events and operateType; any other value selects the
     * praise variants.
     */
    private int type;
    boolean Select = false;
    private TextView header_right;
    private Button submit;
    private AcceptedPersenter mAcceptedPersenter;
    /**
     * True once people were returned from the picker and false again after a department is tapped;
     * it decides whether submit checks personIds or departID and whether objectType is PERSON or
     * DEPARTMENT.
     */
    private boolean isPerson = false;
    GridLayout mGridLayout;
    private String personIds = "";
    /**
     * -1 means no department is selected; clicks on department buttons and clearDepartSeledted
     * keep this field in step with the highlighted button.
     */
    private int departID = -1;
    private Button mCompleteButton;
    private View.OnLayoutChangeListener keyboardListener;
    private String submitURL = StringUtils.urlMigrate("appraisal/postAppraisal.do");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accepted_complaint);
        cxt = this;
        setStatusBar();
        mGridLayout = (GridLayout) findViewById(R.id.flow_depart_layout);
        mAccetpedPerson = (TextView) findViewById(R.id.tv_accepted_obj);
        mSelectedNames = (TextView) findViewById(R.id.tv_names_sections);
        mTime = (TextView) findViewById(R.id.tv_time);
        mAddress = (EditText) findViewById(R.id.tv_address);
        mContent = (EditText) findViewById(R.id.et_content);
        mImgs = (MyGridView) findViewById(R.id.gv_imgs);
        mCompleteButton = (Button) findViewById(R.id.btn_complete);
        submit = (Button) findViewById(R.id.submit);
        header_right = (TextView) findViewById(R.id.header_right);
        header_right.setText("发布");
        header_right.setVisibility(View.VISIBLE);
        // A missing extra falls back to 2, so the screen opens as a complaint form.
        type = getIntent().getIntExtra(TYPE, 2);
        setTitle(type == 2 ? "发布投诉" : "发布表扬");
        mAccetpedPerson.setText(type == 2 ? "投诉个人" : "表扬个人");
        setLeftBack();
        // The header action is the only submit path set up in this file; it logs a complaint or
        // praise click event before running the same validation as clickSubmit.
        header_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 2) {
                    MobclickAgent.onEvent(cxt, "func_fix_complain_click");
                } else {
                    MobclickAgent.onEvent(cxt, "func_fix_appraise_click");
                }
                clickSubmit(v);
            }
        });
        mAcceptedPersenter = new AcceptedPersenter(this, this);
        // Departments are requested only when a network is available; offline, the grid stays
        // empty and a department can never be picked, so only the person path can pass validation.
        if (AppController.getInstance().isNetworkConnected()) {
            mAcceptedPersenter.getDepartments(AppConfig.getInstance()
                    .getKeyInt("zone_id"));
        } else {
            T.showShort("网络不给力");
        }
        AppManager.getAppManager().addActivity(cxt);


        initViews();

    }

    private void initViews() {
        mTime.setText("现在");
        initTimeWheel();
        setSubmitStyle();

        // Message 1 refreshes the picture grid, 101 finishes a successful image upload by sending
        // the form, and 102 reports an upload failure.
        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    case 101: {
                        // 发送处理成功
                        isSendHand = false;
                        // The uploaded image references in StringImg have to be added to the
                        // dialog's data before the post, so the form and its pictures go out in
                        // one request.
                        dailog.data.put("images", StringImg);
                        dailog.post(cxt, submitURL,
                                header_right);

                        break;
                    }
                    case 102: {
                        setFailed(cxt.getResources().getString(
                                R.string.progress_post_fail));
                        // 发送处理失败，请重试
                        break;
                    }
                }
            }
        });
        // Caps the pictures at eight before the adapter is created, so the grid builds its slots
        // with this limit in place.
        maxcount = 8;
        setItemWidth(80, 5, 4);
        mImgs.setSelector(new ColorDrawable(0)); // 选择的时候不要着色
        adapter = new GridAdapter(this);
        mImgs.setAdapter(adapter);

        mImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                         @Override
                                         public void onItemClick(AdapterView<?> parent, View view,
                                                                 int position, long id) {
                                             Select = true;
                                             // The slot just after the last picture (index equal
                                             // to the picture count) is the add button; any lower
                                             // index opens that picture in PhotoActivity.
                                             if (position == BimHelper.getInstance().getBmpSize()) {
                                                 showPicDialog();
                                             } else {
                                                 Intent intent = new Intent(cxt, PhotoActivity.class);
                                                 intent.putExtra("ID", position);
                                                 startActivity(intent);
                                             }
                                         }
                                     }
        );
        mContent.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setSubmitStyle();
                    }
                }
        );
        // This button only hides the soft keyboard; the layout listener registered in onResume
        // decides when it is visible.
        mCompleteButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Utils.hideKeyBoard(cxt, v);
                    }
                }
        );
    }


    private OptionsPopupWindow pwOptionsTime;

    /**
     * Builds a two-level wheel of 30 days, today plus the next 29, each with half-hour slots.
     * Today's list is cut off at the current time and ends with "现在" (now), and that entry is the
     * default selection.
     */
    private void initTimeWheel() {
        pwOptionsTime = new OptionsPopupWindow(this);
        final ArrayList<String> options1Items = new ArrayList<>();//日期
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
        options1Items.add("今天");
        for (int i = 1; i < 30; i++) {
            options1Items.add(DateUtil.getBeforeOrAfterDate(i).toString());
        }

        ArrayList<String> options2Items_0 = getPeriodHour(new ArrayList<String>(), DateUtil.getNowHour(), DateUtil.getNowMin());
        options2Items_0.add("现在");
        // Calling with 23:59 gives the full day, 00:00 through 23:30, 48 entries; every later day
        // shares this one list instance.
        ArrayList<String> options2Items_1 = getPeriodHour(new ArrayList<String>(), 23, 59);
        for (int i = 0; i < options1Items.size(); i++) {
            if (i == 0) {
                options2Items.add(options2Items_0);
            } else {
                options2Items.add(options2Items_1);
            }
        }

        //日期与时间两级联动
        pwOptionsTime.setPicker(options1Items, options2Items, true);
        // The last entry of today's list is "现在", so this index starts the wheel on "now", which
        // matches the label set in initViews.
        pwOptionsTime.setSelectOptions(0, options2Items_0.size() - 1);//设置现在
        pwOptionsTime.setOnoptionsSelectListener(
                new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, int option4) {
                        try {
                            if (options1Items.size() == 0) return;

                            String day;
                            // For today the date comes with a trailing space, so appending a
                            // "HH:mm" slot gives "yyyy-MM-dd HH:mm".
                            if (options1Items.get(options1).equals("今天")) {
                                day = DateUtil.getNowDate("yyyy-MM-dd ");
                            } else {
                                day = DateUtil.getBeforeOrAfterDate(true, options1).toString();
                            }
                            // options1 and option2 index into the same lists handed to the picker,
                            // so the slot string is read back from today's shortened list or from
                            // the shared full-day list.
                            String time = options2Items.get(options1).get(option2);
                            if ("现在".equals(time)) {
                                mTime.setText("现在");
                            } else {
                                mTime.setText(new StringBuilder(day).append(time).toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        mTime.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.hideKeyBoard(cxt, v);
                        pwOptionsTime.showAtLocation(mTime, Gravity.BOTTOM, 0, 0);
                    }
                }
        );
    }

    /**
     * 保留的只有半点的时间
     *
     * @param hourInt
     * @param minInt
     */
    private ArrayList<String> getPeriodHour(ArrayList<String> arrayList, int hourInt, int minInt) {
        // Starting at :30 when the minute is below 30, or at :00 of the next hour otherwise, lists
        // every half-hour slot from the start of the day up to the first slot after the given
        // time. For example, 09:10 gives 00:30, 01:00 … 09:00, and 09:40 gives 00:00 … 09:30.
        String minStr = "30";
        if (minInt >= 30 && minInt < 60) {
            minStr = "00";
            hourInt += 1;
        }
        // Each pass adds two slots and flips minStr twice, so minStr has its starting value again
        // at the top of the next pass; single-digit hours are padded with a leading zero.
        for (int i = 0; i < hourInt; i++) {

            if (i < 10) {
                String tem = "0" + i + ":" + minStr;
                arrayList.add(tem);
                int j = i;
                if (minStr.equals("00")) {
                    minStr = "30";
                } else {
                    minStr = "00";
                    ++j;
                }
                if (!tem.equals("24:00")) {
                    if (j < 10) {

                        tem = "0" + j + ":" + minStr;
                        arrayList.add(tem);
                    } else {
                        tem = j + ":" + minStr;
                        arrayList.add(tem);
                    }
                    if (minStr.equals("00")) {
                        minStr = "30";
                    } else {
                        minStr = "00";
                    }

                }
            } else {
                String tem;
                int j = i;
                tem = i + ":" + minStr;
                arrayList.add(tem);
                if (minStr.equals("00")) {
                    minStr = "30";
                } else {
                    minStr = "00";
                    ++j;
                }
                if (!tem.equals("24:00")) {
                    tem = j + ":" + minStr;
                    arrayList.add(tem);
                    if (minStr.equals("00")) {
                        minStr = "30";
                    } else {
                        minStr = "00";
                    }

                }
            }

        }
        return arrayList;
    }


    /**
     * 选择投诉个人按钮
     */
    public void clickSelectedPerson(View v) {
        // Hands the picker the current ids, a filter name and the department id as a string, which
        // is "-1" when no department is highlighted.
        Intent intent = new Intent(cxt, SelectedPersonActivity.class);
        intent.putExtra(IDS, personIds);
        intent.putExtra("filter", "attrCanBeComplaintPraise");
        intent.putExtra("departID", String.valueOf(departID));
        startActivityForResult(intent, REQUEST_CODE);
        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 点击提交
     */
    public void clickSubmit(View v) {

        // Exactly one target kind is checked, chosen by isPerson: people need a non-empty id
        // string, a department needs an id other than -1.
        if (isPerson) {
            if (StringUtils.isEmpty(personIds)) {
                T.showShort(type == 2 ? "请选择投诉个人" : "请选择表扬个人");
                return;
            }
        } else {
            if (departID == -1) {
                T.showShort(type == 2 ? "请选择投诉部门" : "请选择表扬部门");
                return;
            }
        }
        String content = mContent.getText().toString().trim();
        // Empty text is accepted only if at least one image is attached.
        if (TextUtils.isEmpty(content) && BimHelper.getInstance().getBmpSize() == 0) {
            T.showShort(type == 2 ? "请填写投诉原因或者上传图片" : "请填写表扬原因或者上传图片");
            return;
        }
        // Both zoneCategoryIdStr and userIdStr are always sent, and objectType tells which of the
        // two is the real target.
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("zoneId", String.valueOf(AppConfig.getInstance().getKeyInt(
                "zone_id")));
        params.put("executorId", String.valueOf(AppController.uid));
        params.put("operateType", String.valueOf(type));
        params.put("objectType", isPerson ? "PERSON" : "DEPARTMENT");
        params.put("zoneCategoryIdStr", String.valueOf(departID));
        params.put("userIdStr", personIds);
        String time = mTime.getText().toString().trim();
        // "现在" is turned into the current time in the same "yyyy-MM-dd HH:mm" shape the wheel
        // produces for today before it is converted to a timestamp.
        if ("现在".equals(time)) {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System
                    .currentTimeMillis());
        }
        params.put("happenTime", DateUtil.getTimeStamp(time));
        String address = mAddress.getText().toString().trim();
        // An address longer than 60 characters is cut to its first 59 characters; 60 or fewer are
        // sent unchanged.
        if (address.length() > 60) {
            address = address.substring(0, 59);
        }
        params.put("happenAddress", address);
        params.put("content", content);
        // The dialog keeps the params and the URL; the image handler's case 101 later adds
        // "images" to its data and posts through it.
        dailog = new DialogConfirm(this, type == 2 ? "提交投诉" : "提交表扬",
                submitURL, params, header_right, new DialogInterface() {
            @Override
            public void cancle() {

            }

            @Override
            public void comfirm(JSONObject result) {
                // On a success code the "data" field is read as the new record's id, which opens
                // the matching detail page; the form then finishes so back navigation skips it.
                if (StringUtils.isResponseOK(result.optString("code"))) {
                    T.showShort(type == 2 ? "投诉成功" : "表扬成功");
                    final int id = result.optInt("data");
                    Intent i = new Intent(cxt, UnifiedDetailActivity.class);
                    i.putExtra("id", id);
                    i.putExtra("type", type == 2 ? "COMPLAIN" : "PRAISE");
                    i.putExtra("title", type == 2 ? "投诉详情" : "表扬详情");
                    i.putExtra("departID", departID);
                    cxt.startActivity(i);
                    cxt.overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    finish();
                } else {
                    T.showShort(result.optString("msg"));
                }
            }
        });
        dailog.show();
    }

    private void setSubmitStyle() {
        mContent.getText().toString().trim().length();
        if (-1 == departID && StringUtils.isNotEmpty(personIds)) {
        } else {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the person picker's request code is handled; the result is used only when it is OK
        // and carries an intent.
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Switching to people leaves departID and the department highlight as they
                        // were, but isPerson now makes submit ignore them.
                        isPerson = true;
                        personIds = data.getStringExtra(IDS);
                        String names = data
                                .getStringExtra("names");
                        mSelectedNames.setText(TextUtils.isEmpty(names) ? "请选择"
                                : names);
                        setSubmitStyle();
                    }
                }
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void getDepartments(List<DepartmentVO> departments) {
        // A null or empty list leaves any buttons already in the grid in place.
        if (null != departments && departments.size() > 0) {
            mGridLayout.removeAllViews();
            for (final DepartmentVO depart : departments) {
                final TextView tv = createDepartTV(depart.categoryName);
                mGridLayout.addView(tv);

                tv.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears every highlight and departID first, so at most one button
                                // looks selected after the click.
                                clearDepartSeledted();
                                // Toggling the entity's flag lets a second tap on the same
                                // department deselect it and set departID back to -1.
                                depart.isSelected = !depart.isSelected;
                                tv.setBackgroundResource(depart.isSelected ? R.drawable.shape_blue_reac_bg : R.drawable.shape_white_stock_blue_reac_bg);
                                tv.setTextColor(depart.isSelected ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black_3));
                                mSelectedNames.setText("");
                                if (depart.isSelected) {
                                    departID = depart.categoryId;
                                } else {
                                    departID = -1;
                                }
                                // Picking a department drops any earlier person selection, so the
                                // two targets never both count at submit.
                                personIds = "";
                                isPerson = false;
                                setSubmitStyle();
                            }
                        }
                );

            }
        }


    }

    private TextView createDepartTV(String text) {
        final TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.black_3));
        tv.setBackgroundResource(R.drawable.shape_white_stock_blue_reac_bg);
        // A quarter of the screen width minus the 20 px of left and right margins fits four
        // buttons per row; on a 1080 px screen each is 250 px wide plus 20 px of margin, which is
        // 270, a quarter of 1080.
        int widthTV = (getResources().getDisplayMetrics().widthPixels / 4) - 20;
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = widthTV;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.setMargins(10, 12, 10, 12);
        tv.setLayoutParams(lp);
        tv.setPadding(5, 12, 5, 12);
        tv.setText(text);
        return tv;
    }

    /**
     * Resets only the look of the grid children and departID; it assumes every child is a
     * TextView, which holds because getDepartments adds nothing else.
     */
    private void clearDepartSeledted() {
        for (int i = 0; i < mGridLayout.getChildCount(); i++) {
            TextView child = (TextView) mGridLayout.getChildAt(i);
            child.setBackgroundResource(R.drawable.shape_white_stock_blue_reac_bg);
            child.setTextColor(getResources().getColor(R.color.black_3));
        }
        departID = -1;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        mAcceptedPersenter.onDestroy();
        super.onDestroy();
    }


    /**
     * Entry point for other screens: pass 2 for a complaint form and any other value for praise.
     */
    public static void navTo(Context context, int type) {
        Intent intent = new Intent(context, AcceptedComplaintActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void showError(String msg) {
        L.e("error", msg);
        T.showShort(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume(type == 2 ? "发布投诉" : "发布表扬", this);

        // The null check keeps repeated onResume calls from stacking listeners on the decor view.
        if (keyboardListener == null) getWindow().getDecorView().addOnLayoutChangeListener(keyboardListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //判断窗口可见区域大小
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //键盘未弹出时隐藏完成按钮,否则显示
                if (bottom != 0 && oldBottom != 0 && bottom - r.bottom <= 0) {
                    mCompleteButton.setVisibility(View.GONE);
                } else {
                    mCompleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause(type == 2 ? "发布投诉" : "发布表扬", this);
    }

}
