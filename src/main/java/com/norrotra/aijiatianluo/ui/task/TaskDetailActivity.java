/*
 * Shows one repair task: onCreate reads the task id, and init fetches the detail JSON and hands it
 * to noteAdapter, which draws a header row for the request followed by one timeline row per entry
 * in the detail's "map" array. The adapter's constructor copies the detail, its status and its tid
 * into activity fields that setProgress and the header code read, so a new adapter has to exist
 * before rows are drawn for new data. Reloads come from pull-to-refresh, from a
 * "taskdetail_update" broadcast and from handler message 100, and each one calls init, which
 * replaces the adapter. When the logged-in user owns the task, the screen also offers appraisal,
 * complaint, number-copy and, for a payable bill, pay actions.
 */
package com.norrotra.aijiatianluo.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.entitys.pay.Fee;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.receiver.MyReceive;
import com.norrotra.aijiatianluo.receiver.ReceiveInterface;
import com.norrotra.aijiatianluo.third.alipay.PayUtil;
import com.norrotra.aijiatianluo.ui.appraisal.ApprFeedBackActivity;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.publish.PublishChangeActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.BillView;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.HqImageView;
import com.norrotra.aijiatianluo.widget.view.JinzhanView;
import com.norrotra.aijiatianluo.widget.view.adapter.HqViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskDetailActivity extends BaseProgressActivity{

    private ListView list;
    private Button btn_appr;
    /**
     * Cached header row for list position 0. getView builds it only while this is null, so init
     * sets it back to null before attaching a new adapter; otherwise the old header would keep
     * showing old data.
     */
    private View li_first = null;
    private TaskDetailActivity.noteAdapter _note;
    /**
     * Detail object of the current task, assigned by the noteAdapter constructor and read by both
     * the header code and setProgress.
     */
    private JSONObject product;
    /**
     * Set true when the response's uid equals the logged-in uid; it gates the appraisal button,
     * the complaint button, the copy button and the pay button.
     */
    private boolean isSelf = false;
    /**
     * Last parsed response, kept so the catch in init can show the server's "msg" text when
     * parsing fails after the JSON was read.
     */
    private JSONObject data = null;
    /**
     * First header image URL, forwarded to the complaint screen as "img".
     */
    private String one_img = "";
    private MyHandler handler;
    private XRefreshView mRefreshView;

    /**
     * Repair task id, taken from the "tid" intent extra; it goes into the request URL and is
     * passed to the feedback and complaint screens.
     */
    private int id;
    /**
     * The "tid" field of the response, separate from id above; setProgress shows the type 6 link
     * only while it is below 200.
     */
    private int tid;
    private Button btn_pay;
    /**
     * Task status from the response: 5 shows the pay button for the owner, and 6 grays the
     * progress text in the first timeline row.
     */
    private int status = 0;
    /**
     * Bill handed to PayUtil; setFee creates it once and then updates it in place, and the pay
     * click reads it at click time.
     */
    private Fee fee = null;
    /**
     * Static, so the last refresh time outlives this activity and the next instance restores it
     * into the refresh header.
     */
    public static long lastRefreshTime;

    private MyReceive myReceive;

    /**
     * Header image URLs in display order; the imgclick field opens the image browser over this
     * list.
     */
    private ArrayList<String> img_url;

    /**
     * Category tag and content text built by the header row, later passed to the complaint screen.
     */
    private String left, right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appr_detail);
        cxt=this;
        setTitle("报修详情");
        setStatusBar();
        // Message 100 reloads the detail; message 101 makes the pay button clickable again. The
        // handler is given to PayUtil in the pay click, which disables the button until such a
        // message arrives.
        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        init();
                        break;
                    case 101:
                        btn_pay.setClickable(true);
                        break;
                }
            }
        });
        // The task id arrives under the "tid" key; the "uid" extra is read but its value is not
        // kept.
        Intent i = getIntent();
        id = i.getIntExtra("tid",0);
        i.getIntExtra("uid",0);
        btn_appr = (Button) findViewById(R.id.btn_appr);
        setLeftBack();
        list = (ListView) findViewById(R.id.pts_list);

        mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);

        // First load happens here, before the refresh view is configured, because auto-refresh is
        // turned off below.
        init();

        // 可以和上拉加载联合使用
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(false);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);

        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);// 在不能下拉的情况下,继续向下拉,会同时移动头布局和内容
        mRefreshView.setMoveFootWhenDisablePullLoadMore(false);// 在不能上拉的情况下,继续向上拉,会同时移动尾布局和内容
        // 进入界面时不自动刷新
        mRefreshView.setAutoRefresh(false);

        // 触发下拉刷新或者上拉加载的事件
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // 刷新数据一般是请求网络或数据库
                new TaskDetailActivity.GetDataTask().execute();
                // Stored in the static field so a later instance can restore it.
                lastRefreshTime = mRefreshView.getLastRefreshTime();

            }

        });

        // Any broadcast under "taskdetail_update" reloads the detail whatever type it carries;
        // onDestroy unregisters it.
        myReceive=new MyReceive(cxt,"taskdetail_update",new ReceiveInterface() {
            @Override
            public void onReceive(int type) {
                init();
            }
        });

    }

    /**
     * Fetches the task detail and rebuilds the list. On success it decides ownership, wires the
     * appraisal and fee-standard buttons, then installs a new noteAdapter; on a bad code, a parse
     * failure or a request error it shows a toast and ends the progress state with dismiss or
     * setFailed. With no network it only shows a toast and leaves the current list as it is.
     */
    private void init() {
        if(AppController.getInstance().isNetworkConnected()) {
            // For id 42 the path is "repair/repairTaskDetail.do?repairTaskId=42", passed through
            // StringUtils.urlMigrate before the request; "apprDetail" is the tag given to
            // VolleyManager.
            VolleyManager.RequestGet(StringUtils.urlMigrate("repair/repairTaskDetail.do?repairTaskId="+id), "apprDetail", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {

                    try {
                        data = new JSONObject(response);
                        // A code that StringUtils rejects is reported as a failed load but still
                        // ends with dismiss rather than setFailed.
                        if (StringUtils.isResponseOK(data.optString("code"))) {

                            final JSONObject detail = data.optJSONObject("data");
                            int uid = detail.optInt("uid");
                            // Ownership decides whether the owner-only controls in this method and
                            // in the adapter are shown; a non-owner sees the button in whatever
                            // state the layout gives it.
                            if (uid == AppConfig.getInstance().getUid()) {
                                isSelf = true;
                                /**
                                 * 跳转评价页面
                                 * */
                                btn_appr.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(cxt, ApprFeedBackActivity.class);
                                        intent.putExtra("id", id);
                                        // The feedback screen gets the task id plus type 3.
                                        intent.putExtra("type", 3);
                                        startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                });
                                btn_appr.setVisibility(View.VISIBLE);
                            }


                            // A non-empty "url" adds a title-bar action that opens that page in
                            // the in-app web view.
                            final String url = detail.optString("url");
                            if (!StringUtils.isEmpty(url)) {
                                setRight("收费标准", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MainWebViewActivity.navTo(cxt, url, "收费标准");
                                    }
                                });
                            }

                            // Must come before the adapter is set, so getView(0) inflates a fresh
                            // header from the new detail.
                            li_first = null;
                            _note = new TaskDetailActivity.noteAdapter(cxt, detail);
                            list.setAdapter(_note);
                            dismiss();

                        } else {
                            T.showShort("无法获取报修信息");
                            dismiss();
                        }
                    } catch (Exception e) {
                        // data is still null when the response string itself was not valid JSON,
                        // so no server message exists to show.
                        if (data != null) {
                            T.showShort(data.optString("msg"));
                        }
                        e.printStackTrace();
                        setFailed();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                    setFailed();
                }
            });
        } else {
            // init can run on the GetDataTask background thread, so the toast is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Opens the image browser over the header's img_url at the index of the tapped view: img1
     * gives 0 and img8 gives 7.
     */
    View.OnClickListener imgclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img1:
                    BrowseUtil.imageBrower(cxt, 0, 1,img_url);
                    break;
                case R.id.img2:
                    BrowseUtil.imageBrower(cxt, 1, 1,img_url);
                    break;
                case R.id.img3:
                    BrowseUtil.imageBrower(cxt, 2, 1,img_url);
                    break;
                case R.id.img4:
                    BrowseUtil.imageBrower(cxt, 3, 1,img_url);
                    break;
                case R.id.img5:
                    BrowseUtil.imageBrower(cxt, 4, 1,img_url);
                    break;
                case R.id.img6:
                    BrowseUtil.imageBrower(cxt, 5, 1,img_url);
                    break;
                case R.id.img7:
                    BrowseUtil.imageBrower(cxt, 6, 1,img_url);
                    break;
                case R.id.img8:
                    BrowseUtil.imageBrower(cxt, 7, 1,img_url);
                    break;
            }
        }
    };

    /**
     * Builds one timeline row. which picks the look: 0 is the first of several entries, 4 is the
     * only entry, 2 is the last of several, and any other value is a middle entry. position is the
     * list position, so the entry read is map[position - 1]. The row is reused when the recycled
     * view carries this layout's id, otherwise a new one is inflated.
     */
    private View setProgress(int which,View convertView,LayoutInflater mInflater,JSONArray progress,int position,HqViewHolder holder_pro){

        // Only views tagged layout_id3 hold the timeline layout; the header row carries layout_id1
        // and is never reused here.
        if(convertView==null ||
                convertView.getId()!= R.id.layout_id3) {
            convertView = mInflater.inflate(R.layout.layout_jinzhan, null);
            convertView.setId(R.id.layout_id3);
        }

        View line_jinzhan = holder_pro.get(convertView,R.id.line_jinzhan);
        ImageView iv_dot = (ImageView) holder_pro.get(convertView,R.id.iv_dot);
        TextView txt_status = (TextView) holder_pro.get(convertView,R.id.txt_status);
        TextView txt_time = (TextView) holder_pro.get(convertView,R.id.txt_time);
        TextView txt_content = (TextView) holder_pro.get(convertView,R.id.txt_content);

        // Overall progress text of the task, shown in the first row and also forwarded to the
        // complaint screen.
        final String update_title = product.optString("updateNotice");

        int color;
        // The first row (0 or 4) uses a larger green dot with dark text and shows the progress
        // caption; the other rows use a small gray dot with gray text. Bottom dot and line stay
        // visible only when another row follows.
        switch (which){

            case 0:
                line_jinzhan.setVisibility(View.VISIBLE);
                color= cxt.getResources().getColor(R.color.black_3);
                /***
                 * 蓝绿点
                 **/
                View line_top = holder_pro.get(convertView,R.id.dot_top);
                // 15dp hides the top connector's height and becomes the dot's top margin, so the
                // 20dp green dot sits lower than the gray ones, which use an 11dp margin.
                int px_15 = NorroTraUtil.dip2px(cxt,15);
                line_top.setLayoutParams(new LinearLayout.LayoutParams(NorroTraUtil.dip2px(cxt,1),px_15));
                line_top.setVisibility(View.INVISIBLE);
                int px = NorroTraUtil.dip2px(cxt,20);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px,px);
                layoutParams.setMargins(0,px_15,0,0);
                iv_dot.setLayoutParams(layoutParams);
                iv_dot.setImageResource(R.drawable.iv_pro_dot_green);

                /***
                 * 显示进展
                 * **/
                txt_status.setVisibility(View.VISIBLE);
                TextView txt_title = (TextView) holder_pro.get(convertView,R.id.txt_title);
                txt_title.setText("报修进展：");
                txt_status.setText(update_title);
                // A status of 6 grays the progress caption while the row stays in its first-row
                // style.
                if(status==6){
                    txt_status.setTextColor(getResources().getColor(R.color.gray_9));
                }

                /***
                 * 下面的圆点可见
                 * */
                holder_pro.get(convertView,R.id.dot_bottom).setVisibility(View.VISIBLE);

                holder_pro.get(convertView,R.id.line).setVisibility(View.VISIBLE);
                break;

            // Last of several entries: the connector runs in from above but nothing continues
            // below.
            case 2:
                line_jinzhan.setVisibility(View.GONE);
                txt_status.setVisibility(View.GONE);
                color= cxt.getResources().getColor(R.color.gray_9);
                /**
                 * 灰点
                 * */
                int px_10 = NorroTraUtil.dip2px(cxt,10);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(px_10,px_10);
                layoutParams2.setMargins(0,NorroTraUtil.dip2px(cxt,11),0,0);
                layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iv_dot.setLayoutParams(layoutParams2);
                iv_dot.setImageResource(R.drawable.iv_pro_dot_gray);

                holder_pro.get(convertView,R.id.dot_top).setVisibility(View.VISIBLE);
                holder_pro.get(convertView,R.id.dot_bottom).setVisibility(View.GONE);
                holder_pro.get(convertView,R.id.line).setVisibility(View.INVISIBLE);
                break;

            // Single entry: same green first-row look as case 0, but with no bottom dot or line
            // because no row follows.
            case 4:
                line_jinzhan.setVisibility(View.VISIBLE);
                color= cxt.getResources().getColor(R.color.black_3);

                /***
                 * 蓝绿点
                 **/
                View line_top1 = holder_pro.get(convertView,R.id.dot_top);
                int px_151 = NorroTraUtil.dip2px(cxt,15);
                line_top1.setLayoutParams(new LinearLayout.LayoutParams(NorroTraUtil.dip2px(cxt,1),px_151));
                line_top1.setVisibility(View.INVISIBLE);
                int px1 = NorroTraUtil.dip2px(cxt,20);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(px1,px1);
                layoutParams1.setMargins(0,px_151,0,0);
                iv_dot.setLayoutParams(layoutParams1);
                iv_dot.setImageResource(R.drawable.iv_pro_dot_green);

                /***
                 * 显示进展
                 * **/
                txt_status.setVisibility(View.VISIBLE);
                TextView txt_title1 = (TextView) holder_pro.get(convertView,R.id.txt_title);
                txt_title1.setText("报修进展：");
                txt_status.setText(update_title);
                if(status==6){
                    txt_status.setTextColor(getResources().getColor(R.color.gray_9));
                }

                /***
                 * 下面
                 * */
                holder_pro.get(convertView,R.id.dot_bottom).setVisibility(View.GONE);
                holder_pro.get(convertView,R.id.line).setVisibility(View.INVISIBLE);

                break;

            // Middle entry: connectors above and below are both visible.
            default:
                line_jinzhan.setVisibility(View.GONE);
                txt_status.setVisibility(View.GONE);
                color= cxt.getResources().getColor(R.color.gray_9);

                /**
                 * 灰点
                 * */
                int px_102 = NorroTraUtil.dip2px(cxt,10);
                RelativeLayout.LayoutParams layoutParams22 = new RelativeLayout.LayoutParams(px_102,px_102);
                layoutParams22.setMargins(0,NorroTraUtil.dip2px(cxt,11),0,0);
                layoutParams22.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iv_dot.setLayoutParams(layoutParams22);
                iv_dot.setImageResource(R.drawable.iv_pro_dot_gray);

                holder_pro.get(convertView,R.id.dot_top).setVisibility(View.VISIBLE);
                holder_pro.get(convertView,R.id.dot_bottom).setVisibility(View.VISIBLE);
                holder_pro.get(convertView,R.id.line).setVisibility(View.VISIBLE);
                break;
        }

        // The complaint button appears only for the owner, on the first entry, whether or not
        // more entries follow (which 0 or 4).
        holder_pro.get(convertView,R.id.btn_appr).setVisibility(View.GONE);//回收的行可能带着上一条的按钮
        if(isSelf&&(which==0||which==4)){

            Button btn_tousu = (Button) holder_pro.get(convertView,R.id.btn_appr);
            btn_tousu.setText("投诉");
            btn_tousu.setVisibility(View.VISIBLE);

            // The complaint screen gets type 2, the task id as "aid", the header's category tag
            // and content, the overall progress text and the first header image.
            btn_tousu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(cxt,PublishChangeActivity.class);
                    intent.putExtra("type",2);
                    intent.putExtra("aid",id);
                    intent.putExtra("left",left);
                    intent.putExtra("right",right);
                    intent.putExtra("progress",update_title);
                    intent.putExtra("img",one_img);
                    startActivity(intent);
                }
            });
        }

        // Position 0 is the header, so list position 1 reads map[0].
        JSONObject one = (JSONObject) progress.opt(position-1);
        String times = one.optString("updateTime");
        final String name = one.optString("name");
        one.optString("nick");
        String note = one.optString("note");
        String result = one.optString("result");

        if (!StringUtils.isEmpty(times)) {
            String create_date = StringUtils.getPlanTimeDetail(times);
            txt_time.setText(create_date);
        }

        // color is the one chosen by which above, so text in the first row is dark and in later
        // rows gray.
        txt_time.setTextColor(color);
        txt_content.setTextColor(color);

        final View txt_go_to=holder_pro.get(convertView,R.id.txt_go_to);

        // The entry's "type" selects which text fields are shown: most types show "result", types
        // 0 and 2 build on "note", and type 18 joins result and note.
        switch (one.optInt("type")){
            case 0:
                txt_content.setText(note);
                txt_go_to.setVisibility(View.GONE);
                break;
            case 1:
                txt_content.setText(result);
                txt_go_to.setVisibility(View.GONE);
                break;
            case 2:
                // Expects five comma-separated parts: actor, old category pair, new category pair.
                // For "Ann,A,B,C,D" the text reads "Ann" followed by the old category "#A-B#" and
                // the new one "#C-D#". Fewer than five parts throws and getView's catch takes
                // over.
                String[] str = note.split(",");
                txt_content.setText(Html.fromHtml("<font color='"+color+"'>"+str[0]+" 调整报修分类由 原分类</font><font color='"+getResources().getColor(R.color.blue_name)+"'>#"+str[1]+"-"+str[2]+"# </font><font color='"+color+"'>调整为</font><font color='"+getResources().getColor(R.color.blue_name)+"'> #"+str[3]+"-"+str[4]+"#</font>"));
                txt_go_to.setVisibility(View.GONE);
                break;
            case 3:
                txt_content.setText(result);
                txt_go_to.setVisibility(View.GONE);
                break;

            case 4:
                txt_content.setText(result);
                txt_go_to.setVisibility(View.GONE);
                break;
            case 5:
                txt_content.setText(result);
                txt_go_to.setVisibility(View.GONE);
                break;

            case 6:
                // These locals hide the activity's left and right fields, so the values sent to
                // the complaint screen stay as the header set them.
                String left = "维修师傅" + name + "：确认接单 电话：";
                String right = one.optString("phone");
                txt_content.setMovementMethod(LinkMovementMethod.getInstance());
                // The phone part of the text is made clickable by JinzhanView.addPhoneClick; the
                // link movement method set just above lets the TextView pass taps to it.
                txt_content.setText(JinzhanView.addPhoneClick(cxt,left,right));
                // The go-to link needs both a tid below 200 and a non-empty url on this entry; in
                // every other case it is hidden so a recycled row does not keep an old link.
                if(tid<200&&!StringUtils.isEmpty(one.optString("url"))) {
                    txt_go_to.setVisibility(View.VISIBLE);
                    txt_go_to.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainWebViewActivity.navTo(cxt,one.optString("url"),"收费标准");
                        }
                    });
                } else {
                    txt_go_to.setVisibility(View.GONE);
                }
                break;

            case 7:
                txt_content.setText(result);
                txt_go_to.setVisibility(View.GONE);
                break;
            case 8:
                txt_content.setText(result);
                txt_go_to.setVisibility(View.GONE);
                break;

            case 9:
                String star = one.optString("result");
                // Type 9 highlights the four characters after the first ':' and drops the colon
                // itself. For "Rate:5.0* thanks", index is 5, midStar is "5.0*", label is "Rate"
                // and suffix is " thanks". With no colon, or fewer than four characters after it,
                // substring throws and getView's catch takes over.
                int index = star.indexOf(":")+1;
                String midStar = star.substring(index,index+4);
                String label = star.substring(0,index-1);
                String suffix = star.substring(index+4);
                txt_content.setText(Html.fromHtml("<font color='"+color+"'>"+label+"</font><font color='"+getResources().getColor(R.color.btn_yellow)+"'>"+midStar+"</font><font color='"+color+"'>"+suffix));
                txt_content.setTextColor(getResources().getColor(R.color.btn_yellow));
                txt_go_to.setVisibility(View.GONE);
                break;

            case 10:
                txt_content.setText(one.optString("result"));
                txt_go_to.setVisibility(View.GONE);
                break;

            case 18:
                txt_content.setText(result+note);
                txt_go_to.setVisibility(View.GONE);
                break;

            default:
                txt_content.setText(one.optString("result"));
                txt_go_to.setVisibility(View.GONE);
                break;
        }

        //图片
        JSONArray imgs = one.optJSONArray("images");
        // The first image row holds images 1 to 4 and the second holds 5 to 8.
        View li_img1 = holder_pro.get(convertView,R.id.li_img1);
        View li_img2 = holder_pro.get(convertView,R.id.li_img2);

        if(imgs!=null&&imgs.length()>0) {

            ImageView iv1 ,iv2,iv3,iv4,iv5,iv6,iv7,iv8;
            List<ImageView> ivlist = new ArrayList<>();

            iv1 = (ImageView) holder_pro.get(convertView,R.id.img1);
            iv2 = (ImageView) holder_pro.get(convertView,R.id.img2);
            iv3 = (ImageView) holder_pro.get(convertView,R.id.img3);
            iv4 = (ImageView) holder_pro.get(convertView,R.id.img4);
            iv5 = (ImageView) holder_pro.get(convertView,R.id.img5);
            iv6 = (ImageView) holder_pro.get(convertView,R.id.img6);
            iv7 = (ImageView) holder_pro.get(convertView,R.id.img7);
            iv8 = (ImageView) holder_pro.get(convertView,R.id.img8);

            ivlist.add(iv1);
            ivlist.add(iv2);
            ivlist.add(iv3);
            ivlist.add(iv4);
            ivlist.add(iv5);
            ivlist.add(iv6);
            ivlist.add(iv7);
            ivlist.add(iv8);

            li_img1.setVisibility(View.VISIBLE);
            // This local list hides the img_url field, so tapping an entry image browses this
            // entry's images and not the header's.
            ArrayList<String> img_url = new ArrayList<>();
            int i;
            for (i = 0; i < imgs.length(); i++) {
                img_url.add(imgs.optString(i));
            }

            // The second image row is needed only from the fifth image on; with 3 images it is
            // hidden.
            int size = img_url.size();
            if(size>4){
                li_img2.setVisibility(View.VISIBLE);

            }else{
                li_img2.setVisibility(View.GONE);
            }

            // Same id-to-index mapping as the imgclick field, but bound to this entry's local
            // img_url list.
            View.OnClickListener imgclick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.img1:
                            BrowseUtil.imageBrower(cxt, 0, 1,img_url);
                            break;
                        case R.id.img2:
                            BrowseUtil.imageBrower(cxt, 1, 1,img_url);
                            break;
                        case R.id.img3:
                            BrowseUtil.imageBrower(cxt, 2, 1,img_url);
                            break;
                        case R.id.img4:
                            BrowseUtil.imageBrower(cxt, 3, 1,img_url);
                            break;
                        case R.id.img5:
                            BrowseUtil.imageBrower(cxt, 4, 1,img_url);
                            break;
                        case R.id.img6:
                            BrowseUtil.imageBrower(cxt, 5, 1,img_url);
                            break;
                        case R.id.img7:
                            BrowseUtil.imageBrower(cxt, 6, 1,img_url);
                            break;
                        case R.id.img8:
                            BrowseUtil.imageBrower(cxt, 7, 1,img_url);
                            break;
                    }
                }
            };

            // Fills all eight slots: slot i shows image i when one exists and is INVISIBLE
            // otherwise, which keeps the row's grid spacing. Images beyond the eighth are kept in
            // the list for the browser but get no slot.
            for(i=0;i<8;i++){
                ImageView iv = ivlist.get(i);
                if(i<size) {
                    String image = img_url.get(i);
                    iv.setVisibility(View.VISIBLE);
                    // An empty URL keeps the slot visible without loading an image or attaching a
                    // click listener.
                    if(!StringUtils.isEmpty(image)) {
                        GlideUtils.loadImage(image,R.drawable.iv_reading_index,iv);
                        iv.setOnClickListener(imgclick);
                    }

                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // With no images both rows are collapsed entirely.
            li_img1.setVisibility(View.GONE);
            li_img2.setVisibility(View.GONE);
        }

        return convertView;
    }



    /**
     * Adapter for the detail list: position 0 is the cached header and positions 1 to count - 1
     * are timeline rows drawn by setProgress. Its constructor also publishes product, status and
     * tid to the activity for the outer methods to use.
     */
    private class noteAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private JSONArray map;
        private int count;
        private HqViewHolder holder_pro;

        /**
         * Writes the outer product, status and tid fields, so building the adapter is what makes a
         * new detail visible to setProgress and the pay logic.
         */
        public noteAdapter(Context context,JSONObject data) {
            this.mInflater = LayoutInflater.from(context);
            product = data;
            holder_pro = new HqViewHolder();
            status = product.optInt("status");
            tid = product.optInt("tid");
            map = product.optJSONArray("map");
            // One header row plus one row per timeline entry; a detail with three "map" entries
            // gives 4, and a missing "map" gives 1.
            count = 1;
            if(map!=null)
                count+=map.length();
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * Rows are built straight from the JSON, so no item object or stable id is supplied.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int postion, View view, ViewGroup parent) {
            boolean isLast = false;
            try {
                if (postion == 0) {
                    // The header is built once per adapter and reused, so tapping or scrolling
                    // back does not reload its images or rebuild the bill list.
                    if (li_first == null) {
                        li_first = mInflater.inflate(R.layout.item_task_first,null);
                        TextView tv_name = (TextView) li_first.findViewById(R.id.tv_name);
                        TextView tv_address = (TextView) li_first.findViewById(R.id.tv_address);
                        TextView tv_time = (TextView) li_first.findViewById(R.id.tv_time);
                        TextView tv_content = (TextView) li_first.findViewById(R.id.tv_content);
                        LinearLayout li_img1 = (LinearLayout) li_first.findViewById(R.id.li_img1);
                        LinearLayout li_img2 = (LinearLayout) li_first.findViewById(R.id.li_img2);


                        HqImageView iv_head = (HqImageView) li_first.findViewById(R.id.iv_head);
                        final String head_img = product.optString("avatar");
                        if (!StringUtils.isEmpty(head_img)) {
                            iv_head.setImageResource(head_img,product.optInt("identity"));
                        } else {
                            // Without an avatar URL a fixed drawable URI is used; the "identity"
                            // value goes to HqImageView in both branches.
                            iv_head.setImageResource("drawable://2130837834",product.optInt("identity"));
                        }
                        tv_name.setText(NorroTraUtil.getNick(product));
                        tv_address.setText(NorroTraUtil.getAddress(new HouseInfoVo(product.optJSONObject("houseInfo")).getAddress_dong()));

                        final TextView txt_delay = (TextView) li_first.findViewById(R.id.txt_delay);
                        String dalay_time = product.optString("delayTime");
                        if(!StringUtils.isEmpty(dalay_time)){
                            li_first.findViewById(R.id.li_delay).setVisibility(View.VISIBLE);
                            txt_delay.setText(dalay_time);
                        }

                        String create_at = product.optString("createTime");
                        if(!StringUtils.isEmpty(create_at)){
                            String create_date = StringUtils.getPlanTimeDetail(create_at);
                            tv_time.setText(create_date);
                        }
                        // Category tag such as "#big small# " in blue, followed by the content in
                        // black; both pieces are also kept in the fields for the complaint screen.
                        left = "#" + product.optString("big")+" "+product.optString("small") + "# ";
                        right = product.optString("content");
                        String newcontent = "<font color='"+getResources().getColor(R.color.blue_name)+"'>"+left+"</font>" +
                                "<font color='"+getResources().getColor(R.color.black_3)+"'>"+right+"</font>";
                        tv_content.setText(Html.fromHtml(newcontent));

                        final String number = product.optString("number");
                        // A "0" number hides the number row; any other value shows it, and the
                        // owner also gets a button that copies it.
                        if(!number.equals("0")) {
                            li_first.findViewById(R.id.li_number).setVisibility(View.VISIBLE);
                            if(isSelf) {
                                View btn_copy = li_first.findViewById(R.id.btn_copy);
                                btn_copy.setVisibility(View.VISIBLE);
                                btn_copy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Utils.CopyText(cxt,number);
                                    }
                                });
                            }
                            TextView tv_number = (TextView) li_first.findViewById(R.id.tv_number);
                            tv_number.setText(number);
                        }

                        // img_url is rebuilt only when the detail has images, and the first and
                        // second image rows follow the same four-per-row split as the timeline
                        // rows.
                        final JSONArray imgs = product.optJSONArray("images");
                        int imgs_length = imgs == null ? 0 : imgs.length();
                        if(imgs_length>4) {
                            img_url = new ArrayList<>();
                            li_img1.setVisibility(View.VISIBLE);
                            li_img2.setVisibility(View.VISIBLE);
                        } else if(imgs_length>0) {
                            img_url = new ArrayList<>();
                            li_img1.setVisibility(View.VISIBLE);
                            li_img2.setVisibility(View.GONE);
                        } else {
                            li_img1.setVisibility(View.GONE);
                            li_img2.setVisibility(View.GONE);
                        }

                        ImageView imgView1, imgView2, imgView3, imgView4, imgView5, imgView6, imgView7, imgView8;

                        imgView1 = (ImageView) li_first.findViewById(R.id.img1);
                        imgView2 = (ImageView) li_first.findViewById(R.id.img2);
                        imgView3 = (ImageView) li_first.findViewById(R.id.img3);
                        imgView4 = (ImageView) li_first.findViewById(R.id.img4);
                        imgView5 = (ImageView) li_first.findViewById(R.id.img5);
                        imgView6 = (ImageView) li_first.findViewById(R.id.img6);
                        imgView7 = (ImageView) li_first.findViewById(R.id.img7);
                        imgView8 = (ImageView) li_first.findViewById(R.id.img8);

                        ArrayList<ImageView> imageViews = new ArrayList<>();
                        imageViews.add(imgView1);
                        imageViews.add(imgView2);
                        imageViews.add(imgView3);
                        imageViews.add(imgView4);
                        imageViews.add(imgView5);
                        imageViews.add(imgView6);
                        imageViews.add(imgView7);
                        imageViews.add(imgView8);

                        // Each header image is shown in its slot, added to img_url for the browser
                        // and bound to the imgclick field; the first one is also stored in
                        // one_img.
                        for (int i = 0; i < imgs_length; i++) {
                            String img = imgs.optString(i);
                            if(i==0)
                                one_img = img;
                            ImageView imageView = imageViews.get(i);
                            img_url.add(img);
                            imageView.setVisibility(View.VISIBLE);
                            GlideUtils.loadImage(img,R.drawable.iv_reading_index,imageView);
                            imageView.setOnClickListener(imgclick);
                        }

                        // optDouble gives NaN when "price" is missing, and NaN > 0.00 is false, so
                        // tasks without a price skip the whole bill section.
                        Double price = product.optDouble("price");
                        if(price>0.00) {
                            TextView tv_price = (TextView) li_first.findViewById(R.id.tv_price);
                            btn_pay = (Button) li_first.findViewById(R.id.btn_pay);
                            // Status 5 is the payable state; only the owner gets the pay button
                            // and a Fee. In any other state the bill is drawn grayed with the
                            // iv_chuo image visible.
                            if(status==5) {
                                String total = product.optString("price");
                                if(isSelf) {
                                    btn_pay.setVisibility(View.VISIBLE);
                                    btn_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // A missing fee or a zero total leaves the click with
                                            // no effect.
                                            if (fee != null && fee.getTotal() != 0) {

                                                // The button is disabled after starting payment;
                                                // handler message 101 re-enables it.
                                                PayUtil pay = new PayUtil(cxt, handler, 6, null);
                                                pay.pay(fee);
                                                btn_pay.setClickable(false);
                                            }
                                        }
                                    });

                                    int insert_id = product.optInt("bid");
                                    // The fee is built from the current house id, a fixed title,
                                    // the task number, the "bid" as id and the price text parsed
                                    // as float, for example "80.5" becomes 80.5f.
                                    setFee(AppConfig.getInstance().getHouseId(),"维修费",product.optString("number"),insert_id+"",Float.parseFloat(total));
                                }

                            } else {
                                btn_pay.setVisibility(View.GONE);
                                TextView tv_bill_title = (TextView) li_first.findViewById(R.id.tv_bill_title);
                                TextView tv_bill_total = (TextView) li_first.findViewById(R.id.tv_bill_total);
                                tv_bill_title.setTextColor(getResources().getColor(R.color.gray_7));
                                tv_bill_total.setTextColor(getResources().getColor(R.color.gray_7));
                                tv_price.setTextColor(getResources().getColor(R.color.gray_7));
                                tv_price.setTextColor(getResources().getColor(R.color.gray_7));
                                li_first.findViewById(R.id.iv_chuo).setVisibility(View.VISIBLE);

                            }
                            // Shows the Double's own text, so a price of 80 appears as "￥80.0".
                            tv_price.setText("￥"+price);

                            RelativeLayout line_bill = (RelativeLayout) li_first.findViewById(R.id.line_bill);
                            LinearLayout li_bill = (LinearLayout) li_first.findViewById(R.id.li_bill);
                            JSONArray charge = product.optJSONArray("charge");

                            line_bill.setVisibility(View.VISIBLE);
                            // Cleared before filling so the bill rows are not added twice to the
                            // same layout.
                            li_bill.removeAllViews();

                            String material = product.optString("material");
                            if(!StringUtils.isEmpty(material)) {
                                li_bill.addView(new BillView(cxt, true, "材料名称", material, null));
                            }
                            // Each "charge" entry becomes a row of its "title" and its "money"
                            // followed by the unit 元, with an optional material row placed first.
                            for(int i = 0;i<charge.length();i++){
                                JSONObject temp = (JSONObject) charge.get(i);
                                BillView billView = new BillView(cxt, true, temp.optString("title"), temp.opt("money").toString()+"元", null);
                                // Only the final charge row draws its divider line.
                                if(i==charge.length()-1){
                                    billView.showLine();
                                }
                                li_bill.addView(billView);
                            }
                        }
                        // Tagging the header with layout_id1 stops setProgress from accepting it
                        // as a recycled timeline row.
                        li_first.setId(R.id.layout_id1);
                    }
                    return li_first;
                } else {  // 进展列表

                    // The last position is count - 1; with three entries, position 3 is the last.
                    if (postion == getCount() - 1)
                        isLast = true;
                    else
                        isLast = false;

                    // With three entries positions 1, 2 and 3 map to which values 0, 1 and 2; with
                    // a single entry, position 1 maps to 4.
                    if (postion == 1) {
                        if (isLast) {
                            view = setProgress(4, view, mInflater, map, postion, holder_pro);
                        } else {
                            view = setProgress(0, view, mInflater, map, postion, holder_pro);
                        }

                    } else if (isLast) {
                        view = setProgress(2, view, mInflater, map, postion, holder_pro);
                    } else {
                        view = setProgress(1, view, mInflater, map, postion, holder_pro);
                    }
                    return view;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }


    }

    public final class ViewHolder {
        public CircleImageView iv_head;
        public TextView tv_name, tv_address, tv_time, tv_content;

        public ImageView iv_img;
        public View line;
    }


    /**
     * Creates the Fee on first use and then updates the same object, so the pay click listener
     * sees the latest values. The first argument is stored through setInsert_id; the caller passes
     * the house id there and the bid as ids.
     */
    private void setFee(int insert_id, String title, String num,String ids, float total){
        if(fee==null){
            fee = new Fee(insert_id,title,num,ids,total);
        } else {
            fee.setInsert_id(insert_id);
            fee.setTitle(title);
            fee.setNumber(num);
            fee.setId(ids);
            fee.setTotal(total);
        }
    }

    /**
     * Background step of pull-to-refresh: waits half a second, runs init off the UI thread, then
     * stops the refresh header on the UI thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupted sleep is ignored and the reload still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }

            init();

            return null;
        }
        // 注意,UI更新都要放到这个方法中进行
        @Override
        protected void onPostExecute(Void result) {

            // Runs once init has returned, which ends the pull animation.
            mRefreshView.stopRefresh();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to UMeng under the name 报修详情; onPause closes the same page name.
        UMengUtils.setUMengActNameResume("报修详情",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("报修详情",this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the update receiver so broadcasts after this point no longer call init on a
        // destroyed activity.
        myReceive.unregisterReceiver(cxt);
        super.onDestroy();
    }
}
