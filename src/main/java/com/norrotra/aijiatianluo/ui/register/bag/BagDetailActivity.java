/*
 * Shows the details of one delivery and lets the user act on it. onCreate reads the delivery id, a
 * show-buttons flag and an optional status text from the Intent, then loads the detail record,
 * which fills the text fields and decides which of the two bottom buttons appear, and separately
 * loads an advert banner. A button click looks up the server-supplied action id: 0 asks for
 * confirmation and cancels, 1 sends the action at once, and 2 opens a day and time-slot picker
 * whose choice is posted with the action. The shared type field carries the chosen action into
 * operateBag, which posts it and closes the screen on success.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.AppManager;
import com.norrotra.aijiatianluo.data.entitys.HomeBlockEntity;
import com.norrotra.aijiatianluo.data.entitys.bag.BagDetailEntity;
import com.norrotra.aijiatianluo.data.entitys.bag.BagTimeEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.AdvertisIngAdapter;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.LMBanners;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.transformer.TransitionEffect;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.utils.ScreenUtils;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;
import com.norrotra.aijiatianluo.widget.view.DialogCall;
import com.norrotra.aijiatianluo.widget.view.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快递详情信息
 */

public class BagDetailActivity extends BaseProgressActivity implements View.OnClickListener {
    /**
     * The fields below are filled by the generated binder during ButterKnife.bind in onCreate and
     * must not be used before that call.
     */
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.tv_employee)
    TextView tv_employee;
    @BindView(R.id.tv_phone)
    TextView tv_phone;

    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.tv_size)
    TextView tv_size;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.btn_first)
    Button btn_first;
    @BindView(R.id.btn_second)
    Button btn_second;

    @BindView(R.id.li_bottom)
    LinearLayout li_bottom;//底部操作区域

    /**
     * Actions returned with the detail record; onClick maps btn_first to index 0 and btn_second to
     * index 1 of this list, so it must stay the list the buttons were labelled from.
     */
    private List<BagDetailEntity.Buttontab> buttons;

    /**
     * Day entries from the time-slot request, each with its own slot list; kept parallel to
     * OptionDateListDay so one picker index selects the same day in both.
     */
    private ArrayList<BagTimeEntity> mTimeData;
    private OptionsPopupWindow popupWindow;

    /**
     * Public static handle to this screen, set in onCreate and cleared in onDestroy.
     */
    public static BagDetailActivity instance = null;
    @BindView(R.id.xbanner)
    LMBanners mAdBanner;

    /**
     * Only the value 1 shows the bottom action bar; any other value, including the default 0 when
     * the extra is absent, hides it.
     */
    private int booleanShowButton;
    private int expressId;
    /**
     * Action code sent as the type parameter; onClick sets it before each operateBag call, because
     * operateBag reads this field rather than taking it as an argument.
     */
    private int type;
    /**
     * Optional status text from the Intent; when non-empty it is shown instead of the status
     * string in the detail record.
     */
    private String status;
    /**
     * Built together by getData: day i of OptionDateListDay owns slot list i of
     * OptionDateListhours. Once filled, both lists are reused on later slot requests without
     * another fetch.
     */
    private ArrayList<String> OptionDateListDay = new ArrayList<>();
    private ArrayList<ArrayList<String>> OptionDateListhours = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bag_detail);
        // Binding must come before the li_bottom visibility change below, which would otherwise
        // touch a null field.
        ButterKnife.bind(this);
        cxt = this;
        instance = this;
        setStatusBar();
        //添加Activity到堆栈
        AppManager app = AppManager.getAppManager();
        app.addActivity(cxt);
        Intent intent = getIntent();
        // A missing extra yields 0, which is then sent as the delivery id in every request.
        expressId = intent.getIntExtra("expressId", 0);
        booleanShowButton = intent.getIntExtra("booleanShowButton", 0);
        status = intent.getStringExtra("status");
        if (booleanShowButton == 1) {
            li_bottom.setVisibility(View.VISIBLE);
        } else {
            li_bottom.setVisibility(View.GONE);
        }
        initTitle();
        // The picker is created before any data arrives, so a later button click always finds
        // popupWindow set.
        initDataPicker();
        // The detail and advert requests are started one after the other without waiting; each
        // callback updates only its own views.
        init();
        initAdvertiseData();
    }

    /**
     * Requests adverts for this screen's banner slot; a non-empty list shows and configures the
     * banner, while an empty one hides it.
     */
    private void initAdvertiseData() {
        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(
                    StringUtils.urlMigrate("advertising/getAdvertisingNotFromHome.do?location=" + "快递详情通栏"), "bag_detail" ,
                    new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.optString("code");
                                // When the code is not accepted, the banner's visibility is left
                                // as the layout set it.
                                if (StringUtils.isResponseOK(code)) {
                                    String json = jsonObject.optString("data");
                                    ArrayList<HomeBlockEntity.AllDataEntity> turnEntities = new Gson().fromJson(json,
                                            new TypeToken<List<HomeBlockEntity.AllDataEntity>>() {
                                            }.getType());
                                    if (turnEntities != null && turnEntities.size() != 0) {
                                        mAdBanner.setVisibility(View.VISIBLE);
                                        initBanner(turnEntities);
                                    } else {
                                        mAdBanner.setVisibility(View.GONE);
                                    }
                                }
                                // dismiss runs whether or not the code was accepted; a parse
                                // failure skips it and calls setFailed instead.
                                dismiss();
                            } catch (Exception e) {
                                setFailed();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            L.d("error", error.toString());
                            L.d(error.getMessage());
                            T.showShort("服务器开小差");
                        }
                    });
        } else {
            // When offline this only shows a toast on the UI thread; no request is queued or
            // retried.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Configures the banner as an 80dp-high, auto-playing, looping horizontal carousel with the
     * dot indicator at the bottom middle.
     */
    private void initBanner(List<HomeBlockEntity.AllDataEntity> alldata) {
        mAdBanner.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dip2px(this, 80)));
        mAdBanner.isGuide(false);
        mAdBanner.setAutoPlay(true);
        mAdBanner.setVertical(false);
        mAdBanner.setScrollDurtion(800);
        mAdBanner.setCanLoop(true);
        mAdBanner.setIndicatorBottomPadding(15);
        mAdBanner.setIndicatorWidth(5);
        mAdBanner.setHoriZontalTransitionEffect(TransitionEffect.Default);
        mAdBanner.setDurtion(4000);
        // A single page hides the dot indicator, since there is nothing to switch between; with
        // two or more pages it stays.
        if (alldata == null || alldata.size() == 1) {
            mAdBanner.hideIndicatorLayout();
        }
        mAdBanner.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        // A null or empty list is replaced by one placeholder entry that uses a local drawable, so
        // the adapter is never given an empty list here.
        if (alldata != null && alldata.size() > 0) {
            mAdBanner.setAdapter(new AdvertisIngAdapter(cxt), alldata);
        } else {
            ArrayList<HomeBlockEntity.AllDataEntity> temp = new ArrayList<>();
            HomeBlockEntity.AllDataEntity entity = new HomeBlockEntity.AllDataEntity();
            entity.setResId(R.drawable.iv_banner_first);
            temp.add(entity);
            mAdBanner.setAdapter(new AdvertisIngAdapter(cxt), temp);
        }
    }

    private void initTitle() {
        setTitle("运单信息");
        setLeftBack();
    }

    /**
     * Creates the day and slot picker once; its listener turns a selection into an operateBag call
     * that carries the chosen date and slot id.
     */
    private void initDataPicker() {
        popupWindow = new OptionsPopupWindow(cxt);
        popupWindow.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index, int option2, int options3, int option4) {
                // index picks the day and option2 the slot within that day; the other indices are
                // ignored. For example, choosing the second day and its first slot sends
                // OptionDateListDay[1] as the date and the configId of mTimeData[1]'s first time
                // entry as the slot id.
                String dateDay = OptionDateListDay.get(index);

                BagTimeEntity timeEntity = mTimeData.get(index);
                List<BagTimeEntity.TimesEntity> times = timeEntity.getTimes();
                BagTimeEntity.TimesEntity timesEntity = times.get(option2);
                int configId = timesEntity.getConfigId();

                // type was set to 2 by the click that opened the picker.
                operateBag(dateDay, configId);
            }
        });
    }

    /**
     * Loads the delivery record and fills every text field, then shows one or two action buttons
     * depending on how many actions the record lists.
     */
    public void init() {
        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.urlMigrate("v2/express/detail.do?expressId=" + expressId), "bag_detail", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        if (StringUtils.isResponseOK(code)) {
                            JSONObject result = jsonObject.optJSONObject("data");
                            // The data object is parsed by Gson into the detail entity; any
                            // failure in this block skips the rest and reaches setFailed.
                            final BagDetailEntity entity = new Gson().fromJson(result.toString(), new TypeToken<BagDetailEntity>() {
                            }.getType());

                            tv_company.setText(entity.getExpressCompany());
                            tv_employee.setText(entity.getExpressUser());
                            tv_phone.setText(entity.getExpressMobile());
                            // Tapping the courier number opens a call dialog for that number;
                            // entity is final so the listener can capture it.
                            tv_phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogCall dialogCall = new DialogCall(cxt, "拨打快递员电话!", entity.getExpressMobile());
                                    dialogCall.show();
                                }
                            });

                            tv_code.setText(entity.getExpressNum());
                            tv_size.setText(entity.getExpressSize());
                            tv_address.setText(entity.getHouseCode());
                            tv_mobile.setText(entity.getOwnerMobile());
                            tv_name.setText(entity.getOwnerName());

                            // A non-empty status from the Intent wins over entity.getStatusStr();
                            // an empty or absent one falls back to the server's text.
                            tv_status.setText(StringUtils.isEmpty(status) ? entity.getStatusStr() : status);
                            tv_time.setText(entity.getArriveTime());

                            // Both buttons start hidden, so a record with no actions leaves the
                            // bottom bar without buttons.
                            btn_first.setVisibility(View.GONE);
                            btn_second.setVisibility(View.GONE);
                            buttons = entity.getButtons();
                            if (buttons != null && buttons.size() > 0) {
                                btn_first.setVisibility(View.GONE);
                                btn_second.setVisibility(View.GONE);

                                // A single action gets white text on the blue drawable; with two
                                // or more, the first two actions appear in the buttons' default
                                // style and any beyond the second get no button.
                                if (buttons.size() == 1) {
                                    btn_first.setVisibility(View.VISIBLE);
                                    btn_first.setText(buttons.get(0).getButtonName());
                                    btn_first.setOnClickListener(BagDetailActivity.this);
                                    btn_first.setTextColor(Color.parseColor("#ffffff"));
                                    btn_first.setBackgroundResource(R.drawable.click_style_blue);
                                } else {
                                    btn_first.setVisibility(View.VISIBLE);
                                    btn_first.setText(buttons.get(0).getButtonName());
                                    btn_first.setOnClickListener(BagDetailActivity.this);
                                    btn_second.setVisibility(View.VISIBLE);
                                    btn_second.setText(buttons.get(1).getButtonName());
                                    btn_second.setOnClickListener(BagDetailActivity.this);
                                }
                            }
                        }
                        dismiss();
                    } catch (Exception e) {
                        setFailed();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    L.d("error", error.toString());
                    L.d(error.getMessage());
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

    /**
     * 订单操作
     *
     * @param dateDay  日期，为空则不传
     * @param configId 时间段ID，-1 则不传
     */
    private void operateBag(String dateDay, int configId) {
        if (AppController.getInstance().isNetworkConnected()) {

            // ids is the single delivery id and type the current action code; configId and date
            // are added only when the caller passes real values. For example, cancelling sends
            // only ids and type=0, while a picked slot adds both configId and date.
            Map<String, String> map = new ArrayMap<>();
            map.put("ids", "" + expressId);
            map.put("type", "" + type); //type=0 取消
            if (configId != -1) {
                map.put("configId", "" + configId); // 预约时间段ID
            }
            if (StringUtils.isNotEmpty(dateDay)) {
                map.put("date", dateDay);
            }
            // Posts the action; the server's msg is shown in a one-button dialog whether or not
            // the code is accepted.
            VolleyManager.RequestPost(StringUtils.urlMigrate("v3/express/operator.do"), "operrate_bag", map,
                    new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                                    String msg = jsonObject.optString("msg");
                                    final MyDialog myDialog = new MyDialog(cxt, R.style.MyDialogNew);
                                    myDialog.setTitle("提示");
                                    myDialog.setMessage(msg);
                                    myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesOnclick() {
                                            myDialog.dismiss();
                                        }
                                    });
                                    myDialog.show();

                                    //刷新bag_list界面
                                    Utils.sendBroadcast(cxt, "bag_list");
                                    // Closes with the exit animation right after the result dialog
                                    // is shown and the refresh broadcast is sent.
                                    finishwithAnim();
                                } else {
                                    String msg = jsonObject.optString("msg");
                                    final MyDialog myDialog = new MyDialog(cxt, R.style.MyDialogNew);
                                    myDialog.setTitle("提示");
                                    myDialog.setMessage(msg);
                                    myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesOnclick() {
                                            myDialog.dismiss();
                                        }
                                    });
                                    myDialog.show();
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed; the user sees no message.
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

    /**
     * 获取可选时间段并弹出选择框
     */
    private void getData(final View view) {
        // Fetches the selectable days and slots, rebuilds the parallel picker lists and opens the
        // picker anchored to the clicked view.
        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.urlMigrate("v2/express/chooseDate.do?"), "bag_date", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            mTimeData = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<BagTimeEntity>>() {
                            }.getType());
                            if (mTimeData != null && mTimeData.size() > 0) {
                                // Both lists are cleared before refilling, so a repeated fetch
                                // replaces rather than appends and day i stays aligned with slot
                                // list i.
                                OptionDateListDay.clear();
                                OptionDateListhours.clear();
                                for (BagTimeEntity time : mTimeData) {
                                    OptionDateListDay.add(time.getDate());
                                    List<BagTimeEntity.TimesEntity> times = time.getTimes();
                                    ArrayList<String> list1 = new ArrayList<String>();
                                    for (BagTimeEntity.TimesEntity time2 : times) {
                                        list1.add(time2.getTime());
                                    }
                                    OptionDateListhours.add(list1);
                                }
                                popupWindow.setPicker(OptionDateListDay, OptionDateListhours, true);
                                // Each opening starts on the first day and its first slot.
                                popupWindow.setSelectOptions(0, 0);
                                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            } else {
                                // An accepted reply with no days only shows a toast; a rejected
                                // code shows nothing.
                                T.showShort("无法获取时间段信息");
                            }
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

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported under the same page name, one call in each lifecycle step.
        UMengUtils.setUMengActNameResume("运单信息",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("运单信息",this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static instance and the context, and unregisters the screen from AppManager,
        // in the same step.
        instance = null;
        AppManager.getAppManager().removeActivity(cxt);
        cxt = null;
    }

    @Override
    public void onBackPressed() {
        // Back uses the same animated finish as a successful action instead of the default finish.
        finishwithAnim();
    }

    @Override
    public void onClick(View v) {
        // The list entry a view maps to depends only on its id: btn_first is index 0 and
        // btn_second is index 1.
        BagDetailEntity.Buttontab buttontab = null;
        if (v.getId() == R.id.btn_first) {  // 第一个按钮
            buttontab = buttons.get(0);
        } else if (v.getId() == R.id.btn_second) {  // 第二个按钮
            buttontab = buttons.get(1);
        }

        // The action id from the server, not the button position, selects the behaviour.
        switch (buttontab.getId()) {
            case 0:// 0.取消
                final MyDialog myDialog = new MyDialog(cxt, R.style.MyDialogNew);
                myDialog.setTitle("提示");
                myDialog.setMessage("尊敬的业主，您确定要取消快递上门服务么？");
                myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                    @Override
                    public void onYesOnclick() {
                        // type is set only after the user confirms, so dismissing the dialog
                        // leaves the last action code unchanged.
                        type = 0;
                        operateBag("", -1);
                        myDialog.dismiss();
                    }
                });
                myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        myDialog.dismiss();
                    }
                });
                myDialog.show();
                break;
            // Action 1 posts immediately with no date or slot.
            case 1:
                type = 1;
                operateBag("", -1);
                break;
            case 2:// 选择时间段
                type = 2;
                // Slot data that was already fetched is reused; the server is asked only while the
                // day list is still empty.
                if (OptionDateListDay.size() > 0) {
                    popupWindow.setPicker(OptionDateListDay, OptionDateListhours, true);
                    popupWindow.setSelectOptions(0, 0);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    getData(v);
                }
                break;
        }
    }

}
