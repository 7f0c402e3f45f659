/*
 * Shows the user's life-fee bills fetched from the server, lets them pick bills and starts payment
 * for the chosen ones. initData turns each fee group from the response into a header row, its bill
 * rows and a footer row in the shared mList, all tagged with the group's index as feeType. The
 * adapter's selection callbacks, the select-all checkbox and setTotalMoney keep row selections,
 * header states, the total and the pay button in step. pay checks the continuous-pay rule before
 * passing the selected bill ids on. Bus events close the screen after a payment or trigger a
 * reload, and a pull-to-refresh also reloads.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.norrotra.aijiatianluo.data.entitys.pay.BillPackOfProductListEntity;
import com.norrotra.aijiatianluo.data.entitys.pay.LifeFee;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.pay.adapter.NewLifeFeeAdapter;
import com.norrotra.aijiatianluo.util.MoneyUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class PaymentLifeActivityNew extends BaseProgressActivity {

    @BindView(R.id.ll_lift_charge_rules)
    LinearLayout llChargeRules;
    @BindView(R.id.pts_list)
    ListView mListView;
    @BindView(R.id.x_refresh_view)
    XRefreshView mRefreshView;
    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;
    @BindView(R.id.li_empty)
    LinearLayout liEmpty;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.cb_check_all_item)
    CheckBox cb;
    @BindView(R.id.line_pay)
    LinearLayout linePay;


    /**
     * Flat row list shared with the adapter: type 1 is a group header, type 0 a bill and type 2 a
     * group footer. Rows of one group share a feeType equal to the group's position in the
     * response.
     */
    List<BillPackOfProductListEntity> mList = new ArrayList<>();
    private NewLifeFeeAdapter mListAdapter;
    private Subscription mPaySuccessSub;
    private Subscription mRefreshSub;

    /**
     * Refers to the live screen only between onCreate and onDestroy, and is null otherwise.
     */
    public static PaymentLifeActivityNew instance = null;
    /**
     * Static, so the refresh header's last-refresh time outlives this activity instance and is
     * restored by the next one.
     */
    public static long lastRefreshTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_life_activity_new);
        // Must run before any bound view is touched. setStatusBar, initView and the request
        // callbacks all use the bound fields.
        ButterKnife.bind(this);

        setStatusBar();
        setSwipeBackEnable(false);

        // cxt is assigned before the adapter and initData are created, since both use it as their
        // context.
        cxt = this;
        instance = this;

        mListAdapter = new NewLifeFeeAdapter(cxt);

        initTitle();

        bindRx();

        initData();
        initView();
    }

    private void bindRx() {
        //支付成功后关闭页面
        mPaySuccessSub = RxBus.getDefault().registOnUiThread("pay_success")
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o instanceof String;
                    }
                })
                .cast(String.class)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        finish();
                    }
                });
        //通过rxbus来更新数据
        mRefreshSub = RxBus.getDefault().registOnUiThread("rx_bus_refresh_pay_list")
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o instanceof String;
                    }
                })
                .cast(String.class)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        initData();
                    }
                });
    }

    private void initView() {
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(false);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Reloads on a worker thread after a short delay, and lastRefreshTime is saved so
                // a later instance can show it.
                new GetDataTask().execute();
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }
        });
        // Starts with the pay button grey and unclickable until something with a nonzero amount is
        // selected.
        setPayBtnBg(0);

        mListAdapter.setOnChooseListener(new NewLifeFeeAdapter.OnClickSelectedListener() {
            @Override
            public void onSelectedAll(int feeType,boolean isCheck) {
                // A group's header checkbox sets every row with that feeType to the same state,
                // and then the total and master checkbox are refreshed.
                for (BillPackOfProductListEntity item : mList) {
                    if (item.getFeeType() == feeType) {
                        item.setSelected(isCheck);
                    }
                }
                setTotalMoney();
            }

            @Override
            public void onSelectedItem(BillPackOfProductListEntity item,boolean isCheck) {
                // Walks backwards because the header sits at the top of its group and so is
                // reached last. By then isCheckAll is false if any non-footer row of the group
                // below it is unselected. For example, with rows [header, A, B] and B unchecked, B
                // turns isCheckAll false, so the header is unchecked too.
                boolean isCheckAll = true;
                for (int i = mList.size() - 1; i >= 0; i--) {
                    BillPackOfProductListEntity _item = mList.get(i);
                    if (item.getFeeType() == _item.getFeeType()) {
                        if (item.equals(_item)) {
                            _item.setSelected(isCheck);
                        }
                        if (_item.getType() == 1) {
                            _item.setSelected(isCheckAll);
                        }
                        if (!_item.isSelected() && _item.getType() != 2) {
                            isCheckAll = false;
                        }
                    }
                }
                setTotalMoney();
            }
        });
    }

    private void initTitle() {
        setTitle("生活缴费");
        setLeftBack();
        setRight("账单记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(cxt, MyAccountActivity.class);
                cxt.startActivity(intent);
                cxt.overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });
    }

    private void initData() {
        // Offline, only a toast is shown. It is posted with runOnUiThread because initData can
        // also run on GetDataTask's background thread.
        if (AppController.getInstance().isNetworkConnected()) {
            StringBuilder sb = new StringBuilder();
            sb.append("money/productBillPackList.do?");
            String requestUrl = sb.toString();
            VolleyManager.RequestGet(StringUtils.urlMigrate(requestUrl), "fee", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject respObj = new JSONObject(result);
                        if (StringUtils.isResponseOK(respObj.optString("code"))) {
                            JSONObject dataObj = new JSONObject(respObj.optString("data"));
                            JSONArray listArray = dataObj.optJSONArray("productBillPackList");
                            if (listArray != null && listArray.length() > 0) {

                                mRefreshView.setVisibility(View.VISIBLE);
                                linePay.setVisibility(View.VISIBLE);
                                liEmpty.setVisibility(View.GONE);

                                Gson gson = new Gson();
                                // Each parsed LifeFee is one fee group holding its own list of
                                // bills.
                                List<LifeFee> listTmp = gson.fromJson(listArray.toString(), new TypeToken<List<LifeFee>>() {
                                }.getType());
                                // Cleared so that a reload rebuilds the rows instead of appending
                                // duplicates.
                                mList.clear();
                                for (int i = 0, size = listTmp.size(); i < size; i++) {
                                    boolean isCheckAll = true;
                                    LifeFee lifeFee = listTmp.get(i);
                                    // The header row carries the group's title, continuous-pay
                                    // flag and feeType i, so the selection logic can match it with
                                    // its bills.
                                    BillPackOfProductListEntity itemTop = new BillPackOfProductListEntity();
                                    itemTop.setType(1);
                                    itemTop.setParentTitle(lifeFee.getTitle());
                                    itemTop.mustContinuousPayFlag = lifeFee.getMustContinuousPayFlag();
                                    itemTop.setFeeType(i);
                                    mList.add(itemTop);

                                    List<BillPackOfProductListEntity> listChildTmp = lifeFee.getBillPackOfProductList();
                                    // Each bill inherits the group's bundle flag, bizId, title,
                                    // continuous-pay flag and feeType. Bills with collectionFlag 1
                                    // start selected, and any other bill leaves the header
                                    // unchecked.
                                    for (BillPackOfProductListEntity item : listChildTmp) {
                                        item.setIsBundle(lifeFee.getIsBundle());
                                        item.setBizId(lifeFee.getBizId());
                                        item.setParentTitle(lifeFee.getTitle());
                                        item.mustContinuousPayFlag = lifeFee.getMustContinuousPayFlag();
                                        item.setFeeType(i);
                                        //自动选择到生活缴费列表里的。
                                        if (item.getCollectionFlag() == 1) {
                                            item.setSelected(true );
                                        } else {
                                            isCheckAll = false;
                                        }
                                        mList.add(item);
                                    }
                                    //类别是否存在全部选择按钮
                                    if (mList.size() > 0) {
                                        // This index points back at the header just added. For
                                        // example, with 5 rows already present and 3 bills, the
                                        // header is at 5, the size becomes 9, and 9 - 3 - 1 = 5. A
                                        // group with no bills leaves isCheckAll true.
                                        mList.get(mList.size() - listChildTmp.size() - 1).
                                                setSelected(isCheckAll);
                                    }

                                    // The footer row only marks the end of a group, and no feeType
                                    // is set on it here.
                                    BillPackOfProductListEntity itemBottom = new BillPackOfProductListEntity();
                                    itemBottom.setType(2);
                                    mList.add(itemBottom);
                                }
                            } else {
                                // When the group array is empty, the list and pay bar are hidden
                                // and the empty view is shown instead.
                                dismiss();
                                mRefreshView.setVisibility(View.GONE);
                                linePay.setVisibility(View.GONE);
                                liEmpty.setVisibility(View.VISIBLE);
                                tvEmptyTitle.setText("没有此类账单");
                            }
                            // Reached for both the filled and the empty case, so the adapter, the
                            // total and the master checkbox are refreshed either way.
                            mListView.setAdapter(mListAdapter);
                            mListAdapter.setData(mList);
                            dismiss();
                            setTotalMoney();
                        } else {
                            T.showShort(respObj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response is handled like a network error, except that the
                        // exception text is shown.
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
                }
            });
        }
    }

    @OnClick(R.id.cb_check_all_item)
    public void chooseAll(View view) {
        // The checkbox has already toggled when this runs, so its new state is copied to every
        // row, headers and footers included.
        for (BillPackOfProductListEntity item : mList) {
            item.setSelected(cb.isChecked());
        }
        setTotalMoney();
    }

    @OnClick(R.id.btn_pay)
    public void pay(View view) {
        // Comma-joined ids of the selected bill rows, with a trailing comma, or empty when none
        // are selected.
        String ids = getChooseIds();
        String tip = null;
        if (!StringUtils.isEmpty(ids)) {
            //遍历列表，如果选中了必须联缴项的，则向上寻找同类别的，如果有没有选中的，提醒。
            boolean has2Pay = false;
            // Compares each row with the one directly above it, down to index 1. For example, in
            // [header, A unselected, B selected with mustContinuousPayFlag 1], B's predecessor A
            // is an unselected bill, so payment is refused with B's group title. If the row above
            // is the header, nothing is blocked.
            for (int i = mList.size() - 1; i > 0; i--) {
                BillPackOfProductListEntity item = mList.get(i);
                BillPackOfProductListEntity itemPre = mList.get(i - 1);
                if (item.getFeeType() == itemPre.getFeeType() &&
                        item.mustContinuousPayFlag == 1 && item.isSelected()) {
                    if (!itemPre.isSelected() && itemPre.getType() != 1) {
                        has2Pay = true;
                        tip = item.getParentTitle();
                        break;
                    }
                }
            }
            if (has2Pay) {
                T.showShort(tip + "请顺序支付");

            } else {
                // Drops the final separator, so "12,34," becomes "12,34".
                if (ids.endsWith(",")) ids = ids.substring(0, ids.lastIndexOf(","));
                PayHuiJinActivityNew.navTo(cxt, ids, null);
            }
        } else {
            T.showShort("请选择要支付的账单");
        }
    }

    private String getChooseIds() {
        StringBuilder ids = new StringBuilder();
        for (BillPackOfProductListEntity item : mList) {
            // Only bill rows contribute ids, so selected headers and footers are ignored.
            if (item.getType() == 0 && item.isSelected()) {
                ids.append(item.getBillIdStr()).append(",");
            }
        }
        return ids.toString();
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Waits 500 ms and then calls initData off the UI thread. onPostExecute stops the
                // refresh animation on the UI thread once initData has returned.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            initData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mRefreshView.stopRefresh();
            super.onPostExecute(result);
        }
    }

    private void setTotalMoney() {
        // getTotalMoney also updates the pay button. Handing mList to the adapter again redraws
        // the changed checkboxes.
        tvTotal.setText(getTotalMoney());
        mListAdapter.setData(mList);

        // The master checkbox is checked only if every row except footers is selected, headers
        // included. An empty mList leaves it checked.
        boolean isCheckAll = true;
        for (BillPackOfProductListEntity item : mList) {
            if (!item.isSelected() && item.getType() != 2) {
                isCheckAll = false;
                break;
            }
        }
        cb.setChecked(isCheckAll);
    }

    private String getTotalMoney() {
        // Sums getMoney over every selected row of any type, as a float, before formatting.
        float money = 0;
        for (BillPackOfProductListEntity item : mList) {
            if (item.isSelected()) {
                money += item.getMoney();
            }
        }
        setPayBtnBg(money);
        return MoneyUtils.convert2Money(money);
    }

    private void setPayBtnBg(float money) {
        // A total of exactly 0 greys out the button and makes it unclickable, and any other total
        // enables it.
        btnPay.setBackgroundResource(money == 0 ? R.drawable.gray_b2 : R.color.blue_bd);
        btnPay.setClickable(money == 0 ? false : true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("生活缴费",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("生活缴费",this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops later bus events from calling finish or initData on a destroyed
        // screen.
        if (mPaySuccessSub != null) mPaySuccessSub.unsubscribe();
        if (mRefreshSub != null) mRefreshSub.unsubscribe();
        instance = null;
    }

    /**
     * Both arguments are ignored, and the call only reloads the bill list.
     */
    public void setNowMoney(int id_, double i) {
        initData();
    }
}
