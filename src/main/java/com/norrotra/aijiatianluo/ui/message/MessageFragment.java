/*
 * Shows a paged list of notices in a RecyclerView inside an XRefreshView, loading page 1 with 20
 * items from notice/list.do and appending later pages on pull-up. onActivityCreated sets the
 * layout manager, wires the refresh callbacks, then loads the first page. Pull-down reloads page 1
 * and posts an RxBus event; pull-up requests mCurrentNum + 1 only while the server's hasNextPage
 * flag is 1. Tapping an unread item calls notice/clear.do, then a detail screen chosen by bizType
 * opens. isBack, set on that tap, makes onResume post the same RxBus event when the user returns.
 */
package com.norrotra.aijiatianluo.ui.message;

import android.app.Activity;
import android.content.Intent;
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
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.message.MessageEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.coupon.CouponListActivity;
import com.norrotra.aijiatianluo.ui.message.adapter.NoticeAdapter;
import com.norrotra.aijiatianluo.ui.register.ModifyInfoActivityNew;
import com.norrotra.aijiatianluo.ui.register.bag.BagDetailActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {

    /**
     * Host activity captured in onActivityCreated; it is the context for the adapter, the requests
     * and every navigation intent.
     */
    private Activity mContext;
    @BindView(R.id.list)
    RecyclerView mRecycleView;
    @BindView(R.id.x_refresh_view)
    XRefreshView mXRefreshView;
    private Unbinder unbinder;
    /**
     * Static, so the last pull-down time outlives this instance and is restored into the header by
     * the next initListView.
     */
    public static long lastRefreshTime;
    private NoticeAdapter mAdapter;
    /**
     * Items currently shown: replaced by a first-page load, extended in place by load-more, and
     * indexed by position in the item click listener.
     */
    private ArrayList<MessageEntity> lists;
    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;
    @BindView(R.id.li_empty)
    LinearLayout liEmpty;
    /**
     * Set when an item is opened and consumed once in onResume to post the badge-refresh event
     * after the user comes back.
     */
    private boolean isBack;

    /**
     * Server flag, 1 when another page exists; load-more sends nothing unless it is 1, and it
     * starts at 0 until the first page arrives.
     */
    private int hasNextPage = 0;
    /**
     * Page number from the last successful response; load-more asks for this plus one, so after
     * page 2 it requests pageNum=3.
     */
    private int mCurrentNum;

    /**
     * 获取 {@link MessageFragment} 实例
     *
     * @return fragment {@link MessageFragment}
     */
    public static MessageFragment getInstance() {
        return new MessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; binding
        // fills the @BindView fields and keeps the unbinder for onDestroyView.
        View view = inflater.inflate(R.layout.task_listview_message, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are bound by now, so the list can be configured; the layout manager is set
        // before any adapter is attached.
        mContext = getActivity();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecycleView.setLayoutManager(linearLayoutManager);
        // The refresh callbacks are wired before the first fetch starts.
        initListView();
        initData();
    }

    /**
     * 初始化 通知列表的数据
     */
    private void initData() {
        // Always requests page 1, so a refresh replaces the list instead of appending to it.
        if (AppController.getInstance().isNetworkConnected()) {
            String url = new StringBuilder("notice/list.do?").append("pageNum=").append(1).append("&pageSize=").append(20).append("&tabType=").
                    append(1).toString();
            VolleyManager.RequestGet((StringUtils.urlMigrate(url)), "sunlight", new VolleyInterface(mContext) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The expected reply holds a code and a data object; that object has the
                        // item array under data plus hasNextPage and pageNum.
                        if (StringUtils.isResponseOK(json.optString("code"))) {
                            JSONObject data = json.optJSONObject("data");
                            JSONArray array = data.optJSONArray("data");
                            // Gson maps the array to MessageEntity objects through the TypeToken;
                            // assigning the field drops any pages that load-more appended earlier.
                            lists = new Gson().fromJson(array.toString(), new TypeToken<List<MessageEntity>>() {
                            }.getType());
                            hasNextPage = data.optInt("hasNextPage");
                            mCurrentNum = data.optInt("pageNum");
                            // An empty array hides the refresh view and shows the empty-state
                            // layout with its title instead.
                            if (lists != null && lists.size() <= 0) {
                                liEmpty.setVisibility(View.VISIBLE);
                                mXRefreshView.setVisibility(View.GONE);
                                tvEmptyTitle.setText("没有相关通知");
                            } else {
                                liEmpty.setVisibility(View.GONE);
                                mXRefreshView.setVisibility(View.VISIBLE);

                                if (lists != null && lists.size() > 0) {
                                    // The adapter is created and attached once; later loads only
                                    // hand it new data.
                                    if (mAdapter == null) {
                                        mAdapter = new NoticeAdapter(mContext);
                                        mRecycleView.setAdapter(mAdapter);
                                    }
                                    mAdapter.setData(lists);
                                    // The listener is set again on every successful load; it reads
                                    // the lists field at click time, so a position indexes
                                    // whichever list is current.
                                    mAdapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            MessageEntity entity = lists.get(position);
                                            // Set before navigating, so onResume posts the
                                            // badge-refresh event on return.
                                            isBack = true;
                                            // Only unread items send the clear request; the read
                                            // flag changes locally only after the server confirms
                                            // it.
                                            if (!entity.beRead) {
                                                clearRedPoint(entity);
                                            }
                                            // bizType picks the destination; a type with no case
                                            // here still sends the clear request but opens
                                            // nothing.
                                            switch (entity.bizType) {
                                                case "CA":
                                                    // CA opens the profile editing screen with the
                                                    // current uid and status from AppConfig, not data
                                                    // from the notice.
                                                    Intent i = new Intent(mContext, ModifyInfoActivityNew.class);
                                                    i.putExtra("uid", AppConfig.getInstance().getUid());
                                                    i.putExtra("status", AppConfig.getInstance().getStatus());
                                                    Utils.gotoActWithAni(mContext, i);
                                                    break;
                                                case "COMPLAIN":
                                                    // COMPLAIN, PRAISE, REPAIR and POST_THING share one
                                                    // detail activity, told apart by the type extra,
                                                    // with bizId as id and a matching title.
                                                    Intent complainDetail = new Intent(mContext, UnifiedDetailActivity.class);
                                                    complainDetail.putExtra("type", "COMPLAIN");
                                                    complainDetail.putExtra("id", entity.bizId);
                                                    complainDetail.putExtra("title", "投诉详情");
                                                    mContext.startActivity(complainDetail);
                                                    mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                    break;
                                                case "PRAISE":
                                                    Intent praiseDetail = new Intent(mContext, UnifiedDetailActivity.class);
                                                    praiseDetail.putExtra("type", "PRAISE");
                                                    praiseDetail.putExtra("id", entity.bizId);
                                                    praiseDetail.putExtra("title", "表扬详情");
                                                    mContext.startActivity(praiseDetail);
                                                    mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                    break;
                                                case "REPAIR":
                                                    Intent repairDetail = new Intent(mContext, UnifiedDetailActivity.class);
                                                    repairDetail.putExtra("type", "REPAIR");
                                                    repairDetail.putExtra("id", entity.bizId);
                                                    repairDetail.putExtra("title", "报修详情");
                                                    mContext.startActivity(repairDetail);
                                                    mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                    break;
                                                case "EXPRESS":
                                                    // Express notices open the parcel detail by bizId,
                                                    // with booleanShowButton passed as the int 1.
                                                    Intent intent = new Intent(mContext, BagDetailActivity.class);
                                                    intent.putExtra("expressId", entity.bizId);
                                                    intent.putExtra("booleanShowButton", 1);
                                                    Utils.gotoActWithAni(mContext, intent);
                                                    break;
                                                case "POST_THING":
                                                    Intent unifiedDetail = new Intent(mContext, UnifiedDetailActivity.class);
                                                    unifiedDetail.putExtra("type", "POST_THING");
                                                    unifiedDetail.putExtra("id", entity.bizId);
                                                    unifiedDetail.putExtra("title", "报事详情");
                                                    mContext.startActivity(unifiedDetail);
                                                    mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                    break;
                                                case "COUPON":
                                                    // Coupon notices open the coupon list without
                                                    // passing any id.
                                                    Intent couponIntent = new Intent(mContext, CouponListActivity.class);
                                                    mContext.startActivity(couponIntent);
                                                    mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, such as a missing data object, is only logged and the
                        // views stay as they were.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A request error shows a short toast and leaves the list unchanged.
                    T.showShort("服务器开小差");
                }
            });
        } else {
            // With no connection no request is sent and the current list stays on screen.
            T.showShort("网络不给力");
        }

    }

    private void initListView() {
        /**
         * 实现 上拉加载 下拉刷新的功能
         */
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                initData();
                // Posts the same event string that onResume posts after returning from a notice.
                RxBus.getDefault().postEvent("rx_bus_refresh_message_tab_point");
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {
                    // With hasNextPage at 0, as at start or after the server's last page, nothing
                    // is requested.
                    if (hasNextPage == 1) {
                        // For example, pageNum 1 with hasNextPage 1 requests page 2 with pageSize
                        // 20.
                        int nextNum = mCurrentNum + 1;
                        String url = new StringBuilder("notice/list.do?").append("pageNum=").append(nextNum).append("&pageSize=").append("20").
                                append("&tabType=1").toString();
                        VolleyManager.RequestGet((StringUtils.urlMigrate(url)), "zone_announcement", new VolleyInterface(mContext) {
                            @Override
                            public void onMySuccess(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    if (StringUtils.isResponseOK(json.optString("code"))) {
                                        JSONObject data = json.optJSONObject("data");
                                        JSONArray array = data.optJSONArray("data");
                                        ArrayList<MessageEntity> listsAdd = new Gson().fromJson(array.toString(), new TypeToken<List<MessageEntity>>() {
                                        }.getType());
                                        // Both paging fields come from the reply, not from
                                        // nextNum, so the next load-more builds on whatever page
                                        // number the server reports.
                                        hasNextPage = data.optInt("hasNextPage");
                                        mCurrentNum = data.optInt("pageNum");
                                        // An empty page leaves the list alone; otherwise the items
                                        // are appended and the whole list is handed to the adapter
                                        // again.
                                        if (listsAdd != null && listsAdd.size() > 0) {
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
                                T.showShort("服务器开小差");

                            }
                        });
                    }
                } else {
                    T.showShort("网络不给力");
                }
            }
        };
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(true);
        // Restores the static timestamp so the header shows the last refresh time across fragment
        // instances.
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        // Auto refresh is off because onActivityCreated already calls initData for the first page.
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                new GetData(mXRefreshView, true, getdata).execute();
                // Read back right after the refresh starts and kept in the static field for the
                // next instance to restore.
                lastRefreshTime = mXRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mXRefreshView, false, getdata).execute();
            }
        });
    }

    /**
     * Posts noticeId with tabType 1 to notice/clear.do; only a success code with data equal to 1
     * marks the entity read and repaints the list, and any other reply leaves it unread locally.
     */
    public void clearRedPoint(final MessageEntity entity) {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = new StringBuilder("notice/clear.do").toString();
            Map<String, String> map = new HashMap<>();
            map.put("noticeId", entity.noticeId + "");
            map.put("tabType", "1");
            VolleyManager.RequestPost((StringUtils.urlMigrate(url)), "clear", map, new VolleyInterface(mContext) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (StringUtils.isResponseOK(object.optString("code"))) {
                            int data = object.optInt("data");
                            if (data == 1) {
                                entity.beRead = true;
                                if (mAdapter != null) {
                                    // The whole list is notified because only the entity is known
                                    // here, not its position.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        // A malformed reply is logged and the item stays unread.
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

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so MobclickAgent records time spent on this page.
        MobclickAgent.onPageStart("通知列表");
        // The flag is cleared first, so only the first resume after a tapped notice posts the
        // event.
        if (isBack) {
            isBack = false;
            RxBus.getDefault().postEvent("rx_bus_refresh_message_tab_point");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通知列表");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the four bound view fields to null; the unbinder throws if called a second time.
        unbinder.unbind();
    }

}
