/*
 * Shows the user's unsigned parcels in a pull-to-refresh list and lets each one be cancelled,
 * signed or scheduled for delivery, or all loaded ones be signed at once. initData fetches page
 * one and shows either the list or an empty layout, while loadmore in initListView appends later
 * pages while hasNextPage is 1 and tracks mCurrentNum. A row press records mExpressId and type,
 * then operateBag posts them; for delivery a day and time-slot picker is first filled by getData.
 * Each operateBag reply, a "bag_list" broadcast and a sign-all response call initData again, so
 * the list is reloaded from page one rather than patched in place.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.bag.BagEntity;
import com.norrotra.aijiatianluo.data.entitys.bag.BagTimeEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.receiver.MyReceive;
import com.norrotra.aijiatianluo.receiver.ReceiveInterface;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.register.bag.adapter.BagAdapter;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;
import com.norrotra.aijiatianluo.widget.view.BagDialogAll;
import com.norrotra.aijiatianluo.widget.view.MyDialog;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 类描述：快递签收列表
 */

public class BagListActivity extends BaseProgressActivity {

    /**
     * Static handle to the most recently created screen; set in onCreate and cleared in onDestroy.
     */
    public static BagListActivity instance = null;
    @BindView(R.id.tv_sign_all)
    TextView tvSignAll;
    @BindView(R.id.rl_sign_tip)
    RelativeLayout rlSignTip;
    @BindView(R.id.pts_list)
    ListView mListView;
    @BindView(R.id.x_refresh_view)
    XRefreshView mRefreshView;
    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;
    @BindView(R.id.li_empty)
    LinearLayout liEmpty;

    //注册广播
    private MyReceive myReceive;
    /**
     * RxBus subscriptions made in initReceiver that switch the refresh view's touch interception;
     * both are unsubscribed in onDestroy.
     */
    private Subscription mDisableSubscription;
    private Subscription mEnableSubscription;

    /**
     * Created on the first non-empty page and then reused; its press listener is attached only at
     * that point.
     */
    private BagAdapter mAdapter;
    /**
     * All loaded parcels: replaced by initData and appended to by loadmore, so sign-all covers
     * only the pages already fetched.
     */
    private ArrayList<BagEntity> mData;
    /**
     * Day and slot data from getData; its indices match OptionDateListDay and OptionDateListhours,
     * which the picker callback depends on.
     */
    private ArrayList<BagTimeEntity> mTimeData;

    /**
     * Static so the last refresh time shown by the refresh header carries over from one instance
     * of this screen to the next.
     */
    public static long lastRefreshTime;
    /**
     * Page number of the last page loaded, taken from the server's pageNum.
     */
    private int mCurrentNum;
    /**
     * Server flag; load-more requests are sent only while it equals 1, and a missing value reads
     * as 0.
     */
    private int hasNextPage = 0;

