/*
 * Screen that loads the user's privacy settings from security/current.do and shows the first entry
 * in the private-letter row. When exactly two entries arrive, the second goes in the bag row. Each
 * row's option values are collected into a string list. Tapping a row opens one shared bottom
 * picker filled with that row's list, and isBag records which row opened it. The selection maps
 * back by index to the matching button, whose id is posted to security/set.do with the type CHAT
 * or EXPRESS.
 */
package com.norrotra.aijiatianluo.ui.privacy;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.PrivacyEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.tv_private_content)
    TextView tvPrivateLetter;
    @BindView(R.id.tv_private_title)
    TextView tvPrivateTitle;
    @BindView(R.id.rl_private_letter)
    RelativeLayout rlPrivateLetter;
    @BindView(R.id.tv_bag_content)
    TextView tvBagSetting;
    @BindView(R.id.rl_bag_click)
    RelativeLayout rlBagClick;
    @BindView(R.id.tv_bag_title)
    TextView tvBagTitle;
    /**
     * privacyData and bagData hold option values in the same order as privacyButtons and
     * bagButtons, so a picker index selects the matching button.
     */
    private ArrayList<String> privacyData = new ArrayList<>();//存放隐私信件数据
    private List<PrivacyEntity.ButtonsEntity> privacyButtons;//隐私信件的选项数据
    private List<PrivacyEntity.ButtonsEntity> bagButtons;//物与信息的数据
    private ArrayList<String> bagData = new ArrayList<>();
    private ArrayList<PrivacyEntity> mData;
    private OptionsPopupWindow popupWindow;
    /**
     * Set by whichever row click last opened the shared picker; the select listener reads it to
     * choose the button list and the type to post.
     */
    private boolean isBag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        setStatusBar();
        setSwipeBackEnable(false);
        // cxt is assigned before initDataPicker and initData, which hand it to the popup and to
        // the request callback; views are bound first because both later touch them.
        cxt = this;
        initTitle();
        initDataPicker();
        initData();
    }

    private void initData() {

        // With no network only a toast appears, and no picker lists are filled.
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "security/current.do?";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "security", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject response = new JSONObject(result);
                        String errorCode = response.optString("code");
                        if (StringUtils.isResponseOK(errorCode)) {
                            JSONArray data = response.optJSONArray("data");
                            // Any exception from here on, including a missing data array, is
                            // caught and printed, which leaves the rows and lists as they were.
                            mData = new Gson().fromJson(data.toString(), new TypeToken<List<PrivacyEntity>>() {
                            }.getType());
                            int i;
                            if (mData != null && mData.size() > 0) {
                                // The bag row is hidden whenever at least one entry arrives and
                                // shown again only when the list holds exactly two; with three or
                                // more it stays hidden.
                                rlBagClick.setVisibility(View.GONE);
                                PrivacyEntity entity = mData.get(0);
                                tvPrivateTitle.setText(entity.getText());
                                tvPrivateLetter.setText(entity.getValue());
                                privacyButtons = entity.getButtons();
                                // Values are appended rather than replaced, so the lists would
                                // grow if this ran again; onCreate runs it once.
                                for (i = 0; i < privacyButtons.size(); i++) {
                                    privacyData.add(privacyButtons.get(i).getValue());
                                }
                                if (mData.size() == 2) {
                                    rlBagClick.setVisibility(View.VISIBLE);
                                    PrivacyEntity bagEntity = mData.get(1);
                                    tvBagTitle.setText(bagEntity.getText());
                                    tvBagSetting.setText(bagEntity.getValue());
                                    bagButtons = bagEntity.getButtons();
                                    for (i = 0; i < bagButtons.size(); i++) {
                                        bagData.add(bagButtons.get(i).getValue());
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
                    T.showShort("服务器开小差");
                }
            });
        } else {
            T.showShort("网络不给力");
        }
    }

    private void initTitle() {
        setLeftBack();
        setTitle("隐私设置");
    }
 /* 初始化dataPicker**/
    private void initDataPicker() {
        popupWindow = new OptionsPopupWindow(cxt);
        popupWindow.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int option4) {
                // Only the first column index is used, as an index into the list of the row that
                // opened the picker. The row text changes at once, before the server replies.
                if (isBag) {
                    PrivacyEntity.ButtonsEntity entity = bagButtons.get(options1);
                    tvBagSetting.setText(entity.getValue());
                    postSetting("EXPRESS",entity.getId());
                } else {
                    PrivacyEntity.ButtonsEntity entity = privacyButtons.get(options1);
                    postSetting("CHAT",entity.getId());
                    tvPrivateLetter.setText(entity.getValue());
                }
            }
        });
    }

    /**
     * 再隐私选项上进行的设置
     */

    private void postSetting(String type, Integer id) {


        // The id is sent as text. On an OK code, a data value of 1 toasts success and any other
        // value toasts failure, while a non-OK code shows nothing.
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "security/set.do?";
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("id", String.valueOf(id));
            VolleyManager.RequestPost(StringUtils.urlMigrate(url), "security_set", map, new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {


                    try {
                        JSONObject response = new JSONObject(result);
                        String errorCode = response.optString("code");
                        if (StringUtils.isResponseOK(errorCode)) {
                            int data = response.optInt("data");
                            if(data==1){
                                T.showShort("设置成功");
                            }else{
                                T.showShort("设置失败");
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
            T.showShort("网络不给力");
        }
    }

    @OnClick(R.id.rl_private_letter)
    public void clickChoosePeivacy(View view) {
        // The private-letter picker opens only once its options have loaded.
        if (privacyData.size() > 0) {
            isBag = false;
            popupWindow.setPicker(privacyData);
            // The picker always opens on the first option rather than on the current setting.
            popupWindow.setSelectOptions(0);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick(R.id.rl_bag_click)
    public void clickChooseBag(View b) {
        // An empty bagData keeps the picker closed, whether loading has not finished or no second
        // entry arrived.
        if (bagData.size() > 0) {
            isBag = true;
            popupWindow.setPicker(bagData);
            popupWindow.setSelectOptions(0);
            popupWindow.showAtLocation(b, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page time is reported to UMeng under the same name as the title, paired with the pause
        // call below.
        UMengUtils.setUMengActNameResume("隐私设置",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("隐私设置",this);
    }
}
