/*
 * Lets the user write a reply, with optional pictures, to an item or to one of its comments. navTo
 * stores the target ids and author name in static fields, which this screen reads later.
 * Submitting needs a stored nickname; if there is none, the nickname is posted first and
 * submitReply runs after it is saved. submitReply builds the request fields and shows a
 * DialogConfirm. Handler message 101 adds the uploaded image string to that dialog's data and
 * posts to postReplay. A confirmed reply publishes two RxBus events, and leaving the screen resets
 * the shared picture store.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BasePicActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;
import com.norrotra.aijiatianluo.widget.picpick.BimpHeiqi;
import com.norrotra.aijiatianluo.widget.picpick.PhotoActivity;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogInterface;
import com.norrotra.aijiatianluo.widget.view.MyGridView;
import com.norrotra.aijiatianluo.widget.view.NickSettingDialog;
import com.norrotra.aijiatianluo.widget.view.NoticeView;

import java.util.Map;

import org.json.JSONObject;

public class ReplayDiscloseActivity extends BasePicActivity {

    MyGridView mImgs;
    private ScrollView mMainLinearLayout;
    private GridView noScrollgridview;
    //评论父ID，
    private static int mCommentId;
    //条目ID
    private static int itemId;

    /**
     * Used only for the input hint, when it is not empty.
     */
    private static String fromName;
    private String postReplay;
    private Map<String, String> params;

    private LinearLayout back;
    private Button submit;
    private EditText content;
    private NickSettingDialog nickDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_disclose);
        cxt = this;
        setStatusBar();
        initView();

        // The same URL is given to the confirm dialog and used again when message 101 posts after
        // the pictures are uploaded.
        postReplay = StringUtils.urlMigrate("protect/commentV2.do");

        // Message 1 refreshes the picture grid, 101 posts the reply with the image string, and 102
        // shows the post-failure text.
        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    // 图片上传完成，提交回复
                    case 101:
                        isSendHand = false;
                        // Relies on dailog having been created by submitReply before message 101
                        // arrives.
                        dailog.data.put("imgs", StringImg);
                        dailog.post(cxt, postReplay, submit);
                        break;

                    // 图片上传失败
                    case 102:
                        setFailed(cxt.getResources().getString(
                                R.string.progress_post_fail));
                        break;

                    default:
                        break;
                }
            }
        });
        // maxcount is set to 8 for this screen.
        maxcount = 8;
        setItemWidth(80, 5, 4);
        initClick();
    }

    private void initView() {
        mMainLinearLayout = (ScrollView) findViewById(R.id.activity_main);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);

        back = (LinearLayout) findViewById(R.id.header_left);
        submit = (Button) findViewById(R.id.submit);
        content = (EditText) findViewById(R.id.content);
        mImgs = (MyGridView) findViewById(R.id.gv_imgs);

        if (!StringUtils.isEmpty(fromName)) {
            content.setHint("回复" + fromName + "的评论：");
        }
    }

    private void initClick() {
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cell at position equal to the bitmap count is the add cell and opens the
                // picture dialog. Any other cell opens PhotoActivity on that picture's position.
                if (position == BimHelper.getInstance().getBmpSize()) {
                    showPicDialog();
                } else {
                    Intent intent = new Intent(cxt,
                            PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nick = AppConfig.getInstance().getKeyValue("nick");
                // Without a stored nickname, the reply waits for the nickname dialog; postDetail
                // then calls submitReply.
                if ("".equals(nick)) {
                    if (nickDialog == null) {
                        nickDialog = new NickSettingDialog(cxt);
                    }

                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick(String nick) {
                            postDetail(nick);
                        }
                    });
                    nickDialog.show();
                } else {
                    submitReply();
                }
            }
        });

        // Touching the scroll area hides the soft keyboard, and the touch is reported as consumed
        // when hiding succeeded.
        mMainLinearLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
        });
    }

    /**
     * Same nickname request as on the list screen, but on success it goes straight on to
     * submitReply instead of opening another screen.
     */
    private void postDetail(final String nick) {

        //判断网络是否可用
        if (AppController.getInstance().isNetworkConnected()) {
            String edit_str = nick;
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
                            submitReply();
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

    /**
     * Empty text with no pictures only shows a toast. Otherwise it builds the request fields and asks for
     * confirmation before posting.
     */
    private void submitReply() {
        String _content = content.getText().toString();
        // The picture count comes from the shared BimHelper store, not from this activity.
        int imgs = BimHelper.getInstance().getBimp().drr.size();

        boolean isEmpty = StringUtils.isEmpty(_content);
        // Example: empty text with 0 pictures only shows a toast. Empty text with 1 picture
        // continues, and content is sent as an empty string.
        if (isEmpty && imgs == 0) {
            T.showShort("请输入回复的内容");
        } else {
            params = new ArrayMap<String, String>();
            params.put("itemId", String.valueOf(itemId));
            // commentId is added only for a reply to a comment, so a top-level reply carries just
            // itemId.
            if (mCommentId != 0) {
                params.put("commentId", String.valueOf(mCommentId));
            }
            params.put("zoneId", String.valueOf(AppConfig.getInstance().getKeyInt("zone_id")));
            // zoneId and userId come from stored config keys, not from the intent.
            params.put("userId", String.valueOf(AppConfig.getInstance().getKeyInt("uid")));
            params.put("content", _content);
            // The dialog holds the URL, fields and submit button. After a successful post, comfirm
            // publishes events so other screens can raise their comment count and reload their
            // list.
            dailog = new DialogConfirm(cxt, "确认提交您的回复？", postReplay, params, submit, new DialogInterface() {
                @Override
                public void comfirm(JSONObject result) {
                    result.optInt("data");
                    RxBus.getDefault().postEvent("rx_bus_commetn_suncess_count_add_event");
                    RxBus.getDefault().postEvent("rx_bus_commetn_suncess_refresh_list_event");
                }

                @Override
                public void cancle() {

                }
            });
            if (isEmpty && imgs == 0) {
                NoticeView dialog = new NoticeView(cxt, "请输入内容或选择照片");
                dialog.show();
            } else {
                dailog.show();
            }
        }
    }

    private void goBack() {
        ReplayDiscloseActivity.this.finish();
        // The screen finishes first, then the shared picture store is replaced with an empty one,
        // so the next reply starts with no pictures.
        BimHelper.getInstance().setBimp(new BimpHeiqi());
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBack so the picture store is reset here too.
        goBack();
    }

    public static void navTo(Activity context, int id, int commentId, String name) {
        Intent intent = new Intent(context, ReplayDiscloseActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // These assignments finish before this method returns, and the new activity's onCreate
        // runs after that, so initView already sees fromName.
        itemId = id;
        mCommentId = commentId;
        fromName = name;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics under the page name; it is paired with the pause call
        // below.
        UMengUtils.setUMengActNameResume("回复爆料", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("回复爆料", this);
    }

}
