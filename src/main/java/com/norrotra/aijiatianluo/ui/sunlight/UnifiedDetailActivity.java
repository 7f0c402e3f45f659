/*
 * Shows the detail of one work item, chosen by the id and type in the starting intent, and lets
 * the user act on it. initData requests work/workDetail.do for that item. On a successful response
 * it fills the executor avatars, status, content, image grid, time and place lines, quoted item,
 * creation info, progress timeline and bottom buttons. initData runs once in onCreate and again on
 * pull-to-refresh and on either of two broadcasts, so sections clear or reset their views before
 * refilling. The response also stores prefixContent, content, statusName and the quote fields,
 * which the click handlers pass on to the screens they open.
 */
package com.norrotra.aijiatianluo.ui.sunlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.receiver.MyReceive;
import com.norrotra.aijiatianluo.receiver.ReceiveInterface;
import com.norrotra.aijiatianluo.ui.appraisal.ApprFeedBackActivity;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.publish.PublishChangeActivity;
import com.norrotra.aijiatianluo.util.DensityUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.ScreenUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.ViewUtil;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.norrotra.aijiatianluo.widget.view.head.CoverAdapter;
import com.norrotra.aijiatianluo.widget.view.head.CoverView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedDetailActivity extends BaseProgressActivity {

    /**
     * Item id and type from the intent; both go into the request URL and into the extras of
     * screens opened from here.
     */
    private int id;
    private String type;
    private String title;
    private MyReceive myReceive;
    private MyReceive taskUpdateReceiver;
    private CoverAdapter<String> mCoverAdapter;
    private int departID;
    /**
     * quoteBizId, quoteKind and titleReal describe the quoted item. They are set only when a
     * response has quoteContent, and clickCastToOriginal reads them.
     */
    private int quoteBizId;
    private String quoteKind;
    private String titleReal;
    /**
     * statusName, content and prefixContent come from the latest response and are null before one
     * arrives; the praise and complaint handlers turn a null in the two content fields into an
     * empty string.
     */
    private String statusName;
    private String content;
    private String prefixContent;
    @BindView(R.id.rv_task_detail_refresh_view)
    com.andview.refreshview.XRefreshView mXRefreshView;
    @BindView(R.id.cv_heads)
    CoverView cvHeads;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_position_name)
    TextView tvPositionName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.gl_image_views)
    GridLayout mGridLayout;
    @BindView(R.id.tv_yuyue_visit_time)
    TextView tvYuyueVisitTime;
    @BindView(R.id.tv_occur_time_address)
    TextView tvOccurTimeAddress;
    @BindView(R.id.tv_happen_place)
    TextView tvHappenPlace;
    @BindView(R.id.tv_task_type)
    TextView tvTaskType;
    @BindView(R.id.tv_task_body)
    TextView tvTaskBody;
    @BindView(R.id.ll_task_layout)
    LinearLayout llTaskLayout;
    @BindView(R.id.tv_create_info)
    TextView tvCreateInfo;
    @BindView(R.id.tv_msg_update_progress)
    TextView tvMsgUpdateProgress;
    @BindView(R.id.ll_task_progress)
    LinearLayout llTaskProgress;
    @BindView(R.id.btn_tousu)
    Button btn_tousu;
    @BindView(R.id.btn_biaoyang)
    Button btn_biaoyang;
    @BindView(R.id.ll_name_layout)
    LinearLayout ll_name_layout;
    @BindView(R.id.ll_btn_container)
    LinearLayout ll_btn_container;
    @BindView(R.id.divier_yuyue)
    View divier_yuyue;
    @BindView(R.id.divier_occur)
    View divier_occur;

    private ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unified_detail);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        ButterKnife.bind(this);
        cxt = this;
        setStatusBar();
        setSwipeBackEnable(false);
        // Extras are read before initTitle and initData because those use title, type and id.
        getExtraData();
        initTitle();
        initListView();
        initData();
        // Both receivers reload the whole screen through initData, and onDestroy unregisters them.
        myReceive = new MyReceive(cxt, "apprdetail_update", new ReceiveInterface() {
            @Override
            public void onReceive(int type) {
                initData();
            }
        });
        taskUpdateReceiver = new MyReceive(cxt, "taskdetail_update", new ReceiveInterface() {
            @Override
            public void onReceive(int type) {
                initData();
            }
        });
    }

    private void getExtraData() {
        Intent intent = getIntent();
        // Missing extras leave id at -1 and departID at 0, while type and title become null.
        id = intent.getIntExtra("id", -1);
        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        departID = intent.getIntExtra("departID", 0);
    }

    private void initData() {
        // When offline, no request is made and the current views stay as they are; only a short
        // message is shown.
        if (AppController.getInstance().isNetworkConnected()) {
            // type and id go into the query string unchanged; for example type REPAIR and id 12
            // give work/workDetail.do?detailType=REPAIR&detailId=12, which is then passed through
            // StringUtils.urlMigrate.
            String url = "work/workDetail.do?" + "detailType=" + type + "&detailId=" + id;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "worl_detail", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A response whose code StringUtils.isResponseOK rejects leaves every view
                        // unchanged.
                        if (!StringUtils.isResponseOK(jsonObject.optString("code"))) {
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject workDetailMain = data.optJSONObject("workDetailMain");
                        // 责任人
                        JSONArray executorList = workDetailMain.optJSONArray("executorList");
                        // 是否显示进度详情按钮
                        boolean youlsPublish = data.optBoolean("youIsPublish");
                        // The progress-message entry is shown only when youIsPublish is true and
                        // the type is not PRAISE.
                        if (!"PRAISE".equals(type) && youlsPublish) {
                            tvMsgUpdateProgress.setVisibility(View.VISIBLE);
                        } else {
                            tvMsgUpdateProgress.setVisibility(View.GONE);
                        }
                        //  更新头像
                        List<String> imgList = new ArrayList<>(executorList == null ? 0 : executorList.length());
                        // The name row shows only for exactly one executor. With several executors
                        // only the avatars appear, and name and position always come from the
                        // first executor.
                        if (executorList != null && executorList.length() > 0) {
                            ll_name_layout.setVisibility(executorList.length() > 1 ? View.GONE : View.VISIBLE);
                            JSONObject exe = executorList.optJSONObject(0);
                            tvName.setText(exe.optString("userName"));
                            tvPositionName.setText("(" + exe.optString("categoryName") + ")");
                            int len = executorList.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = executorList.optJSONObject(i);
                                String avatarUrl = obj.optString("avatarUrl");
                                imgList.add(avatarUrl);
                            }
                        } else {
                            ll_name_layout.setVisibility(View.GONE);
                            // With no executors the cover view still gets one placeholder entry,
                            // so it draws one head.
                            imgList.add("ititian://test");
                        }
                        // A new adapter is set on every load. URLs that StringUtils.isHttp accepts
                        // are loaded through GlideUtils, and any other value gets the default gray
                        // head drawable.
                        cvHeads.setAdapter(new CoverAdapter() {
                            @Override
                            public void onLoadImage(final Context context, final ImageView imageView, String url) {
                                if (imageView != null) {
                                    if (StringUtils.isHttp(url)) {
                                        GlideUtils.loadImage(url, imageView);
                                    } else {
                                        GlideUtils.loadImage(R.drawable.iv_head_default_new_gray, imageView);
                                    }
                                }
                            }
                        });
                        cvHeads.setData(imgList, "#ffffff");
                        // 进度
                        statusName = workDetailMain.optString("statusName");
                        //  设置进度
                        tvStatus.setText(statusName == null ? "" : statusName);
                        // 内容
                        content = workDetailMain.optString("content");
                        // optString gives an empty string for a missing key, so a missing prefix
                        // produces a zero-length span and uncolored content.
                        prefixContent = workDetailMain.optString("prefixContent");
                        String showContent = prefixContent + content;
                        // The prefix is colored by a span over its own characters: with a
                        // 4-character prefix and 10-character content, the span covers indices 0
                        // to 4 of the 14-character text.
                        Spannable spannable = Spannable.Factory.getInstance().newSpannable(showContent);
                        // 前缀变蓝色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#56aefa"));
                        spannable.setSpan(foregroundColorSpan, 0, prefixContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tvContent.setText(spannable);
                        // 更新图片
                        JSONArray imageList = workDetailMain.optJSONArray("imageList");
                        // Old thumbnails are removed first so that a reload does not add
                        // duplicates.
                        mGridLayout.removeAllViews();
                        if (imageList != null && imageList.length() > 0) {
                            mGridLayout.setVisibility(View.VISIBLE);
                            // The thumbnail width is the screen width minus
                            // DensityUtil.dip2px(cxt, 98), and it is handed to
                            // ViewUtil.createImageView together with 4.
                            int width = ScreenUtils.getScreenWidth(cxt) - DensityUtil.dip2px(cxt, 98);
                            int imageCount = imageList.length();
                            ArrayList<String> proImgs = new ArrayList<>(imageCount);
                            ImageView mImage;
                            for (int i = 0; i < imageCount; i++) {
                                final String url = imageList.optString(i);
                                // Each listener keeps its own index and the shared proImgs list,
                                // which the loop keeps filling, so a tap opens the browser over
                                // all of this grid's URLs starting at the tapped one.
                                final int index = i;
                                proImgs.add(i, url);
                                mImage = ViewUtil.createImageView(cxt, width, 4);
                                GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);
                                mGridLayout.addView(mImage);
                                mImage.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        BrowseUtil.imageBrower(cxt, index, 1, proImgs);
                                    }
                                });
                            }
                        } else {
                            mGridLayout.setVisibility(View.GONE);
                        }
                        // 发生时间
                        String happenInfoCreateTime = workDetailMain.optString("happenInfoCreateTime");
                        // The line text is set even when the time is empty, but in that case the
                        // line and its divider are hidden.
                        tvOccurTimeAddress.setText("发生时间:" + happenInfoCreateTime);
                        tvOccurTimeAddress.setVisibility(StringUtils.isNotEmpty(happenInfoCreateTime) ? View.VISIBLE : View.GONE);
                        divier_occur.setVisibility(StringUtils.isNotEmpty(happenInfoCreateTime) ? View.VISIBLE : View.GONE);
                        // 预约上门时间
                        String happenInfoOrderTime = workDetailMain.optString("happenInfoOrderTime");
                        // The visit-time line and its divider follow the same rule and are hidden
                        // whenever the order time is empty.
                        tvYuyueVisitTime.setVisibility(StringUtils.isNotEmpty(happenInfoOrderTime) ? View.VISIBLE : View.GONE);
                        divier_yuyue.setVisibility(StringUtils.isNotEmpty(happenInfoOrderTime) ? View.VISIBLE : View.GONE);
                        tvYuyueVisitTime.setText("预约上门时间:" + happenInfoOrderTime);
                        // 发生地点
                        String happenInfoCreateAddress = workDetailMain.optString("happenInfoCreateAddress");
                        // The place line has no divider of its own and is hidden when the address
                        // is empty.
                        tvHappenPlace.setVisibility(StringUtils.isNotEmpty(happenInfoCreateAddress) ? View.VISIBLE : View.GONE);
                        tvHappenPlace.setText("发生地点:" + happenInfoCreateAddress);
                        // 投诉/表扬内容引用信息
                        JSONObject quoteContent = workDetailMain.optJSONObject("quoteContent");
                        // A quoted item fills the tappable block and saves its kind, its id and a
                        // title made of its kind text plus 详情 for clickCastToOriginal. Without a
                        // quoted item the block is hidden and the saved quote fields keep their
                        // earlier values.
                        if (quoteContent != null) {
                            llTaskLayout.setVisibility(View.VISIBLE);
                            String quoteKindText = quoteContent.optString("quoteKindText");
                            titleReal = quoteKindText + "详情";
                            String textContent = quoteContent.optString("content");
                            quoteBizId = quoteContent.optInt("quoteBizId");
                            quoteKind = quoteContent.optString("quoteKind");
                            tvTaskType.setText(quoteKindText);
                            tvTaskBody.setText(textContent);
                        } else {
                            llTaskLayout.setVisibility(View.GONE);
                        }
                        // 创建信息
                        String publishInfo = workDetailMain.optString("publishInfo");
                        tvCreateInfo.setText(publishInfo);
                        tvCreateInfo.setVisibility(StringUtils.isEmpty(publishInfo) ? View.GONE : View.VISIBLE);
                        // 进度详情列表
                        JSONArray msgInfoList = data.optJSONArray("msgInfoList");
                        int processLen = 0;
                        if (msgInfoList != null)
                            processLen = msgInfoList.length();
                        // A missing msgInfoList counts as zero entries, and old entries are
                        // cleared only when there are new ones to add.
                        if (processLen > 0) {
                            llTaskProgress.removeAllViews();
                            for (int i = 0; i < processLen; i++) {
                                JSONObject msgInfo = msgInfoList.optJSONObject(i);
                                View processView;
                                // The row layout depends on position. A single entry uses the only
                                // layout with its divider hidden. With three entries, index 0 gets
                                // the top layout, index 1 the middle one, and index 2 the bottom
                                // one with its divider hidden.
                                if (processLen == 1) {
                                    processView = LayoutInflater.from(cxt).inflate(R.layout.task_detail_process_only_layout, null);
                                    View divider = processView.findViewById(R.id.divider_task_process);
                                    divider.setVisibility(View.GONE);
                                } else {
                                    if (i == 0) {
                                        processView = LayoutInflater.from(cxt).inflate(R.layout.task_detail_process_top_layout, null);
                                    } else if (i == (processLen - 1)) {
                                        processView = LayoutInflater.from(cxt).inflate(R.layout.task_detail_process_bottom_layout, null);
                                        View divider = processView.findViewById(R.id.divider_task_process);
                                        divider.setVisibility(View.GONE);
                                    } else {
                                        processView = LayoutInflater.from(cxt).inflate(R.layout.task_detail_process_layout, null);
                                    }

                                }
                                TextView mContent = (TextView) processView.findViewById(R.id.tv_task_content);
                                TextView mTaskTime = (TextView) processView.findViewById(R.id.tv_task_time);
                                mContent.setText(msgInfo.optString("msg"));
                                // Only the first entry gets black_3 text; every later entry gets
                                // gray_3.
                                if (i == 0) {
                                    mContent.setTextColor(getResources().getColor(R.color.black_3));
                                } else {
                                    mContent.setTextColor(getResources().getColor(R.color.gray_3));
                                }
                                mTaskTime.setText(msgInfo.optString("createdTime"));
                                // Each row's time is hidden when createdTime is empty.
                                mTaskTime.setVisibility(StringUtils.isEmpty(msgInfo.optString("createdTime")) ? View.GONE : View.VISIBLE);
                                //  更新图片信息
                                GridLayout imgLayout = (GridLayout) processView.findViewById(R.id.gl_image_views);
                                JSONArray imageListMessage = msgInfo.optJSONArray("imageList");
                                imgLayout.removeAllViews();
                                if (imageListMessage != null && imageListMessage.length() > 0) {
                                    imgLayout.setVisibility(View.VISIBLE);
                                    int width = ScreenUtils.getScreenWidth(cxt) - DensityUtil.dip2px(cxt, 98);
                                    int imageCount = imageListMessage.length();
                                    ArrayList<String> proImgs = new ArrayList<>(imageCount);
                                    ImageView mImage;
                                    for (int j = 0; j < imageCount; j++) {
                                        final String url = imageListMessage.optString(j);
                                        final int index = j;
                                        proImgs.add(j, url);
                                        mImage = ViewUtil.createImageView(cxt, width, 4);
                                        GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);
                                        imgLayout.addView(mImage);
                                        mImage.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                BrowseUtil.imageBrower(cxt, index, 1, proImgs);
                                            }
                                        });
                                    }
                                } else {
                                    imgLayout.setVisibility(View.GONE);
                                }
                                llTaskProgress.addView(processView);
                            }

                        }
                        // 底部按钮
                        JSONArray operateButtonList = data.optJSONArray("operateButtonList");
                        // Buttons are chosen by tagId: 35 shows btn_biaoyang and hides btn_tousu,
                        // 36 does the reverse, and other ids change nothing. Because each match
                        // hides the other button, the last matching entry decides, so [35, 36]
                        // leaves only btn_tousu visible.
                        if (operateButtonList != null && operateButtonList.length() > 0) {
                            ll_btn_container.setVisibility(View.VISIBLE);
                            for (int i = 0; i < operateButtonList.length(); i++) {
                                JSONObject operateButton = operateButtonList.optJSONObject(i);
                                int tagId = operateButton.optInt("tagId");
                                String text = operateButton.optString("text");
                                if (tagId == 35) { // 表扬
                                    btn_tousu.setVisibility(View.GONE);
                                    btn_biaoyang.setVisibility(View.VISIBLE);
                                    btn_biaoyang.setText(text);
                                } else if (tagId == 36) {// 投诉
                                    btn_tousu.setVisibility(View.VISIBLE);
                                    btn_biaoyang.setVisibility(View.GONE);
                                    btn_tousu.setText(text);
                                    // Only a list holding just this one entry gives btn_tousu the
                                    // blue_bd background and white text.
                                    if (operateButtonList.length() == 1) {
                                        btn_tousu.setBackgroundColor(getResources().getColor(R.color.blue_bd));
                                        btn_tousu.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                            }
                        } else {
                            // An empty or missing list hides the whole button bar.
                            ll_btn_container.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A request failure only shows a short message, and the views keep their
                    // previous content.
                    T.showShort("服务器开小差");
                }
            });
        } else {
            // Posting through runOnUiThread makes the message appear on the UI thread, whichever
            // thread initData runs on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Because this field is static, the last refresh time outlives this activity and the next
     * instance's refresh view restores it.
     */
    public static long lastRefreshTime;

    /**
     * 初始化XRefreshView。
     */
    private void initListView() {
        // Only refresh does anything, reloading through initData; loadmore is empty, and load-more
        // is disabled below.
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void loadmore() {

            }
        };
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        // Auto refresh is off; the first load comes from the initData call in onCreate.
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new com.andview.refreshview.XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // GetData receives getdata, whose refresh reloads the screen; the refresh time is
                // saved into the static field right after GetData starts.
                new GetData(mXRefreshView, true, getdata).execute();
                lastRefreshTime = mXRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mXRefreshView, false, getdata).execute();
            }
        });
    }

    /**
     * 初始化标题栏。
     */
    private void initTitle() {
        // An empty or missing title falls back to 详情, the same fallback used for the page name in
        // onResume and onPause.
        setTitle(StringUtils.isNotEmpty(title) ? title : "详情");
        setLeftBack();
    }


    @OnClick(R.id.tv_msg_update_progress)
    public void leaveMessage(View view) {
        // Maps the item type to the feedback screen's numeric type: REPAIR gives 3, COMPLAIN gives
        // 2, POST_THING gives 4, and any other type, such as PRAISE, leaves 0.
        int types = 0;
        switch (type) {
            case "REPAIR":
                types = 3;
                break;
            case "COMPLAIN":
                types = 2;
                break;
            case "POST_THING":
                types = 4;
                break;
        }
        Intent intent = new Intent(cxt, ApprFeedBackActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", types);
        startActivity(intent);
        // The slide-in transition is applied right after the feedback screen is started.
        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @OnClick(R.id.btn_biaoyang)
    public void castToPraise(View view) {
        // Opens the publish screen with type 1 and the current item as the reference; left and
        // right carry the prefix and the content, as empty strings if no response has filled them
        // yet.
        Intent intent = new Intent(cxt, PublishChangeActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("referId", id);
        intent.putExtra("aid", id);//流转id
        intent.putExtra("left", prefixContent == null ? "" : prefixContent);
        intent.putExtra("right", content == null ? "" : content);
        intent.putExtra("id", id);
        intent.putExtra("progress", statusName);
        intent.putExtra("img", "");
        intent.putExtra("departID", departID);
        startActivity(intent);
    }

    @OnClick(R.id.btn_tousu)
    public void castToComplaints(View view) {
        // Works like castToPraise but uses type 2 and sends no referId, id or departID.
        Intent intent = new Intent(cxt, PublishChangeActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("aid", id);//流转id
        intent.putExtra("left", prefixContent == null ? "" : prefixContent);
        intent.putExtra("right", content == null ? "" : content);
        intent.putExtra("progress", statusName);
        intent.putExtra("img", "");
        startActivity(intent);
    }

    @OnClick(R.id.ll_task_layout)
    public void clickCastToOriginal(View view) {
        // Opens another instance of this activity for the quoted item, using the kind, id and
        // title saved by the last response that had quoteContent.
        Intent praiseDetail = new Intent(cxt, UnifiedDetailActivity.class);
        praiseDetail.putExtra("type", quoteKind);
        praiseDetail.putExtra("id", quoteBizId);
        praiseDetail.putExtra("title", titleReal);
        startActivity(praiseDetail);
        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume(StringUtils.isNotEmpty(title) ? title : "详情", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause(StringUtils.isNotEmpty(title) ? title : "详情", this);
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are unregistered before the superclass teardown,
        // so no broadcast reloads a destroyed screen.
        myReceive.unregisterReceiver(cxt);
        taskUpdateReceiver.unregisterReceiver(cxt);
        super.onDestroy();
    }
}
