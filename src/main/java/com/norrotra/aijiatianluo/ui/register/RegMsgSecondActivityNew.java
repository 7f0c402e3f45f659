/*
 * Runs the second registration step, where the user enters a name and picks a city, a residential
 * zone, a house and a relationship to the owner before submitting. City, zone and relationship
 * share one single-column picker, and mChooseType tells its listener which list the chosen index
 * belongs to. The house uses a separate picker that is filled with three or four levels from a
 * HouseInfosVO. Each earlier choice resets the later ones: a city pick clears zone, house and
 * relationship, and a zone pick clears house and relationship. submit checks the collected values
 * in order, then either sends an update request when the stored status is 0 or posts a new
 * registration, and both success paths call insertRedPoint.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.norrotra.aijiatianluo.ui.register.mvp.HouseInfoView;
import com.norrotra.aijiatianluo.ui.register.mvp.HouseListPresenter;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.NumListComparator;
import com.norrotra.aijiatianluo.util.RippleUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;
import com.norrotra.aijiatianluo.widget.view.NetInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 注册流程第二步
 * 选择小区、房号等信息
 */
public class RegMsgSecondActivityNew extends BaseActivity implements HouseInfoView {
    /**
     * Picker for the house, with one column per level of the current zone's data.
     */
    private OptionsPopupWindow pwOptions;
    /**
     * Single-column picker reused for the city, zone and relationship lists; which list is showing
     * is held in mChooseType.
     */
    private OptionsPopupWindow pwOptionsCityOrPerson;
    /**
     * Zone ids in the same order as OptionZoneList, so a picked index i maps to zid[i].
     */
    private int[] zid;
    private String yuan;
    private String zhuang;
    private String danyuan;
    private String shi;
    /**
     * True until house data has loaded at least once; showError sets it back so the next tap on
     * the house row fetches again.
     */
    private boolean getHouseFail=true;
    /**
     * Nested option lists for pwOptions: optionList2.get(i) holds the entries under
     * optionList1.get(i), and so on down, so one chosen index per column walks the tree.
     * optionList4 stays empty when only three levels are loaded.
     */
    private ArrayList<String> optionList1=new ArrayList<>();
    private ArrayList<ArrayList<String>> optionList2= new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> optionList3=new ArrayList<>() ;
    private ArrayList<ArrayList<ArrayList<ArrayList<String>>>> optionList4=new ArrayList<>();

