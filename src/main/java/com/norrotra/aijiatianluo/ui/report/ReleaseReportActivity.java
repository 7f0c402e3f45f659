/*
 * Screen for writing a report with text and pictures, then publishing it. onCreate reads the type
 * and title extras, binds the views, builds the header and picture grid, and puts the title into
 * the hint as a coloured hashtag. The header's right text opens a DialogConfirm carrying postTask,
 * the type and content params and that header view. A MyHandler then refreshes the grid or, on
 * message 101, attaches the image string and posts. While resumed, a layout listener shows the
 * complete button only when the visible frame is shorter than the window.
 */
package com.norrotra.aijiatianluo.ui.report;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.ui.base.BasePicActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;
import com.norrotra.aijiatianluo.widget.picpick.PhotoActivity;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogInterface;
import com.norrotra.aijiatianluo.widget.view.MyGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReleaseReportActivity extends BasePicActivity{
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.noScrollgridview)
    MyGridView noScrollgridview;
    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.btn_complete)
    Button completeButton;

    /**
     * Both come from the launching intent and stay null when those extras are absent.
     */
    private String type;
    private String title;
    private TextView header_right;

    /**
     * The publish address is built once in initImage. Both the confirm dialog and the message-101
     * post use it.
     */
    private String postTask;
    private View.OnLayoutChangeListener keyboardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_report);
        ButterKnife.bind(this);
        setStatusBar();
        setSwipeBackEnable(false);
        // cxt must be set before initImage runs, because its handler and listeners use it.
        cxt = this;
        if (this.getIntent() != null) {
            type = this.getIntent().getStringExtra("type");
            title = this.getIntent().getStringExtra("title");
        }
        // initTitle must run first: it assigns header_right, which Init dereferences to attach the
        // publish listener.
        initTitle();
        initImage();

        String contentS = "请描述你要报事的内容...";
        // For example, a title of "Repair" gives "#Repair#" followed by the prompt. The span
        // covers the first 8 characters, which is the prefix length, so only the hashtag is
        // coloured.
        String prefixContent = "#" + title + "#";
        String showContent = prefixContent + contentS;
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(showContent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                Color.parseColor("#56aefa"));
        spannable.setSpan(foregroundColorSpan, 0, prefixContent.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        content.setHint(spannable);
    }

    private void initTitle() {
        setLeftBack();
        setTitle("报事");
        header_right = (TextView) findViewById(R.id.header_right);
        header_right.setText("发布");
        header_right.setVisibility(View.VISIBLE);
        // This listener is replaced when Init runs from initImage.
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    private void initImage(){
        postTask = StringUtils.urlMigrate("postThing/launchForHold.do");
        handler = new MyHandler(new HandlerInterface(){
            @Override
            public void handleMessage(Message msg) {
                // Message 1 refreshes the picture grid. Message 101 clears isSendHand, stores
                // StringImg under "images" in the dialog's data and posts to postTask. Message 102
                // shows the post-failure text, and any other code is ignored.
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    case 101:
                        isSendHand = false;
                        dailog.data.put("images", StringImg);
                        dailog.post(cxt, postTask, header_right);
                        break;
                    case 102:
                        setFailed(cxt.getResources().getString(
                                R.string.progress_post_fail));
                        break;
                }
            }
        });
        maxcount = 8;
        setItemWidth(80, 5, 4);
        Init();
    }

    public void Init() {
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A position equal to the held bitmap count opens the picture dialog, and lower
                // positions open PhotoActivity at that index. For example, with 3 bitmaps,
                // positions 0 to 2 open a preview and position 3 opens the dialog.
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

        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String _content = content.getText().toString();
                    int imgs = BimHelper.getInstance().getBimp().drr.size();
                    boolean isEmpty = StringUtils.isEmpty(_content);
                    // Publishing needs text or at least one picture. Empty text with zero images
                    // only shows a toast.
                    if (isEmpty && imgs == 0) {
                        T.showShort("请输入内容或选择照片");
                    } else {
                        Map<String, String> params = new HashMap<String, String>(2);
                        params.put("contentType", type);
                        params.put("content", _content);

                        // A confirmed dialog posts rx_bus_finish_report_activity on RxBus, and
                        // cancelling does nothing.
                        dailog = new DialogConfirm(cxt, "确认发布报事？",  postTask, params, header_right, new DialogInterface() {
                            @Override
                            public void comfirm(JSONObject result) {
                                RxBus.getDefault().postEvent("rx_bus_finish_report_activity");
                            }

                            @Override
                            public void cancle() {

                            }
                        });
                        dailog.show();
                    }
                } catch (Exception e) {
                    // Any exception while building the dialog is only printed, so the tap has no
                    // further effect.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("发布报事", this);

        //判断键盘的显示与否
        final View view = getWindow().getDecorView();
        // onResume runs on every return to the screen. Keeping the listener in keyboardListener
        // ensures it is added to the decor view only once.
        if (keyboardListener == null) view.addOnLayoutChangeListener(keyboardListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //判断window大小的变化，以此确定键盘的弹起和关闭
                Rect rect = new Rect();
                //获取当前window的范围
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // heightDiff is how far the visible frame's bottom sits above the window's bottom.
                // For example, with bottom 1920, a frame bottom of 1920 gives 0 and hides the
                // button, while 1100 gives 820 and shows it. A first layout with oldBottom 0 also
                // shows it.
                int heightDiff = bottom - rect.bottom;
                if (bottom != 0 && oldBottom != 0 && heightDiff <= 0) {
                    completeButton.setVisibility(View.GONE);
                } else {
                    completeButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("发布报事",this);
    }

    @OnClick(R.id.btn_complete)
    public void hideSoftInoput(View view){
        Utils.hideKeyBoard(cxt, view);
    }
}
