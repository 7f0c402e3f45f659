/*
 * Shows a paged list of MessageEntity items, fetched with tabType 2, in a RecyclerView inside an
 * XRefreshView, and shows an empty layout when the first page has no items. onCreateView binds the
 * views. onActivityCreated then sets the layout manager, wires the refresh and load-more callbacks
 * and loads page 1. A refresh reloads page 1 and replaces the list. Load-more fetches the next
 * page only while the server reports hasNextPage as 1, and appends it. Both paths share lists,
 * mAdapter, hasNextPage and mCurrentNum. Visibility changes post an RxBus event, resume and pause
 * report page start and end to analytics, and onDestroyView releases the bound views.
 */
package com.norrotra.aijiatianluo.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.message.MessageEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.message.adapter.PostAdapter;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostFragment extends Fragment {

    /**
     * Returns a new instance with no arguments set.
     */
    public static PostFragment getInstance() {
        return new PostFragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.list)
    RecyclerView mRecycleView;
    @BindView(R.id.x_refresh_view)
    XRefreshView mXRefreshView;

    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;
    @BindView(R.id.li_empty)
    LinearLayout liEmpty;

    private PostAdapter mAdapter;
    /**
     * 1 when the server reported a further page. The default 0 keeps load-more idle until a page
     * has been parsed.
     */
    private int hasNextPage = 0;
    /**
     * Page number last used. Load-more increments it before requesting, and a successful response
     * overwrites it with the server's pageNum.
     */
    private int mCurrentNum;
    private Context mContext;

    /**
     * Static, so the last refresh time outlives this instance and is restored into the refresh
     * view of the next one.
     */
    public static long lastRefreshTime;

    /**
     * Null until the first successful load. Refresh replaces it and load-more appends to it.
     */
    private ArrayList<MessageEntity> lists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_listview_message, container, false);//关联布局
        // Kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context is set here, before initListView and initData, because the layout manager,
        // adapter and request callbacks all use mContext.
        mContext = getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecycleView.setLayoutManager(linearLayoutManager);
        initListView();

        initData();
    }

    /***
     *初始化数据
     */
    private void initData() {

        // When offline, no request is made and only a toast is shown.
        if (AppController.getInstance().isNetworkConnected()) {
            // Always asks for page 1 with size 20, so a pull-to-refresh starts the list over
            // instead of appending to it.
            String url = "notice/list.do?" +
                    "pageNum" + "=" + "1" +
                    "&" + "pageSize" + "=" + "20" + "&"
                    + "tabType" + "=" + "2";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "post", new VolleyInterface(mContext) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a code accepted by isResponseOK updates the list. Any other code
                        // leaves the screen unchanged without a message.
                        String code = json.optString("code");
                        if (StringUtils.isResponseOK(code)) {
                            //有数据
                            JSONObject data = json.optJSONObject("data");
                            // The items sit under data.data. If either object is absent, the opt
                            // call returns null, and the resulting exception lands in the catch
                            // below.
                            JSONArray array = data.optJSONArray("data");

                            Gson gson = new Gson();
                            // Replaces lists with the parsed page, discarding any pages appended
                            // by earlier load-more calls.
                            lists = gson.fromJson(array.toString(),
                                    new TypeToken<List<MessageEntity>>() {
                                    }.getType());
                            // optInt yields 0 when the key is missing, which turns load-more off.
                            hasNextPage = data.optInt("hasNextPage");
                            mCurrentNum = data.optInt("pageNum");

                            // An empty page shows the empty layout and hides the list. A non-empty
                            // or null result takes the else branch. For example, 0 items shows the
                            // empty text, and 3 items shows the list and hands the items to the
                            // adapter.
                            if (lists != null && lists.size() <= 0) {
                                liEmpty.setVisibility(View.VISIBLE);
                                mXRefreshView.setVisibility(View.GONE);
                                tvEmptyTitle.setText("没有相关帖子");
                            } else {
                                liEmpty.setVisibility(View.GONE);
                                mXRefreshView.setVisibility(View.VISIBLE);
                            }

                            if (lists != null && lists.size() > 0) {
                                // The adapter is created once. Later refreshes reuse it and only
                                // pass the new list.
                                if (mAdapter == null) {
                                    mAdapter = new PostAdapter(mContext);
                                    mRecycleView.setAdapter(mAdapter);
                                }
                                mAdapter.setData(lists);
                            }


                        }

                    } catch (Exception e) {
                        // Parse failures are only logged, and the views keep their previous state.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // A failed request only shows a toast; the list and paging state stay as they
                    // were.
                    T.showShort("服务器开小差");
                }
            });


        } else {
            T.showShort("网络不给力");
        }
    }

    private void initListView() {

        // Callbacks handed to GetData. refresh simply reruns the first-page load.
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {
                    // Nothing is requested when the last response did not report a next page.
                    if (hasNextPage == 1) {
                        // Advanced before the request. For example, 1 becomes 2 here, and the
                        // error handler turns it back to 1.
                        mCurrentNum = mCurrentNum + 1;

                        String url = "notice/list.do?" +
                                "pageNum" + "=" + mCurrentNum +
                                "&" + "pageSize" + "=" + "20" + "&"
                                + "tabType" + "=" + "2";

                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "post", new VolleyInterface(mContext) {
                            @Override
                            public void onMySuccess(String response) {

                                try {
                                    JSONObject json = new JSONObject(response);
                                    String code = json.optString("code");
                                    if (StringUtils.isResponseOK(code)) {
                                        //有数据
                                        JSONObject data = json.optJSONObject("data");
                                        JSONArray array = data.optJSONArray("data");

                                        Gson gson = new Gson();
                                        ArrayList<MessageEntity> listsAdd = gson.fromJson(array.toString(),
                                                new TypeToken<List<MessageEntity>>() {
                                                }.getType());
                                        hasNextPage = data.optInt("hasNextPage");
                                        // The server's page number overrides the locally advanced
                                        // counter.
                                        mCurrentNum = data.optInt("pageNum");

                                        if (listsAdd != null && listsAdd.size() > 0) {
                                            // Appends to the list from the first-page load and
                                            // gives the whole list to the adapter again.
                                            lists.addAll(listsAdd);
                                            mAdapter.setData(lists);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                // Rolls the counter back so the next load-more asks for the same
                                // page again.
                                mCurrentNum = mCurrentNum - 1;
                                T.showShort("服务器开小差");
                            }
                        });

                    }
                } else {
                    T.showShort("网络不给力");
                }
            }
        };

        // Both pulling down and loading more are enabled. Auto refresh is off, and the first page
        // comes from initData in onActivityCreated.
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(true);
        // 上次刷新的时间
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // Refresh and load-more both go through GetData with the same callbacks. Only the
                // boolean differs: true here and false in onLoadMore.
                new GetData(mXRefreshView, true, getdata).execute();

                // Saved in the static field that restoreLastRefreshTime reads when the list is set
                // up again.
                lastRefreshTime = mXRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mXRefreshView, false, getdata).execute();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The event is posted only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            //刷新消息tab角标
            RxBus.getDefault().postEvent("rx_bus_refresh_message_tab_point");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("帖子列表"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("帖子列表");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView. A second unbind on the same unbinder would
        // throw.
        unbinder.unbind();
    }

}
