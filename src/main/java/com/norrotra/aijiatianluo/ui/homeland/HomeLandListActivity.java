/*
 * Shows a paged list of items fetched from "protect/list.do", filtered by a type picked from a
 * single-choice dialog opened from the header title. init() requests page one and builds a new
 * adapter on the returned array. The load-more callback appends later pages into that same array
 * and notifies the adapter. The fields type, pageNum, hasNextPage and listData are shared by
 * init(), the load-more callback and the type dialog listener. The right header button opens
 * DiscloseActivity, but only once a nickname is stored; if none is stored, it first asks for one
 * and saves it to the server.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.homeland.adapter.HomeLandAdpater;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.NickSettingDialog;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeLandListActivity extends BaseActivity {

    private ListView mListView;
    private TextView mHeaderTitle;
    private TextView mHeaderRight;
    private HomeLandAdpater mHomeLandAdpater;
    // 下拉刷新控件
    private XRefreshView mRefreshView;
    /**
     * Holds the rows from the latest page-one response. Load-more appends into this same object,
     * so the adapter built on it sees the new rows after notifyDataSetChanged.
     */
    private JSONArray listData;
    /**
     * A value of 1 means the server reports more pages. It starts at 0, so load-more sends nothing
     * until a page-one response has set it.
     */
    private int hasNextPage = 0;
    /**
     * The last page requested. Load-more increments it before the request and decrements it again
     * on a network error.
     */
    private int pageNum = 1;
    //上次刷新的时间
    public static long lastRefreshTime;
    private NickSettingDialog nickDialog;

    /**
     * Index i here is the item position in the type dialog, the value sent as type, and the label
     * shown in the title.
     */
    private String[] areas = {"全部", "议事", "专题", "爆料"};
    // 对话框选择的option
    private RadioOnClick OnClick = new RadioOnClick(0);
    //0为全部，1为议事，2为专题，3为爆料
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeland_list);
        setLeftBack();
        setStatusBar();
        // cxt must be set before init(), because the request callbacks and dialogs use it.
        cxt = this;
        initView();
        initClick();
        init();

        // initData() only wires the refresh and load-more listeners; the first load was already
        // started by init() above.
        initData();
    }

    private void initView() {
        mHeaderTitle = (TextView) findViewById(R.id.header_title);
        mHeaderRight = (TextView) findViewById(R.id.header_right);
        mListView = (ListView) findViewById(R.id.rv_list);
        mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
    }

    private void initClick() {
        mHeaderRight.setVisibility(View.VISIBLE);
        mHeaderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = AppConfig.getInstance().getKeyValue("nick");
                // An empty stored nickname sends the user through the nickname dialog before
                // DiscloseActivity can open.
                if ("".equals(nick)) {
                    if (nickDialog == null) {
                        nickDialog = new NickSettingDialog(cxt);
                    }

                    // The dialog instance is reused across clicks, and the save listener is set
                    // again on each click.
                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick(String nick) {
                            postDetail(nick);
                        }
                    });
                    nickDialog.show();
                } else {
                    DiscloseActivity.navTo(cxt);
                }

            }
        });

        mHeaderTitle.setOnClickListener(new RadioClickListener());
    }


    /**
     * Posts the nickname under the current uid. Only the exact body {"status":0} counts as
     * rejection; any other body is treated as success. On success the nickname is stored locally,
     * pushed to NeibMsgActivity if it exists, and DiscloseActivity opens.
     */
    private void postDetail(final String nick) {

        //判断网络是否可用
        if (AppController.getInstance().isNetworkConnected()) {
            String edit_str = nick;
            // An empty nickname is refused locally, and no request is sent.
            if (edit_str.equals("")) {
                T.showShort("内容不能为空");
            } else {

                Map<String, String> params = new ArrayMap<String, String>();
                params.put("uid", String.valueOf(AppConfig.getInstance().getUid()));
                params.put("nick", edit_str);

                VolleyManager.RequestPost(StringUtils.url("feed_my_brief"), "modfiy", params, new VolleyInterface(cxt, true) {
                    @Override
                    public void onMySuccess(String response) {
                        if (response.equals("{\"status\":0}")) {
                            T.showShort(getString(R.string.txt_nick_tip));
                        } else {
                            T.showShort("昵称设置成功");
                            if (nickDialog != null) {
                                nickDialog.dismiss();
                            }
                            AppConfig.getInstance().setNick(nick);
                            if (NeibMsgActivity.instance != null) {
                                NeibMsgActivity.instance.setName(nick);
                            }
                            DiscloseActivity.navTo(cxt);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        T.showShort("服务器开小差");
                        L.d("err=" + error.getMessage());
                    }
                });
            }

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    private void initData() {

        // These callbacks are run by GetData for pull-down (refresh) and pull-up (loadmore).
        final GetDataInterface getdata = new GetDataInterface() {

            @Override
            public void refresh() {
                init();
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {

                    // Example: page one answered hasNextPage 1, so pageNum becomes 2 and page 2 is
                    // requested with the same type and page size 20.
                    if (hasNextPage == 1) {//服务器表明还有更多数据
                        pageNum++;
                        String url = "protect/list.do?type=" + type + "&pageSize=20&pageNum=" + pageNum;
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "protect_home_list", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String response) {
                                JSONObject obj;
                                try {
                                    obj = new JSONObject(response);
                                    String status = obj.optString("code");
                                    if (StringUtils.isResponseOK(status)) {
                                        JSONObject jsonObject = obj.optJSONObject("data");
                                        // Taken from every page, so the last page (hasNextPage 0)
                                        // stops further requests.
                                        hasNextPage = jsonObject.optInt("hasNextPage");

                                        JSONArray temp = jsonObject.optJSONArray("data");
                                        int tempLength = temp.length();
                                        // Each new item is appended to listData rather than
                                        // replacing it, which keeps the current adapter's data in
                                        // place.
                                        for (int i = 0; i < tempLength; i++) {
                                            JSONObject one = (JSONObject) temp.get(i);
                                            listData.put(one);
                                        }
                                        mHomeLandAdpater.notifyDataSetChanged();

                                    } else {
                                        // A non-OK code resets paging, so pull-up does nothing
                                        // until a refresh succeeds again.
                                        hasNextPage = 0;
                                        pageNum = 1;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                // Undoes the increment so a retry asks for the same page. Example:
                                // requesting page 3 fails, pageNum goes back to 2, and the next
                                // pull-up asks for 3 again.
                                pageNum--;
                                T.showShort("服务器开小差");
                            }
                        });

                    } else {//服务器表明没有更多数据了
                        // With no more pages, paging is reset and no request is sent.
                        hasNextPage = 0;
                        pageNum = 1;

                    }

                } else {
                    runOnUiThread(new Runnable() {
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
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        //首次进入已在init()中加载数据，不自动刷新
        mRefreshView.setAutoRefresh(false);

        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                //刷新
                new GetData(mRefreshView, true, getdata).execute();
                // Saved into the static field so a later instance can restore it.
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                //加载更多
                new GetData(mRefreshView, false, getdata).execute();
            }
        });
    }

    /**
     * Requests page one for the current type. The adapter is replaced whenever the response holds
     * a list, even an empty one.
     */
    private void init() {

        //判断网络是否可用
        if (AppController.getInstance().isNetworkConnected()) {
            // 重新加载时从第一页开始
            pageNum = 1;
            // Same query as load-more, but always page 1 for the current type.
            String url = "protect/list.do?type=" + type + "&pageSize=20&pageNum=" + pageNum;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "protect_home_list", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        String status = json.optString("code");
                        if (StringUtils.isResponseOK(status)) {
                            JSONObject data = json.optJSONObject("data");
                            // Page one decides whether load-more may fetch page 2.
                            hasNextPage = data.optInt("hasNextPage");
                            listData = data.optJSONArray("data");
                            if (listData != null) {
                                // A fresh adapter on the new array drops rows from earlier pages
                                // or from an earlier type.
                                mHomeLandAdpater = new HomeLandAdpater(listData, cxt);
                                mListView.setAdapter(mHomeLandAdpater);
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

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Listener for the type dialog. For single-choice items, whichButton is the chosen row, which
     * becomes the new type.
     */
    class RadioOnClick implements DialogInterface.OnClickListener {
        private int index;

        public RadioOnClick(int index) {
            this.index = index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            setIndex(whichButton);

            // type is set before init(), so the reload uses the new filter. Analytics events fire
            // only for types 1 to 3, not for "全部".
            type = this.index;
            if (type == 1) {
                MobclickAgent.onEvent(cxt, "index_func_protect_down_discuss_click");
            } else if (type == 2) {
                MobclickAgent.onEvent(cxt, "index_func_protect_down_column_click");
            } else if (type == 3) {
                MobclickAgent.onEvent(cxt, "index_func_protect_down_subscribe_click");
            }

            // Reloads page one with the new type, which resets pageNum to 1.
            init();
            mHeaderTitle.setText(areas[this.index]);
            dialog.dismiss();
        }

    }

    class RadioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new dialog is built on each tap and shares the one OnClick listener, so the
            // checked row follows the last choice.
            AlertDialog ad = new AlertDialog.Builder(cxt)
                    .setTitle("")
                    .setSingleChoiceItems(areas, OnClick.getIndex(), OnClick)
                    .create();
            ad.show();

        }
    }

    public static void navTo(Activity context) {
        Intent intent = new Intent(context, HomeLandListActivity.class);
        context.startActivity(intent);
        // The slide animation is applied to the calling activity right after the start.
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics under the page name; it is paired with the pause call
        // below.
        UMengUtils.setUMengActNameResume("守护家园列表", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("守护家园列表", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
