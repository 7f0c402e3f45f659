/*
 * Shows one bill's detail: the paid and unpaid amounts, grouped key/value rows and, when the
 * server allows it, a row that opens an electronic receipt. onCreate reads the bill id from the
 * launching intent and calls initData. initData fetches the detail, fills the labels and rebuilds
 * the row container. eleReceipt later reuses the same bill id to build the receipt URL with the
 * user's session parameters.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.pay.AccountDetailEntity;
import com.norrotra.aijiatianluo.data.entitys.pay.KV;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.MoneyUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 账单详情页面.
 *
 */
public class MyAccountDetailActivity extends BaseProgressActivity {

    @BindView(R.id.rl_ele_receipt)
    RelativeLayout rl_ele_receipt;

    @BindView(R.id.tv_pay_money)
    TextView mTvPayMoney;

    @BindView(R.id.tv_not_pay_money)
    TextView mTvNotPayMoney;

    @BindView(R.id.ll_detail_list)
    LinearLayout mLlDetailListView;

    /**
     * Read from the intent extra id. It is 0 when the extra is absent, and that 0 still goes into
     * both request URLs.
     */
    private int billId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_detail);
        cxt = this;
        setStatusBar();
        ButterKnife.bind(this);
        setLeftBack();
        setTitle("账单详情");
        if (getIntent() != null) {
            billId = getIntent().getIntExtra("id", 0);
        }
        initData();
    }

    private void initData() {
        // Example: billId 42 gives money/billDetail.do?billId=42, which urlMigrate then adjusts.
        String url = "money/billDetail.do?" + "billId=" + billId;
        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "history_orders", new VolleyInterface(cxt) {
            @Override
            public void onMySuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (StringUtils.isResponseOK(obj.optString("code"))) {
                        JSONObject result = new JSONObject(obj.getString("data"));
                        AccountDetailEntity entity = new Gson().fromJson(result.toString(), AccountDetailEntity.class);
                        if (null != entity) {
                            // Both amounts go through MoneyUtils.convert2Money and then the
                            // string_money format resource. realAmount fills the paid label and
                            // financialIncome fills the not-paid label.
                            mTvPayMoney.setText(String.format(getString(R.string.string_money), MoneyUtils.convert2Money(entity.realAmount)));
                            mTvNotPayMoney.setText(String.format(getString(R.string.string_money), MoneyUtils.convert2Money(entity.financialIncome)));
                            if (null != entity.info && entity.info.size() > 0) {
                                // Cleared first so that a repeated load replaces the rows instead
                                // of appending to them.
                                mLlDetailListView.removeAllViews();
                                LayoutInflater inflater = LayoutInflater.from(cxt);
                                View child;
                                TextView tvKey, tvValue;
                                // Each inner list is one group preceded by a separator line. For
                                // example, info [[a, b], [c]] adds line, a, b, line, c: five child
                                // views in that order.
                                for (List<KV> list : entity.info) {
                                    View viewLine = inflater.inflate(R.layout.layout_10dp_line, null);
                                    mLlDetailListView.addView(viewLine);
                                    for (KV kv : list) {
                                        child = inflater.inflate(R.layout.kv_list_item_view, null);
                                        tvKey = (TextView) child.findViewById(R.id.tv_key);
                                        tvKey.setText(kv.text);
                                        tvValue = (TextView) child.findViewById(R.id.tv_value);
                                        tvValue.setText(kv.value);
                                        mLlDetailListView.addView(child);
                                    }
                                }
                            }
                            // Only the value 1 shows the receipt row; any other value hides it.
                            if (entity.needShowElectronicBill == 1) {
                                rl_ele_receipt.setVisibility(View.VISIBLE);
                            } else {
                                rl_ele_receipt.setVisibility(View.GONE);
                            }
                        }
                        // dismiss is reached for an OK code even when the entity parses to null,
                        // and in that case the labels are left untouched.
                        dismiss();
                    } else {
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
                // Unlike the list screen, the error toast shows the VolleyError's own message.
                T.showShort(error.getMessage());
            }
        });
    }

    @OnClick(R.id.rl_ele_receipt)
    public void eleReceipt(View view) {
        String url = "household/electronicBilling.do?billId=" + billId;
        // Session parameters appended to the receipt URL: the client tag, the app version, the
        // user id, the stored house and zone ids, and the token.
        String add = "app=AJ&client=Android&version=" + AppController.p_version + "&outerType=users&userId="
                + AppController.uid
                + "&houseInfoId=" + AppConfig.getInstance().getKeyInt("house_id")
                + "&zoneId=" + AppConfig.getInstance().getKeyInt("zone_id")
                + "&token=" + AppConfig.getInstance().getToken();
        // The base URL already holds ?billId, so this always takes the & branch. For billId 42 the
        // result begins household/electronicBilling.do?billId=42&app=AJ.
        if (url.contains("?")) {
            url = url + "&" + add;
        } else {
            url = url + "?" + add;
        }
        MainWebViewActivity.navTo(cxt, StringUtils.urlMigrate(url), "电子回执");
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("账单详情", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("账单详情", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