    /**
     * Target parcel of the next operateBag call, overwritten by each row press.
     */
    private int mExpressId;
    private OptionsPopupWindow popupWindow;
    /**
     * One date string per entry of mTimeData, in the same order.
     */
    private ArrayList<String> OptionDateListDay = new ArrayList<>();
    /**
     * For each date, the slot labels in the same order as that entry's times list.
     */
    private ArrayList<ArrayList<String>> OptionDateListhours = new ArrayList<>();
    /**
     * Delivery button from the last delivery press; it is made unclickable while an operateBag
     * request is pending.
     */
    private View songView;
    private int type;// 0==取消  1==直接签收  2==安排送货

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bag_list2);
        // Must follow setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        // Must be set before the init calls below, which use cxt for the picker, dialogs, requests
        // and the receiver.
        cxt = this;

        setStatusBar();
        setSwipeBackEnable(false);

        instance = this;

        // The bound views must exist before initListView and initReceiver touch mRefreshView;
        // initData runs last to request page one.
        initTitle();
        initDataPicker();
        initListView();
        initReceiver();
        initData();
    }


    /**
     * The picker reports a day index and a slot index, and both are mapped back through mTimeData
     * to a date string and a configId.
     */
    private void initDataPicker() {
        popupWindow = new OptionsPopupWindow(cxt);
        popupWindow.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int option4) {
                // options1 indexes OptionDateListDay and mTimeData alike because getData fills
                // both in one loop. For example, picking the second day and its first slot gives
                // options1 1 and option2 0, so the date and the configId of the first time of
                // mTimeData[1] are sent. The other two indices are not read.
                String dateDay = OptionDateListDay.get(options1);
                BagTimeEntity timeEntity = mTimeData.get(options1);
                List<BagTimeEntity.TimesEntity> times = timeEntity.getTimes();
                BagTimeEntity.TimesEntity timesEntity = times.get(option2);
                int configId = timesEntity.getConfigId();

                operateBag(dateDay, configId);
            }
        });
    }

    /**
     * Posts the current mExpressId and type. A configId of -1 and an empty dateDay mean no slot
     * and no date, so those keys are left out; cancel and sign call it that way, while the picker
     * passes a real date and configId.
     */
    private void operateBag(String dateDay, int configId) {
        if (AppController.getInstance().isNetworkConnected()) {
            Map<String, String> map = new ArrayMap<>();
            map.put("ids", mExpressId + "");
            map.put("type", type + "");
            if (configId != -1) map.put("configId", configId + "");
            if (StringUtils.isNotEmpty(dateDay)) map.put("date", dateDay);

            //防止点击过快
            if (songView != null) songView.setClickable(false);

            // songView is re-enabled on both success and transport error; on success that happens
            // before the try, so a reply that fails to parse still re-enables it.
            VolleyManager.RequestPost(StringUtils.urlMigrate("v3/express/operator.do"),
                    "operrate_bag", map,
                    new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String result) {
                            if (songView != null) songView.setClickable(true);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.optString("code");
                                // OK and non-OK codes are handled alike: the server's msg is shown
                                // in a dialog and page one is reloaded.
                                if (StringUtils.isResponseOK(code)) {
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

                                    // Reloads page one so the list reflects the operation while
                                    // the dialog is showing.
                                    initData();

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

                                    initData();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            if (songView != null) songView.setClickable(true);
                            // A transport error only shows a toast; the list keeps its current
                            // content.
                            T.showShort("服务器开小差");
                        }

                    });
        } else {
            // The no-network toast goes through runOnUiThread so it shows whichever thread called
            // this.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * 列表数据
     */
    public void initData() {
        // Asks for page 1 with 20 items, so a reload drops pages added by loadmore and resets
        // mCurrentNum to the server's value.
        if (AppController.getInstance().isNetworkConnected()) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("v2/express/myExpress.do?")
                    .append("pageNum=").append(1)
                    .append("&pageSize=").append(20);

            VolleyManager.RequestGet(StringUtils.urlMigrate(urlBuilder.toString()), "my_express", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.optString("code");
                        if (StringUtils.isResponseOK(code)) {
                            JSONObject data = json.optJSONObject("data");
                            JSONArray array = data.optJSONArray("data");
                            // mData is replaced by the new page, not appended to.
                            mData = new Gson().fromJson(array.toString(), new TypeToken<List<BagEntity>>() {
                            }.getType());
                            // Read with optInt, so a missing key counts as 0, which stops
                            // load-more.
                            hasNextPage = data.optInt("hasNextPage");
                            mCurrentNum = data.optInt("pageNum");

                            // An empty page shows the empty layout and hides the list; dismiss is
                            // called here because the return skips the call further down. A null
                            // mData goes to the else branch, which shows the refresh view without
                            // touching the adapter.
                            if (mData != null && mData.size() <= 0) {
                                liEmpty.setVisibility(View.VISIBLE);
                                mRefreshView.setVisibility(View.GONE);
                                tvEmptyTitle.setText("没有未签收快递");
                                dismiss();
                                return;

                            } else {

                                liEmpty.setVisibility(View.GONE);
                                mRefreshView.setVisibility(View.VISIBLE);

                                if (mData != null && mData.size() > 0) {
                                    // The adapter and its press listener are set up only once;
                                    // later reloads only call setData.
                                    if (mAdapter == null) {
                                        mAdapter = new BagAdapter(cxt);
                                        mListView.setAdapter(mAdapter);
                                        mAdapter.setOnPressBagListener(new BagAdapter.OnPressBagListener() {
                                            @Override
                                            public void onPressCancle(int expressId, View view) {
                                                mExpressId = expressId;
                                                type = 0;
                                                // Cancel asks for confirmation before posting type 0
                                                // with no date or slot.
                                                final MyDialog myDialog = new MyDialog(cxt, R.style.MyDialogNew);
                                                myDialog.setTitle("提示");
                                                myDialog.setMessage("尊敬的业主，您确定要取消快递上门服务么？");
                                                myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesOnclick() {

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
                                            }

                                            @Override
                                            public void onPressSign(int expressId, View view) {
                                                mExpressId = expressId;
                                                type = 1;
                                                // Sign posts type 1 right away, with no
                                                // confirmation.
                                                operateBag("", -1);

                                            }

                                            @Override
                                            public void onPressSong(int expressId, View view) {
                                                // The pressed view is kept so operateBag can block
                                                // repeat taps on it during the request.
                                                songView = view;
                                                mExpressId = expressId;
                                                type = 2;

                                                // Slots fetched once are reused for later presses;
                                                // getData runs only while OptionDateListDay is
                                                // empty, and opens the picker itself after loading.
                                                if (OptionDateListDay.size() > 0) {
                                                    popupWindow.setPicker(OptionDateListDay, OptionDateListhours, true);
                                                    popupWindow.setSelectOptions(0, 0);
                                                    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                                                } else {
                                                    getData(view);
                                                }

                                            }
                                        });
                                    }
                                    mAdapter.setData(mData);
                                }
                            }

                        } else {
                            // A non-OK code keeps the old list and shows the server's message.
                            T.showShort(json.optString("msg"));
                        }

                        // Runs after both an OK and a non-OK code, except on the empty-page path,
                        // which has already called it.
                        dismiss();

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
     * Loads the selectable days and their time slots, rebuilds both picker lists from them and
     * opens the picker anchored at the pressed view. A non-OK code does nothing, and an empty list
     * only shows a toast, leaving any earlier picker lists in place.
     */
    private void getData(final View view) {
        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.urlMigrate("v2/express/chooseDate.do?"),
                    "bag_date",
                    new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.optString("code");
                                if (StringUtils.isResponseOK(code)) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    mTimeData = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<BagTimeEntity>>() {
                                    }.getType());

                                    if (mTimeData != null && mTimeData.size() > 0) {
                                        // Cleared before refilling so days from an earlier
                                        // response don't remain at the front and shift the indices
                                        // used by onOptionsSelect.
                                        OptionDateListDay.clear();
                                        OptionDateListhours.clear();

                                        for (BagTimeEntity timeEntity : mTimeData) {
                                            OptionDateListDay.add(timeEntity.getDate());
                                            final ArrayList<String> list_hour = new ArrayList<String>();

                                            List<BagTimeEntity.TimesEntity> times = timeEntity.getTimes();
                                            for (BagTimeEntity.TimesEntity time : times) {
                                                list_hour.add(time.getTime());
                                            }

                                            OptionDateListhours.add(list_hour);
                                        }
                                        // Opens with the first day and first slot selected, at the
                                        // bottom of the screen.
                                        popupWindow.setPicker(OptionDateListDay, OptionDateListhours, true);
                                        popupWindow.setSelectOptions(0, 0);
                                        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                                    } else {
                                        //获取不到时间段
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


    private void initReceiver() {
        // A "bag_list" broadcast reloads page one; the int it passes is not used for the reload.
        myReceive = new MyReceive(cxt, "bag_list", new ReceiveInterface() {
            @Override
            public void onReceive(int type) {
                initData();
            }
        });

        //禁止下拉框
        mDisableSubscription = RxBus.getDefault().registOnUiThread("rx_bus_bag_resresh_disable")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        // The disable event passes true here and the enable event below passes
                        // false, so the two events switch the same setting back and forth.
                        mRefreshView.disallowInterceptTouchEvent(true);
                    }
                });

        //启动下拉框
        mEnableSubscription = RxBus.getDefault().registOnUiThread("rx_bus_bag_resresh_enable")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        mRefreshView.disallowInterceptTouchEvent(false);
                    }
                });
    }


    private void initTitle() {
        setTitle("我的快递");
        setLeftBack();
        // Logs an analytics event, then opens the history screen with a slide-in-from-right
        // transition.
        setRight("历史签收", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(cxt, "index_func_historyt_click");
                startActivity(new Intent(cxt, BagHistoryActivity.class));
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    /**
     * Connects XRefreshView to a GetDataInterface whose refresh reloads page one and whose
     * loadmore fetches the next page. GetData is given the refresh view, a flag that is true for a
     * pull down and false for load more, and getdata.
     */
    private void initListView() {
        final GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {
                    // With no next page, nothing is requested and the pull-up does not fetch
                    // anything.
                    if (hasNextPage == 1) {
                        // Incremented before the request, then replaced by the server's pageNum on
                        // success. For example, after page 1 with hasNextPage 1, page 2 is
                        // requested. If that request errors, the count goes back to 1.
                        mCurrentNum++;

                        String url = "v2/express/myExpress.do?" +
                                "pageNum=" + mCurrentNum +
                                "&pageSize=20";

                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "bag_list_more", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String code = json.optString("code");
                                    if (StringUtils.isResponseOK(code)) {
                                        JSONObject data = json.optJSONObject("data");
                                        JSONArray array = data.optJSONArray("data");

                                        ArrayList<BagEntity> listsAdd = new Gson().fromJson(array.toString(), new TypeToken<List<BagEntity>>() {
                                        }.getType());

                                        hasNextPage = data.optInt("hasNextPage");
                                        mCurrentNum = data.optInt("pageNum");

                                        // An empty next page adds nothing, but hasNextPage and
                                        // mCurrentNum are still taken from the response above.
                                        if (listsAdd != null && listsAdd.size() > 0) {
                                            // Appended to the list that sign-all reads, so newly
                                            // loaded parcels are included in a later sign-all.
                                            mData.addAll(listsAdd);
                                            mAdapter.setData(mData);
                                        }

                                    } else {
                                        // A non-OK code undoes the earlier increment, so the same
                                        // page is requested next time.
                                        mCurrentNum--;
                                        T.showShort(json.optString("msg"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                mCurrentNum--;
                                T.showShort("服务器开小差");
                            }

                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }
            }
        };

        // Both pull directions are enabled, and the header restores the static lastRefreshTime so
        // the earlier refresh time is shown.
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(true);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        // 首次进入自动刷新
        mRefreshView.setAutoRefresh(false);
        // Page one is loaded by initData in onCreate, not by an automatic pull.
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                new GetData(mRefreshView, true, getdata).execute();
                // Saved after each pull-down so a later instance can restore it.
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mRefreshView, false, getdata).execute();
            }
        });

    }


    //签收
    @OnClick(R.id.tv_sign_all)
    public void SignAllExpress(View view) {
        // Logs an analytics event, then does nothing more when no parcels are loaded.
        MobclickAgent.onEvent(cxt, "index_func_post_all_click");

        if (mData != null && mData.size() > 0) {
            ArrayList<Integer> expressIds = new ArrayList<>();
            ///获取所有的id
            for (int i = 0; i < mData.size(); i++) {
                BagEntity entity = mData.get(i);
                // Only parcels already in mData are collected, so pages not yet loaded are not
                // signed.
                expressIds.add(entity.getExpressId());
            }

            // For example, loaded ids 12 and 15 give "12,15".
            String ids = StringUtils.ListToString(expressIds, ",");

            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            map.put("date", "");
            map.put("ids", ids);

            // The request is sent as type 1 with an empty date through BagDialogAll, which gets
            // the endpoint, the map and bagInterface for the reply.
            BagDialogAll dailog = new BagDialogAll(cxt, "v3/express/operator.do", 9, map, bagInterface);
            dailog.show();

        }
    }

    //签收回调
    BagDialogAll.BagInterface bagInterface = new BagDialogAll.BagInterface() {
        @Override
        public void dealResponse(String response) {
            // A sign-all response reloads page one; dealFail leaves the list unchanged.
            initData();
        }

        @Override
        public void dealFail() {

        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics under a fixed page name, paired with the pause call in
        // onPause.
        UMengUtils.setUMengActNameResume("我的快递", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("我的快递", this);
    }

    @Override
    protected void onDestroy() {
        // Cleared first so other code stops reaching this screen. The receiver and subscriptions
        // registered in initReceiver() are released here.
        instance = null;
        // myReceive is created by initReceiver during onCreate; the subscriptions are still
        // checked for null before unsubscribing.
        myReceive.unregisterReceiver(cxt);
        if (mDisableSubscription != null) mDisableSubscription.unsubscribe();
        if (mEnableSubscription != null) mEnableSubscription.unsubscribe();
        super.onDestroy();
    }

}
