package com.norrotra.aijiatianluo.ui.neib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.HqImageView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邻里圈帖子详情：发帖人、内容、赞，评论列表与评论框。
 * Extras: id (feed id), uid (the viewer), isIndex (1 from the circle list, 2 from a profile list,
 * absent from messages and topics), toast (true when opened from a comment button: the comment box
 * takes the focus). A like, an unlike or a comment is reported back to the list that opened the
 * page: the "NeibMsg" broadcast with type 0/1/2 for a profile list, the praise event for the
 * circle list.
 */
public class NeibDetailActivity extends BaseProgressActivity {

    private int id;
    private int uid;
    private int isIndex;
    private JSONObject feed;
    private HqImageView iv_head;
    private TextView tv_name, tv_address, tv_time, tv_content, tv_zan, tv_comment;
    private ImageView iv_zan;
    private LinearLayout li_comment_list;
    private EditText et_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neib_detail);
        cxt = this;
        setStatusBar();
        setTitle("详情");
        setLeftBack();

        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        uid = intent.getIntExtra("uid", 0);
        isIndex = intent.getIntExtra("isIndex", 0);

        iv_head = (HqImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        li_comment_list = (LinearLayout) findViewById(R.id.li_comment_list);
        et_comment = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.li_zan).setOnClickListener(zanclick);
        findViewById(R.id.btn_send).setOnClickListener(sendclick);

        // 从评论按钮进来时直接弹出评论框
        if (intent.getBooleanExtra("toast", false)) {
            et_comment.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        getDetail();
    }

    /**
     * 获取帖子详情与评论。"[]" means the post is gone.
     */
    private void getDetail() {
        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.url("feed_detail?id=" + id + "&uid=" + uid), "feed_detail", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    if ("[]".equals(response)) {
                        T.showShort("该帖子已经删除，无法查看");
                        return;
                    }
                    try {
                        feed = new JSONObject(response);
                        setFeed();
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
            T.showShort("网络不给力");
        }
    }

    private void setFeed() {
        String avtar = feed.optString("avtar");
        iv_head.setImageResource(StringUtils.isEmpty(avtar) ? avtar : StringUtils.urlNewImg(avtar), feed.optInt("identity"));
        tv_name.setText(feed.optString("nick"));
        JSONObject house_info = feed.optJSONObject("house_info");
        if (house_info != null) {
            tv_address.setText(NorroTraUtil.getAddress(new HouseInfoVo(house_info).getAddressZhuang()));
        }
        String time = feed.optString("create_at");
        if (!StringUtils.isEmpty(time)) {
            tv_time.setText(StringUtils.getPlanTimeDetail(time));
        }
        tv_content.setText(feed.optString("content"));
        setZan();
        NorroTraUtil.setZanAndComment(tv_zan, tv_comment, feed.optInt("num_like"), feed.optInt("num_reply"));

        // 评论列表：内容为 "#赞#" 的是点赞，不列出
        li_comment_list.removeAllViews();
        JSONArray answer = feed.optJSONArray("answer");
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; answer != null && i < answer.length(); i++) {
            JSONObject one = answer.optJSONObject(i);
            if (one == null || "#赞#".equals(one.optString("content"))) {
                continue;
            }
            TextView tv = new TextView(cxt);
            tv.setPadding(padding, padding / 2, padding, padding / 2);
            tv.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.blue_name) + "'>"
                    + TextUtils.htmlEncode(one.optString("nick")) + "：</font><font color='"
                    + getResources().getColor(R.color.black_3) + "'>"
                    + TextUtils.htmlEncode(one.optString("content")) + "</font>"));
            li_comment_list.addView(tv);
        }
    }

    /**
     * sg 为 1 表示本人已赞
     */
    private void setZan() {
        if (feed.optInt("sg") == 1) {
            iv_zan.setImageResource(R.drawable.iv_zan_green);
            tv_zan.setTextColor(getResources().getColor(R.color.blue_bd));
        } else {
            iv_zan.setImageResource(R.drawable.iv_zan);
            tv_zan.setTextColor(getResources().getColor(R.color.gray_7));
        }
    }

    /**
     * 赞或取消赞，与列表里的做法相同；"[]" 表示失败
     */
    View.OnClickListener zanclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (feed == null) {
                return;
            }
            if (!AppController.getInstance().isNetworkConnected()) {
                T.showShort("网络不给力");
                return;
            }
            final boolean liked = feed.optInt("sg") == 1;
            String url = liked
                    ? StringUtils.url("feed_cancel_like?fid=" + id + "&uid=" + uid)
                    : StringUtils.url("feed_answer?id=" + id + "&uid=" + uid + "&nick=" + Uri.encode(NorroTraUtil.getNick()) + "&type=" + 1);
            VolleyManager.RequestGet(url, liked ? "zan_cancle" : "zan", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    if (response.equals("[]")) {
                        return;
                    }
                    try {
                        int num_like = feed.optInt("num_like") + (liked ? -1 : 1);
                        feed.put("sg", liked ? 0 : 1);
                        feed.put("num_like", num_like);
                        setZan();
                        tv_zan.setText(num_like == 0 ? "赞" : num_like + "");
                        notifyList(liked ? 0 : 1);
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
    };

    /**
     * 发表评论：feed_answer，type 2
     */
    View.OnClickListener sendclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String content = et_comment.getText().toString().trim();
            if (content.equals("")) {
                T.showShort("内容不能为空");
                return;
            }
            if (!AppController.getInstance().isNetworkConnected()) {
                T.showShort("网络不给力");
                return;
            }
            Map<String, String> params = new ArrayMap<>();
            params.put("id", String.valueOf(id));
            params.put("uid", String.valueOf(uid));
            params.put("type", "2");
            params.put("nick", NorroTraUtil.getNick());
            params.put("content", content);
            VolleyManager.RequestPost(StringUtils.url("feed_answer"), "reply", params, new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    if (response.equals("[]")) {
                        T.showShort("评论失败");
                        return;
                    }
                    T.showShort("评论成功");
                    et_comment.setText("");
                    notifyList(2);
                    getDetail();
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                }
            });
        }
    };

    /**
     * 通知打开本页的列表：个人主页收 "NeibMsg"（0 取消赞，1 赞，2 评论），邻里圈列表重新加载
     */
    private void notifyList(int type) {
        if (isIndex == 2) {
            Utils.sendBroadcast(cxt, "NeibMsg", type);
        } else if (isIndex == 1) {
            RxBus.getDefault().postEvent(NeibListFragment.RXBUS_CLICK_PRAISE_RESULT_EVENT);
        }
    }
}
