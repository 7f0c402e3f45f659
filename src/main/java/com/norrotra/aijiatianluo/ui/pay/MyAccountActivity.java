/*
 * Shows the signed-in user's bills grouped by product type, with pull-to-refresh, an empty state
 * and a last row that links to the charge rules. onCreate binds the views and sets up the title
 * bar, the refresh view, a push broadcast receiver and a pay_success bus subscription. Every
 * reload path ends in init: the first resume, a pull-down, a pay_success event and the push
 * callback. init requests the grouped bills and rebuilds mListData and the adapter. Tapping a row
 * opens the rules page or the bill list for one type, and onDestroy releases the receiver and the
 * subscription.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.pay.AccountEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.pay.adapter.AccountAdapter;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class MyAccountActivity extends BaseProgressActivity {


    /**
     * Static so it outlives this instance: onCreate sets it, and onResume loads once and then
     * clears it. Being public, it can be set by any code that holds the class to force a reload on
     * the next resume.
     */
    public static boolean refresh;
    @BindView(R.id.pts_list)
    ListView mListView;

    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;

    @BindView(R.id.li_empty)
    LinearLayout liEmpty;

    /**
     * Static so the last pull-to-refresh time survives across instances. initViews restores it
     * into the refresh view, and it is saved again after every stopRefresh.
     */
    public static long lastRefreshTime;

    @BindView(R.id.x_refresh_view)
    XRefreshView mRefreshView;

    private int uid = 0;

    /**
     * Holds the server's groups plus, when ruleUrl is non-empty, one appended entry of type 1. Row
     * positions from the list index straight into this list.
     */
    private List<AccountEntity> mListData;
    private AccountAdapter mAdapter;
    private String ruleUrl;

    private BaseReceive baseReceive;

    private Subscription paySubscription;

    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        ButterKnife.bind(this);
        cxt = this;
        setStatusBar();
        uid = AppController.uid;
        refresh=true;
        // finishwithAnim does not return from onCreate, so the title, the views and the bus
        // subscription are still set up when the user id is 0.
        if (uid == 0) {
            finishwithAnim();
        }
        initTitle();
        initViews();
        bindRx();
    }

    private void initTitle() {
        setTitle("账单列表");
        setLeftBack();
        setRight("去缴费", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cxt, PaymentLifeActivityNew.class);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    private void bindRx() {
        // Each String posted under pay_success reloads the list, and the filter drops events that
        // are not Strings. The subscription is kept so onDestroy can cancel it.
        paySubscription = RxBus.getDefault().registOnUiThread("pay_success")
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o instanceof String;
                    }
                })
                .cast(String.class)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        //失败.
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String mo) {
                        //ok 支付成功.
                        init();
                    }
                });
    }

    private void initViews() {
        // Only pull-down refresh is used. Load-more is off, and auto refresh is off because
        // onResume does the first load.
        mRefreshView.setPullRefreshEnable(true);// 允许下拉刷新
        mRefreshView.setPullLoadEnable(false);// 禁止加载更多
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // The refresh goes through GetDataTask so that the spinner is stopped in
                // onPostExecute after init has been called.
                new GetDataTask().execute();
            }
        });
        baseReceive = new BaseReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.norrotra.pushsend");
        // Registered here and unregistered in onDestroy, so each instance registers exactly one
        // receiver.
        registerReceiver(baseReceive, filter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry of type 1 is the appended rules row and opens the rules URL in a web
                // view when that URL is set. Any other entry opens MyAccountOneTypeActivity with
                // its id as productTypeId.
                AccountEntity entity = mListData.get(position);
                if (entity.type == 1) { //收费规则
                    if (StringUtils.isNotEmpty(entity.url)) {
                        MainWebViewActivity.navTo(cxt, entity.url, "收费规则");
                    }
                } else {
                    Intent intent = new Intent(cxt, MyAccountOneTypeActivity.class);
                    intent.putExtra("productTypeId", entity.id);
                    cxt.startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    private void init() {
        // The offline branch posts to the UI thread because init is also called from GetDataTask's
        // background thread.
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "money/billGroupByProductType.do?";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "history_orders", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (StringUtils.isResponseOK(obj.optString("code"))) {
                            JSONObject result = new JSONObject(obj.getString("data"));
                            ruleUrl = result.optString("ruleUrl");
                            JSONArray array = result.optJSONArray("billGroupByProductTypeList");
                            // Example: an array of 3 groups and a non-empty ruleUrl give a
                            // four-row list whose last row is the rules link. An empty or missing
                            // array shows the empty layout instead and leaves mListData as it was.
                            if (null != array && array.length() > 0) {
                                mRefreshView.setVisibility(View.VISIBLE);
                                liEmpty.setVisibility(View.GONE);
                                mListData = new Gson().fromJson(array.toString(), new TypeToken<List<AccountEntity>>() {
                                }.getType());
                                if (StringUtils.isNotEmpty(ruleUrl)) {
                                    AccountEntity entity = new AccountEntity();
                                    entity.url = ruleUrl;
                                    entity.type = 1;
                                    if (null != mListData) {
                                        mListData.add(entity);
                                    }
                                }
                            } else {
                                dismiss();
                                mRefreshView.setVisibility(View.GONE);
                                liEmpty.setVisibility(View.VISIBLE);
                                tvEmptyTitle.setText("没有此类账单");
                            }

                            if (null != mListData && mListData.size() > 0) {
                                // The adapter is created once; every later load passes the new
                                // list to it through setData.
                                if (null == mAdapter) {
                                    mAdapter = new AccountAdapter(cxt, mListData);
                                    mListView.setAdapter(mAdapter);
                                }
                                mAdapter.setData(mListData);
                            }
                            dismiss();
                        } else {
                            // A non-OK code shows the server's msg both through setFailed and as a
                            // toast. A parse exception or a network error calls setFailed without
                            // a message.
                            setFailed(obj.optString("msg"));
                            T.showShort(obj.optString("msg"));
                        }
                    } catch (Exception e) {
                        setFailed();
                        T.showShort(e.toString());
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    setFailed();
                    T.showShort("服务器开小差");
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                    mRefreshView.stopRefresh();
                    lastRefreshTime = mRefreshView.getLastRefreshTime();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("账单列表", this);
        // uid is re-read here from AppConfig, replacing the AppController value copied in
        // onCreate.
        uid = AppConfig.getInstance().getUid();
        if(refresh){
            init();
            refresh=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("账单列表", this);
    }

    /**
     * 推送回调
     */
    @Override
    protected void Dopush() {
        super.Dopush();
        init();
    }

    @Override
    protected void reShowQuick() {
        // A new dialog is built on each call, and it cannot be dismissed by touch or by the back
        // key.
        progressDialog = new ProgressDialog(cxt);
        progressDialog.setMessage("请稍后");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The half-second pause runs on the background thread before init issues the
                // request.
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }
            init();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground returns: it stops the refresh header and
            // saves its time into the static lastRefreshTime.
            mRefreshView.stopRefresh();
            lastRefreshTime = mRefreshView.getLastRefreshTime();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews and with the subscription made in bindRx.
        unregisterReceiver(baseReceive);
        if (paySubscription != null) {
            paySubscription.unsubscribe();
        }
    }

    public static void navTo(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        context.startActivity(intent);
    }
}