    /**
     * 0 means no house is chosen; submit and showOwner refuse to continue while it is below 1.
     */
    private int house_id = 0;
    private int zid_select=0;
    /**
     * 0 means no relationship is picked; the relationship picker sets 2 for its first entry and 1
     * for any other entry.
     */
    private int usertype = 0;
    private String mobile;
    private String pwd_string;
    private HouseListPresenter mSecondPresenter;
    private ArrayList<String> OptionCityList = new ArrayList<>();
    private ArrayList<String> OptionZoneList = new ArrayList<>();
    private ArrayList<String> OptionOwnerList = new ArrayList<>();
    /**
     * Set before pwOptionsCityOrPerson is shown so its shared listener can tell which list the
     * index refers to.
     */
    private ChooseType mChooseType;
    /**
     * Kept so onDestroy can unsubscribe from the login-success event.
     */
    private Subscription mLoginSubscription;
    @BindView(R.id.etx_reg_name)
    EditText etxRegName;
    @BindView(R.id.tv_certify_city)
    TextView tvCertifyCity;
    @BindView(R.id.ll_city)
    LinearLayout llCity;
    @BindView(R.id.tv_certify_zone)
    TextView tvCertifyZone;
    @BindView(R.id.ll_zone)
    LinearLayout llZone;
    @BindView(R.id.tv_certify_house)
    TextView tvCertifyHouse;
    @BindView(R.id.ll_house)
    LinearLayout llHouse;
    @BindView(R.id.tv_certify_relationship)
    TextView tvCertifyRelationship;
    @BindView(R.id.ll_relationship)
    LinearLayout llRelationship;
    @BindView(R.id.btn_next)
    Button btnNext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_msg_second_new);
        // Fields must be bound before any code below touches btnNext or the text views.
        ButterKnife.bind(this);
        cxt = this;
        setTitle("认证小区");
        setStatusBar();
        setLeftBack();
        RippleUtil.init(btnNext);
        initEvent();
        mSecondPresenter = new HouseListPresenter(this, this);
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        pwd_string = intent.getStringExtra("pwd");
        // Both pickers are built before the prefill below so later taps always find them.
        initOptionsPopw2();
        initOptionsPopw();

        // Status 0 prefills the form from stored values; the same check in submit selects the
        // update request instead of a new registration.
        if (AppConfig.getInstance().getStatus() == 0) {
            btnNext.setText("提交认证");
            if (StringUtils.isNotEmpty(AppConfig.getInstance().getName()))
                etxRegName.setText(AppConfig.getInstance().getName());
            String city=AppConfig.getInstance().getCity();
            tvCertifyCity.setText(city);
            String z_name =AppConfig.getInstance().getKeyValue("zone_name");
            tvCertifyZone.setText(z_name);
            String address=AppConfig.getInstance().getAddress();
            // submit stores the address as the zone name followed by the house text, so removing
            // the zone name leaves only the house part for this field.
            tvCertifyHouse.setText(address.replace(z_name,""));
            // Stored type 1 shows the saved relationship text; any other type shows the first
            // relationship option.
            if(AppConfig.getInstance().getKeyInt("type")==1){
                String guanxi = AppConfig.getInstance().getKeyValue("guanxi");
                tvCertifyRelationship.setText(guanxi);
            }else
                tvCertifyRelationship.setText("业主本人");
            // Prefilled ids let submit pass its checks without the user picking everything again.
            zid_select=AppConfig.getInstance().getKeyInt("zone_id");
            house_id= AppConfig.getInstance().getHouseId();
            usertype= AppConfig.getInstance().getKeyInt("type");
        }
    }
    private void initOptionsPopw2(){
        pwOptionsCityOrPerson = new OptionsPopupWindow(cxt);
        // One listener serves city, zone and relationship, and only the block whose type matches
        // mChooseType acts on the index.
        pwOptionsCityOrPerson.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int option4) {
                if(mChooseType == ChooseType.CITY&&OptionCityList!=null&&OptionCityList.size()>0){
                    tvCertifyCity.setText(OptionCityList.get(options1));
                    tvCertifyZone.setText("");
                    tvCertifyHouse.setText("");
                    tvCertifyRelationship.setText("");
                    // The zone and house ids are reset along with their labels, so submit rejects
                    // the form until new ones are picked.
                    zid_select = 0;
                    house_id = 0;
                    // Loading zones here also opens the zone picker once they arrive.
                    getZone(OptionCityList.get(options1));
                }
                if(mChooseType == ChooseType.ZONE&&OptionZoneList.size()>0){
                    tvCertifyZone.setText(OptionZoneList.get(options1));//取出区域名称
                    tvCertifyHouse.setText("");
                    tvCertifyRelationship.setText("");
                    house_id = 0;
                    // zid is filled in the same loop as OptionZoneList, so with options1 of 2 this
                    // reads the id of the third listed zone.
                    zid_select=zid[options1];//取出小区id
                    // A null callback is enough because getHouseInfos opens the house picker
                    // itself when the data arrives.
                    getHouse(zid_select,null);
                }
                if (mChooseType == ChooseType.OWNER&&OptionOwnerList!=null&&OptionOwnerList.size()>0){
                    tvCertifyRelationship.setText(OptionOwnerList.get(options1));
                    // Index 0 is the first relationship entry and gives type 2; index 1 or 2 gives
                    // type 1, which submit later pairs with the relationship text.
                    switch (options1) {
                        case 0:
                            usertype = 2;
                            break;
                        default:
                            usertype = 1;
                            break;
                    }
                }
            }
        });
    }


    /**
     * 事件监听
     */
    private void initEvent(){
        // Closes this screen when an rx_bus_login_success event arrives; the subscription is ended
        // in onDestroy.
        mLoginSubscription = RxBus.getDefault().registOnUiThread("rx_bus_login_success")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        finish();
                    }
                });
    }

    /**
     * 小区-楼栋-单元-房号信息 选择框
     */
    private void initOptionsPopw(){
        pwOptions=new OptionsPopupWindow(cxt);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int option4) {
                //返回的分别是各级别的选中位置
                try {
                    if (optionList1 != null && optionList1.size() != 0) {
                        // When has_not_yuan is true the data has three levels (building, unit and
                        // room), so option4 is ignored.
                        if (has_not_yuan) {
                            zhuang = optionList1.get(options1);
                            danyuan = optionList2.get(options1).get(option2);
                            shi = optionList3.get(options1).get(option2).get(options3);
                            // saveHouseID runs before the unit is zero-padded below, so the lookup
                            // uses the unit name exactly as it appears in the data.
                            saveHouseID(zhuang, danyuan, shi, "", has_not_yuan);
                            String address = zhuang +"幢"+ danyuan +"单元"+shi+"室";
                            tvCertifyHouse.setText(address);
                            tvCertifyRelationship.setText("");
                            // Pads a single-digit unit only in the field, so unit 3 becomes 03
                            // after the address text has already used 3.
                            if (danyuan.length() == 1) danyuan = "0" + danyuan;
                        } else {
                            yuan = optionList1.get(options1);
                            zhuang = optionList2.get(options1).get(option2);
                            danyuan = optionList3.get(options1).get(option2).get(options3);
                            shi = optionList4.get(options1).get(option2).get(options3).get(option4);
                            saveHouseID(yuan, zhuang, danyuan, shi, has_not_yuan);
                            String address = yuan +"苑"+ zhuang +"幢"+ danyuan +"单元"+shi+"室";
                            tvCertifyHouse.setText(address);
                            tvCertifyRelationship.setText("");
                        }
                        // house_id is read back from AppConfig, where saveHouseID has just stored
                        // it.
                        house_id = AppConfig.getInstance().getHouseId();
                        // Below 1 means no room matched and no earlier house id was set.
                        if (house_id < 1) T.showShort("请选择房号");
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Copied from HouseInfosVO.getHasBlock; true selects the three-level layout in both the picker
     * and saveHouseID.
     */
    private boolean has_not_yuan;// 没有苑级分类

    /**
     * 得到HouseID
     * @param level1Name      一级标识
     * @param level2Name      二级标识
     * @param level3Name      三级标识
     * @param level4Name      四级标识
     */

    private void saveHouseID(String level1Name,String level2Name,String level3Name,String level4Name, boolean is_not_yuan){
        // Walks yuanList by name, level by level, and takes the house_id of the room whose
        // door_num equals the last name. If nothing matches, house_id keeps its previous value.
        // The result is always saved to AppConfig, which the picker listener then reads back.
        if (is_not_yuan) {
            // Three-level data lives entirely in the first block, keyed by building, then unit,
            // with a list of rooms under each unit.
            for (Map.Entry<String, House> h : yuanList.get(0).getBlackData().entrySet()) {
                if (level1Name.equals(h.getKey())) {
                    for (Map.Entry<String, HouseBuild> hb : h.getValue().getHouseBuilds().entrySet()) {
                        if (level2Name.equals(hb.getKey())) {
                            for (HouseCode hc : hb.getValue().build_data) {
                                if (level3Name.equals(hc.door_num)) {
                                    house_id = hc.house_id;
                                    break;
                                }
                            }
                            // Each break ends the search once its matching level has been handled,
                            // even if no room matched inside it.
                            break;
                        }
                    }
                    break;
                }

            }
        } else {
            // Four levels: block name, building, unit and room. The labels let an inner match
            // leave several loops at once.
            loop: for (HouseBlockVO hbk : yuanList) {
                if (level1Name.equals(hbk.getBlockName())) {
                    loop1: for (Map.Entry<String, House> h : hbk.getBlackData().entrySet()) {
                        if (level2Name.equals(h.getKey())) {
                            for (Map.Entry<String, HouseBuild> hb : h.getValue().getHouseBuilds().entrySet()) {
                                if (level3Name.equals(hb.getKey())) {
                                    for (HouseCode hc : hb.getValue().build_data) {
                                        if (level4Name.equals(hc.door_num)) {
                                            house_id = hc.house_id;
                                            break loop;
                                        }
                                    }
                                    // A matching unit ends the building search whether or not a
                                    // room matched.
                                    break loop1;
                                }
                            }
                            break loop1;
                        }
                    }
                    break loop;
                }
            }
        }
        // Saved on every call, so a failed lookup stores whatever house_id already held.
        AppConfig.getInstance().saveHouseId(house_id);
    }
    /**
     * Blocks from the last HouseInfosVO; saveHouseID searches this list, and it stays null until
     * house data first arrives.
     */
    List<HouseBlockVO> yuanList;
    /**
     * 获取具体房屋信息
     */
    @OnClick(R.id.ll_house)
    public void getHouseInfo(View view){
        Utils.hideKeyBoard(cxt,view);
        // Data is fetched only when it has never loaded or the last load failed; otherwise the
        // already-filled picker is shown again.
        if(getHouseFail)
            getHouse(zid_select,new NetInterface() {
                @Override   public void success() {
                    getHouseFail=false;
                    pwOptions.showAtLocation(llHouse, Gravity.BOTTOM, 0, 0);
                }
                @Override   public void fail() {}
            });
        else
            pwOptions.showAtLocation(llHouse, Gravity.BOTTOM, 0, 0);
    }

    private void getHouse(int zoneId,NetInterface netInterface){
        // A zone id of 0 or below means no zone is chosen yet, so no request is made.
        if(zoneId<=0)   T.showShort("请先选择小区~");
        else
            mSecondPresenter.getHouseInfos(zoneId,netInterface);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Error path for house loading: it clears the house choice and sets getHouseFail so the next
     * tap retries.
     */
    @Override
    public void showError(String msg) {
        getHouseFail=true;
        tvCertifyHouse.setText( "");
        house_id = 0;
        T.showShort(msg);
    }

    /**
     * Clears every option list before refilling it from the new data, so no entries from a
     * previous zone remain. It then fills and opens pwOptions and marks the load as done.
     */
    @Override
    public void getHouseInfos(HouseInfosVO vo,NetInterface netInterface) {
        has_not_yuan = vo.getHasBlock();
        optionList1.clear();
        optionList2.clear();
        optionList3.clear();
        optionList4.clear();
        yuanList = vo.getHouseBlockVOs();
        // Three-level layout: buildings come from the first block only.
        if (vo.getHasBlock()) {
            Map<String, House> dongMap = vo.getHouseBlockVOs().get(0).getBlackData();
            // 幢级
            for (Map.Entry<String, House> dongEntry : dongMap.entrySet()) {
                optionList1.add(dongEntry.getKey());
            }
            // Building names are sorted with NumListComparator, while the units in this branch
            // keep the map's iteration order.
            Collections.sort(optionList1, new NumListComparator());
            for (String key : optionList1) {
                // 单元级
                ArrayList<String> options2Items_01 = new ArrayList<>();
                ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
                Map<String, HouseBuild> houseMap = dongMap.get(key).getHouseBuilds();
                // 房号
                for (Map.Entry<String, HouseBuild> entry : houseMap.entrySet()) {
                    options2Items_01.add(entry.getKey());
                    // Rooms are added in the same order as their units, which keeps optionList3
                    // aligned with optionList2.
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
            // Four-level layout: each block becomes a first-column entry with its own building,
            // unit and room lists.
            for (HouseBlockVO bvo : vo.getHouseBlockVOs()) {
                optionList1.add(bvo.getBlockName());
                Map<String, House> dongMap = bvo.getBlackData();
                // 幢级
                ArrayList<String> dongNameList = new ArrayList<>();
                // 单元级
                ArrayList<ArrayList<String>> danyuanNameList = new ArrayList<>();
                // 房号
                ArrayList<ArrayList<ArrayList<String>>> fanhaoNameList = new ArrayList<>();

                for (Map.Entry<String, House> dongEntry : dongMap.entrySet()) {
                    dongNameList.add(dongEntry.getKey());
                }
                Collections.sort(dongNameList, new NumListComparator());
                for (String key : dongNameList) {
                    // 单元级
                    ArrayList<String> danyuanList = new ArrayList<>();
                    // 房号
                    ArrayList<ArrayList<String>> fanhaolist = new ArrayList<>();
                    Map<String, HouseBuild> houseMap = dongMap.get(key).getHouseBuilds();
                    for (Map.Entry<String, HouseBuild> entry : houseMap.entrySet()) {
                        danyuanList.add(entry.getKey());
                    }
                    // Units here use natural String order, where 10 comes before 2; rooms are then
                    // collected in that sorted order so both lists line up.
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
            pwOptions.setSelectOptions(0, 0, 0, 0);
        }
        // The picker opens on every successful load, including loads started by a zone choice with
        // no callback.
        pwOptions.showAtLocation(llHouse, Gravity.BOTTOM, 0, 0);
        getHouseFail=false;
        // The callback is optional, and getHouse passes null when the load follows a zone choice.
        if (netInterface!= null)
            netInterface.success();
    }

    /**
     * 获取城市列表
     */
    @OnClick(R.id.ll_city)
    public void getCityList(View view){
        Utils.hideKeyBoard(cxt,view);
        mChooseType = ChooseType.CITY;
        // The city list is fetched once and reused; an empty list triggers a fetch, which opens
        // the picker itself on success.
        if(OptionCityList.size()>0){
            pwOptionsCityOrPerson.setPicker(OptionCityList);
            pwOptionsCityOrPerson.setSelectOptions(0);
            pwOptionsCityOrPerson.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }else {
            getCity();
        }
    }
    private void getCity(){
        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.url("city_list"), "city", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        // A literal [] reply counts as no cities, and no picker is opened.
                        if (result.equals("[]")) {
                            T.showShort("无法获取城市信息");
                        } else {
                            OptionCityList.clear();
                            JSONArray array = new JSONArray(result);
                            int jsonNum = array.length();
                            for (int i = 0; i < jsonNum; i++) {
                                // Each element is read as an object with a city field; optString
                                // yields an empty string when the field is missing.
                                JSONObject jsonItem = array.optJSONObject(i);
                                String city = jsonItem.optString("city");
                                OptionCityList.add(city);
                            }
                            pwOptionsCityOrPerson.setPicker(OptionCityList);
                            pwOptionsCityOrPerson.setSelectOptions(0);
                            pwOptionsCityOrPerson.showAtLocation(llCity, Gravity.BOTTOM, 0, 0);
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
            // The offline message is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override   public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }
    /**
     * 获取小区列表
     */
    @OnClick(R.id.ll_zone)
    public void getZoneList(View view) {
        Utils.hideKeyBoard(cxt,view);
        // Zones are listed per city, so a blank city label blocks the request.
        if(tvCertifyCity.getText().toString().trim().isEmpty()){
            T.showShort("请先选择城市~");
        }else {
            mChooseType = ChooseType.ZONE;
            // A cached zone list is reused; it is only replaced when getZone runs, either after a
            // city pick or when the list is empty.
            if (OptionZoneList.size() > 0 ) {
                pwOptionsCityOrPerson.setPicker(OptionZoneList);
                pwOptionsCityOrPerson.setSelectOptions(0);
                pwOptionsCityOrPerson.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            } else {
                getZone(tvCertifyCity.getText().toString().trim());
            }
        }
    }
    private void getZone(String city) {
        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.url("zone_list?city=" + city), "zone", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        if (result.equals("[]")) {
                            // An empty result clears the old zones, so a new city never shows the
                            // previous city's list.
                            OptionZoneList.clear();
                            T.showShort("无法获取小区信息");
                        } else {
                            OptionZoneList.clear();
                            JSONArray array = new JSONArray(result);
                            int jsonNum = array.length();
                            // zid is reallocated to the new length and filled in step with
                            // OptionZoneList.
                            zid = new int[jsonNum];
                            for (int i = 0; i < jsonNum; i++) {
                                JSONObject jsonItem = array.getJSONObject(i);
                                int id = jsonItem.optInt("id");
                                zid[i] = id;
                                String name = jsonItem.optString("name");
                                OptionZoneList.add(name);
                            }
                            // Set again because this may follow a city pick, while mChooseType is
                            // still CITY; without it the next selection would be read as a city.
                            mChooseType = ChooseType.ZONE;
                            pwOptionsCityOrPerson.setPicker(OptionZoneList);
                            pwOptionsCityOrPerson.setSelectOptions(0);
                            pwOptionsCityOrPerson.showAtLocation(llZone, Gravity.BOTTOM, 0, 0);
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

    /**
     * 关系选择列表 弹窗
     */
    @OnClick(R.id.ll_relationship)
    public void showOwner(View view){
        Utils.hideKeyBoard(cxt,view);
        // The relationship picker opens only once a house id is set.
        if(house_id<=0){
            T.showShort("请先选择房号~");
        }else {
            // The three fixed entries are added once and reused later, so they are not duplicated.
            if (OptionOwnerList.size() <= 0) {
                OptionOwnerList.add("业主本人");
                OptionOwnerList.add("家属");
                OptionOwnerList.add("租客");
            }
            mChooseType = ChooseType.OWNER;
            pwOptionsCityOrPerson.setPicker(OptionOwnerList);
            pwOptionsCityOrPerson.setSelectOptions(0);
            pwOptionsCityOrPerson.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * 提交城市，小区，房子的编辑信息
     */
    @OnClick(R.id.btn_next)
    public void submit(View view) {
        MobclickAgent.onEvent(cxt, "sign_up_click");
        if (AppController.getInstance().isNetworkConnected()) {
            String name = etxRegName.getText().toString().trim();
            String city = tvCertifyCity.getText().toString().trim();

            // The checks run in form order and stop at the first gap, each with its own message.
            if (StringUtils.isEmpty(name)) {
                T.showShort("请输入真实姓名~");
                return;
            } else if (StringUtils.isEmpty(city)) {
                T.showShort("请选择城市~");
                return;
            } else if (zid_select < 1) {
                T.showShort("请选择小区~");
                return;
            } else if (house_id < 1) {
                T.showShort("请选择房号~");
                return;
            } else if (usertype == 0) {
                T.showShort("请选择与业主关系~");
                return;
            } else {
                String guanxi = "";
                if (usertype == 1) {
                    guanxi = tvCertifyRelationship.getText().toString().trim();
                    if (StringUtils.isEmpty(guanxi)) {
                        T.showShort("请选择与业主关系~");
                        return;
                    }
                }
                if(usertype==2){
                    String yezhu=tvCertifyRelationship.getText().toString().trim();
                    if(!StringUtils.isNotEmpty(yezhu)){
                        T.showShort("请选择与业主关系~");
                        return;
                    }
                }
                // 发送注册数据
                Map<String, String> params = new ArrayMap<>();
                params.put("name", StringUtils.isEmpty(name) ? "" : name);
                params.put("nick", "");
                params.put("pwd", pwd_string);
                params.put("sex", "");
                params.put("mobile", mobile);
                params.put("type", usertype + "");
                // Type 1 sends the picked relationship text; any other type sends the fixed owner
                // value.
                if (usertype == 1) {
                    params.put("relationship", guanxi);
                } else {
                    params.put("relationship", "业主");
                }
                params.put("zone_id", zid_select + "");
                params.put("house_id", String.valueOf(house_id));

                // Nothing is sent unless READ_PHONE_STATE is granted, and only then are the device
                // fields added.
                int permission = ActivityCompat.checkSelfPermission(cxt, Manifest.permission.READ_PHONE_STATE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    T.showShort("权限被拒绝,请去\"设置\"里开启权限");
                } else {
                    params.put("device_id", Utils.getDeviceId(cxt));
                    params.put("device_type", "1");
                    params.put("version", AppController.p_version);
                    // Status 0 sends an update of the existing account instead of a new
                    // registration.
                    if (AppConfig.getInstance().getStatus() == 0) {
                        // 更新认证小区
                        if (zid_select == 0)
                            zid_select = AppConfig.getInstance().getKeyInt("zone_id");
                        if (house_id== 0)
                            house_id = AppConfig.getInstance().getHouseId();
                        String guanxi_here = "";
                        if (usertype == 1) {
                            guanxi_here = guanxi;
                        } else {
                            guanxi_here = "业主";
                        }
                        // guanxi is reassigned above, so the anonymous callback needs this
                        // single-assignment copy to capture it.
                        String finalGuanxi = guanxi;
                        // The name is URI-encoded before it goes into the query string.
                        VolleyManager.RequestGet(StringUtils.url("init_castatus_block?uid=" + AppConfig.getInstance().getUid() + "&zone_id=" + zid_select + "&house_id=" + house_id + "&name=" + (StringUtils.isEmpty(name) ? "" : Uri.encode(name)) + "&rship=" + guanxi_here), "cast", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String result) {
                                // This response is not parsed, so the id and zone_id that
                                // insertRedPoint needs are built from local values.
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("id",AppConfig.getInstance().getUid());
                                    json.put("zone_id",zid_select);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                insertRedPoint(json);
                                T.showShort("提交成功，请耐心等待");
                                // On success the stored profile is updated to match the form, with
                                // the address saved as zone name plus house text, which onCreate
                                // splits again.
                                AppConfig.getInstance().setKeyValue("status", 1);
                                AppConfig.getInstance().setKeyValue("name",StringUtils.isEmpty(name) ? "" : name);
                                AppConfig.getInstance().setKeyValue("city", tvCertifyCity.getText().toString().trim());
                                AppConfig.getInstance().setKeyValue("zone_id", zid_select);
                                AppConfig.getInstance().setKeyValue("zone_name",tvCertifyZone.getText().toString().trim());
                                AppConfig.getInstance().setKeyValue("house_id", house_id);
                                AppConfig.getInstance().setKeyValue("address",tvCertifyZone.getText().toString().trim()+tvCertifyHouse.getText().toString().trim());
                                AppConfig.getInstance().setKeyValue("type", usertype);
                                AppConfig.getInstance().setKeyValue("guanxi",finalGuanxi);
                                finishwithAnim();
                            }
                            @Override
                            public void onMyError(VolleyError error) {
                                T.showShort("服务器开小差");
                            }
                        });
                    } else {
                        VolleyManager.RequestPost(StringUtils.url("user_register_block"), "reg", params, new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String result) {
                                try {
                                    // An empty JSON array means the server refused the mobile
                                    // number.
                                    if (result.equals("[]")) {
                                        T.showShort("注册失败，号码已存在");
                                    } else {
                                        JSONObject json = new JSONObject(result);
                                        insertRedPoint(json);
                                        // The account's ca_status is passed to RegSuccessActivity
                                        // as its type extra, together with the credentials.
                                        int ca_status = json.optInt("ca_status");
                                        Intent intent = new Intent(cxt, RegSuccessActivity.class);
                                        intent.putExtra("mobile",mobile);
                                        intent.putExtra("pwd",pwd_string);
                                        intent.putExtra("type", ca_status);
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    // A reply that is not a JSON object is only logged.
                                    L.e(e.toString());
                                    L.e("注册失败:" + result);
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                T.showShort("服务器开小差");
                                Log.e("error", error.toString());
                            }

                        });
                    }
                }
            }
        } else {
            T.showShort("网络不给力");
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("认证小区",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("认证小区",this);
    }

    @Override
    protected void onDestroy() {
        // The presenter and the RxBus subscription are released before the activity is torn down.
        mSecondPresenter.onDestroy();
        if (mLoginSubscription != null) mLoginSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Tells the shared single-column picker which list it is showing.
     */
    public enum ChooseType {CITY, ZONE, OWNER}


    /**
     * 小红点的插入
     */
    public void insertRedPoint(JSONObject json){
        // Posts a notice record for the user and zone to notice/auth through
        // StringUtils.urlMigrate. userId and zoneId come from the id and zone_id keys of json, and
        // optString makes them empty strings when those keys are absent.
        String path = "notice/auth";
        Map<String,String> map = new HashMap<>();
        map.put("type", "CA");
        map.put("app", "AJ");
        map.put("client", "Android");
        map.put("version", AppController.p_version);
        map.put("outerType", "users");
        map.put("userId", json.optString("id"));
        map.put("houseInfoId", "0");
        map.put("zoneId", json.optString("zone_id"));
        VolleyManager.RequestPostNoPublic(StringUtils.urlMigrate(path),"auth_red_point",map,new VolleyInterface(cxt){
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The reply is only checked, and no state on this screen changes.
                    if(StringUtils.isResponseOK(json.optString("code"))){
                        json.optInt("data");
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

    }




}
