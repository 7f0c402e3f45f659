/*
 * Shows the list of bills inside one product bill pack. onCreate binds the views, reads the
 * serialized pack from the "entity" intent extra, then calls initData. initData sends a GET whose
 * query carries that pack's bundle flag, business id, bill id string and title. On success it
 * flattens each product group of the reply into a header row, the group's own bills and a footer
 * row, and hands that list to NewLifeFeeDetailAdapter. An empty reply shows the empty panel, and
 * any failure calls setFailed and shows a toast.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.pay.BillPackOfProductListEntity;
import com.norrotra.aijiatianluo.data.entitys.pay.DetailBillListVO;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.pay.adapter.NewLifeFeeDetailAdapter;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活缴费账单列表
 */
public class PaymentLifeDetailActivity extends BaseProgressActivity {

    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;
    @BindView(R.id.li_empty)
    LinearLayout liEmpty;
    @BindView(R.id.lv_charge_list)
    ListView mListView;
    @BindView(R.id.tv_charge_title)
    TextView mTvTitle;

    /**
     * Flattened rows the adapter draws. It is cleared before each refill so repeated responses do
     * not pile up rows.
     */
    List<BillPackOfProductListEntity> mList = new ArrayList<>();
    /**
     * Pack chosen on the previous screen; initData reads its fields to build the query.
     */
    private BillPackOfProductListEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_life_detail);
        // Binding must happen before initData, since the response callback writes into these bound
        // view fields.
        ButterKnife.bind(this);
        setStatusBar();
        cxt = this;

        initTitle();
        if (getIntent() != null) {
            entity= (BillPackOfProductListEntity) getIntent().getSerializableExtra("entity");
        }
        // initData dereferences entity, so it relies on the extra having been read above.
        initData();
    }

    private void initTitle() {
        setTitle("账单列表");
        setLeftBack();
    }

    private void initData() {
        // Without a connection no request is made and only the toast below is shown.
        if (AppController.getInstance().isNetworkConnected()) {
            // Each value is URI-encoded before it is appended to the query.
            String url = "/money/detailOfProductBillPack.do?isBundle=" + Uri.encode(String.valueOf(entity.getIsBundle())) + "&bizId=" + Uri.encode(String.valueOf(entity.getBizId()))+"&billIdStr=" + Uri.encode(String.valueOf(entity
                    .getBillIdStr()))+"&parentTitle=" + Uri.encode(String.valueOf(entity.getTitle()));

            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "fee_detail", new VolleyInterface(
                    cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject resp = new JSONObject(response);
                        // Only a successful code reaches the list building; any other code shows
                        // the server's msg text instead.
                        if (StringUtils.isResponseOK(resp.optString("code"))) {
                            JSONObject result = new JSONObject(resp.optString("data"));
                            String title = result.optString("title");
                            mTvTitle.setText(title);
                            // optJSONArray yields null when the key is missing or is not an array,
                            // so both null and length 0 take the empty branch.
                            JSONArray array = result.optJSONArray("billConcludeOfPackList");
                            if (array != null && array.length() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                                liEmpty.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                List<DetailBillListVO> data = gson.fromJson(array.toString(),
                                        new TypeToken<List<DetailBillListVO>>() {
                                        }.getType());

                                mList.clear();
                                // Example: two groups holding 3 and 2 bills give 1+3+1 plus 1+2+1,
                                // which is 9 rows in mList.
                                for (int i = 0; i < data.size(); i++) {
                                    DetailBillListVO billListVO = data.get(i);
                                    // This local hides the entity field, which keeps the pack
                                    // passed in.
                                    BillPackOfProductListEntity entity = new
                                            BillPackOfProductListEntity();
                                    // Type 1 marks a group header row carrying the product type
                                    // name and the group total; type 2 below marks a blank footer
                                    // row.
                                    entity.setType(1);
                                    entity.setTitle(billListVO.productTypeName);
                                    entity.setMoney(billListVO.totalMoney);
                                    mList.add(entity);
                                    mList.addAll(billListVO.billList);
                                    BillPackOfProductListEntity entityBottom = new
                                            BillPackOfProductListEntity();
                                    entityBottom.setType(2);
                                    mList.add(entityBottom);
                                }
                            } else {
                                dismiss();
                                mListView.setVisibility(View.GONE);
                                liEmpty.setVisibility(View.VISIBLE);
                                tvEmptyTitle.setText("没有此类账单");
                            }
                            // The adapter is attached on both branches, so in the empty case it
                            // gets whatever mList held before.
                            NewLifeFeeDetailAdapter adapter = new NewLifeFeeDetailAdapter
                                    (cxt);
                            mListView.setAdapter(adapter);
                            adapter.setData(mList);

                            dismiss();
                        } else {
                            setFailed(resp.optString("msg"));
                            T.showShort(resp.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
            // The toast goes through runOnUiThread so it always runs on the UI thread.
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
        // The page name passed here matches the one in onPause, which pairs the two analytics
        // calls.
        UMengUtils.setUMengActNameResume("账单列表",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("账单列表",this);
    }
}
