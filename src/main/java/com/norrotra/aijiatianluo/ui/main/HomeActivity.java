/*
 * Builds the signed-in user's "我的" screen: a profile header, a footer of navigation buttons and a
 * pull-to-refresh list of function tiles. onCreate binds the views in a fixed order, registers a
 * broadcast receiver and fetches the tile menu. Each onResume calls refresh, which posts the
 * stored mobile and password to the login endpoint, redraws the header from the reply and saves it
 * to AppConfig. The verification status from that reply is kept in the status field. isStatus
 * reads it to decide whether tile clicks and most footer clicks may open their screens.
 */
package com.norrotra.aijiatianluo.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.home.MyTabEntity;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.receiver.BroadReceiver;
import com.norrotra.aijiatianluo.ui.appraisal.AppraisalCenterActivity;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.coupon.CouponListActivity;
import com.norrotra.aijiatianluo.ui.main.adapter.MyHomeAdapter;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.ui.other.CallActivity;
import com.norrotra.aijiatianluo.ui.other.FeedbackListActivity;
import com.norrotra.aijiatianluo.ui.pay.MyAccountActivity;
import com.norrotra.aijiatianluo.ui.pay.PrepaymentsActivity;
import com.norrotra.aijiatianluo.ui.privacy.PrivacyActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.register.ModifyInfoActivityNew;
import com.norrotra.aijiatianluo.ui.register.bag.BagListActivity;
import com.norrotra.aijiatianluo.ui.sunlight.SunlightActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogRelease;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    private CircleImageView avtar;
    private TextView name, address, tv_user_type;
    private ImageView iv_user_type, iv_location;
    /**
     * status holds the verification state: 2 means verified, 0 means refused and 1 means pending.
     * It is seeded from AppConfig in initView and overwritten by each login reply in init.
     * house_id is only written from that reply.
     */
    private int status = 0, house_id = 0;
    /**
     * Public static handle on the live activity, set in onCreate and cleared in onDestroy, so it
     * is null whenever no instance exists.
     */
    public static HomeActivity instance = null;
    private HomeReceive homeReceive;
    private LinearLayout li_mybag, li_account, li_consult, li_empty;
    private RelativeLayout rl_sunlight_property, rl_release, line_circle;
    private TextView tv_empty_title;
    private ListView mListView;
    private MyHomeAdapter mAdapter;
    private XRefreshView mXRefreshView;
    private ArrayList<MyTabEntity> mListData;
    /**
     * Static, so the time of the last pull-to-refresh outlives this activity and is restored into
     * the next instance's XRefreshView by initListView.
     */
    public static long lastRefreshTime;
    /**
     * Sum of the badge counts shown on iv_dot4, recomputed from zero on every successful menu
     * fetch.
     */
    private int cornerMarkCount;
    private TextView iv_dot4;
    private ImageView iv_dot2;
    private View line_home;
    /**
     * Fixed one-entry tile list with id 10, parsed with the same Gson type as the server menu. It
     * is appended after the server entries on success and shown alone on error, so the list is
     * never empty.
     */
    String moreButton = "[\n" +
            "            {\n" +
            "                \"groupId\": 3,\n" +
            "                \"iconUrl\": \"http://static.example/p/a47316f3-abb7-44e7-9bb2-00aa4be34ba9.png?token=YOUR_TOKEN\",\n" +
            "                \"id\": 10,\n" +
            "                \"name\": \"更多\"\n" +
            "            }\n" +
            "        ]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setStatusBar();
        this.cxt = this;
        instance = this;
        setSwipeBackEnable(false);
        // The order matters. initView binds mXRefreshView, mListView and iv_dot4, which
        // initListView and initData's callbacks use. initFooter binds line_circle and
        // rl_sunlight_property, which init writes later from onResume.
        initTitle();
        initView();
        initFooter();
        initReceiver();
        initListView();
        initData();
    }

    /**
     * Loads the tile menu into mListData and pushes it to the adapter. It is called once from
     * onCreate and again from the pull-to-refresh callback.
     */
    private void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "consumerHome/myTabMenu.do?";
            // The tag "my_tab_menu" is handed to VolleyManager together with the request. The
            // callbacks update views directly through VolleyInterface.
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "my_tab_menu",
                    new VolleyInterface(this.cxt) {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONArray jsonArray = object.optJSONArray("data");
                                // The list is created lazily and then cleared rather than
                                // replaced. The click listener reads positions from this same
                                // object, so it always indexes what was last given to the adapter.
                                if (mListData == null) {
                                    mListData = new ArrayList<>();
                                }
                                mListData.clear();
                                cornerMarkCount = 0;
                                // The "data" field is an array of arrays, one per group. Each
                                // inner array is flattened into mListData in order, so [[a,b],[c]]
                                // gives a, b, c. A missing or empty "data" leaves only the fixed
                                // entry.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // If an element is not an array, optJSONArray returns null
                                        // and array.toString() throws. The catch below then ends
                                        // this update before the badge and adapter are touched.
                                        JSONArray array = jsonArray.optJSONArray(i);
                                        ArrayList<MyTabEntity> myTabEntities = new Gson().fromJson(array.toString(), new TypeToken<List<MyTabEntity>>() {
                                        }.getType());
                                        mListData.addAll(myTabEntities);
                                    }
                                }
                                // The fixed entry is added after all server entries, so it always
                                // sits last in the list.
                                ArrayList<MyTabEntity> more = new Gson().fromJson(moreButton, new TypeToken<List<MyTabEntity>>() {
                                }.getType());
                                mListData.addAll(more);
                                // Every tile's corner mark counts toward the badge except id 12.
                                // For example, marks 2 on id 3, 0 on id 5 and 4 on id 12 give
                                // cornerMarkCount 2, and the badge shows "2".
                                for (int i = 0; i < mListData.size(); i++) {
                                    MyTabEntity entity = mListData.get(i);
                                    if (entity.getId() != 12) {
                                        cornerMarkCount = entity.getCornerMark() + cornerMarkCount;
                                    }
                                }
                                // A total of zero hides the badge, but its text is still set to
                                // "0".
                                iv_dot4.setVisibility(cornerMarkCount > 0 ? View.VISIBLE : View.GONE);
                                iv_dot4.setText("" + cornerMarkCount);
                                if (mListData != null && mListData.size() > 0) {
                                    // The adapter is built once, on the first non-empty result.
                                    // Later fetches only hand it the refreshed list.
                                    if (mAdapter == null) {
                                        mAdapter = new MyHomeAdapter(cxt);
                                        mListView.setAdapter(mAdapter);
                                    }
                                    mAdapter.setData(mListData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // A failed request still gives a usable list: it is cleared and
                            // refilled with just the fixed entry before the error toast.
                            ArrayList<MyTabEntity> more = new Gson().fromJson(moreButton, new TypeToken<List<MyTabEntity>>() {
                            }.getType());
                            if (mListData == null) {
                                mListData = new ArrayList<>();
                            }
                            mListData.clear();
                            mListData.addAll(more);
                            if (mListData != null && mListData.size() > 0) {
                                if (mAdapter == null) {
                                    mAdapter = new MyHomeAdapter(cxt);
                                    mListView.setAdapter(mAdapter);
                                }
                                mAdapter.setData(mListData);
                            }
                            T.showShort("服务器开小差");
                        }
                    });
        } else {
            // Only the offline toast is wrapped in runOnUiThread. In that case nothing changes in
            // the list or the badge.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Wires pull-to-refresh to initData and routes taps on tiles to screens by the tapped entry's
     * id rather than by its position.
     */
    private void initListView() {
        // Bridge used by GetData. Only refresh does any work, and it re-runs the menu fetch.
        GetDataInterface getdata = new GetDataInterface() {

            @Override
            public void loadmore() {

            }

            @Override
            public void refresh() {
                initData();
            }
        };

        // Pull-down is on and pull-up loading is off, so onLoadMore below is not expected to fire
        // from a gesture. Automatic refresh is off, so the first load comes only from initData in
        // onCreate.
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);

        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Each pull creates a new GetData with the refresh flag true and the bridge above.
                // The view's refresh time is copied to the static field so the next instance can
                // restore it.
                new GetData(mXRefreshView, true, getdata).execute();
                lastRefreshTime = mXRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mXRefreshView, false, getdata).execute();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mListData directly, which works because the adapter was
                // given this same list in the same order.
                MyTabEntity entity = mListData.get(position);
                int funcId = entity.getId();
                Intent intent;
                // Ids 1 to 12 are matched. An id outside that range does nothing when tapped.
                switch (funcId) {
                    case 1:
                        MobclickAgent.onEvent(cxt, "mine_func_complain_click");
                        // isStatus returns true when the user is not verified; it has already
                        // shown a dialog or toast, so the screen is not opened. Ids 2, 8, 9, 11
                        // and 12 skip this check and open for any status.
                        if (!isStatus()) {
                            intent = new Intent(cxt, AppraisalCenterActivity.class);
                            intent.putExtra("uid", AppConfig.getInstance().getUid());
                            startActivity(intent);
                            cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                        break;
                    case 2:
                        MobclickAgent.onEvent(cxt, "mine_func_thing_click");
                        // Ids 1, 2 and 4 all open AppraisalCenterActivity. Id 1 sends no "type"
                        // extra, id 2 sends type 2 and id 4 sends type 0.
                        Intent baoshi = new Intent(cxt, AppraisalCenterActivity.class);
                        baoshi.putExtra("uid", AppConfig.getInstance().getUid());
                        baoshi.putExtra("type", 2);
                        startActivity(baoshi);
                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 3:
                        MobclickAgent.onEvent(cxt, "mine_func_post_click");
                        if (!isStatus()) {
                            startActivity(new Intent(cxt, BagListActivity.class).putExtra("uid", AppConfig.getInstance().getUid()));
                            cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                        break;
                    case 4:
                        MobclickAgent.onEvent(cxt, "mine_func_inandout_click");
                        if (!isStatus()) {
                            Intent comeOut = new Intent(cxt, AppraisalCenterActivity.class);
                            comeOut.putExtra("uid", AppConfig.getInstance().getUid());
                            comeOut.putExtra("type", 0);
                            startActivity(comeOut);
                            cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                        break;
                    case 5:
                        MobclickAgent.onEvent(cxt, "mine_func_bill_click");
                        if (!isStatus()) {
                            intent = new Intent(cxt, MyAccountActivity.class);
                            intent.putExtra("uid", AppConfig.getInstance().getUid());
                            startActivity(intent);
                            cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                        break;
                    case 6:
                        // A verified user with uid 0 is sent to login instead of the call screen.
                        if (!isStatus()) {
                            if (AppConfig.getInstance().getUid() > 0) {
                                Intent callPhone = new Intent(cxt, CallActivity.class);
                                Utils.gotoActWithAni(cxt, callPhone);
                            } else {
                                Intent login = new Intent(cxt, LoginActivity.class);
                                Utils.gotoActWithAni(cxt, login);
                            }
                        }
                        break;
                    case 7:
                        MobclickAgent.onEvent(cxt, "mine_func_number_click");
                        String url = entity.getUrl();
                        // A blank URL makes the tile do nothing. The user id is checked before
                        // verification, so a signed-out user goes straight to login without any
                        // status prompt.
                        if (StringUtils.isNotEmpty(url)) {
                            if (AppConfig.getInstance().getUid() > 0) {
                                if (!isStatus()) {
                                    // Zone, user, house and token values are appended with "&",
                                    // which assumes the configured URL already has a query string.
                                    // For example, base "…?a=1" becomes
                                    // "…?a=1&zoneId=5&zoneName=…".
                                    url = entity.getUrl() + "&zoneId=" + AppConfig.getInstance().getKeyInt("zone_id") +
                                            "&zoneName=" + AppConfig.getInstance().getZoneName() +
                                            "&userId=" + AppConfig.getInstance().getUid() +
                                            "&houseInfoId=" + AppConfig.getInstance().getKeyInt("house_id") +
                                            "&token=" + AppConfig.getInstance().getToken();
                                    MainWebViewActivity.navTo(cxt, url, "便民信息");
                                }
                            } else {
                                startActivity(new Intent(cxt, LoginActivity.class));
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }
                        break;
                    case 8:
                        MobclickAgent.onEvent(cxt, "mine_func_advice_click");
                        intent = new Intent(cxt, FeedbackListActivity.class);
                        intent.putExtra("uid", AppConfig.getInstance().getUid());
                        startActivity(intent);
                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 9:
                        MobclickAgent.onEvent(cxt, "mine_func_privite_click");
                        Intent privacy = new Intent(cxt, PrivacyActivity.class);
                        startActivity(privacy);
                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 10:
                        MobclickAgent.onEvent(cxt, "mine_func_more_click");
                        // The fixed entry opens settings only when a user id is stored. Otherwise
                        // the tap is ignored.
                        if (AppConfig.getInstance().getUid() > 0) {
                            Intent more = new Intent(cxt, SettingActivity.class);
                            Utils.gotoActWithAni(cxt, more);
                        }
                        break;
                    case 11:

                        intent = new Intent(cxt, PrepaymentsActivity.class);
                        startActivity(intent);
                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                        break;
                    case 12:
                        Intent coupon = new Intent(cxt, CouponListActivity.class);
                        startActivity(coupon);
                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                        break;
                }
            }
        });
    }

    /**
     * Listens for the "cn.norrotra.pushsend" broadcast. The registration is paired with
     * unregisterReceiver in onDestroy.
     */
    private void initReceiver() {
        homeReceive = new HomeReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.norrotra.pushsend");
        registerReceiver(homeReceive, filter);
    }

    /**
     * line_index gets a listener that is set once and never hidden. The neighbourhood circle and
     * sunlight property buttons start visible only when the stored status is 2, and init toggles
     * them again after each login reply.
     */
    private void initFooter() {
        findViewById(R.id.line_index).setOnClickListener(homeclick);

        line_circle = (RelativeLayout) findViewById(R.id.line_circle);
        line_circle.setOnClickListener(homeclick);
        line_circle.setVisibility(AppConfig.getInstance().getStatus() == 2 ? View.VISIBLE : View.GONE);

        //阳光物业
        rl_sunlight_property = (RelativeLayout) findViewById(R.id.rl_sunlight_property);
        rl_sunlight_property.setOnClickListener(homeclick);
        rl_sunlight_property.setVisibility((AppConfig.getInstance().getStatus() == 2) ? View.VISIBLE : View.GONE);

        //阳光发布
        rl_release = (RelativeLayout) findViewById(R.id.rl_release);
        rl_release.setOnClickListener(homeclick);

    }

    /**
     * Binds the header views and fills them from AppConfig so the screen shows cached data before
     * init's request returns.
     */
    private void initView() {
        findViewById(R.id.line_modify).setOnClickListener(homeclick);

        mXRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
        mListView = (ListView) findViewById(R.id.pts_list);
        li_empty = (LinearLayout) findViewById(R.id.li_empty);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
        // A stored uid of 0 opens login without animation and finishes this activity. finish()
        // only schedules the close, so the rest of this setup and onCreate still run.
        if (AppConfig.getInstance().getUid() == 0) {
            Intent intent = new Intent(cxt, LoginActivity.class);
            Utils.gotoActWithAniZero(cxt, intent);
            finish();
        }


        avtar = (CircleImageView) findViewById(R.id.user_avtar);
        avtar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(cxt, "mine_func_mine_head_click");
                Intent intent = new Intent(cxt, NeibMsgActivity.class);
                intent.putExtra("uid", AppConfig.getInstance().getUid());
                cxt.startActivity(intent);
            }
        });

        iv_user_type = (ImageView) findViewById(R.id.iv_user_type);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_dot2 = (ImageView) findViewById(R.id.iv_dot2);
        iv_dot4 = (TextView) findViewById(R.id.iv_dot4);
        name = (TextView) findViewById(R.id.txt_name);
        address = (TextView) findViewById(R.id.txt_address);
        tv_user_type = (TextView) findViewById(R.id.tv_user_type);

        String head_url = AppConfig.getInstance().getHeadImg_url();
        GlideUtils.loadImage(head_url, R.drawable.iv_head_default_new_gray, avtar);
        name.setText(AppConfig.getInstance().getName());
        address.setText(AppConfig.getInstance().getAddress());
        // For status 2 the "type" key picks the tenant or owner icon; values other than 1 and 2
        // leave the image unchanged. Any other status leaves the header as the layout defines it
        // until init runs.
        status = AppConfig.getInstance().getStatus();
        int type = AppConfig.getInstance().getKeyInt("type");
        if (status == 2) {
            tv_user_type.setVisibility(View.GONE);
            iv_location.setBackgroundResource(R.drawable.iv_location_yellow);
            iv_user_type.setVisibility(View.GONE);
            if (type == 1) {
                iv_user_type.setImageResource(R.drawable.iv_zuhu);
            } else if (type == 2) {
                iv_user_type.setImageResource(R.drawable.iv_yezhu);
            }
        }
    }

    private void initTitle() {
        setTitle("我的");
        findViewById(R.id.header_left).setVisibility(View.GONE);
    }

    /**
     * Click handler shared by the header edit row and the footer buttons. The sunlight, release
     * and circle buttons are gated by isStatus, like most tiles.
     */
    View.OnClickListener homeclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.line_index:
                    intent = new Intent(cxt, MainActivityNew2.class);
                    // REORDER_TO_FRONT brings an existing MainActivityNew2 forward in the task
                    // instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Utils.gotoActWithAniZero(cxt, intent);
                    break;
                case R.id.line_modify:
                    MobclickAgent.onEvent(cxt, "mine_func_mine_doc_click");
                    intent = new Intent(cxt, ModifyInfoActivityNew.class);
                    intent.putExtra("uid", AppConfig.getInstance().getUid());
                    intent.putExtra("status", AppConfig.getInstance().getStatus());
                    Utils.gotoActWithAni(cxt, intent);
                    break;
                case R.id.rl_sunlight_property://阳光物业
                    if (!isStatus()) {
                        intent = new Intent(cxt, SunlightActivity.class);
                        cxt.startActivity(intent);
                    }
                    break;
                case R.id.rl_release://阳光发布
                    if (!isStatus()) {
                        // The dialog is only constructed here. Any display it does happens inside
                        // DialogRelease.
                        DialogRelease dialogRelease = new DialogRelease(cxt);
                    }
                    break;

                case R.id.line_circle:
                    if (!isStatus()) {
                        intent = new Intent(cxt, NeibCircleActivity.class);
                        intent.putExtra("uid", AppConfig.getInstance().getUid());
                        intent.putExtra("zid", AppConfig.getInstance().getKeyInt("zone_id"));
                        // The zone id is read from the "zone_id" key, which init refreshes through
                        // saveUserInfo.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Utils.gotoActWithAniZero(cxt, intent);
                    }
                    break;

            }
        }
    };

    /**
     * Re-fetches the user profile on every onResume. It updates the header, the footer visibility
     * and the status field, then persists the reply through AppConfig.
     */
    private void init() {
        if (AppController.getInstance().isNetworkConnected()) {
            String tag = "str_obj_user";
            // The credentials come from AppConfig's "mobile" and "password" keys and are sent as
            // POST form fields.
            Map<String, String> params = new ArrayMap<>();
            params.put("mobile", AppConfig.getInstance().getKeyValue("mobile"));
            params.put("pwd", AppConfig.getInstance().getKeyValue("password"));
            VolleyManager.RequestPost(StringUtils.url("login_block"), tag, params,
                    new VolleyInterface(HomeActivity.this.cxt) {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONArray array;
                                // The reply must be a JSON array whose first object is the user. A
                                // missing required field such as "name", "type" or "ca_status"
                                // throws, and the catch skips the rest of the update, including
                                // the save.
                                array = new JSONArray(result);
                                JSONObject obj = array.getJSONObject(0);

                                String imgUrl = obj.optString("avtar");
                                GlideUtils.loadImage(imgUrl, R.drawable.iv_head_default_new_gray, avtar);
                                // A blank avatar URL is stored as an empty string, and the image
                                // falls back to the default drawable.
                                AppConfig.getInstance().saveHeadUrl((StringUtils.isNotEmpty(imgUrl)) ? imgUrl : "");

                                String mName = obj.getString("name");
                                name.setText(mName);
                                int type = obj.getInt("type");
                                int mSex = obj.getInt("sex");
                                int id = obj.getInt("id");
                                String mobile = obj.getString("mobile");
                                house_id = obj.getInt("house_id");
                                String z_name = obj.optString("z_name");
                                // Writing the field here is what changes isStatus's result for
                                // later clicks. No screen reload is needed.
                                status = obj.getInt("ca_status");

                                // For status 2 the circle and sunlight buttons appear. Any other
                                // status hides them and shows a text label: "认证被拒绝" for 0 and
                                // "认证中" for any other value.
                                if (status == 2) {
                                    tv_user_type.setVisibility(View.GONE);
                                    iv_location.setBackgroundResource(R.drawable.iv_location_yellow);
                                    iv_user_type.setVisibility(View.GONE);
                                    if (type == 1) {
                                        iv_user_type.setImageResource(R.drawable.iv_zuhu);
                                    } else if (type == 2) {
                                        iv_user_type.setImageResource(R.drawable.iv_yezhu);
                                    }
                                    line_circle.setVisibility(View.VISIBLE);
                                    rl_sunlight_property.setVisibility(View.VISIBLE);
                                } else {
                                    iv_location.setBackgroundResource(R.drawable.iv_location_none);
                                    tv_user_type.setVisibility(View.VISIBLE);
                                    iv_user_type.setVisibility(View.GONE);
                                    if (status == 0) {
                                        tv_user_type.setText("认证被拒绝");
                                    } else {
                                        tv_user_type.setText("认证中");
                                    }
                                    line_circle.setVisibility(View.GONE);
                                    rl_sunlight_property.setVisibility(View.GONE);
                                    //租客和业主判断
                                    if (AppConfig.getInstance().getKeyInt("type") != 0) {
                                        type = AppConfig.getInstance().getKeyInt("type");
                                    }
                                }

                                JSONObject houseInfo = obj.optJSONObject("house_info");
                                // House details are saved only when "house_info" is present. The
                                // address line below is built with HouseInfoVo either way,
                                // including when houseInfo is null.
                                if (houseInfo != null) {
                                    AppConfig.getInstance().saveHouseInfo(house_id,
                                            houseInfo.optInt("house_num"),
                                            houseInfo.optString("block_name"),
                                            houseInfo.optInt("block_id"),
                                            houseInfo.optInt("door_num"),
                                            houseInfo.optInt("build_num"));
                                }
                                String mAddress = NorroTraUtil.getAddress(z_name, new HouseInfoVo(houseInfo).getAddress());
                                address.setText(mAddress);

                                // Saves every profile field, including the possibly overridden
                                // type, the token and the zone id, so later tile URLs and extras
                                // read current values.
                                AppConfig.getInstance().saveUserInfo(
                                        id,
                                        mName,
                                        obj.optInt("identity"),
                                        mSex,
                                        mAddress,
                                        mobile,
                                        house_id,
                                        obj.optInt("zone_id"),
                                        z_name,
                                        status,
                                        type,
                                        obj.optString("hoster"),
                                        obj.optString("relationship"),
                                        obj.optString("token"),
                                        obj.optString("city"),
                                        obj.optString("nick"));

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
        // The page is reported to MobclickAgent as "我的" from onResume to onPause, and each return
        // to the screen refetches the profile.
        MobclickAgent.onPageStart("我的");
        MobclickAgent.onResume(this);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
        MobclickAgent.onPause(this);
    }

    /**
     * Public entry point that re-runs the profile fetch.
     */
    public void refresh() {
        init();
    }

    /**
     * Returns true when the user is blocked. Status 0 opens the verification dialog and status 1
     * (or lower) shows a waiting toast; only values above 1 return false.
     */
    private boolean isStatus() {
        boolean isStatus = true;
        if (status <= 1) {
            if (status == 0) {
                DialogConfirm dialogConfirm = new DialogConfirm(cxt, AppConfig.getInstance().getUid());
                dialogConfirm.show();
            } else {
                T.showShort("认证中，请耐心等待");
            }
        } else {
            isStatus = false;
        }
        return isStatus;
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the activity and
        // its static instance stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in initReceiver. Clearing instance keeps the static field
        // from holding a destroyed activity.
        unregisterReceiver(homeReceive);
        instance = null;
    }

    /**
     * 接收器
     */
    public class HomeReceive extends BroadReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Matches the same action string registered in initReceiver. The comparison would
            // throw on an intent whose action is null.
            if (intent.getAction().equals("cn.norrotra.pushsend")) {

            }
        }
    }
}
