/*
 * Shows one community item's detail with its paged comment list, using the item id and type taken
 * from the Intent. onCreate starts two requests. init loads the detail object into listData.
 * initData sets up the pull-to-refresh view: its refresh path (getComment) loads comment page 1,
 * and its load-more path appends later pages to mMomentData. Both responses feed a DetailyAdpater
 * built from the detail and the comments together. A vote event on RxBus reloads both, each
 * onResume reloads the comments, and the header, submit button and comment rows open the share
 * board or the reply screen.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.canstant.HttpConstant;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.share.CustomShareListener;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.homeland.adapter.DetailyAdpater;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiscussDetailActivity extends BaseProgressActivity {

    private LinearLayout back;
    private LinearLayout share_info;
    private Button mButton;
    private TextView mTitle;
    private ListView mListView;
    private ListView list;

    private int itemId;
    private int mType;
    private DetailyAdpater mDetailyAdapter;
    private XRefreshView mRefreshView;
    /**
     * 1 when the last comment response reported a further page, else 0; loadmore sends a request
     * only while it is 1.
     */
    private int hasNextPage = 0;
    /**
     * Last comment page appended to the list; getComment resets it to 1 and loadmore raises it
     * only after a page has arrived.
     */
    private int pageNum = 1;

    /**
     * Comment rows of all loaded pages in order; null until the first comment response, which init
     * checks before attaching its adapter.
     */
    private JSONArray mMomentData;
    private int voteId;
    private int optionIds;
    private int commentId;
    private String name;
    private boolean first;
    /**
     * Static, so the time of the last pull refresh is shared by every instance of this screen and
     * shown again by restoreLastRefreshTime in the next one.
     */
    public static long lastRefreshTime;
    /**
     * Detail object from detail.do, passed with the comments into every adapter that is built.
     */
    private JSONObject listData;
    /**
     * Kept so onDestroy can end the vote subscription.
     */
    private Subscription mVoteSubscription;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclose_detaily);
        cxt = this;
        setStatusBar();
        // Views must be found before initClick attaches listeners to them.
        initView();
        initClick();
        // The extras are read before init and initData because their URLs use itemId; missing
        // extras give id 0, type 0 and false.
        itemId = getIntent().getIntExtra("id", 0);
        mType = getIntent().getIntExtra("type", 0);
        first = getIntent().getBooleanExtra("first", false);
        // Detail and comments are requested in parallel, so either response may arrive first.
        init();
        initData();

        // A title is set only for types 1 to 3; any other type keeps the layout's title.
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
            default:
                break;
        }
        bindEvent();

    }

    private void bindEvent() {
        //子线程切换到主线程
        mVoteSubscription = RxBus.getDefault().registOnUiThread("rx_bus_post_vote").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                init();
                initData();
            }
        });
    }


    private void initView() {
        back = (LinearLayout) findViewById(R.id.header_left);
        share_info = (LinearLayout) findViewById(R.id.header_right);
        mButton = (Button) findViewById(R.id.submit);
        mTitle  = (TextView) findViewById(R.id.header_title);
        mListView = (ListView) findViewById(R.id.pts_list);
        mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
    }

    private void initClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment id 0 and no name: the comment goes to the item itself, also after a
                // comment row was clicked.
                ReplayDiscloseActivity.navTo(cxt,itemId, 0,"");

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and 1 are not comments; comment rows begin at position 2, so position 2
                // maps to mMomentData index 0.
                if(position!=0&&position!=1){
                    JSONObject opt = (JSONObject) mMomentData.opt(position - 2);
                    if(opt!=null){
                        // commentId and name are fields, so a row without a JSON object sends the
                        // values of the previously clicked row.
                        commentId = opt.optInt("commentId");
                        name = opt.optString("nick");
                    }
                    ReplayDiscloseActivity.navTo(cxt,itemId, commentId,name);

                }
            }
        });

        share_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRightGetShareParams();
            }
        });
    }

    private void initData() {
        // One callback pair serves both pull refresh and load more; each run of initData builds a
        // new pair and a new listener that replace the old ones.
        final GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                getComment();
            }

            @Override
            public void loadmore() {

                if (AppController.getInstance().isNetworkConnected()) {

                    if (hasNextPage == 1) {
                        // nextPage is local, so pageNum moves only after a page has been appended
                        // and a failed request asks for the same page next time. Example: with
                        // pageNum 1 and hasNextPage 1, the request carries pageNum=2&pageSize=20,
                        // and on success the rows are appended and pageNum becomes 2.
                        final int nextPage = pageNum + 1;
                        String url = "protect/commentList.do?id=" + itemId + "&pageNum=" + nextPage + "&pageSize=" + 20;
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "homeland_detail_comment", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    if (StringUtils.isResponseOK(json.optString("code"))) {
                                        JSONObject data = json.optJSONObject("data");
                                        hasNextPage = data.optInt("hasNextPage");
                                        JSONArray temp = data.optJSONArray("data");
                                        int tempLength = temp.length();
                                        for (int i = 0; i < tempLength; i++) {
                                            JSONObject one = (JSONObject) temp.get(i);
                                            // Rows are appended to mMomentData, which the adapter
                                            // was built with; only notifyDataSetChanged is called
                                            // here, and no new adapter is made.
                                            mMomentData.put(one);
                                        }
                                        pageNum = nextPage;
                                        mDetailyAdapter.notifyDataSetChanged();
                                    }else{
                                        // A non-OK code ends paging and resets the list to page 1.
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
                        // With no further page the state is reset, so later load-more calls send
                        // nothing until a refresh sets hasNextPage again.
                        hasNextPage = 0;
                        pageNum = 1;
                    }
                } else {
                    // The toast is posted with runOnUiThread so it shows on the main thread
                    // whichever thread calls loadmore.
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
        // Auto refresh is off; the first load comes from the explicit GetData call at the end of
        // this method.
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // GetData is given true for a pull refresh here and false for load more below.
                new GetData(mRefreshView, true, getdata).execute();
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mRefreshView, false, getdata).execute();
            }
        });

        // Starts a comment load as soon as the view is set up; onCreate and onResume both call
        // initData, so opening the screen runs this from both.
        new GetData(mRefreshView,true,getdata).execute();

    }

    private void getComment()
    {

        if (AppController.getInstance().isNetworkConnected()) {
            // Refresh always restarts at page 1 and replaces mMomentData with the response array,
            // dropping earlier pages.
            pageNum = 1;
            String url = "protect/commentList.do?id=" + itemId + "&pageNum=" + pageNum + "&pageSize=" + 20;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "homeland_detail_comment", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (StringUtils.isResponseOK(json.optString("code"))) {
                            JSONObject data = json.optJSONObject("data");
                            hasNextPage = data.optInt("hasNextPage");
                            // getJSONArray throws when "data" holds no array; the catch then
                            // leaves the old list and adapter in place.
                            mMomentData = data.getJSONArray("data");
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
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }


    private void init(){

        // Without a connection no request is sent and only a toast is shown, so listData keeps its
        // previous value.
        if (AppController.getInstance().isNetworkConnected()) {
            String url;
            // isBrowse=Y is sent only when the screen was opened with isFirst. first is kept, so
            // a reload after a vote event sends the same flag.
            if(first) {
                url = "protect/detail.do?id=" + itemId+"&isBrowse=Y";
            }else{
                url = "protect/detail.do?id=" + itemId;
            }

            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "homeland_detail", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (StringUtils.isResponseOK(json.optString("code"))) {
                             listData = json.optJSONObject("data");
                            // Comments may have come first: the list then shows the detail now,
                            // else once getComment attaches its own adapter built from listData.
                            mDetailyAdapter = new DetailyAdpater(listData,mMomentData,cxt);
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
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }

    }

    private void clickRightGetShareParams() {
        L.e("umengsocial", "友盟分享版本: 6.3.1");
        // Title and description come from the server for each item; share is called only when the
        // response code is OK.
        String url = "protect/shareInfo.do?itemId="+itemId;
        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "share_info_request", new VolleyInterface(this) {
            @Override
            public void onMySuccess(String response) {
                try {
                    final JSONObject object = new JSONObject(response);
                    if (StringUtils.isResponseOK(object.optString("code"))) {
                        JSONObject shareInfo = object.optJSONObject("data");
                        String title = shareInfo.optString("title");
                        String iconUrl = shareInfo.optString("iconUrl");
                        String content = shareInfo.optString("content");
                        share(title,iconUrl,content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });

    }

    private void share(String title, String iconUrl, String desc){

        // The thumbnail is always the app logo from resources.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        final UMImage image = new UMImage(cxt, bmp);

        final String type;
        // mType picks the path segment that appears twice in the share URL; for example, mType 3
        // and itemId 42 give host_dis_share + "/baoliao?id=42&type=baoliao".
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
            default:
                type = null;
                break;
        }
        String shareUrl = HttpConstant.host_dis_share + "/" + type + "?id=" + itemId + "&type=" + type;
        final UMWeb umWeb = new UMWeb(shareUrl);
        umWeb.setTitle(title);//标题
        umWeb.setThumb(image);  //缩略图
        umWeb.setDescription(desc);//描述

        final UMShareListener mShareListener = new CustomShareListener(DiscussDetailActivity.this);

        /*创建分享面板*/
        ShareAction mShareAction = new ShareAction(DiscussDetailActivity.this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(DiscussDetailActivity.this).withMedia(umWeb)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    }
                });
        /*显示分享面板*/
        mShareAction.open();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name given to UMengUtils matches the screen title for each type and is paired
        // with the same name in onPause; other types record nothing.
        switch (mType){
            case 1:
                UMengUtils.setUMengActNameResume("议事详情",this);
                break;
            case 2:
                UMengUtils.setUMengActNameResume("专题详情",this);
                break;
            case 3:
                UMengUtils.setUMengActNameResume("爆料详情",this);
                break;
            default:
                break;
        }
        // Runs initData again, so each return to the screen reloads comments from page 1 and
        // installs fresh refresh callbacks.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Ending the subscription stops vote events from calling init and initData after the
        // screen is destroyed.
        if (mVoteSubscription != null && !mVoteSubscription.isUnsubscribed()) {
            mVoteSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        switch (mType){
            case 1:
                UMengUtils.setUMengActNamePause("议事详情",this);
                break;
            case 2:
                UMengUtils.setUMengActNamePause("专题详情",this);
                break;
            case 3:
                UMengUtils.setUMengActNamePause("爆料详情",this);
                break;
            default:
                break;
        }
    }

    /**
     * itemId, mType and first travel in the Intent and are read by onCreate, so each screen keeps
     * its own item, also when Android recreates it.
     */
    public static void navTo(Context context , int position, int type,boolean isFirst){

        Intent intent = new Intent(context,DiscussDetailActivity.class);
        // The position argument is sent as the "id" extra that onCreate reads into itemId.
        intent.putExtra("id", position);
        intent.putExtra("type", type);
        intent.putExtra("first", isFirst);
        context.startActivity(intent);

    }

}
