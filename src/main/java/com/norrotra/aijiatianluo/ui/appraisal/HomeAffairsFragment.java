/*
 * Shows one kind of community-affairs record, chosen by a type argument, as a paged list fetched
 * from sunshine/mySunshineData.do, 20 items per page. initData loads page 1 and replaces the list;
 * the load-more callback requests the page after mCurrentNum and appends to it. Both read the
 * server's hasNextPage and pageNum back into shared fields. Pull gestures on the XRefreshView
 * reach these two paths through a GetDataInterface handed to GetData. Tapping a row opens
 * UnifiedDetailActivity with the row's bizId. onResume and onPause report page start and end to
 * MobclickAgent under a name matching the type.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.sunlight.SunLightEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseListFragment;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.ui.sunlight.adapter.SunlightAdapter;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAffairsFragment extends BaseListFragment {
    private View view;
    /**
     * Set from the server's hasNextPage on each successful reply. Load-more sends a request only
     * when it equals 1; optInt yields 0 when the field is absent, which stops paging.
     */
    private int hasNextPage = 0;
    private ListView mListView;
    private XRefreshView mXRefreshView;
    private SunlightAdapter mAdapter;
    /**
     * List shared by the adapter and the click handler: a refresh replaces it with page 1,
     * load-more appends to it, and click positions index into it.
     */
    private ArrayList<SunLightEntity> lists;
    private LinearLayout li_empty;
    private TextView tv_empty_title;
    /**
     * Last page number the server reported. Load-more requests the page after it, and a
     * successful reply then overwrites it with the server's pageNum.
     */
    private int mCurrentNum;
    /**
     * Static, so every instance shares it: the header restores the time saved by whichever
     * instance refreshed last.
     */
    public static long lastRefreshTime;
    /**
     * Business type sent as bizType and used to pick the detail screen and the analytics page
     * name.
     */
    private String type;

    /**
     * Stores the type under the "type" key, which onCreate reads back.
     */
    public static HomeAffairsFragment newInstance(String type) {
        HomeAffairsFragment f = new HomeAffairsFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type is "", so bizType is sent empty, no analytics page is
        // recorded and row taps do nothing.
        type = getArguments() != null ? getArguments().getString("type") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_listview, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up before initData and initListView because both the response
        // callbacks and the listeners use them.
        cxt = getActivity();
        mListView = (ListView) view.findViewById(R.id.list);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh_view);
        li_empty = (LinearLayout) view.findViewById(R.id.li_empty);
        tv_empty_title = (TextView) view.findViewById(R.id.tv_empty_title);
        initData();
        initListView();
    }

    /**
     * Loads page 1 and replaces the list, so a refresh discards any pages appended by load-more.
     */
    private void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
            // For type REPAIR this is
            // sunshine/mySunshineData.do?pageNum=1&pageSize=20&bizType=REPAIR before urlMigrate.
            String url = "sunshine/mySunshineData.do?pageNum=1&pageSize=20&bizType=" + type;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url),"sunlight",new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (StringUtils.isResponseOK(json.optString("code"))) {
                            JSONObject data = json.optJSONObject("data");
                            JSONArray array = data.optJSONArray("data");
                            lists = new Gson().fromJson(array.toString(), new TypeToken<List<SunLightEntity>>() {
                            }.getType());
                            hasNextPage = data.optInt("hasNextPage");
                            mCurrentNum = data.optInt("pageNum");
                            // An empty page hides the refresh view and shows the empty notice
                            // instead. A non-empty page reverses this, so a later refresh that
                            // returns rows brings the list back.
                            if (lists != null && lists.size() <= 0) {
                                li_empty.setVisibility(View.VISIBLE);
                                mXRefreshView.setVisibility(View.GONE);
                                tv_empty_title.setText("没有相关事务");
                            }else {
                                li_empty.setVisibility(View.GONE);
                                mXRefreshView.setVisibility(View.VISIBLE);
                                if (lists != null && lists.size() > 0) {
                                    // The adapter is created once and reused; later refreshes only
                                    // hand it the new list.
                                    if (mAdapter == null) {
                                        mAdapter = new SunlightAdapter(cxt);
                                        mListView.setAdapter(mAdapter);
                                    }
                                    mAdapter.setData(lists, type);
                                }
                            }
                        } else {
                            // A reply whose code is not OK shows the server's msg and leaves the
                            // current list as it is.
                            T.showShort(json.optString("msg"));
                        }
                    } catch (Exception e) {
                        // Any failure while parsing, such as a missing data object or array, is
                        // only logged. The list, paging fields and visibility stay as they were.
                        e.printStackTrace();
                    }

                }
                @Override
                public void onMyError(VolleyError error) {
                    // Request failures only show a toast; paging state is not touched, so the same
                    // page can be asked for again.
                    T.showShort("服务器开小差");
                }
            });

        } else {
            // The offline toast is posted through runOnUiThread; no request is made.
            cxt.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }

    }

    /**
     * Wires the refresh view's pull gestures to the shared GetDataInterface and sets up row taps.
     * It runs after initData has started the first load.
     */
    private void initListView() {
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                // Pull-to-refresh reuses the page-1 load, including its empty-state handling.
                initData();
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {
                    // Load-more is a no-op unless the last reply said another page exists.
                    if (hasNextPage == 1) {
                        // Example: after a reply with pageNum=2 and hasNextPage=1, this asks for
                        // pageNum=3 with the same page size and bizType.
                        String url = "sunshine/mySunshineData.do?pageNum=" + (mCurrentNum + 1) + "&pageSize=20&bizType=" + type;
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "zone_announcement", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    if (StringUtils.isResponseOK(json.optString("code"))) {
                                        JSONObject data = json.optJSONObject("data");
                                        JSONArray array = data.optJSONArray("data");
                                        ArrayList<SunLightEntity> listsAdd = new Gson().fromJson(array.toString(), new TypeToken<List<SunLightEntity>>() {
                                        }.getType());
                                        hasNextPage = data.optInt("hasNextPage");
                                        mCurrentNum = data.optInt("pageNum");
                                        if (listsAdd != null && listsAdd.size() > 0) {
                                            // New rows are appended to the list built by initData,
                                            // and the whole list is passed to the adapter again.
                                            // An empty page adds nothing, but the paging fields
                                            // above are still updated.
                                            lists.addAll(listsAdd);
                                            mAdapter.setData(lists,type);
                                        }
                                    } else {
                                        T.showShort(json.optString("msg"));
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
                    cxt.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }

            }
        };
        // Both pulling down and pulling up are enabled, and no automatic refresh runs. The first
        // page comes only from the initData call in onActivityCreated.
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(true);
        // Shows the time of the last refresh by any instance, taken from the shared static field.
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        //设置禁止PullRefresh时，头部是否仍可移动
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The refresh path passes true to GetData together with the callbacks. The refresh
                // time is read back right after execute() is called and kept for the next
                // instance.
                new GetData(mXRefreshView, true,getdata).execute();
                lastRefreshTime = mXRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The load-more path passes false to GetData with the same callbacks.
                new GetData(mXRefreshView, false,getdata).execute();
            }


        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into lists, the same list the adapter was last
                // given.
                SunLightEntity entity = lists.get(position);
                // Each of the four known types opens the same detail screen, differing only in the
                // type extra and title. Any other type ignores the tap.
                switch (type) {
                    case "REPAIR":
                        Intent repairDetail = new Intent(cxt, UnifiedDetailActivity.class);
                        repairDetail.putExtra("type", "REPAIR");
                        repairDetail.putExtra("id", entity.getBizId());
                        repairDetail.putExtra("title", "报修详情");
                        startActivity(repairDetail);
                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case "COMPLAIN":
                        Intent complainDetail = new Intent(cxt, UnifiedDetailActivity.class);
                        complainDetail.putExtra("type", "COMPLAIN");
                        complainDetail.putExtra("id", entity.getBizId());
                        complainDetail.putExtra("title", "投诉详情");
                        startActivity(complainDetail);
                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case "PRAISE":
                        Intent praiseDetail = new Intent(cxt, UnifiedDetailActivity.class);
                        praiseDetail.putExtra("type", "PRAISE");
                        praiseDetail.putExtra("id", entity.getBizId());
                        praiseDetail.putExtra("title", "表扬详情");
                        startActivity(praiseDetail);
                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case "POST_THING":
                        Intent unifiedDetail = new Intent(cxt, UnifiedDetailActivity.class);
                        unifiedDetail.putExtra("type", "POST_THING");
                        unifiedDetail.putExtra("id", entity.getBizId());
                        unifiedDetail.putExtra("title", "报事详情");
                        startActivity(unifiedDetail);
                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name chosen here must match the one ended in onPause, so each start has a
        // matching end for the same type.
        if ("REPAIR".equals(type)) {
            MobclickAgent.onPageStart("报修列表");
        } else if ("COMPLAIN".equals(type)) {
            MobclickAgent.onPageStart("投诉列表");
        } else if ("PRAISE".equals(type)) {
            MobclickAgent.onPageStart("表扬列表");
        } else if ("POST_THING".equals(type)) {
            MobclickAgent.onPageStart("报事列表");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page begun in onResume, chosen by the same type checks.
        if ("REPAIR".equals(type)) {
            MobclickAgent.onPageEnd("报修列表");
        } else if ("COMPLAIN".equals(type)) {
            MobclickAgent.onPageEnd("投诉列表");
        } else if ("PRAISE".equals(type)) {
            MobclickAgent.onPageEnd("表扬列表");
        } else if ("POST_THING".equals(type)) {
            MobclickAgent.onPageEnd("报事列表");
        }
    }
}
