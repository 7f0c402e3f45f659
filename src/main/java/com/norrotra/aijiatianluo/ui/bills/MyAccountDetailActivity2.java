/*
 * Shows one bill's detail screen. navTo packs the bill id, pay status, bill type and amount into
 * the Intent, and onCreate reads them back. onCreate then binds the views and calls initData,
 * which requests pay/payDetail.do for that bill id. On a good response it fills the status and
 * amount, decides whether the electronic-receipt area stays visible, and flattens the nested
 * "info" array into text/value rows shown through MyAdapter. The receipt button opens
 * clickCreateReceipt's web page. initViews must run before initData, because the request callback
 * writes into the views that initViews looks up.
 */
package com.norrotra.aijiatianluo.ui.bills;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.park.KeyValue;
import com.norrotra.aijiatianluo.data.entitys.pay.BillDetail;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.RecycleViewDivider;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccountDetailActivity2 extends BaseProgressActivity {

    /**
     * Extra keys read in onCreate; navTo writes the same literal strings, so renaming one side
     * means renaming the other.
     */
    private static final String BILL_ID = "bill_id";
    private static final String PAY_STATUS = "pay_status";
    private static final String BILL_TYPE = "bill_type";
    private static final String PAY_MONEY = "pay_money";
    /**
     * Filled from the launching Intent; billId is the value sent to the server in both the detail
     * request and the receipt URL.
     */
    private int billId;
    private String payStatus;
    private int billType;
    private double payMoney;

    private RelativeLayout rl_create_layout;


    private BillDetail mBillDetail;

    private TextView mPayMoney;

    private TextView mNengHaoTotal;

    private TextView mNengHaoAvg;

    private TextView mOrderNum;

    private TextView mOrderCreateTime;

    private TextView mPayTime;

    private TextView mPayModel;

    private TextView mIsPaySuccess;

    private LinearLayout line_paytime;

    private LinearLayout wuyeMoneyView;

    private LinearLayout unitView;

    private LinearLayout areaView;


    private TextView mWuyecharge;

    private TextView mWuyePromonth;

    private TextView mWuyeArea;

    private TextView mWuyePayDate;

    private TextView mWuyeAddress;

    private TextView mName;

    private TextView mPark;

    private LinearLayout discountView;

    private TextView mFavorable;

    private TextView mDiscountMoney;

    private TextView mPay;


    private Button mBtnToPay;

    private Button mBtnCreate;


    private RelativeLayout createLayout;
    /**
     * Reassigned for every pair parsed in initData; each pair is also added to the row list, so
     * after parsing this field refers only to the last pair.
     */
    KeyValue keyValue = null;


    private RecyclerView mRecycleView;
    private LinearLayout li_item;
    private TextView tv_is_pay_success;
    private TextView tv_pay_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_myaccount_detail);//账单详情
        setStatusBar();
        // cxt is inherited and must be set before initData, because the VolleyInterface callback
        // and MyAdapter's LayoutInflater both use it.
        cxt = this;
        setTitle("账单详情");
        setLeftBack();
        // Absent extras fall back to 0, or null for the status, so a launch without bill_id
        // requests billId=0.
        billId = getIntent().getIntExtra(BILL_ID, 0);
        billType = getIntent().getIntExtra(BILL_TYPE, 0);
        payStatus = getIntent().getStringExtra(PAY_STATUS);
        payMoney = getIntent().getDoubleExtra(PAY_MONEY, 0);

        initViews();
        initData();
    }

    private void initViews() {
        mRecycleView = (RecyclerView) findViewById(R.id.rv_recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(linearLayoutManager);
        // A vertical LinearLayoutManager with a divider between rows; the adapter is attached
        // later, once the server data arrives.
        mRecycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        mPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tv_is_pay_success = (TextView) findViewById(R.id.tv_is_pay_success);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        // The receipt area; the response in initData either hides it or gives its button a click
        // listener.
        rl_create_layout = (RelativeLayout) findViewById(R.id.rl_create_layout);
        mBtnCreate = (Button) findViewById(R.id.btn_create);


    }

    private void initData() {
        // Relative path with the bill id as its only query parameter; StringUtils.urlMigrate turns
        // it into the URL actually requested.
        String url = "pay/payDetail.do?billId=" + billId;
        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "get_bill_detail", new VolleyInterface(cxt) {
            @Override
            public void onMySuccess(String result) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    // Only a response code accepted by StringUtils.isResponseOK fills the screen;
                    // any other code takes the else branch below.
                    if (StringUtils.isResponseOK(obj.optString("code"))) {
                        // optJSONObject returns null when "data" is missing; the setText calls
                        // would then throw, landing in the catch block and setFailed.
                        JSONObject object = obj.optJSONObject("data");
                        tv_is_pay_success.setText(object.optString("billStatus"));
                        tv_pay_money.setText(object.optString("billAmount"));
                        // optInt yields 0 when the key is missing or not numeric, so an absent
                        // flag hides the receipt area just like an explicit 0.
                        int needShowElectronicBill = object.optInt("needShowElectronicBill");
                        if (needShowElectronicBill==0) {//隐藏控件
                            rl_create_layout.setVisibility(View.GONE);
                        }else {//显示控件
                            mBtnCreate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    clickCreateReceipt();
                                }
                            });
                        }
                        // "info" is an array of arrays of {text, value} objects, read in order.
                        // For example, [[A,B],[C]] becomes the rows A, B, C. A missing "info"
                        // (null) or an element of another type throws, and the catch block then
                        // calls setFailed.
                        JSONArray info = object.optJSONArray("info");
                        List<KeyValue> mData = new ArrayList<>();
                        for (int i = 0; i < info.length(); i++) {
                            JSONArray opt = (JSONArray) info.opt(i);
                            for (int j = 0; j < opt.length(); j++) {
                                JSONObject opt1 = (JSONObject) opt.opt(j);
                                keyValue = new KeyValue(opt1.optString("text"), opt1.optString("value"));
                                mData.add(keyValue);
                            }
                        }
                        dealData(mData);
                    } else {
                        // A rejected code calls dismiss instead of setFailed.
                        T.showShort("获取不到账单数据");
                        dismiss();
                    }
                } catch (Exception e) {
                    // obj is still null when the body was not valid JSON, so the server's "msg" is
                    // shown only when parsing got that far.
                    if (obj != null) {
                        T.showShort(obj.optString("msg"));
                    }
                    e.printStackTrace();
                    setFailed();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network or HTTP failures reach here and take the same setFailed path as a parse
                // failure.
                setFailed();
            }
        });


    }

    //处理数据
    private void dealData(List<KeyValue> mData) {
        // A fresh adapter is built on every call, replacing any earlier one with the new list.
        mRecycleView.setAdapter(new MyAdapter(mData));
    }


    private void hideWuyeViews() {
        areaView.setVisibility(View.GONE);
        unitView.setVisibility(View.GONE);
        wuyeMoneyView.setVisibility(View.GONE);
    }

    public void clickToPay(View v) {
        T.showShort("去支付");
    }

    /**
     * Routes clicks by view id; btn_create leads to the same receipt page as the listener set in
     * initData, and other ids do nothing.
     */
    public View.OnClickListener accountdetailclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_create:
                    clickCreateReceipt();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the electronic-receipt URL from the bill id plus user, house, zone and token
     * parameters, then opens it in MainWebViewActivity titled "电子账单".
     */
    private void clickCreateReceipt() {// h5接口，创建电子小票
        String url = "household/electronicBilling.do?billId=" + billId;

        // The user id, house and zone ids, and token come from AppController and AppConfig at
        // click time, so the page receives the current login values.
        String add = "app=" + "AJ"
                + "&client=" + "Android"
                + "&version=" + AppController.p_version
                + "&outerType=" + "users"
                + "&userId=" + AppController.uid
                + "&houseInfoId=" + AppConfig.getInstance().getKeyInt("house_id")
                + "&zoneId=" + AppConfig.getInstance().getKeyInt("zone_id")
                + "&token=" + AppConfig.getInstance().getToken();

        // Picks the separator: "&" when the path already has a query, as it does with billId,
        // otherwise "?". This gives
        // household/electronicBilling.do?billId=5&app=AJ&client=Android….
        if (url.contains("?")) {
            url = url + "&" + add;
        } else {
            url = url + "?" + add;
        }

        MainWebViewActivity.navTo(
                MyAccountDetailActivity2.this, StringUtils.urlMigrate(url), "电子账单");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen through the base class's finishwithAnim rather than the default
        // back handling.
        finishwithAnim();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    //跳转到此页面的方法
    public static void navTo(Context context, int billId, String payStatus,
                             int billType, double payMoney) {
        // The extras written here are the ones onCreate reads with its BILL_ID, PAY_STATUS,
        // BILL_TYPE and PAY_MONEY keys.
        Intent it = new Intent(context, MyAccountDetailActivity2.class);
        it.putExtra("bill_id", billId);
        it.putExtra("pay_status", payStatus);
        it.putExtra("bill_type", billType);
        it.putExtra("pay_money", payMoney);
        context.startActivity(it);

    }


    /**
     * Holds the two text views of one item_park row: the label and its value.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_value;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }

    /**
     * Shows the flattened KeyValue list one row per pair, keeping the order the server sent them
     * in.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private List<KeyValue> Mdata = null;

        public MyAdapter(List<KeyValue> data) {
            this.Mdata = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the activity's cxt and attachToRoot false, so the RecyclerView adds
            // the row itself.
            View view = LayoutInflater.from(cxt).inflate(R.layout.item_park, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // key goes to the name column and value to the value column; both come from the
            // server's "text" and "value" fields.
            KeyValue keyValue = Mdata.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            String key = keyValue.key;
            String value = keyValue.value;
            viewHolder.tv_name.setText(key);
            viewHolder.tv_value.setText(value);
        }

        @Override
        public int getItemCount() {
            return Mdata.size();
        }
    }
}
