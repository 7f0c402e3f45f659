/*
 * Shows one item's detail above a paged list of its comments. The type (1, 2 or 3) picks the
 * title, the analytics page name and the share path. onCreate takes the id and type from intent
 * extras, or from the query of the intent's data URI when no id extra is present. init then
 * fetches the detail, and initData wires a pull-to-refresh view: refresh runs getComment for page
 * 1 and load-more appends later pages. The two requests fill the shared listData and mMomentData
 * fields independently, and RxBus events reload or retarget the screen until onDestroy releases
 * them.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.canstant.HttpConstant;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.share.CustomShareListener;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.homeland.adapter.DetailyAdpater;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.NickSettingDialog;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 爆料信息详情
 */
public class DiscloseDetailActivity extends BaseProgressActivity {
    /**
     * Static, so every instance of this screen shares it: each pull-down refresh stores the view's
     * last refresh time here, and initData restores it into the refresh view.
     */
    public static long lastRefreshTime;
    /**
     * -1 means the intent carried no "id" extra, which is what sends onCreate to the data URI.
     */
    private int itemId = -1;
    /**
     * 1, 2 and 3 are the only values the title, analytics and share switches handle; any other
     * value, including the default 0, matches none of their cases.
     */
    private int mType;
    /**
     * Read once from the "first" extra; init adds isBrowse=Y to the detail request while it is
     * true.
     */
    private boolean first;
    private LinearLayout back, share_info;
    private DetailyAdpater mDetailyAdapter;
    private TextView mTitle;
    private ListView mListView;
    private Button mButton;
    /**
     * Comment rows of the current item, null until the first page arrives; getComment replaces it,
     * load-more appends to it in place, and the jump event resets it to null.
     */
    private JSONArray mMomentData;
    private XRefreshView mRefreshView;
    /**
     * Detail object of the current item; the adapter is built from it together with the comment
     * array, and either may still be null when the adapter is made.
     */
    private JSONObject listData;
    private Subscription mVoteSubscription, mJumpSubscription, mFixClickSubscription;
    /**
     * 1 when the last comment response reported another page; load-more requests a further page
     * only in that case.
     */
    private int hasNextPage = 0;
    /**
     * Last comment page merged into mMomentData; getComment resets it to 1.
     */
    private int pageNum = 1;
    private NickSettingDialog nickDialog;
    /**
     * Id and nick of the last tapped comment row; when the tapped row has no JSON object they keep
     * the previous tap's values.
     */
    private int commentId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclose_detaily);
        cxt = this;
        setStatusBar();
        initView();
        initClick();
        // The keys "id", "type" and "first" are the ones navTo writes.
        itemId = getIntent().getIntExtra("id", -1);
        mType = getIntent().getIntExtra("type", 0);
        first = getIntent().getBooleanExtra("first", false);
        // opened from an H5 link: id and type come from the URI
        if(itemId == -1) {
            Uri uridata = getIntent().getData();
            // The id comes from the URI's "id" query parameter, parsed as an int.
            itemId = Integer.parseInt(uridata.getQueryParameter("id"));
            String typeH5 = uridata.getQueryParameter("type");
            // Maps the URI's type word to mType; a word matching none of the three leaves mType at
            // the value read from the "type" extra, 0 when absent.
            if("baoliao".equals(typeH5))
            {
                mType = 3;
            }
            else if("zhuanti".equals(typeH5))
            {
                mType = 2;
            }
            else if("yishi".equals(typeH5))
            {
                mType = 1;
            }
        }
        // Both calls only start network requests; the detail and the first comment page can arrive
        // in either order.
        init();
        initData();
        // Types other than 1, 2 or 3 leave the header title as the layout sets it.
        switch (mType) {
            case 1:
                mTitle.setText("议事详情");
                break;
            case 2:
                mTitle.setText("专题详情");
                break;
            case 3:
                mTitle.setText("爆料详情");
                break;
        }
        // Subscriptions are registered last, so their handlers act on views that initView has
        // already bound.
        bindEvent();
    }

    private void bindEvent() {
        // A vote event reloads both the detail and the comments; the notify call touches only the
        // adapter in place now, since the requests build new adapters when they answer.
        mVoteSubscription = RxBus.getDefault().registOnUiThread("rx_bus_post_vote").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                initData();
                init();
                mDetailyAdapter.notifyDataSetChanged();
            }
        });

        // This event carries the id of another item; anything that is not an Integer is dropped by
        // the filter.
        mJumpSubscription = RxBus.getDefault().registOnUiThread("rx_bus_disclose_jump_discuss_refresh_activiy_event").filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return o instanceof Integer;
            }
        }).cast(Integer.class).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                L.e(throwable.toString());
            }
        }).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // The screen is retargeted to a type 1 item; clearing both data fields first keeps
                // init from attaching the new detail to the old item's comments.
                mType = 1;
                mTitle.setText("议事详情");
                itemId = integer;
                listData = null;
                mMomentData = null;
                init();
                initData();
                mDetailyAdapter.notifyDataSetChanged();
            }
        });

        // Installs an item-click listener matching the one initClick sets, each time the
        // "rx_bus_fix_click" event arrives.
        mFixClickSubscription = RxBus.getDefault().registOnUiThread("rx_bus_fix_click").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows 0 and 1 are not comments, so row 2 is comment 0; taps on rows 0 and
                        // 1, or while no comment array is loaded, are ignored.
                        if (position == 0 || position == 1 || mMomentData == null) {

                        } else {
                            JSONObject opt = (JSONObject) mMomentData.opt(position - 2);
                            if (opt != null) {
                                commentId =  opt.optInt("commentId");
                                name = opt.optString("nick");
                            }
                            ReplayDiscloseActivity.navTo(cxt, itemId, commentId, name);
                        }
                    }
                });

            }
        });
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.header_left);
        share_info = (LinearLayout) findViewById(R.id.header_right);
        mButton = (Button) findViewById(R.id.submit);
        mTitle = (TextView) findViewById(R.id.header_title);
        mListView = (ListView) findViewById(R.id.pts_list);
        mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
    }

    private void initClick() {
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishwithAnim();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty stored nick means the user has none yet, so a nickname must be saved
                // before the reply screen opens.
                String nick = AppConfig.getInstance().getKeyValue("nick");
                if ("".equals(nick)) {
                    // The dialog is created once and reused on later clicks; only its save
                    // listener is set again each time.
                    if (nickDialog == null) {
                        nickDialog = new NickSettingDialog(cxt);
                    }
                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                        public void onYesClick(String nick) {
                            postDetail(nick);

                        }
                    });
                    nickDialog.show();
                } else {
                    // Comment id 0 and no name: the comment goes to the item itself, also after
                    // a comment row was tapped.
                    ReplayDiscloseActivity.navTo(cxt, itemId, 0, "");
                }
            }
        });
        // Row position maps to comment index as position minus 2, so a tap on row 5 opens a reply
        // to comment index 3.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 || position == 1 || mMomentData == null) {

                } else {
                    // Rows 0 and 1 are not comments, so the comment index is position minus 2;
                    // positions 0 and 1 do nothing, nor does any row while the comments reload.
                    JSONObject opt = (JSONObject) mMomentData.opt(position - 2);
                    if (opt != null) {
                        commentId =  opt.optInt("commentId");
                        name = opt.optString("nick");
                    }
                    ReplayDiscloseActivity.navTo(cxt, itemId, commentId, name);
                }
            }
        });


        share_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickRightGetShareParams();
            }
        });


    }

    /**
     * Saves the nickname on the server and, once that answers, opens the reply screen for the
     * whole item.
     */
    private void postDetail(String nick) {
        if (AppController.getInstance().isNetworkConnected()) {
            // An empty nick only shows a toast, and the dialog stays open.
            if (nick.equals("")) {
                T.showShort("内容不能为空");
            } else {
                Map<String,String> params = new ArrayMap<String,String>();
                params.put("uid",String.valueOf(AppConfig.getInstance().getUid()));
                params.put("nick",nick);
                // POST with the uid and nick; "modfiy" is the request tag passed to VolleyManager.
                VolleyManager.RequestPost(StringUtils.url("feed_my_brief"), "modfiy",params, new VolleyInterface(cxt, true) {
                    @Override
                    public void onMySuccess(String response) {
                        // Only the exact body {"status":0} counts as a refusal and shows
                        // txt_nick_tip; any other body is taken as success.
                        if (response.equals("{\"status\":0}")) {
                            T.showShort(getString(R.string.txt_nick_tip));
                        } else {
                            T.showShort("昵称设置成功");
                            if (nickDialog != null) {
                                nickDialog.dismiss();
                            }
                            // Storing the nick locally makes the next submit click skip the
                            // dialog; the open NeibMsgActivity, if any, gets the new name too.
                            AppConfig.getInstance().setNick(nick);
                            if (NeibMsgActivity.instance != null) {
                                NeibMsgActivity.instance.setName(nick);
                            }
                            ReplayDiscloseActivity.navTo(cxt, itemId, 0, "");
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
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }

    }

    private void initData() {
        // GetData drives these two callbacks: refresh reloads page 1, loadmore appends the next
        // page.
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                getComment();
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {
                    if (hasNextPage == 1) {
                        // The page after pageNum is requested, and pageNum moves to it once it
                        // arrives. After the first page (pageNum 1), the next load asks for
                        // pageNum 2 with 20 items per page.
                        final int nextPage = pageNum + 1;
                        // Same endpoint and page size as getComment, so pages line up: with 20 per
                        // page, page 3 holds comments 41 to 60.
                        String url = "protect/commentList.do?id=" + itemId + "&pageNum=" + nextPage + "&pageSize=20";
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "homeland_detail_comment",
                                new VolleyInterface(cxt) {
                                    @Override
                                    public void onMySuccess(String response) {
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            if (StringUtils.isResponseOK(json.optString("code"))) {
                                                JSONObject data = json.optJSONObject("data");
                                                // hasNextPage is taken from each answer, so a page
                                                // reporting 0 stops further load-more requests.
                                                hasNextPage = data.optInt("hasNextPage");
                                                JSONArray temp = data.optJSONArray("data");
                                                int tempLength = temp.length();
                                                for (int i = 0; i < tempLength; i++) {
                                                    JSONObject one = (JSONObject) temp.get(i);
                                                    // Appending into the existing array keeps the
                                                    // adapter's reference valid, so notifyDataSetChanged
                                                    // is enough to show the new rows.
                                                    mMomentData.put(one);
                                                }
                                                pageNum = nextPage;
                                                mDetailyAdapter.notifyDataSetChanged();
                                            } else {
                                                // A non-OK code resets paging, so the next load-more
                                                // does not request a page.
                                                hasNextPage = 0;
                                                pageNum = 1;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onMyError(VolleyError error) {
                                        T.showShort("服务器开小差");

                                    }
                                });
                    } else {
                        // With no next page the counter goes back to 1; for example, after page 3
                        // reported hasNextPage 0, pageNum becomes 1.
                        hasNextPage = 0;
                        pageNum = 1;
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }
            }
        };
        // Both pull-down refresh and pull-up load are on, and auto refresh is off because the
        // refresh run is started by hand below.
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(true);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setAutoRefresh(false);
        // Each initData call installs a new listener here, replacing the previous one and its
        // getdata.
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                new GetData(mRefreshView, true, getdata).execute();
                // Saved into the static field so that later instances restore the same last
                // refresh time.
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mRefreshView, false, getdata).execute();
            }
        });
        // Every initData call starts a refresh run at once; onCreate and onResume both call
        // initData, so a fresh start begins two runs.
        new GetData(mRefreshView, true, getdata).execute();
    }

    private void getComment() {
        if (AppController.getInstance().isNetworkConnected()) {
            // Resetting to 1 here makes the next load-more ask for page 2.
            pageNum = 1;
            String url = "protect/commentList.do?id=" + itemId + "&pageNum=" + pageNum + "&pageSize=20";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "homeland_detail_comment",
                    new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (StringUtils.isResponseOK(json.optString("code"))) {
                                    JSONObject data = json.optJSONObject("data");
                                    hasNextPage = data.optInt("hasNextPage");
                                    // getJSONArray throws when "data" is missing, so the catch
                                    // below leaves the previous array and adapter in place.
                                    mMomentData = data.getJSONArray("data");
                                    // Built with whatever listData holds now, null if the detail
                                    // has not answered yet; init attaches the detail when it
                                    // arrives later.
                                    mDetailyAdapter = new DetailyAdpater(listData, mMomentData, cxt);
                                    mListView.setAdapter(mDetailyAdapter);
                                }
                            } catch (JSONException e) {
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
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    private void init() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "";
            // isBrowse=Y is sent only when the screen was opened with isFirst as true. The flag is
            // not cleared after use.
            if(first)
            {
                url = "protect/detail.do?id=" + itemId + "&isBrowse=Y";
            }
            else
            {
                url = "protect/detail.do?id=" + itemId;
            }
            // "homeland_detail" is the tag for this request, separate from the comment requests'
            // tag.
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "homeland_detail",
                    new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (StringUtils.isResponseOK(json.optString("code"))) {
                                    listData = json.optJSONObject("data");
                                    // Comments may have come first: the list then shows the detail
                                    // now, else getComment attaches it with the comment array.
                                    mDetailyAdapter = new DetailyAdpater(listData, mMomentData, cxt);
                                    if (mMomentData != null) mListView.setAdapter(mDetailyAdapter);
                                }
                            } catch (JSONException e) {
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
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }

    }

    private void clickRightGetShareParams() {
        if (AppController.getInstance().isNetworkConnected()) {
            L.e("umengsocial","友盟分享版本: 6.3.1");
            // Asks the server for the share title, icon URL and description of this item before
            // the share board opens.
            String url = "protect/shareInfo.do?itemId=" + itemId;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "share/info",
                    new VolleyInterface(this) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // On a non-OK code nothing happens and no board opens.
                                if(StringUtils.isResponseOK(object.optString("code"))) {
                                    JSONObject shareInfo = object.optJSONObject("data");
                                    String title = shareInfo.optString("title");
                                    String iconUrl = shareInfo.optString("iconUrl");
                                    String content = shareInfo.optString("content");
                                    share(title, iconUrl, content);
                                }
                            } catch (JSONException e) {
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

    private void share(String title, String iconUrl, String desc) {
        // The thumbnail is the app logo decoded from resources.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        final UMImage image = new UMImage(cxt, bmp);
        String type = null;
        // Turns mType back into the same words onCreate reads from a URI, so the shared link names
        // the type.
        switch (mType) {
            case 1:
                type = "yishi";
                break;
            case 2:
                type = "zhuanti";
                break;
            case 3:
                type = "baoliao";
                break;
        }
        // For example, with mType 3 and itemId 42 the link becomes host_dis_share followed by
        // "/baoliao?id=42&type=baoliao".
        String shareUrl = HttpConstant.host_dis_share + "/" + type + "?id=" + itemId + "&type=" + type;
        final UMWeb umWeb = new UMWeb(shareUrl);
        umWeb.setTitle(title);
        umWeb.setThumb(image);
        umWeb.setDescription(desc);
        UMShareListener mShareListener = new CustomShareListener(this);

        // The board offers WeChat, WeChat Moments and QQ; tapping one builds a second ShareAction
        // that sends umWeb to that platform with CustomShareListener as its callback.
        ShareAction shareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(DiscloseDetailActivity.this).withMedia(umWeb)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    }
                });
        shareAction.open();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name follows the type so analytics count the three kinds apart; onPause reports
        // the same names.
        switch(mType)
        {
            case 3:
                UMengUtils.setUMengActNameResume( "爆料详情", this);
                break;
            case 2:
                UMengUtils.setUMengActNameResume( "专题详情", this);
                break;
            case 1:
                UMengUtils.setUMengActNameResume( "议事详情", this);
                break;
        }
        // Reloads on each resume, so returning from the reply screen shows the new comment.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Each subscription is released before the activity goes away, so no later event calls
        // into this destroyed screen.
        if (mVoteSubscription != null) mVoteSubscription.unsubscribe();
        if (mJumpSubscription != null) mJumpSubscription.unsubscribe();
        if (mFixClickSubscription != null) mFixClickSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same three names as onResume so each page's pause matches its resume.
        switch(mType)
        {
            case 3:
                UMengUtils.setUMengActNamePause( "爆料详情", this);
                break;
            case 2:
                UMengUtils.setUMengActNamePause( "专题详情", this);
                break;
            case 1:
                UMengUtils.setUMengActNamePause( "议事详情", this);
                break;
        }
    }

    /**
     * The id, type and first flag travel in the intent, so each screen keeps its own item, also
     * when Android recreates it.
     */
    public static void navTo(Activity context, int id, int type, boolean isFirst) {
        Intent intent = new Intent(context, DiscloseDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("first", isFirst);
        context.startActivity(intent);
        // Slide-in from the right for the new screen and slide-out to the left for the caller.
        context.overridePendingTransition(
                R.anim.in_from_right, R.anim.out_to_left);
    }
}
