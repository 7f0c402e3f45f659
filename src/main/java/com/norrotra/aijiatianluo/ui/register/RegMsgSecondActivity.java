/*
 * Runs the registration step where the user picks a city, a zone, a house and a relationship, then
 * submits. The three spinners pick city, zone and relationship, and a cascading options popup
 * picks the house. Cities come from city_list, zones from zone_list for the chosen city, and house
 * trees from HouseListPresenter, which calls back into getHouseInfos or showError. Picking a house
 * resolves its house_id through saveHouseID and AppConfig, then asks user_confirm_query whether
 * the owner's mobile suffix must be entered. The listeners update shared fields (hasCity, hasZone,
 * house_id, usertype, regtype), which isButtonEnable and the submit handler read. When AppConfig
 * status is 0 the form is prefilled from stored values and submits to init_castatus_block instead
 * of user_register_block.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.house.House;
import com.norrotra.aijiatianluo.data.entitys.house.HouseBlockVO;
import com.norrotra.aijiatianluo.data.entitys.house.HouseBuild;
import com.norrotra.aijiatianluo.data.entitys.house.HouseCode;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfosVO;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.main.ClauseActivity;
import com.norrotra.aijiatianluo.ui.register.mvp.HouseInfoView;
import com.norrotra.aijiatianluo.ui.register.mvp.HouseListPresenter;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.NumListComparator;
import com.norrotra.aijiatianluo.util.RippleUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;
import com.norrotra.aijiatianluo.widget.view.NetInterface;
import com.norrotra.aijiatianluo.widget.view.NoticeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegMsgSecondActivity extends BaseActivity implements HouseInfoView {
    /**
     * Row holding the owner-mobile suffix input; it is shown only when user_confirm_query returns
     * type 1 and hidden on every other outcome, including parse and network errors.
     */
    private View line_enter;

    /**
     * Read from the "avtar" extra; when true, registration also sends the stored head image URL as
     * the avtar parameter.
     */
    private boolean hasHead;

    /**
     * Parts of the house last picked in the popup; yuan is only set in the four-level layout, and
     * the others shift meaning between layouts as shown in onOptionsSelect.
     */
    private String zhuang;
    private String danyuan;
    private String shi;
    private String yuan;
    /**
     * Block list from the last getHouseInfos call, which saveHouseID searches to turn picker
     * labels back into a house_id; it stays null until the first house tree arrives.
     */
    List<HouseBlockVO> yuanList;

    private EditText etx_enter;

    private TextView tv_left_mobile;
    private EditText et_name;

    /**
     * Spinner contents always keep a placeholder at index 0, so a length of 1 means the list has
     * not been loaded yet and position 0 means nothing is chosen.
     */
    private String[] str_city = {"城市"};
    private String[] str_zone = {"小区"};

    /**
     * Zone ids parallel to str_zone after getZone: zid[i] belongs to str_zone[i], with 0 in the
     * placeholder slot. It stays null until a zone list is parsed, which getHouse checks before
     * requesting houses.
     */
    private int[] zid;
    private int zid_select = 0;


    /**
     * Relationship choices; the sp_yezhu listener maps the selected position to usertype (0 to 0,
     * 1 to 2, 2 and 3 to 1), and the text itself is sent as relationship when usertype is 1.
     */
    private String[] str_yezhu = {"与业主关系", "业主本人", "家属", "租客"};


    private OptionsPopupWindow pwOptions;
    /**
     * Cascading picker data: each deeper list is indexed by the selections above it, so
     * optionList3.get(a).get(b) holds the choices under level-one item a and level-two item b.
     * Three levels are filled when has_not_yuan is true and four otherwise; getHouseInfos clears
     * and refills all of them.
     */
    private ArrayList<String> optionList1 = new ArrayList<>();
    private ArrayList<ArrayList<String>> optionList2 = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> optionList3 = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<ArrayList<String>>>> optionList4 = new ArrayList<>();
    /**
     * Copied from HouseInfosVO.getHasBlock(); it decides both how the popup is built and how a
     * selection is read back and matched in saveHouseID.
     */
    private boolean has_not_yuan;

    private Button submit;
    private TextView tv_house;
    private Spinner sp_city, sp_zone, sp_yezhu;
    /**
     * True until a house tree has loaded and again after showError, so a tap on tv_house refetches
     * instead of opening a popup with stale or empty lists.
     */
    private boolean getHouseFail = true;

    private HouseListPresenter mSecondPresenter;//presenter
    /**
     * Tracks which submit background is showing; isButtonEnable switches it, but the click handler
     * runs its own checks and never reads it.
     */
    private boolean canSub = false;

    /**
     * Set only by user selections past the placeholder; both must be true, together with house_id
     * > 0, before isButtonEnable switches the button on.
     */
    private boolean hasCity = false;
    private boolean hasZone = false;

    /**
     * 0 until a relationship is chosen, 2 for the first real option and 1 for the others; it is
     * sent as the type parameter, and value 1 also requires a relationship text.
     */
    private int usertype = 0;
    private int regtype = 0;// 1: the owner's mobile suffix must be entered

    /**
     * 0 means no house; saveHouseID sets it, the popup listener reads it back from AppConfig, and
     * it is reset whenever the zone changes or the house tree fails to load.
     */
    private int house_id = 0;


    /**
     * While true, the matching spinner's selection events are ignored, so the adapter's initial
     * position 0 and the stored selections applied in status 0 neither clear fields nor fetch
     * data. The first touch on the spinner clears the flag.
     */
    private boolean showDefaultCity = true;
    private boolean showDefaultZone = true;

    /**
     * Subscription to the login-success bus event; released in onDestroy so the callback cannot
     * run after the activity is destroyed.
     */
    private Subscription loginSubscription;


    /**
     * Reads the previous step's extras, binds the views, applies the status-0 prefills, sets up
     * the spinners, the house popup and the submit handler, and starts the first city fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_msg_second);
        cxt = this;
        setTitle("认证小区");
        // Finishes this screen whenever a login-success event is posted on the bus, delivered on
        // the main thread where finish is called.
        loginSubscription = RxBus.getDefault().registOnUiThread("rx_bus_login_success").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        finish();
                    }
                });

        // Created before any getHouse call can run; it answers through the HouseInfoView methods
        // at the end of this class.
        mSecondPresenter = new HouseListPresenter(RegMsgSecondActivity.this, this);
        setStatusBar();

        Intent i = getIntent();
        // Values from the previous step; nick defaults to "" and sex to 1 when absent, while
        // mobile and pwd are captured by the listeners below and sent with the confirm and
        // register requests.
        hasHead = i.getBooleanExtra("avtar", false);
        final String mobile = i.getStringExtra("mobile");
        final String pwd_string = i.getStringExtra("pwd");
        final String nick = i.getStringExtra("nick") == null ? "" : i.getStringExtra("nick");
        final int sex = i.getIntExtra("sex", 1);

        setLeftBack();

        sp_city = (Spinner) findViewById(R.id.sp_city);
        sp_zone = (Spinner) findViewById(R.id.sp_zone);
        sp_yezhu = (Spinner) findViewById(R.id.sp_yezhu);
        etx_enter = (EditText) findViewById(R.id.etx_enter);
        etx_enter.addTextChangedListener(watcher);
        tv_house = (TextView) findViewById(R.id.tv_house);
        tv_left_mobile = (TextView) findViewById(R.id.tv_left_mobile);
        line_enter = findViewById(R.id.line_enter);
        submit = (Button) findViewById(R.id.btn_next);
        et_name = (EditText) findViewById(R.id.etx_reg_name);


        // In status 0 the house label is the stored address with the zone name removed, e.g. zone
        // name "Z" and address "Z1-2-301" leave "1-2-301", and the stored name fills the name
        // field when present.
        if (AppConfig.getInstance().getStatus() == 0) {
            submit.setText("提交认证");
            String z_name = AppConfig.getInstance().getKeyValue("zone_name");
            String address = AppConfig.getInstance().getAddress();
            tv_house.setText(address.replace(z_name, ""));
            if (StringUtils.isNotEmpty(AppConfig.getInstance().getName())) {
                et_name.setText(AppConfig.getInstance().getName());
            }
        }


        View txt_service = findViewById(R.id.txt_service);

        txt_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, ClauseActivity.class);
                startActivity(intent);
            }
        });


        pwOptions = new OptionsPopupWindow(cxt);

        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            // Reads the chosen labels back out of the option lists using the indices the popup
            // returned, so the lists must still match what was last passed to setPicker.
            // Three-level indices map to zhuang, danyuan and shi; four-level indices map to yuan,
            // zhuang, danyuan and shi.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int option4) {
                try {
                    // No house tree has been loaded, so there is nothing to resolve.
                    if (optionList1 == null || optionList1.size() == 0) {
                        return;
                    }
                    if (has_not_yuan) {
                        zhuang = optionList1.get(options1);
                        danyuan = optionList2.get(options1).get(option2);
                        shi = optionList3.get(options1).get(option2).get(options3);
                        // In the three-level call zhuang, danyuan and shi fill the first three
                        // parameters and the door-number slot gets "", matching how saveHouseID
                        // searches in that mode.
                        saveHouseID(zhuang, danyuan, shi, "",has_not_yuan);

                        String address = zhuang + "幢" + danyuan + "单元" + shi + "室";
                        tv_house.setText(address);
                        // danyuan is padded to two digits only after the label text is built, e.g.
                        // "3" becomes "03"; the label keeps the unpadded form.
                        if (danyuan.length() == 1) {
                            danyuan = "0" + danyuan;
                        }
                    } else {
                        yuan = optionList1.get(options1);
                        zhuang = optionList2.get(options1).get(option2);
                        danyuan = optionList3.get(options1).get(option2).get(options3);
                        shi = optionList4.get(options1).get(option2).get(options3).get(option4);
                        saveHouseID(yuan, zhuang, danyuan, shi,has_not_yuan);

                        String address = yuan + "苑" + zhuang + "幢" + danyuan + "单元" + shi + "室";
                        tv_house.setText(address);
                    }
                    // Read back from AppConfig, which saveHouseID has just written; if no label
                    // matched, this is whatever id was stored before.
                    house_id = AppConfig.getInstance().getHouseId();


                    // Opens the relationship spinner when none is chosen yet, so the next field is
                    // prompted right after the house.
                    if (sp_yezhu.getSelectedItemPosition() == 0) {
                        sp_yezhu.performClick();
                    }
                    if (house_id < 1) {
                        T.showShort("请选择房号");
                    } else {
                        // Asks the server whether this house needs the owner's mobile suffix;
                        // every outcome sets regtype, refreshes the button and shows or hides
                        // line_enter.
                        Map<String, String> params = new ArrayMap<>();
                        params.put("mobile", mobile);
                        params.put("house_id", String.valueOf(house_id));
                        params.put("zone_id", zid_select + "");

                        VolleyManager.RequestPost(StringUtils.url("user_confirm_query"), "query", params, new VolleyInterface(cxt, true) {
                            @Override
                            public void onMySuccess(String response) {
                                try {
                                    // An empty JSON array means no extra check: regtype 0 and the
                                    // suffix row hidden.
                                    if (response.equals("[]")) {
                                        regtype = 0;
                                        isButtonEnable();
                                        line_enter.setVisibility(View.GONE);
                                    } else {
                                        JSONObject result = new JSONObject(response);
                                        // Type 1 shows the suffix row with mobile_begin as a
                                        // prefix in tv_left_mobile; the digits the user types are
                                        // later appended to this prefix to form mobile2.
                                        regtype = result.optInt("type");
                                        isButtonEnable();
                                        if (regtype == 1) {
                                            line_enter.setVisibility(View.VISIBLE);
                                            tv_left_mobile.setText(result.optString("mobile_begin"));
                                        } else {
                                            line_enter.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A malformed reply falls back to regtype 0, the same as an
                                    // empty one, so the form never waits on a suffix it cannot
                                    // check.
                                    regtype = 0;
                                    isButtonEnable();
                                    line_enter.setVisibility(View.GONE);
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                // A failed request is treated like an empty reply: no suffix
                                // required.
                                regtype = 0;
                                isButtonEnable();
                                line_enter.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The first tap, or any tap after a failed load, fetches the house tree and opens the
        // popup from the callback; later taps reopen the popup with the lists already built.
        tv_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHouseFail) {
                    getHouse(zid_select, new NetInterface() {
                        @Override
                        public void success() {
                            getHouseFail = false;
                            pwOptions.showAtLocation(tv_house, Gravity.BOTTOM, 0, 0);

                        }

                        @Override
                        public void fail() {

                        }
                    });
                } else {
                    pwOptions.showAtLocation(tv_house, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        // Starts with the placeholder only; getCity replaces the adapter once the list arrives.
        ArrayAdapter ad_city = new ArrayAdapter(cxt, R.layout.spinnerlayout_center, str_city);
        ad_city.setDropDownViewResource(R.layout.sp_dropdown);
        sp_city.setAdapter(ad_city);

        // Any touch marks the city as user-driven. While only the placeholder is present the touch
        // is consumed and the list is fetched, rather than opening a one-item dropdown.
        sp_city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDefaultCity = false;
                if (str_city.length == 1) {
                    getCity();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Fetched once on start so the list is usually ready before the first touch.
        getCity();

        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real city reloads the zone list for that city name; position 0 only clears
                // hasCity.
                if (!showDefaultCity) {
                    if (position == 0) {
                        hasCity = false;
                        isButtonEnable();
                    } else {
                        hasCity = true;
                        isButtonEnable();
                        getZone(sp_city.getSelectedItem().toString());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // In status 0 the zone spinner starts with the stored zone name at position 1 and selects
        // it, with no zid entry behind it; getHouse falls back to the stored zone_id for this
        // case.
        if (AppConfig.getInstance().getStatus() == 0) {
            str_zone = new String[]{"小区", AppConfig.getInstance().getKeyValue("zone_name")};
        }


        final ArrayAdapter ad_zone = new ArrayAdapter(cxt, R.layout.spinnerlayout_center, str_zone);
        ad_zone.setDropDownViewResource(R.layout.sp_dropdown);

        sp_zone.setAdapter(ad_zone);
        if (AppConfig.getInstance().getStatus() == 0) {
            sp_zone.setSelection(1);
        }
        // A city must be chosen first. In status 0 the first touch drops the prefilled zone so the
        // list length becomes 1 and a real zone list is fetched; getZone opens the dropdown
        // itself, which is why the touch is consumed.
        sp_zone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sp_city.getSelectedItemPosition() == 0) {
                    T.showShort("请先选择城市~");
                    return true;
                }
                if (AppConfig.getInstance().getStatus() == 0 && showDefaultZone) {
                    str_zone = new String[]{"小区"};
                }
                showDefaultZone = false;
                if (str_zone.length == 1) {
                    getZone(sp_city.getSelectedItem().toString());
                    return true;
                } else {
                    return false;
                }
            }
        });
        sp_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any user change of zone invalidates the picked house: the label and house_id are
                // cleared before the new zone's tree is requested.
                if (!showDefaultZone) {
                    tv_house.setText("");
                    house_id = 0;

                    if (position == 0) {
                        hasZone = false;
                        zid_select = 0;
                        isButtonEnable();
                    } else {
                        hasZone = true;
                        isButtonEnable();
                        // Because zid is parallel to str_zone, the same position gives the zone
                        // id, e.g. position 2 picks the second zone returned by zone_list. The
                        // null callback leaves opening the popup to getHouseInfos.
                        zid_select = zid[position];
                        getHouse(zid_select, null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter ad_yezhu = new ArrayAdapter<>(cxt, R.layout.spinnerlayout_center, str_yezhu);
        ad_yezhu.setDropDownViewResource(R.layout.sp_dropdown);
        sp_yezhu.setAdapter(ad_yezhu);

        // In status 0 the stored type picks the start position: type 1 searches str_yezhu for the
        // stored relationship text, and any other type selects position 1. If nothing matches,
        // position 0 stays selected.
        if (AppConfig.getInstance().getStatus() == 0) {
            if (AppConfig.getInstance().getKeyInt("type") == 1) {
                String guanxi = AppConfig.getInstance().getKeyValue("guanxi");
                for (int j = 0; j < str_yezhu.length; j++) {
                    if (str_yezhu[j].equals(guanxi)) {
                        sp_yezhu.setSelection(j);
                    }
                }
            } else {
                sp_yezhu.setSelection(1);
            }
        }

        sp_yezhu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 also moves focus to the suffix field when a suffix is required and
                // fewer than 4 characters have been typed.
                switch (position) {
                    case 0:
                        usertype = position;
                        break;
                    case 1:
                        usertype = 2;
                        if (regtype == 1) {
                            if (etx_enter.getText().length() < 4) {
                                etx_enter.requestFocus();
                            }
                        }

                        break;
                    default:
                        usertype = 1;
                        break;
                }
                isButtonEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        RippleUtil.init(submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and only the first failure is reported: name, city,
                // zone, house, relationship, then suffix length.
                int city = sp_city.getSelectedItemPosition();
                int zone = sp_zone.getSelectedItemPosition();
                final String enter_string = etx_enter.getText().toString();
                String name = et_name.getText().toString().trim();


                if (StringUtils.isEmpty(name)) {
                    T.showShort("请输入真实姓名~");
                } else if (city < 1) {
                    T.showShort("请选择城市~");
                } else if (zone < 1) {
                    T.showShort("请选择小区~");
                } else {
                    // In status 0 a missing house falls back to the stored house_id; otherwise the
                    // user has to pick one in the popup.
                    if (house_id < 1) {
                        if (AppConfig.getInstance().getStatus() == 0) {
                            house_id = AppConfig.getInstance().getHouseId();
                        } else {
                            T.showShort("请选择房号~");
                            return;
                        }
                    }

                    // A label shorter than 2 characters counts as no house, which covers the empty
                    // label left after a zone change.
                    if (tv_house.getText().length() < 2) {
                        T.showShort("请选择房号~");

                    } else if (usertype == 0) {
                        T.showShort("请选择业主或非业主~");
                    } else {

                        final String guanxi;
                        // Only usertype 1 carries a relationship; the text comes straight from the
                        // spinner position, so position 2 or 3 gives that option's text.
                        if (usertype == 1) {
                            int position = sp_yezhu.getSelectedItemPosition();
                            guanxi = str_yezhu[position];
                            if (StringUtils.isEmpty(guanxi)) {
                                T.showShort("请选择与业主关系~");
                                return;
                            }
                        } else {
                            guanxi = "";
                        }
                        // The suffix is rejected only when partly typed: 1 to 3 characters fail,
                        // while an empty field passes and mobile2 is then left out.
                        if (regtype == 1 && enter_string.length() > 0 && enter_string.length() < 4) {
                            T.showShort("请输入业主手机号后4位~");
                        } else {
                            Map<String, String> params = new ArrayMap<>();
                            params.put("name", StringUtils.isEmpty(name) ? "" : name);
                            params.put("nick", StringUtils.isEmpty(nick) ? "" : nick);
                            params.put("pwd", pwd_string);
                            if (hasHead) {
                                params.put("avtar", AppConfig.getInstance().getHeadImg_url());
                            }
                            params.put("sex", sex + "");
                            params.put("mobile", mobile);

                            if (regtype == 1 && !enter_string.equals("")) {
                                // mobile2 is the server's prefix followed by the typed digits,
                                // e.g. prefix P and input 1234 give P1234.
                                params.put("mobile2", tv_left_mobile.getText().toString() + enter_string);
                            }

                            params.put("type", usertype + "");
                            if (usertype == 1) {
                                params.put("relationship", guanxi);
                            }
                            params.put("zone_id", zid_select + "");
                            params.put("house_id", String.valueOf(house_id));
                            params.put("device_id", Utils.getDeviceId(cxt));
                            params.put("device_type", "1");
                            params.put("version", AppController.p_version);

                            // Status 0 submits through init_castatus_block as a GET, using the
                            // stored zone_id and house_id when none were picked on this screen.
                            if (AppConfig.getInstance().getStatus() == 0) {
                                if (zid_select == 0) {
                                    zid_select = AppConfig.getInstance().getKeyInt("zone_id");
                                }
                                if (house_id == 0) {
                                    house_id = AppConfig.getInstance().getHouseId();
                                }

                                // The relationship sent here is the chosen text for usertype 1 and
                                // a fixed text for every other usertype.
                                String guanxi_here;
                                if (usertype == 1) {
                                    guanxi_here = guanxi;
                                } else {
                                    guanxi_here = "业主";
                                }

                                // Values go straight into the query string. Name and relation are
                                // URL-encoded first.
                                String url = "init_castatus_block?uid=" + AppConfig.getInstance().getUid() + "&zone_id="
                                        + zid_select + "&house_id=" + String.valueOf(house_id)
                                        + "&name=" + Uri.encode(StringUtils.isEmpty(name) ? "" : name)
                                        + "&rship=" + Uri.encode(guanxi_here);
                                VolleyManager.RequestGet(StringUtils.url(url), "cast", new VolleyInterface(cxt) {

                                    @Override
                                    public void onMySuccess(String response) {
                                        // On success the stored profile is updated to match what
                                        // was submitted: status becomes 1, and the address is
                                        // stored as the zone name followed by the house label.
                                        // Then the screen closes.
                                        T.showShort("提交成功，请耐心等待");
                                        AppConfig.getInstance().setKeyValue("status", 1);
                                        AppConfig.getInstance().setKeyValue("name", StringUtils.isEmpty(name) ? "" : name);
                                        AppConfig.getInstance().setKeyValue("city", sp_city.getSelectedItem().toString());
                                        AppConfig.getInstance().setKeyValue("zone_id", zid_select);
                                        AppConfig.getInstance().setKeyValue("zone_name", sp_zone.getSelectedItem().toString());
                                        AppConfig.getInstance().setKeyValue("house_id", house_id);
                                        AppConfig.getInstance().setKeyValue("address", sp_zone.getSelectedItem().toString() + tv_house.getText().toString());
                                        AppConfig.getInstance().setKeyValue("type", usertype);
                                        AppConfig.getInstance().setKeyValue("guanxi", guanxi);
                                        finishwithAnim();

                                    }

                                    @Override
                                    public void onMyError(VolleyError error) {

                                    }
                                });
                            } else {
                                // Registration path: the full params map is posted and the reply
                                // decides which screen comes next.
                                VolleyManager.RequestPost(StringUtils.url("user_register_block"), "reg", params, new VolleyInterface(cxt) {
                                    @Override
                                    public void onMySuccess(String response) {

                                        try {
                                            // An empty JSON array is treated as a failed
                                            // registration and nothing else happens.
                                            if (response.equals("[]")) {
                                                T.showShort("注册失败，号码已存在");
                                            } else {
                                                JSONObject result = new JSONObject(response);
                                                // ca_status from the reply is passed to
                                                // RegSuccessActivity as the type extra.
                                                int ca_status = result.optInt("ca_status");

                                                Intent i = new Intent(cxt, RegSuccessActivity.class);
                                                i.putExtra("mobile", mobile);
                                                i.putExtra("pwd", pwd_string);
                                                i.putExtra("type", ca_status);

                                                // When regtype is 1, the server returns ca_status 1
                                                // and a suffix was typed, a NoticeView gets the
                                                // prepared intent instead of starting it directly,
                                                // and this screen is not finished here.
                                                if (regtype == 1 && ca_status == 1 && !enter_string.equals("")) {
                                                    NoticeView noticeView = new NoticeView(cxt, "与预留手机号不匹配，等待人工验证", i);
                                                    noticeView.show();
                                                } else {
                                                    startActivity(i);
                                                    finish();
                                                }

                                            }
                                        } catch (Exception e) {

                                            // A reply that is not a JSON object is only logged,
                                            // together with the raw response, and the user stays
                                            // on the form.
                                            L.e(e.toString());
                                            L.e("注册失败:" + response);
                                        }
                                    }

                                    @Override
                                    public void onMyError(VolleyError error) {
                                        Log.e("error", error.toString());
                                        submit.setEnabled(true);
                                    }
                                });
                            }


                        }
                    }
                }

            }
        });
    }

    /**
     * Re-checks the button on every edit of the suffix field, so its state follows the field's
     * length as the fourth character is typed or removed.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isButtonEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Walks yuanList to turn picked labels back into a house_id. In three-level mode only
     * yuanList.get(0) is searched: block key, then build key, then door_num against danyuanName.
     * In four-level mode the block name is matched first, and doorNum is the door number. Each
     * labelled break stops at the first matching key on a level, even if nothing below it matches,
     * leaving house_id unchanged. The result, new or unchanged, is saved to AppConfig.
     */
    private void saveHouseID(String blockName,String dongName,String danyuanName , String doorNum,boolean is_not_yuan){
        //循环配对，获取house_id
        if(is_not_yuan){
            End:
            for (Map.Entry<String, House> h : yuanList.get(0).getBlackData().entrySet()) {
                if (blockName.equals(h.getKey())) {
                    for (Map.Entry<String, HouseBuild> hb : h.getValue().getHouseBuilds().entrySet()) {
                        if (dongName.equals(hb.getKey())) {
                            for (HouseCode hc : hb.getValue().build_data) {
                                if (danyuanName.equals(hc.door_num)) {
                                    house_id = hc.house_id;
                                    break End;
                                }
                            }
                            break End;
                        }
                    }
                    break End;
                }
            }
        }else{
            END:
            for (HouseBlockVO h:yuanList) {
                if (blockName.equals(h.getBlockName())) {
                    for (Map.Entry<String, House> hb : h.getBlackData().entrySet()) {
                        if (dongName.equals(hb.getKey())) {
                            for (Map.Entry<String, HouseBuild> hc : hb.getValue().getHouseBuilds().entrySet()) {
                                if (danyuanName.equals(hc.getKey())) {
                                    for (HouseCode hd : hc.getValue().build_data) {
                                        if (doorNum.equals(hd.door_num)) {
                                            house_id = hd.house_id;
                                            break END;
                                        }
                                    }
                                    break END;
                                }
                            }
                            break END;
                        }
                    }
                    break END;
                }
            }
        }

        AppConfig.getInstance().saveHouseId(house_id);
    }
    /**
     * Replaces str_city with the placeholder plus every city name from city_list, in reply order,
     * and installs a new adapter. An empty reply keeps the placeholder-only list, so the next
     * touch tries again.
     */
    private void getCity(){
        VolleyManager.RequestGet(StringUtils.url("city_list"), "city", new VolleyInterface(cxt) {
            @Override
            public void onMySuccess(String response) {
                try {
                    if (response.equals("[]")) {
                        T.showShort("无法获取城市信息");
                    } else {
                        JSONArray result = new JSONArray(response);
                        int size = result.length();

                        str_city = new String[size + 1];
                        str_city[0] = "城市";

                        for (int i = 0; i < size; i++) {
                            JSONObject data = result.optJSONObject(i);
                            str_city[i + 1] = data.optString("city");
                        }

                        ArrayAdapter ad_city = new ArrayAdapter<>(cxt, R.layout.spinnerlayout_center, str_city);
                        ad_city.setDropDownViewResource(R.layout.sp_dropdown);
                        sp_city.setAdapter(ad_city);
                        // In status 0, before the user has touched the spinner, the stored city is
                        // preselected; the listener ignores this because showDefaultCity is still
                        // true, so no zone fetch starts.
                        if (AppConfig.getInstance().getStatus() == 0 && showDefaultCity) {
                            for (int i = 0; i < str_city.length; i++) {
                                if (AppConfig.getInstance().getCity().equals(str_city[i])) {
                                    sp_city.setSelection(i);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * Rebuilds zid and str_zone together with the placeholder at 0, then opens the dropdown. This
     * replaces the open the touch handler consumed. An empty reply resets str_zone to the
     * placeholder alone.
     */
    private void getZone(String city){
        VolleyManager.RequestGet(StringUtils.url("zone_list?city=" + city), "zone", new VolleyInterface(cxt) {
            @Override
            public void onMySuccess(String response) {
                try {
                    if (response.equals("[]")) {
                        str_zone = new String[]{"小区"};
                        sp_zone.setAdapter(new ArrayAdapter<>(cxt, R.layout.spinnerlayout_center, str_zone));
                        T.showShort("无法获取小区信息");
                    } else {
                        JSONArray result = new JSONArray(response);
                        int size = result.length();

                        zid = new int[size + 1];
                        str_zone = new String[size + 1];

                        zid[0] = 0;
                        str_zone[0] = "小区";

                        for (int i = 0; i < size; i++) {
                            JSONObject data = result.getJSONObject(i);
                            zid[i + 1] = data.optInt("id");
                            str_zone[i + 1] = data.optString("name");
                        }

                        ArrayAdapter ad_zone = new ArrayAdapter<>(cxt, R.layout.spinnerlayout_center, str_zone);
                        ad_zone.setDropDownViewResource(R.layout.sp_dropdown);
                        // Cleared before setAdapter so that selection events on the new list are
                        // handled as user changes by the zone listener.
                        showDefaultZone = false;
                        sp_zone.setAdapter(ad_zone);
                        sp_zone.performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * Requests the house tree for a zone through the presenter, which replies in getHouseInfos or
     * showError. A zero id or a missing zone list falls back to the stored zone_id in status 0 and
     * is refused otherwise.
     */
    private void getHouse(int zoneId, NetInterface netInterface) {
        if (zid == null || zoneId == 0) {
            if (AppConfig.getInstance().getStatus() == 0) {
                zoneId = AppConfig.getInstance().getKeyInt("zone_id");
            } else {
                T.showShort("请先选择小区~");
                return;
            }
        }
        mSecondPresenter.getHouseInfos(zoneId, netInterface);
    }


    /**
     * Rebuilds the option lists from the presenter's result and opens the popup. When
     * getHasBlock() is true only the first block's map is used: building keys sorted by
     * NumListComparator form level one, each building's unit keys in map order level two, and
     * their door numbers level three. Otherwise block names in list order form level one, building
     * keys sorted by NumListComparator level two, unit keys sorted as plain strings level three,
     * and door numbers level four.
     */
    @Override
    public void getHouseInfos(HouseInfosVO vo,NetInterface netInterface) {
        has_not_yuan = vo.getHasBlock();
        optionList1.clear();
        optionList2.clear();
        optionList3.clear();
        optionList4.clear();
        yuanList = vo.getHouseBlockVOs();
        if (vo.getHasBlock()) {
            String p1, p2;
            Map<String, House> dongMap = vo.getHouseBlockVOs().get(0).getBlackData();
            for (Map.Entry<String, House> dongEntry : dongMap.entrySet()) {
                p1 = dongEntry.getKey();
                optionList1.add(p1);
            }

            // Only level one is sorted in this layout; the unit keys below keep the map's
            // iteration order.
            Collections.sort(optionList1, new NumListComparator());
            for (String key : optionList1) {
                ArrayList<String> options2Items_01 = new ArrayList<>();
                ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
                Map<String, HouseBuild> houseMap = dongMap.get(key).getHouseBuilds();
                for (Map.Entry<String, HouseBuild> entry : houseMap.entrySet()) {
                    p2 = entry.getKey();
                    options2Items_01.add(p2);
                    ArrayList<String> codes = entry.getValue().getDoorNum();
                    options3Items_01.add(codes);
                }
                optionList2.add(options2Items_01);
                optionList3.add(options3Items_01);
            }

            pwOptions.setPicker(optionList1, optionList2, optionList3, true);
            pwOptions.setLabels("幢", "单元", "室");
            pwOptions.setSelectOptions(0, 0, 0);
        } else {
            for (HouseBlockVO bvo : vo.getHouseBlockVOs()) {
                optionList1.add(bvo.getBlockName());
                Map<String, House> dongMap = bvo.getBlackData();
                ArrayList<String> dongNameList = new ArrayList<>();
                ArrayList<ArrayList<String>> danyuanNameList = new ArrayList<>();
                ArrayList<ArrayList<ArrayList<String>>> fanhaoNameList = new ArrayList<>();
                for (Map.Entry<String, House> dongEntry : dongMap.entrySet()) {
                    dongNameList.add(dongEntry.getKey());
                }
                Collections.sort(dongNameList, new NumListComparator());
                for (String key : dongNameList) {
                    ArrayList<String> danyuanList = new ArrayList<>();
                    ArrayList<ArrayList<String>> fanhaolist = new ArrayList<>();
                    Map<String, HouseBuild> houseMap = dongMap.get(key).getHouseBuilds();
                    for (Map.Entry<String, HouseBuild> entry : houseMap.entrySet()) {
                        danyuanList.add(entry.getKey());
                    }
                    // Plain string order puts "10" before "2", unlike the NumListComparator
                    // ordering used one level up.
                    Collections.sort(danyuanList);
                    for (String danyuanKey : danyuanList) {
                        ArrayList<String> codes = houseMap.get(danyuanKey).getDoorNum();
                        fanhaolist.add(codes);
                    }
                    danyuanNameList.add(danyuanList);
                    fanhaoNameList.add(fanhaolist);
                }
                optionList2.add(dongNameList);
                optionList3.add(danyuanNameList);
                optionList4.add(fanhaoNameList);
            }

            pwOptions.setPicker(optionList1, optionList2, optionList3, optionList4, true);
            pwOptions.setLabels("苑", "幢", "单元", "室");
            // Resets every wheel to the first entry for the new data, since the previous indices
            // may not exist in it.
            pwOptions.setSelectOptions(0, 0, 0, 0);
        }

        // Opens the popup and marks the load as done before calling back, so later taps on
        // tv_house reuse these lists.
        pwOptions.showAtLocation(tv_house, Gravity.BOTTOM, 0, 0);
        getHouseFail = false;

        if (netInterface != null) {
            netInterface.success();
        }
    }

    /**
     * Updates the submit background and canSub from the current form state. From off, it turns on
     * only when city, zone and a house are set, a relationship exists for usertype 1, and at least
     * 4 suffix characters exist when regtype is 1. From on, it turns off when any of these fails
     * and otherwise leaves the button unchanged.
     */
    private void isButtonEnable() {
        int position = sp_yezhu.getSelectedItemPosition();
        String guanxi = "";
        // Only positions 2 and 3 yield a relationship text; those are also the positions that give
        // usertype 1, so position 1 never needs one.
        if (position > 1) {
            guanxi = str_yezhu[position];
        }
        int enter_len = etx_enter.getText().length();
        if (!canSub) {
            if (hasCity && hasZone && house_id > 0) {
                if (usertype == 1 && StringUtils.isEmpty(guanxi)) {
                    submit.setBackgroundResource(R.drawable.login_form_submit_enable);
                    canSub = false;
                } else {
                    if (regtype == 1) {
                        if (enter_len < 4) {
                            submit.setBackgroundResource(R.drawable.login_form_submit_enable);
                            canSub = false;
                        } else {
                            submit.setBackgroundResource(R.drawable.login_form_submit);
                            canSub = true;
                        }
                    } else {
                        submit.setBackgroundResource(R.drawable.login_form_submit);
                        canSub = true;
                    }
                }
            }
        } else {
            if (!hasCity || !hasZone || house_id < 1) {
                submit.setBackgroundResource(R.drawable.login_form_submit_enable);
                canSub = false;
            } else {
                if (usertype == 1 && guanxi.equals("") || (regtype == 1 && enter_len < 4)) {
                    submit.setBackgroundResource(R.drawable.login_form_submit_enable);
                    canSub = false;
                }
            }

        }
    }


    /**
     * Releases the presenter and the bus subscription before the activity is torn down, so the
     * login event can no longer finish a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        mSecondPresenter.onDestroy();
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Presenter failure: forgets the picked house, shows the message and sets getHouseFail, so the
     * next tap on tv_house retries the request.
     */
    @Override
    public void showError(String msg) {
        getHouseFail = true;
        tv_house.setText("");
        house_id = 0;
        T.showShort(msg);
    }
}
