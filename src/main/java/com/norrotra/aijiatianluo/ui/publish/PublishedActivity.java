/*
 * Lets the user compose a post with text and up to eight picked images, and in appraisal mode
 * (intent type 1) pick a service category and optionally a specific worker before submitting.
 * onCreate reads the intent, builds the image grid through Init and, for type 1, wires the
 * category buttons and loads the zone's workers into seven per-category lists. Tapping a category
 * fills the horizontal worker gallery through reBind, and tapping a worker sets eid. The header
 * "发布" button first makes sure a nick exists (postDetail) and then calls release, which checks the
 * input, builds the request params and opens a DialogConfirm. The shared handler then posts that
 * dialog's data once message 101 arrives.
 */
package com.norrotra.aijiatianluo.ui.publish;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.Worker;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BasePicActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;
import com.norrotra.aijiatianluo.widget.picpick.BimpHeiqi;
import com.norrotra.aijiatianluo.widget.picpick.PhotoActivity;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogInterface;
import com.norrotra.aijiatianluo.widget.view.NickSettingDialog;
import com.norrotra.aijiatianluo.widget.view.NoticeView;
import com.norrotra.aijiatianluo.widget.view.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields such as cxt, handler, adapter, dailog, uid, installationId, StringImg, isSendHand and
 * maxcount are used here but not declared, so they come from BasePicActivity; the handler, the
 * picked images and the confirm dialog meet through them.
 */
public class PublishedActivity extends BasePicActivity {
    private String titlestr;
    private LinearLayout line_people;
    private TextView header_right, clean_service, elevator_service, security_service,
            public_service, green_service, people_service, neib_service, other_service;
    /**
     * Chosen appraisal category text; it stays empty until a category button is tapped, and
     * release refuses a type 1 post while it is empty.
     */
    private String item = "";
    /**
     * type is fixed by the launching intent and chooses both the screen setup and the endpoint;
     * eid is the selected worker id, where 0 means no worker has been picked yet.
     */
    private int type, eid = 0;
    /**
     * list_temp points at whichever of the seven category lists is bound to the gallery right now;
     * the other seven are only created and filled when type is 1.
     */
    private List<Worker> list_temp, list_lvhua, list_qingjie, list_gonggong, list_baoan,
            list_dianti, list_aijia, list_qita;
    private EditText content;
    private GridView gallery;
    private HorizontalScrollView gallery_scroll;
    private GalleryAdapter galleryadapter;
    private Button mCompleteButton, mSubmit;
    private Map<String, String> params;
    private int aid;
    /**
     * Endpoint passed to DialogConfirm and reused by the 101 handler; release overwrites it for
     * type 0 and type 1, so other types keep this default.
     */
    private String postTask = StringUtils.url("feed_post");
    /**
     * Index of the highlighted gallery worker, -1 when none; reBind resets it whenever a new list
     * is bound.
     */
    private int currentItem = -1;
    private TextView tv_wu, tv_you;
    /**
     * Becomes true after the first category tap and stays true; it guards revertItem, because
     * item.charAt(0) on the empty initial item would throw.
     */
    private boolean set = false;
    /**
     * Handles every category button plus the two worker toggles. Each category case clears the old
     * highlight, stores the new item text, highlights its own button, then shows and binds the
     * worker row only if that category has workers.
     */
    private View.OnClickListener appraisalClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clean_service:
                    // Must run before item is reassigned, since revertItem finds the previously
                    // highlighted button from the old item's first character.
                    revertItem();
                    item = "清洁";
                    set = true;
                    clean_service.setBackgroundResource(R.drawable.appraisal_item_shap_current);
                    clean_service.setTextColor(getResources().getColorStateList(
                            R.color.white));
                    // The lists are filled by an asynchronous request, so a tap made before the
                    // response arrives sees an empty list and hides the row.
                    if (list_qingjie.size() > 0) {
                        line_people.setVisibility(View.VISIBLE);
                        reBind(list_qingjie);
                    } else {
                        line_people.setVisibility(View.GONE);
                        hasWorker=false;
                    }
                    break;
                case R.id.security_service:
                    revertItem();
                    item = "安保";
                    set = true;
                    security_service
                            .setBackgroundResource(R.drawable.appraisal_item_shap_current);
                    security_service.setTextColor(getResources()
                            .getColorStateList(R.color.white));

