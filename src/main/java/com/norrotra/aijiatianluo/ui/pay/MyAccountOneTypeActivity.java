/*
 * Shows a paged bill list for one product type, which comes in the intent as productTypeId (0 if
 * missing). Pull-to-refresh resets currentPage to 1, and load-more advances it while hasNextPage
 * holds; both paths end in initData. initData fetches that page and either replaces or appends to
 * mListData. On success, the server's pageNum and hasNextPage overwrite the local paging state,
 * and revertPage steps currentPage back when a later page fails. Tapping a row opens a detail
 * screen with that row's id, and an empty first page swaps the list for an empty-state view.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.content.Intent;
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
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.pay.AccountEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.pay.adapter.AccountAdapter;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单列表
 */
public class MyAccountOneTypeActivity extends BaseProgressActivity {

    @BindView(R.id.pts_list)
    ListView mListView;

    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;
    @BindView(R.id.li_empty)
    LinearLayout liEmpty;
    @BindView(R.id.x_refresh_view)
    XRefreshView mRefreshView;

    /**
     * 1-based page index sent as pageNum. The success handler overwrites it with the page number
     * the server reports.
     */
    private int currentPage = 1;//首页
    /**
     * Only loadmore reads this; when it is false, pulling up does not advance the page.
     */
    private boolean hasNextPage = true;//是否有下一页
    private int pageSize = 20;//每页大小

    private AccountAdapter mAdapter;
    private List<AccountEntity> mListData = new ArrayList<>();
    /**
     * Static, so the last pull-down refresh time carries over to the next instance of this screen,
     * where initViews restores it.
     */
    public static long lastRefreshTime;
    /**
     * Read once in onCreate and appended to every page request.
     */
    private int productTypeId;

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_one_type);
        // Binding has to happen before initViews and initData, because both touch the bound views.
        ButterKnife.bind(this);
        cxt = this;
        setStatusBar();
        if (getIntent() != null) {
            productTypeId = getIntent().getIntExtra("productTypeId", 0);
        }
        initTitle();
        initViews();
        // The first load uses currentPage 1.
        initData();

    }

    private void initTitle(){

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


    private void initViews(){
        // These callbacks are handed to GetData from the refresh listener below. refresh restarts
        // at page 1; loadmore asks for the next page only while hasNextPage is true.
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                currentPage=1;
                initData();
            }
            @Override
            public void loadmore() {
                if(hasNextPage) {
                    currentPage++;
                    initData();
                }
            }
        };
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(true);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                new GetData(mRefreshView, true,getdata).execute();
                // Saved after each pull-down so a later instance of this screen can restore it.
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mRefreshView, false, getdata).execute();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes mListData directly, which works because the adapter is
                // given this same list.
                AccountEntity entity=mListData.get(position);
                Intent intent=new Intent(cxt,MyAccountDetailActivity.class);
                intent.putExtra("id",entity.id);
                cxt.startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });
    }

    private void initData() {
        // Captured before the request so the callbacks know which page was asked for, even after
        // the response overwrites currentPage.
        final int requestedPage = currentPage;
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "money/billListOfProductTypePage.do?&pageNum=" + currentPage + "&pageSize=" + pageSize+"&productTypeId="+productTypeId;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "history_orders", new VolleyInterface(cxt) {

                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (StringUtils.isResponseOK(obj.optString("code"))) {
                            JSONObject result = new JSONObject(obj.getString("data"));
                            // Example: loading page 3 sets currentPage to 3 from the response, so
                            // the next loadmore asks for page 4.
                            currentPage = result.optInt("pageNum");
                            // The server sends hasNextPage as an integer, and only 1 counts as
                            // true.
                            hasNextPage = result.optInt("hasNextPage")==1 ?true:false;
                            JSONArray array = result.optJSONArray("data");
                            if(array!=null&&array.length()>0){
                                mRefreshView.setVisibility(View.VISIBLE);
                                liEmpty.setVisibility(View.GONE);
                                List<AccountEntity> lists = new Gson().fromJson(array.toString(), new TypeToken<List<AccountEntity>>() {
                                }.getType());
                                // A result whose server pageNum is 1 (a refresh or the first load)
                                // replaces the list; any other page is appended.
                                if (currentPage == 1) {
                                    mListData.clear();
                                    mListData.addAll(lists);//放入请求到的数据
                                } else {
                                    mListData.addAll(lists);
                                }
                                if (mListData != null && mListData.size() > 0) {
                                    // The adapter is created once over mListData; later loads only
                                    // call setData on it.
                                    if (mAdapter == null) {
                                        mAdapter = new AccountAdapter(cxt, mListData);
                                        mListView.setAdapter(mAdapter);
                                    }
                                    mAdapter.setData(mListData);
                                }
                            }else if (requestedPage == 1) {
                                dismiss();
                                mRefreshView.setVisibility(View.GONE);
                                liEmpty.setVisibility(View.VISIBLE);
                                tvEmptyTitle.setText("没有此类账单");
                            }
                            dismiss();
                        } else {
                            // For a non-OK code, the server's msg is shown both in the failure
                            // state and as a toast.
                            revertPage(requestedPage);
                            setFailed(obj.optString("msg"));
                            T.showShort(obj.optString("msg"));
                        }
                    } catch (Exception ex) {
                        // Parse errors, including a missing data field, take the same failure path
                        // as a non-OK code.
                        revertPage(requestedPage);
                        setFailed();
                        T.showShort(ex.toString());
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    revertPage(requestedPage);
                    setFailed();
                    T.showShort("服务器开小差");
                }

            });

        } else {
            // With no network no request is sent, so a load-more step is undone immediately.
            revertPage(requestedPage);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Puts currentPage back to the last loaded page when a load-more request did not load.
     */
    private void revertPage(int requestedPage) {
        // Example: a failed request for page 3 sets currentPage to 2, so the next loadmore asks
        // for page 3 again. A failed page 1 leaves it at 1.
        if (requestedPage > 1) {
            currentPage = requestedPage - 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("账单列表", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("账单列表", this);
    }
}
