/*
 * Shows one tab of pass records as a pull-to-refresh list that loads pages of 20 rows from the
 * access-record endpoint. Type 1 is treated as goods release and any other value as visitor
 * access. onActivityCreated wires the views and calls init for the first page; init installs a new
 * adapter and click handler, while the loadmore callback appends later pages into the same
 * JSONArray the adapter shows. The isRequesting flag links init to a one-second timer, so the
 * progress dialog appears only for a slow first load on the tab selected in
 * AppraisalCenterActivity's pager.
 */
package com.norrotra.aijiatianluo.ui.through;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.appraisal.AppraisalCenterActivity;
import com.norrotra.aijiatianluo.ui.base.BaseListFragment;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.adapter.CommonAdapter;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.norrotra.aijiatianluo.widget.view.adapter.ViewCommonHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThroughListFragment extends BaseListFragment{
    /**
     * Static, so every instance of this fragment shares one refresh time; each pull-down refresh
     * stores it and each onActivityCreated restores it into the new XRefreshView.
     */
    public static long lastRefreshTime;
    /**
     * Chooses the list: it is sent as type in the URL, and it is compared with the pager's current
     * item index, so it is also expected to equal this fragment's tab position.
     */
    private int type=0;

    private ListView lv;
    private String typestr;
    private CommonAdapter madapter;
    /**
     * After init, data and mAppraisalList point to the same array, so rows appended by loadmore
     * reach both the adapter and the click handler's lookup by position.
     */
    private JSONArray data;
    private XRefreshView mRefreshView;
    private JSONArray mAppraisalList;
    /**
     * Last page number the server reported; loadmore asks for this value plus one.
     */
    private int mCurrentPageNum = 1;
    /**
     * True only when the latest response had hasNextPage equal to 1; while false, loadmore sends
     * no request.
     */
    private boolean mHasNexpPage;
    private int uid;
    private MyHandler handler;
    private View view;
    private boolean noMore=false;

    /**
     * Packs type and uid into the arguments bundle so onCreate can read them back, including after
     * the system recreates the fragment.
     */
    public static ThroughListFragment newInstance(int type,int uid) {

        ThroughListFragment f = new ThroughListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("uid", uid);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values fall back to 0, and type 0 selects the visitor list.
        type = getArguments() != null ?getArguments().getInt("type") : 0;
        uid=getArguments() !=  null ? getArguments().getInt("uid") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated and the request callbacks in init look up
        // child views in it.
        view=inflater.inflate(R.layout.task_listview, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        cxt=getActivity();
        // Message 1 comes from the timer below; the dialog is shown only if this tab is still the
        // selected one and the first-page request has not answered yet.
        handler=new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (AppraisalCenterActivity.pager != null && type == AppraisalCenterActivity.pager.getCurrentItem() && isRequesting) {
                            progressDialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Only the tab that is selected when its activity is created gets a progress dialog and
        // the delayed timer.
        if(type== AppraisalCenterActivity.pager.getCurrentItem()){
            initProgressDialog();
            // show the progress dialog only if the request is still running after one second
            final Timer timer=new Timer();
            // Runs once on the timer's own thread after 1000 ms, then cancels the timer; the null
            // check skips the message once onDestroy has cleared handler. Example: a response at
            // 400 ms clears isRequesting, so message 1 at 1000 ms shows nothing.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    timer.cancel();
                }
            },1000);
        }
        lv = (ListView) view.findViewById(R.id.list);
        mRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh_view);
        // typestr feeds the toast shown when a later page comes back empty.
        if(type==1){
            typestr="物品放行";
        }
        else{
            typestr="访客通行";
        }
        // Loads page 1 at once; a pull-down refresh reruns the same method through getdata.
        init();
        // Callbacks handed to each GetData task: refresh reruns init, and loadmore fetches the
        // page after mCurrentPageNum.
        final GetDataInterface getdata=new GetDataInterface() {
            @Override
            public void refresh() {
                init();
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {
                                    if (mHasNexpPage) {
                                        // The next page is asked for without moving the counter;
                                        // a successful response sets it to the server's
                                        // pageNum.
                                        Map<String, String> params = new ArrayMap<>();
                                        params.put("uid", String.valueOf(uid));
                                        params.put("type", String.valueOf(type));
                                        // Example: once page 1 has loaded, this asks for pageNum=2
                                        // with the same page size and type.
                                        String url = "accessManage/household/access.do?pageNum=" + (mCurrentPageNum + 1) + "&pageSize=20&type="+String.valueOf(type);
                                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "feed_more", new VolleyInterface(cxt) {
                                            @Override
                                            public void onMySuccess(String response) {
                                                try {
                                                    // parse json
                                                    JSONObject obj = new JSONObject(response);
                                                    if(StringUtils.isResponseOK(obj.optString("code"))) {
                                                        dismiss();
                                                        JSONObject data = obj.getJSONObject("data");
                                                        // Taking the server's value keeps the counter in
                                                        // step with what was returned; a missing pageNum
                                                        // reads as 0, so the next request would ask for page
                                                        // 1.
                                                        mCurrentPageNum = data.optInt("pageNum");
                                                        // Any value other than 1, including a missing field,
                                                        // stops further paging.
                                                        mHasNexpPage = data.optInt("hasNextPage") != 1 ? false : true;
                                                        JSONArray temp = data.getJSONArray("data");
                                                        final int len = temp.length();
                                                        // Rows go into mAppraisalList, the array the adapter
                                                        // already holds, so notifyDataSetChanged shows them
                                                        // without building a new adapter.
                                                        if (temp != null && len > 0) {
                                                            for (int index = 0; index < len; index++) {
                                                                JSONObject one = (JSONObject) temp.get(index);
                                                                mAppraisalList.put(one);
                                                            }
                                                            madapter.notifyDataSetChanged();
                                                        } else {
                                                            // mHasNexpPage and the page counter were already
                                                            // updated from this same empty response.
                                                            T.showShort("没有更多"+typestr);
                                                        }
                                                    }
                                                    else {
                                                        // A non-OK code shows the server's message and
                                                        // leaves the list and paging state untouched.
                                                        T.showShort(obj.optString("msg"));
                                                    }
                                                } catch (Exception ex) {
                                                    // JSON errors end the load the same way as a network
                                                    // error.
                                                    setFailed();
                                                }
                                            }

                                            @Override
                                            public void onMyError(VolleyError error) {
                                                T.showShort("服务器开小差");
                                                setFailed();
                                            }
                                        });
                                    }
                                }
                                else {
                                    // Offline, no request is sent; the toast is posted to the UI
                                    // thread.
                                    cxt.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showShort("网络不给力");
                                        }
                                    });

                                }
                            }
        };
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(true);
        // Shows the refresh time saved by whichever instance refreshed last.
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        // Automatic refresh stays off because the init call above already fetched page 1.
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // true marks a pull-down refresh; the view's new refresh time is then copied into
                // the shared static field.
                new GetData(mRefreshView, true,getdata).execute();
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // false marks a load of the next page, which GetData receives together with
                // getdata.
                new GetData(mRefreshView, false,getdata).execute();
            }
        });

    }


    /**
     * Fetches page 1 and rebuilds the list from it: on an OK code it resets the paging state,
     * points data and mAppraisalList at the new rows and installs a fresh adapter and click
     * listener. A non-OK code changes nothing on screen, and network or parse errors go to
     * setFailed.
     */
    private void init() {
        if (AppController.getInstance().isNetworkConnected()) {
            // Set before the request so the one-second timer can tell that the first load is still
            // pending.
            isRequesting = true;
            String url = "accessManage/household/access.do?pageNum=1&pageSize=20&type="+String.valueOf(type);
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "feed_more", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        // Cleared before parsing, so the delayed dialog is skipped even if the
                        // parse below fails.
                        isRequesting = false;
                        // parse json
                        JSONObject jsonObject = new JSONObject(response);
                        if(StringUtils.isResponseOK(jsonObject.optString("code"))) {

                            final TextView tv_empty;
                            view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.background).setBackgroundResource(R.drawable.white);
                            mRefreshView.setVisibility(View.GONE);
                            tv_empty = (TextView) view.findViewById(R.id.tv_empty_title);
                            if(type==1){
                                tv_empty.setText(getString(R.string.wupin_no));
                            }
                            else{
                                tv_empty.setText(getString(R.string.fangke_no));
                            }
                            // The empty view set up above is hidden again here only when the first
                            // page has rows, so an empty page keeps the no-records message.
                            dismiss();
                            JSONArray rows = jsonObject.optJSONObject("data") != null ? jsonObject.optJSONObject("data").optJSONArray("data") : null;
                            // Example: a page with 3 rows hides the empty view, shows the refresh
                            // view and restores the grey background; 0 rows or no data array keeps
                            // the white empty view.
                            if (rows != null && rows.length() > 0) {
                                view.findViewById(R.id.li_empty).setVisibility(View.GONE);
                                mRefreshView.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.background).setBackgroundResource(R.drawable.gray_e);
                            }
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Reset from the response, so a refresh starts paging again from the
                            // first page.
                            mCurrentPageNum = data.optInt("pageNum");
                            mHasNexpPage = data.optInt("hasNextPage") != 1 ? false : true;
                            ThroughListFragment.this.data = data.optJSONArray("data");
                            // Sharing one array is what lets later appends from loadmore show up
                            // in this adapter and in the click lookup.
                            mAppraisalList = ThroughListFragment.this.data;
                            madapter = new CommonAdapter(cxt, ThroughListFragment.this.data, R.layout.item_through_list) {
                                @Override
                                public void convert(ViewCommonHolder helper, JSONObject i) {
                                    try {
                                        String content = i.optString("content");
                                        // Rows with no text content are labelled as a picture.
                                        if (StringUtils.isEmpty(content))
                                            helper.setText(R.id.tv_content, "[图片]");
                                        else
                                            helper.setText(R.id.tv_content, content);
                                        helper.setText(R.id.tv_time, i.optString("time"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            };
                            lv.setAdapter(madapter);

                            // Looks the row up by list position in data; type 0 opens
                            // ThroughCodeActivity and any other type opens ThroughDetailActivity,
                            // each given the row's code and id.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent i = null;
                                    try {
                                        JSONObject one = ThroughListFragment.this.data.getJSONObject(position);
                                        if (type == 0) {
                                            i = new Intent(cxt, ThroughCodeActivity.class);
                                            i.putExtra("code", one.optString("code"));
                                            i.putExtra("id", one.optInt("id"));
                                        } else {
                                            i = new Intent(cxt, ThroughDetailActivity.class);
                                            i.putExtra("id", one.optInt("id"));
                                            i.putExtra("code", one.optString("code"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    cxt.startActivity(i);
                                    // Pairs the new activity with a slide-in-from-right
                                    // transition.
                                    cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                            });

                            dismiss();
                        }

                    } catch (Exception ex) {
                        setFailed();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Shows a server-error toast, then hands the failure to setFailed.
                    T.showShort("服务器开小差");
                    setFailed();
                }
            });

        } else {
            cxt.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name follows type as typestr does, and onPause ends the same name so
        // each start has a matching end.
        MobclickAgent.onPageStart(type==1?"物品放行":"访客通行");

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(type==1?"物品放行":"访客通行");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending message 1, then nulls the handler so a timer that fires later finds
        // null and sends nothing.
        handler.removeCallbacksAndMessages(null);
        handler=null;
    }
}