                    if (list_baoan.size() > 0) {
                        line_people.setVisibility(View.VISIBLE);
                        reBind(list_baoan);
                    } else {
                        line_people.setVisibility(View.GONE);
                        hasWorker=false;
                    }
                    break;
                case R.id.elevator_service:
                    revertItem();
                    item = "电梯";
                    set = true;
                    elevator_service
                            .setBackgroundResource(R.drawable.appraisal_item_shap_current);
                    elevator_service.setTextColor(getResources().getColorStateList(
                            R.color.white));
                    if (list_dianti.size() > 0) {
                        line_people.setVisibility(View.VISIBLE);
                        reBind(list_dianti);
                    } else {
                        line_people.setVisibility(View.GONE);
                        hasWorker=false;
                    }
                    break;
                case R.id.public_service:
                    revertItem();
                    item = "工程维修";
                    set = true;
                    public_service
                            .setBackgroundResource(R.drawable.appraisal_item_shap_current);
                    public_service.setTextColor(getResources().getColorStateList(
                            R.color.white));
                    if (list_gonggong.size() > 0) {
                        line_people.setVisibility(View.VISIBLE);
                        reBind(list_gonggong);
                    } else {
                        line_people.setVisibility(View.GONE);
                        hasWorker=false;
                    }
                    break;
                case R.id.green_service:
                    revertItem();
                    item = "绿化";
                    set = true;
                    green_service
                            .setBackgroundResource(R.drawable.appraisal_item_shap_current);
                    green_service.setTextColor(getResources().getColorStateList(
                            R.color.white));
                    if (list_lvhua.size() > 0) {
                        line_people.setVisibility(View.VISIBLE);
                        reBind(list_lvhua);
                    } else {
                        line_people.setVisibility(View.GONE);
                        hasWorker=false;
                    }
                    break;
                case R.id.people_service:
                    revertItem();
                    item = "服务中心";
                    set = true;
                    people_service
                            .setBackgroundResource(R.drawable.appraisal_item_shap_current);
                    people_service.setTextColor(getResources().getColorStateList(
                            R.color.white));
                    line_people.setVisibility(View.VISIBLE);
                    if (list_aijia.size() > 0) {
                        line_people.setVisibility(View.VISIBLE);
                        reBind(list_aijia);
                    } else {
                        line_people.setVisibility(View.GONE);
                        hasWorker=false;
                    }
                    break;
                case R.id.neib_service:
                    revertItem();
                    item = "邻里";
                    set = true;
                    neib_service.setBackgroundResource(R.drawable.appraisal_item_shap_current);
                    neib_service
                            .setTextColor(getResources().getColorStateList(R.color.white));
                    // This category has no worker list, so the row is always hidden and no eid is
                    // sent.
                    line_people.setVisibility(View.GONE);
                    hasWorker=false;
                    break;
                case R.id.other_service:
                    revertItem();
                    item = "其他";
                    set = true;
                    other_service.setBackgroundResource(R.drawable.appraisal_item_shap_current);
                    other_service
                            .setTextColor(getResources().getColorStateList(R.color.white));
                    if (list_qita.size() > 0) {
                        line_people.setVisibility(View.VISIBLE);
                        reBind(list_qita);
                    } else {
                        line_people.setVisibility(View.GONE);
                        hasWorker=false;
                    }
                    break;
                // Turns off worker selection: release then neither requires nor sends eid, and the
                // gallery is hidden.
                case R.id.tv_wu:
                    tv_wu.setTextColor(getResources().getColor(R.color.white));
                    tv_wu.setBackgroundResource(R.drawable.blue_bd);
                    tv_you.setTextColor(getResources().getColor(R.color.blue_bd));
                    tv_you.setBackgroundResource(R.drawable.white);
                    hasWorker=false;
                    gallery_scroll.setVisibility(View.GONE);
                    break;
                // Turns on worker selection; reBind later reads this toggle back from tv_you's
                // white text colour to set hasWorker again.
                case R.id.tv_you:
                    tv_you.setTextColor(getResources().getColor(R.color.white));
                    tv_you.setBackgroundResource(R.drawable.blue_bd);
                    tv_wu.setTextColor(getResources().getColor(R.color.blue_bd));
                    tv_wu.setBackgroundResource(R.drawable.white);
                    hasWorker=true;
                    gallery_scroll.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published);
        cxt = this;
        setStatusBar();
        // Messages arrive from the image-picking code of the base class: 1 refreshes the
        // picked-image grid, 101 finishes the post and 102 reports a failure.
        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    // Puts StringImg into the confirm dialog's data under "images" and only then
                    // posts it; this depends on release having already created dailog.
                    case 101:
                        isSendHand = false;
                        dailog.data.put("images", StringImg);
                        dailog.post(cxt, postTask, header_right, "发布成功");
                        break;
                    case 102:
                        setFailed(cxt.getResources().getString(R.string.progress_post_fail));
                        break;
                }
            }
        });
        // Caps how many images the picker lets the user add.
        maxcount = 8;
        Intent intent = getIntent();
        // A missing extra gives 0, which takes the type 0 branch in release: the aid and the
        // activity post endpoint.
        type = intent.getIntExtra("type", 0);
        titlestr = intent.getStringExtra("title");
        String hint = intent.getStringExtra("hint");
        aid = intent.getIntExtra("aid", 0);

        // Looked up before the switch because type 1 and the default case both set its hint.
        content = (EditText) findViewById(R.id.content);
        setItemWidth(80, 5, 4);
        Init();
        // Type 0 keeps the intent title and the layout's hint, type 1 builds the appraisal
        // controls, and any other value uses the intent's hint.
        switch (type) {
            case 0:
                break;
            case 1:
                // Type 1 ignores the title extra and uses the appraisal string resource.
                titlestr = cxt.getResources().getString(R.string.neib_appr);
                content.setHint("想对帮助你的人说点什么？");
                line_people = (LinearLayout) findViewById(R.id.line_people);
                LinearLayout line_appraisal = (LinearLayout) findViewById(R.id.line_appraisal);
                tv_wu = (TextView) findViewById(R.id.tv_wu);
                tv_you = (TextView) findViewById(R.id.tv_you);
                tv_you.setOnClickListener(appraisalClick);
                tv_wu.setOnClickListener(appraisalClick);
                clean_service = (TextView) findViewById(R.id.clean_service);
                security_service = (TextView) findViewById(R.id.security_service);
                elevator_service = (TextView) findViewById(R.id.elevator_service);
                public_service = (TextView) findViewById(R.id.public_service);
                green_service = (TextView) findViewById(R.id.green_service);
                people_service = (TextView) findViewById(R.id.people_service);
                neib_service = (TextView) findViewById(R.id.neib_service);
                other_service = (TextView) findViewById(R.id.other_service);

                clean_service.setOnClickListener(appraisalClick);
                security_service.setOnClickListener(appraisalClick);
                elevator_service.setOnClickListener(appraisalClick);
                public_service.setOnClickListener(appraisalClick);
                green_service.setOnClickListener(appraisalClick);
                people_service.setOnClickListener(appraisalClick);
                neib_service.setOnClickListener(appraisalClick);
                other_service.setOnClickListener(appraisalClick);

                line_appraisal.setVisibility(View.VISIBLE);

                // The lists are created before the request is sent, so the click handler can call
                // size() on them even if the request fails or returns nothing.
                list_lvhua = new ArrayList<>();
                list_qingjie = new ArrayList<>();
                list_gonggong = new ArrayList<>();
                list_baoan = new ArrayList<>();
                list_dianti = new ArrayList<>();
                list_aijia = new ArrayList<>();
                list_qita = new ArrayList<>();

                // The worker list is fetched once per screen for the current zone
                // (AppController.zid); a request error shows a toast and leaves every list empty.
                if (AppController.getInstance().isNetworkConnected()) {
                    VolleyManager.RequestGet(StringUtils.url("workers?zone_id=" + AppController.zid), "service"
                            , new VolleyInterface(cxt) {
                                @Override
                                public void onMySuccess(String result) {
                                    // An empty JSON array leaves all lists empty, so every
                                    // category hides the worker row.
                                    if (result.equals("[]"))
                                        return;
                                    try {
                                        JSONArray data = new JSONArray(result);
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject json = (JSONObject) data.get(i);
                                            // Worker types 1 to 7 each go into one list; any other
                                            // type value is dropped. For example,
                                            // {"type":4,"id":12} is added only to list_baoan.
                                            int type = json.optInt("type");
                                            Worker worker = new Worker(json.optInt("id"), json.optString("name"), json.optString("avtar"));
                                            switch (type) {
                                                case 1:
                                                    list_lvhua.add(worker);
                                                    break;
                                                case 2:
                                                    list_qingjie.add(worker);
                                                    break;
                                                case 3:
                                                    list_gonggong.add(worker);
                                                    break;
                                                case 4:
                                                    list_baoan.add(worker);
                                                    break;
                                                case 5:
                                                    list_dianti.add(worker);
                                                    break;
                                                case 6:
                                                    list_aijia.add(worker);
                                                    break;
                                                case 7:
                                                    list_qita.add(worker);
                                                    break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A parse error stops the loop, so workers before the bad
                                        // element stay in their lists and the rest are lost.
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
                break;
            default:
                content.setHint(hint);
                break;
        }
        // Runs after the switch so that the type 1 override of titlestr is applied.
        setTitle(titlestr);

        gallery_scroll = (HorizontalScrollView) findViewById(R.id.galleryScroll);
        gallery = (GridView) findViewById(R.id.gallery);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,

                                    int i, long arg3) {
                // A second tap on the worker that is already selected opens that worker's avatar,
                // and only when the avatar path is not empty; a tap on any other worker selects it
                // and takes its id as eid.
                if (currentItem == i) {
                    if (!StringUtils.isEmpty(list_temp.get(currentItem)
                            .getAvtar()))
                        BrowseUtil.imageBrower(cxt,
                                StringUtils.urlNewImg(list_temp.get(
                                        currentItem).getAvtar()));
                } else {
                    currentItem = i;
                    galleryadapter.setSelectItem(i);
                    eid=list_temp.get(currentItem).getId();
                }
            }
        });

        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }


    public void Init() {
        GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The grid shows one cell per picked bitmap and then one extra cell, so a position
                // equal to getBmpSize() is that extra cell and opens the picture dialog, while
                // lower positions open PhotoActivity on that image.
                if (position == BimHelper.getInstance().getBmpSize()) {
                    showPicDialog();
                } else {
                    Intent intent = new Intent(cxt, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        mCompleteButton = (Button) findViewById(R.id.btn_complete);
        mSubmit = (Button) findViewById(R.id.submit);
        header_right=(TextView)findViewById(R.id.header_right);
        header_right.setText("发布");
        header_right.setVisibility(View.VISIBLE);
        // The complete button only hides the soft keyboard; the layout listener added in onResume
        // decides when it is visible.
        mCompleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(cxt, v);
            }
        });
        // Publishing needs a stored nick; if it is empty, the nick dialog saves one through
        // postDetail, which then calls release itself.
        header_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	String nick = AppConfig.getInstance().getKeyValue("nick");
                if ("".equals(nick)) {
                    nickDialog = new NickSettingDialog(cxt);
                    nickDialog
                            .setYesOnclickListener(
                                    "保存",
                                    new NickSettingDialog.onYesOnclickListener() {
                                        public void onYesClick(String result) {

                                            postDetail(result);

                                        }
                                    });
                    nickDialog.show();
                } else {
                	release();
                }
            }

        });
    }

    private NickSettingDialog nickDialog;
    private void postDetail(String result) {
        if (AppController.getInstance().isNetworkConnected()) {
            final String edit_str = result;
            // An empty nick is rejected locally and the dialog stays open.
            if (edit_str.equals("")) {
                T.showShort("内容不能为空");
            } else {
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("uid", String.valueOf(AppConfig.getInstance()
                        .getUid()));
                params.put("nick", edit_str);

                VolleyManager.RequestPost(
                        StringUtils.url("feed_my_brief"),
                        "modfiy",
                        params, new VolleyInterface(cxt,true) {
                            @Override
                            public void onMySuccess(String result) {
                            	// A body of exactly {"status":0} is treated as a rejected nick and
                            	// keeps the dialog open; any other successful body counts as
                            	// accepted.
                            	if(result.equals("{\"status\":0}")){
                                	T.showShort(getString(R.string.txt_nick_tip));
                            	}
                                else{
                                    T.showShort("昵称设置成功");
                                    nickDialog.dismiss();
                                    AppConfig.getInstance().setNick(edit_str);

                                    // Stores the new nick locally and updates an open
                                    // NeibMsgActivity before publishing, so both agree with the
                                    // server.
                                    if (NeibMsgActivity.instance != null) {
                                        NeibMsgActivity.instance.setName(edit_str);
                                    }
                                    release();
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

    /**
     * Validates the input for the current type, builds params and postTask, then shows a
     * DialogConfirm that owns the request; the confirm callback flags NeibCircleActivity for
     * refresh.
     */
    private void release(){
        String _content = content.getText().toString();
        int imgs = BimHelper.getInstance().getSize();
        // For types other than 1, a post needs either text or at least one image. Type 1 skips
        // this check because its own rules below require at least five characters.
        if (type != 1 && imgs == 0 && StringUtils.isEmpty(_content)) {
            NoticeView dialog = new NoticeView(cxt, "请输入内容或选择图片");
            dialog.show();
            content.setFocusable(true);
            content.requestFocus();
        } else {
            // A new map is built on every attempt, so keys from an earlier failed attempt never
            // carry over.
            params = new ArrayMap<String, String>();
            params.put("uid", String.valueOf(uid));
            params.put("content", _content);
            // Type 0 posts against the activity given by aid; the other types post against the
            // current zone and send their type.
            if (type == 0) {
                params.put("aid", aid+"");
                postTask = StringUtils.url("feed_activity_post_bbs");
            } else {
            	params.put("zone_id", AppController.zid + "");
                params.put("type", type + "");
            }

            // Type 1 checks run in order: category chosen, content at least five characters, and a
            // worker picked when worker selection is on. Each failure returns before the dialog
            // opens.
            if (type == 1) {

                if (item.equals("")) {
                    NoticeView dialog = new NoticeView(cxt, getString(R.string.notice_no_item));
                    dialog.show();
                    clean_service.setFocusable(true);
                    clean_service.requestFocus();
                    return;
                } else if (item.equals("")) {
                    NoticeView dialog = new NoticeView(cxt, getString(R.string.notice_no_item));
                    dialog.show();
                    return;
                } else if (_content.length() < 5) {
                    T.showShort("内容太简短,请尽量详细一些!");
                    content.setFocusable(true);
                    content.requestFocus();
                    return;
                }
                else if(hasWorker&&eid==0){
                    T.showShort("请选择具体人员");
                    return;
                }
                else {
                    // eid is added only when worker selection is on, so a category with no
                    // workers, or the off toggle, sends no eid.
                    params.put("device", installationId);
                    params.put("name", NorroTraUtil.getNick());
                    params.put("item", item);
                    if(hasWorker)
                        params.put("eid",eid+"");
                    params.put("house_id",AppConfig.getInstance().getHouseId() + "");
                    postTask = StringUtils.url("appraisal_post");
                }
            } else {
                params.put("nick", NorroTraUtil.getNick());
            }
            // DialogConfirm receives postTask and params; the 101 handler later adds images to the
            // same dialog's data and posts it.
            dailog = new DialogConfirm(cxt, "确认发布动态？", "发布成功", postTask,
                    params, header_right, new DialogInterface() {

                @Override
                public void comfirm(JSONObject jsontemp) {
                    // After a confirmed post, an open NeibCircleActivity is told which type to
                    // refresh; type 0 posts also send the "NeibAct" broadcast.
                    if (NeibCircleActivity.instance != null) {
                        NeibCircleActivity.instance.setNeedRefresh(type + "");
                        NeibCircleActivity.instance.setNeedMove();
                    }
                    if (type == 0) {
                        Utils.sendBroadcast(cxt, "NeibAct");
                    }
                }

                @Override
                public void cancle() {
                }
            });

            dailog.show();
        }
    }

    /**
     * True when the submitted appraisal must name a worker. The category cases, the two toggles
     * and reBind all set it.
     */
    private boolean hasWorker=false;

    /**
     * Binds one category's workers as a single horizontal row and clears any earlier selection.
     */
    private void reBind(List<Worker> temp) {
        list_temp = temp;
        // 决定格子排列的行数，这里采用1行
        ViewGroup.LayoutParams params = gallery.getLayoutParams();
        // Width is 80dp per worker with one column per worker, so three workers make one row 240dp
        // wide that scrolls inside gallery_scroll.
        int size = temp.size();

        // 设置宽度
        params.width = NorroTraUtil.dipToPixels(cxt, 80) * size;
        gallery.setLayoutParams(params);
        gallery.setNumColumns(size);
        galleryadapter = new GalleryAdapter(cxt, temp);
        gallery.setAdapter(galleryadapter);
        currentItem = -1;
        eid=0;
        // Restores hasWorker from the toggle, since the empty-list branches of the click handler
        // may have cleared it while the toggle stayed on.
        hasWorker=tv_you.getCurrentTextColor() == getResources().getColor(R.color.white);
    }

    /**
     * Removes the highlight from the button of the current item by matching its first character,
     * which differs for each of the eight category strings.
     */
    private void revertItem() {
        if(set){
            switch (item.charAt(0)) {
                case '清':
                    clean_service.setBackgroundResource(R.drawable.appraisal_item_shap);
                    clean_service.setTextColor(getResources().getColorStateList(
                            R.color.gray_b3));
                    break;
                case '电':
                    elevator_service.setBackgroundResource(R.drawable.appraisal_item_shap);
                    elevator_service.setTextColor(getResources().getColorStateList(
                            R.color.gray_b3));
                    break;
                case '安':
                    security_service
                            .setBackgroundResource(R.drawable.appraisal_item_shap);
                    security_service.setTextColor(getResources().getColorStateList(
                            R.color.gray_b3));
                    break;
                case '工':
                    public_service
                            .setBackgroundResource(R.drawable.appraisal_item_shap);
                    public_service.setTextColor(getResources().getColorStateList(
                            R.color.gray_b3));
                    break;
                case '绿':
                    green_service.setBackgroundResource(R.drawable.appraisal_item_shap);
                    green_service.setTextColor(getResources().getColorStateList(
                            R.color.gray_b3));
                    break;
                case '服':
                    people_service
                            .setBackgroundResource(R.drawable.appraisal_item_shap);
                    people_service.setTextColor(getResources().getColorStateList(
                            R.color.gray_b3));
                    break;
                case '邻':
                    neib_service.setBackgroundResource(R.drawable.appraisal_item_shap);
                    neib_service.setTextColor(getResources().getColorStateList(
                            R.color.gray_b3));

                    break;
                case '其':
                    other_service.setBackgroundResource(R.drawable.appraisal_item_shap);
                    other_service.setTextColor(getResources().getColorStateList(
                            R.color.gray_b3));
                    break;
            }
        }

    }

    /**
     * Replaces the BimpHeiqi held by the BimHelper singleton with a new instance after finishing,
     * so image state from this screen is not reused by the next one.
     */
    private void goBack() {
        finish();
        BimHelper.getInstance().setBimp(new BimpHeiqi());
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private View.OnLayoutChangeListener layoutListener;

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume(titlestr, this);
        // The new listener is kept in layoutListener so onPause can remove it; each resume adds
        // one and each pause removes it.
        getWindow().getDecorView().addOnLayoutChangeListener(layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // When the visible frame reaches the decor view's bottom (bottom - rect.bottom <=
                // 0) the complete button hides. If a keyboard shrinks the frame, for example
                // bottom 1920 and rect.bottom 1100, it shows. A zero bottom or oldBottom, as on
                // the first layout, also shows it.
                if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                    mCompleteButton.setVisibility(View.GONE);

                } else {
                    mCompleteButton.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause(titlestr,this);
        // Without this removal, every resume would stack another listener on the decor view.
        getWindow().getDecorView().removeOnLayoutChangeListener(layoutListener);
    }
}
