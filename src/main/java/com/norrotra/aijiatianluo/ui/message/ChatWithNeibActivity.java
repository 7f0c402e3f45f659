/*
 * Shows a one-to-one private chat: it loads the newest page of messages into a ListView, prepends
 * older pages on pull-down, and sends text or an uploaded image to the server. init fetches page 1
 * and replaces lists and adapter, refresh fetches page mCurrentPageNum + 1 and prepends it, and
 * postMessage appends a locally built row when a text send succeeds. An image goes through the
 * crop dialog, onPhotoCropped shows it as a local row, a worker thread uploads it, and the handler
 * turns message 2 into a postMessage call with the returned file path. lists, adapter,
 * mCurrentPageNum and mHasNextPage are shared by all these callbacks.
 */
package com.norrotra.aijiatianluo.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.message.ChatWithNeibEntity;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.FileUploadUtil;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.ui.photocropper.BasePhotoChatActivity;
import com.norrotra.aijiatianluo.ui.photocropper.CropHelper;
import com.norrotra.aijiatianluo.ui.photocropper.CropParams;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.DialogCircle;
import com.norrotra.aijiatianluo.widget.view.DialogCrop;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信聊天
 */
public class ChatWithNeibActivity extends BasePhotoChatActivity {

    /**
     * These ids are read from the launching Intent and default to 0. toId and fromId go into the
     * chat list query, while userId is the recipient sent with new messages and the uid passed to
     * the profile screen.
     */
    private int toId;
    private int fromId;
    private ImageView rightImage;
    private String title;
    /**
     * Only the value 1 adds the avatar button in the header.
     */
    private int type;
    private int userId;
    /**
     * Set from each successful upload response; the path reaches postMessage through the handler
     * message, not through this field.
     */
    private String img;
    /**
     * Messages are held oldest first, newest last. init and refresh replace the list as a whole,
     * and postMessage and onPhotoCropped append to it. The adapter holds the same list object, so
     * replacing lists requires a new adapter.
     */
    private ArrayList<ChatWithNeibEntity> lists;
    private chatAdapter adapter;
    @BindView(R.id.pts_list)
    ListView list;
    @BindView(R.id.x_refresh_view)
    XRefreshView mRefreshView;
    @BindView(R.id.etx_content)
    EditText etx_content;
    @BindView(R.id.li_add)
    LinearLayout li_add;
    @BindView(R.id.btn_send)
    Button btn_send;

    /**
     * Crop settings handed to DialogCrop. ChooseImage recreates them for each pick, and setUri
     * stores the chosen Uri in them.
     */
    private CropParams mCropParams = new CropParams(200);
    /**
     * Page 1 holds the newest messages. Pulling down requests the page after this number to fetch
     * older pages, and each successful response overwrites it with the server's pageNum.
     */
    private int mCurrentPageNum = 1;

    /**
     * 是否还有更多聊天记录
     */
    private boolean mHasNextPage;
    /**
     * Static, so the pull header's last-refresh time outlives this activity instance and is
     * restored the next time the screen opens.
     */
    public static long lastRefreshTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Binding must follow setContentView so the bound fields exist before initListView and
        // initView use them.
        ButterKnife.bind(this);
        setStatusBar();
        setSwipeBackEnable(false);
        // Every request callback and adapter created below uses cxt, so it is set before any of
        // them.
        cxt = this;

        if (getIntent() != null) {
            //对方Id
            toId = getIntent().getIntExtra("toId", 0);
            //自己Id
            fromId = getIntent().getIntExtra("fromId", 0);
            userId = getIntent().getIntExtra("userId", 0);
            title = getIntent().getStringExtra("title");
            type = getIntent().getIntExtra("type", 0);
        }

        // initTitle reads title and type, so it runs after the extras are read. The first data
        // load is not made here; onResume makes it by calling init.
        initTitle();

        initListView();

        initView();
    }

    private void initListView() {
        // Pull-down runs refresh, which loads older history; pull-up runs loadmore, which reloads
        // the newest page.
        GetDataInterface getdata = new GetDataInterface() {

            @Override
            public void refresh() {
                if (AppController.getInstance().isNetworkConnected()) {
                    // When the server reported no further page, a pull-down sends no request and
                    // shows no toast.
                    if (mHasNextPage) {
                        // Example: after init stores pageNum 1, the first pull-down asks for page
                        // 2 with 20 rows. The response then stores its own pageNum, so the next
                        // pull asks for page 3.
                        int nextPageNum = mCurrentPageNum + 1;
                        String url = "notice/chatList.do?toId=" + toId + "&fromId=" + fromId + "&pageSize=" + 20 + "&pageNum=" + nextPageNum;
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "get_chat_more",
                                new VolleyInterface(cxt) {

                                    @Override
                                    public void onMySuccess(String result) {
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            if ((StringUtils.isResponseOK(json.optString("code")))) {
                                                ChatWithNeibActivity.this.dismiss();
                                                JSONObject j = json.optJSONObject("data");
                                                mCurrentPageNum = j.optInt("pageNum");

                                                mHasNextPage = j.optInt("hasNextPage") == 1;// 是否有下一页

                                                JSONArray ja = j.optJSONArray("data");
                                                String listData = ja.toString();
                                                Gson gson = new Gson();
                                                ArrayList<ChatWithNeibEntity> listsAdd = gson.fromJson(listData, new TypeToken<List<ChatWithNeibEntity>>() {
                                                }.getType());
                                                if (listsAdd != null && listsAdd.size() > 0) {
                                                    // size is taken before the existing rows are
                                                    // appended, so it counts only the newly fetched
                                                    // ones.
                                                    int size = listsAdd.size();
                                                    // Reversing the page makes it oldest first, and
                                                    // appending the current lists after it keeps the
                                                    // whole list in time order. Example: shown rows
                                                    // m21..m40 plus a page of m20..m1 give m1..m40.
                                                    Collections.reverse(listsAdd);
                                                    listsAdd.addAll(lists);

                                                    lists = listsAdd;
                                                    // lists now refers to a new object that the old
                                                    // adapter does not hold, so a new adapter is built.
                                                    adapter = new chatAdapter(cxt, lists);

                                                    list.setAdapter(adapter);
                                                    // Selecting position size keeps the first previously
                                                    // shown message at the top instead of jumping to the
                                                    // oldest row.
                                                    list.setSelection(size);
                                                } else {
                                                    // Reached when the server answered OK but the page
                                                    // had no rows.
                                                    T.showShort("没有更多聊天记录");
                                                }
                                            }
                                        } catch (Exception e) {
                                            // A missing data object or data array throws here,
                                            // along with JSON and Gson errors, and the failure is
                                            // reported through setFailed.
                                            ChatWithNeibActivity.this.setFailed();
                                        }
                                    }

                                    @Override
                                    public void onMyError(VolleyError error) {
                                        ChatWithNeibActivity.this.setFailed();
                                        T.showShort("服务器开小差");
                                    }
                                });
                    }
                } else {
                    T.showShort("网络不给力");
                }
            }

            @Override
            public void loadmore() {
                // Pulling up reloads page 1 through init, which replaces everything loaded so far,
                // including older pages fetched by refresh.
                init();
            }
        };

        // 顶部刷新
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(true);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        // Auto refresh is off because onResume already makes the first load.
        mRefreshView.setAutoRefresh(false);// 进入界面是否自动刷新
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                new GetData(mRefreshView, true, getdata).execute();
                // Kept in the static field so the next instance can restore it.
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mRefreshView, false, getdata).execute();
            }
        });

        list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden on the first touch of the list. Returning false leaves
                // scrolling and clicks to the ListView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Utils.hideKeyBoard(cxt, v);
                }
                return false;
            }
        });

    }

    public void init() {
        if (AppController.getInstance().isNetworkConnected()) {
            // Always requests page 1 with 20 rows; whatever was loaded before is discarded when
            // the response arrives.
            String url = "notice/chatList.do?toId=" + toId + "&fromId=" + fromId + "&pageSize=" + 20 + "&pageNum=" + 1;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "get_chat_list",
                    new VolleyInterface(cxt) {

                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if ((StringUtils.isResponseOK(json.optString("code")))) {
                                    ChatWithNeibActivity.this.dismiss();
                                    JSONObject j = json.optJSONObject("data");
                                    mCurrentPageNum = j.optInt("pageNum");

                                    mHasNextPage = j.optInt("hasNextPage") == 1;// 是否有下一页

                                    JSONArray ja = j.optJSONArray("data");
                                    String listData = ja.toString();
                                    Gson gson = new Gson();
                                    // Replaces lists entirely. If Gson yields null, lists stays
                                    // null while the adapter already set keeps showing its own old
                                    // rows.
                                    lists = gson.fromJson(listData, new TypeToken<List<ChatWithNeibEntity>>() {
                                    }.getType());
                                    if (lists != null) {
                                        // 最新数据放在最后面
                                        Collections.reverse(lists);
                                        adapter = new chatAdapter(cxt, lists);
                                        list.setAdapter(adapter);
                                        // Moves the view to the bottom, where the newest message
                                        // now sits.
                                        list.setSelection(lists.size());
                                    }
                                }
                            } catch (Exception e) {
                                L.e("error", e.toString());
                                ChatWithNeibActivity.this.setFailed();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            ChatWithNeibActivity.this.setFailed();
                            T.showShort("服务器开小差");
                        }
                    });
        } else {
            T.showShort("网络不给力");
        }
    }

    private void initTitle() {
        setTitle(title);

        LinearLayout header_left = (LinearLayout) findViewById(R.id.header_left);
        header_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Only type 1 shows the avatar button, which opens NeibMsgActivity with userId as uid. Any
        // other type leaves header_right_img untouched.
        if (type == 1) {
            rightImage = (ImageView) findViewById(R.id.header_right_img);
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setBackgroundResource(R.drawable.ic_chat_with_neib_heard);
            rightImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击头像进入个人信息页面
                    Intent intent = new Intent(cxt, NeibMsgActivity.class);
                    intent.putExtra("uid", userId);
                    cxt.startActivity(intent);
                }
            });
        }

    }

    private void showCopyDialog(String content) {
        // Called on a long press of a text bubble, with that message's text as the dialog content.
        DialogCircle dialogCopy = new DialogCircle(cxt, content, null);
        dialogCopy.show();
    }

    private void initView() {
        li_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseImage();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty img_url marks a text message, so postMessage sends the EditText
                // content.
                postMessage("");
            }
        });

        etx_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input shows the add-image button and non-empty input shows send, so the
                // two buttons are never visible together.
                if (s.length() > 0) {
                    li_add.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_send.setVisibility(View.GONE);
                    li_add.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 发消息
     */
    private void postMessage(String img_url) {
        if (AppController.getInstance().isNetworkConnected()) {
            // content and isText are fixed at call time and captured by the callback. The row
            // appended on success is therefore the text that was sent, even if the field changes
            // while the request is in flight.
            final String content = etx_content.getText().toString();
            final boolean isText = StringUtils.isEmpty(img_url);
            // The send is refused only when both are empty; an image send with an empty text field
            // goes through.
            if (StringUtils.isEmpty(content) && StringUtils.isEmpty(img_url)) {
                T.showShort("内容不能为空");
            } else {
                Map<String, String> params = new ArrayMap<>();
                // The recipient sent is userId. Type 1 carries the text as msg; type 2 carries the
                // uploaded file path.
                params.put("toId", "" + userId);
                params.put("type", StringUtils.isEmpty(img_url) ? "1" : "2");
                params.put("msg", StringUtils.isEmpty(img_url) ? content : img_url);

                // Disabled until the request ends; success, JSON error and network error each
                // re-enable it, which blocks double sends.
                btn_send.setClickable(false);
                VolleyManager.RequestPost(StringUtils.urlMigrate("notice/addChat.do"), "seng_message", params,
                        new VolleyInterface(cxt, true) {
                            @Override
                            public void onMySuccess(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String code = json.optString("code");
                                    if (StringUtils.isResponseOK(code)) {
                                        if (isText) {
                                            etx_content.setText("");
                                        }

                                        // Only text is appended here. An image already appears as
                                        // the local row added by onPhotoCropped, so no second row
                                        // is added for it.
                                        if (isText && StringUtils.isNotEmpty(content)) {
                                            ChatWithNeibEntity entity = new ChatWithNeibEntity();
                                            entity.setMsg(content);
                                            entity.setIsSelf(true);
                                            entity.setType("1");
                                            entity.setFromAvatar(AppConfig.getInstance().getHeadImg_url());
                                            // Covers a send made before any history was loaded by
                                            // creating the list and its adapter so the new row can
                                            // be shown.
                                            if (lists == null) {
                                                lists = new ArrayList<>();
                                                adapter = new chatAdapter(cxt, lists);
                                                list.setAdapter(adapter);
                                            }
                                            lists.add(entity);
                                            adapter.notifyDataSetChanged();
                                        }

                                        // Scrolls to the newest row after any successful send.
                                        list.setSelection(lists.size());
                                    }
                                    btn_send.setClickable(true);
                                } catch (JSONException e) {
                                    L.e(e.getMessage());
                                    btn_send.setClickable(true);
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                btn_send.setClickable(true);
                                T.showShort("服务器开小差");
                            }
                        });
            }
        } else {
            T.showShort("网络不给力");
        }

    }

    public void ChooseImage() {
        // A fresh CropParams for each pick, so the previous pick's Uri does not carry over.
        mCropParams = new CropParams(200);
        // 弹出对话框
        DialogCrop dialogCrop = new DialogCrop(cxt, mCropParams, 2);
        dialogCrop.show();

    }

    @Override
    public CropParams getCropParams() {
        // Overrides the base activity's hook. It returns the instance ChooseImage last created,
        // carrying the Uri stored by setUri.
        return mCropParams;
    }

    @Override
    public void setUri(Uri mImageUri) {
        mCropParams.uri = mImageUri;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        try {
            // imgback makes the next onResume skip init, so returning from the picker does not
            // reload the chat and drop this local row.
            imgback = true;
            ChatWithNeibEntity entity = new ChatWithNeibEntity();
            entity.setMsg(uri.toString());
            entity.setIsSelf(true);
            // Type 3 marks a local image. The adapter decodes it from this Uri string instead of
            // loading a URL.
            entity.setType("3");
            entity.setFromAvatar(AppConfig.getInstance().getHeadImg_url());
            lists.add(entity);
            adapter.notifyDataSetChanged();
            list.setSelection(lists.size());

            // This local list shadows the ListView field inside the method; it holds the single
            // file path to upload.
            final List<String> list = new ArrayList<>();
            list.add(uri.getPath());

            // 开启线程上传图片
            ThreadUtil.executeMore(new Runnable() {
                public void run() {
                    postMethod(list, StringUtils.getUploadImgURL());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized on the activity, so only one worker thread is inside this method at a time.
     */
    private synchronized void postMethod(List<String> imageUrlList, String url) {
        FileUploadUtil.uploadFile(url, "img", imageUrlList, MediaType.parse("image/*"), new FileUploadUtil.ResponseCallback() {
            @Override
            public void response(String response) {
                try {
                    JSONObject job = new JSONObject(response);
                    String code = job.optString("code");

                    if (StringUtils.isResponseOK(code)) {
                        JSONArray test = job.optJSONArray("data");
                        if (test != null && test.length() > 0) {
                            JSONObject temp = test.optJSONObject(0);
                            // The file path is passed along with message 2 as its obj.
                            img = temp.optString("file");
                            // Read into a local because onDestroy nulls handler. A response that
                            // arrives after that sends nothing, so no chat message is posted for
                            // it.
                            MyHandler h = handler;
                            if (h != null) {
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = temp.optString("file");
                                h.sendMessage(message);
                            }
                        }
                    } else {
                        // Shows the server's msg text. The local image row added by onPhotoCropped
                        // stays in the list.
                        T.showShort(job.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        T.showShort("服务器开小差");
                    }
                });
            }
        });
    }

    /**
     * Message 2 means an upload finished; it sends the uploaded file path carried in msg.obj.
     */
    private MyHandler handler = new MyHandler(new HandlerInterface() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // The uploaded path arrives as a non-empty img_url, so it is sent as a type 2
                    // message. The text field is neither sent nor cleared.
                    postMessage((String) msg.obj);
                    break;
            }

        }
    });

    /**
     * Renders lists with five row kinds, chosen by sender side and message type. Each position
     * always maps to one view type, so a recycled row arrives with the holder that type expects.
     */
    private class chatAdapter extends BaseAdapter {

        /**
         * Row kinds returned by getItemViewType. They must stay within 0..4 because
         * getViewTypeCount reports 5.
         */
        private static final int TEXT_LEFT = 0;
        private static final int TEXT_RIGHT = 1;
        private static final int IMG_LEFT = 2;
        private static final int IMG_RIGHT = 3;
        private static final int IMG_LOCAL = 4;

        private LayoutInflater mInflater;
        private ArrayList<ChatWithNeibEntity> mdata;

        public chatAdapter(Context context, ArrayList<ChatWithNeibEntity> data) {
            mInflater = LayoutInflater.from(context);
            mdata = data;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mdata == null ? 0 : mdata.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position or a null list yields null instead of an exception.
            Object obj = null;
            try {
                obj = mdata.get(position);
            } catch (Exception e) {
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * Own rows map type 2 to IMG_RIGHT, type 3 to IMG_LOCAL and anything else to TEXT_RIGHT.
         * The other side's rows map type 2 to IMG_LEFT and anything else, including 3, to
         * TEXT_LEFT. Example: isSelf true with type "3" gives 4. A null or non-numeric type string
         * throws and falls back to TEXT_LEFT.
         */
        @Override
        public int getItemViewType(int position) {
            int type = 0;

            try {
                ChatWithNeibEntity data = mdata.get(position);

                boolean isSelf = data.isIsSelf();
                int temp = Integer.parseInt(data.getType());
                if (isSelf) {
                    if (temp == 2) {
                        type = IMG_RIGHT;
                    } else if (temp == 3) {
                        type = IMG_LOCAL;
                    } else {
                        type = TEXT_RIGHT;
                    }
                } else {
                    if (temp == 2) {
                        type = IMG_LEFT;
                    } else {
                        type = TEXT_LEFT;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                type = TEXT_LEFT;
            }

            return type;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);

            TextHolder holder_left = null;
            TextHolder holder_right = null;
            ImgHolder img_left = null;
            ImgHolder img_right = null;

            // A null tag means the row never received a holder, so a new row is inflated.
            // Otherwise the recycled view is reused as is, because ListView only hands back views
            // of the same view type.
            if (convertView == null || convertView.getTag() == null) {
                switch (type) {
                    case TEXT_LEFT:
                        convertView = mInflater.inflate(R.layout.item_chat_left, null);
                        holder_left = new TextHolder(convertView);
                        break;
                    case TEXT_RIGHT:
                        convertView = mInflater.inflate(R.layout.item_chat_right, null);
                        holder_right = new TextHolder(convertView);
                        break;
                    case IMG_LEFT:
                        convertView = mInflater.inflate(R.layout.item_chat_left_img, null);
                        img_left = new ImgHolder(convertView);
                        break;
                    case IMG_RIGHT:
                        convertView = mInflater.inflate(R.layout.item_chat_right_img, null);
                        img_right = new ImgHolder(convertView);
                        break;
                    // Uses the right-hand image layout but is a separate view type, bound by
                    // decoding a local Uri instead of loading a URL.
                    case IMG_LOCAL:
                        convertView = mInflater.inflate(R.layout.item_chat_right_img, null);
                        img_right = new ImgHolder(convertView);
                        break;

                    default:
                        break;
                }
            } else {
                switch (type) {
                    case TEXT_LEFT:
                        holder_left = (TextHolder) convertView.getTag();
                        break;
                    case TEXT_RIGHT:
                        holder_right = (TextHolder) convertView.getTag();
                        break;
                    case IMG_LEFT:
                        img_left = (ImgHolder) convertView.getTag();
                        break;
                    case IMG_RIGHT:
                        img_right = (ImgHolder) convertView.getTag();
                        break;
                    case IMG_LOCAL:
                        img_right = (ImgHolder) convertView.getTag();
                        break;

                    default:
                        break;
                }
            }

            // Any failure while binding, such as a null holder or entity, is logged, and the row
            // is returned as built so far.
            try {
                final ChatWithNeibEntity entity = mdata.get(position);
                final String content = entity.getMsg();

                switch (type) {
                    case TEXT_LEFT:
                        holder_left.content.setText(content);
                        holder_left.li_content.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showCopyDialog(content);
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                        GlideUtils.loadImage(entity.getFromAvatar(), R.drawable.iv_reading, holder_left.iv_head);
                        break;
                    case TEXT_RIGHT:
                        holder_right.content.setText(content);
                        holder_right.li_content.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showCopyDialog(content);
                                return false;
                            }
                        });
                        GlideUtils.loadImage(entity.getFromAvatar(), R.drawable.iv_reading, holder_right.iv_head);
                        break;
                    case IMG_LEFT:
                        GlideUtils.loadImage(content, R.drawable.iv_reading_index, img_left.img);
                        GlideUtils.loadImage(entity.getFromAvatar(), R.drawable.iv_reading, img_left.iv_head);
                        img_left.img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                BrowseUtil.imageBrower(cxt, content);
                                // Set so that returning from the image browser does not reload the
                                // chat in onResume.
                                imgback = true;
                            }
                        });
                        break;
                    case IMG_RIGHT:
                        GlideUtils.loadImage(content, R.drawable.iv_reading_index, img_right.img);
                        GlideUtils.loadImage(entity.getFromAvatar(), R.drawable.iv_reading, img_right.iv_head);
                        img_right.img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                BrowseUtil.imageBrower(cxt, content);
                                imgback = true;
                            }
                        });
                        break;
                    case IMG_LOCAL:
                        // msg holds the Uri string stored by onPhotoCropped; the bitmap is decoded
                        // again on every bind.
                        final Uri uri = Uri.parse(entity.getMsg());
                        img_right.img.setImageBitmap(CropHelper.decodeUriAsBitmap(cxt, uri));
                        img_right.img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                String[] urls = new String[1];
                                urls[0] = uri.getPath();
                                BrowseUtil.imageBrower(cxt, urls, -1);
                                imgback = true;
                            }
                        });
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                L.e("error", e.toString());
            }
            return convertView;
        }

    }

    /**
     * Set when leaving for the crop flow or the image browser; onResume clears it and skips one
     * reload.
     */
    private boolean imgback = false;

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("私信聊天", this);
        // Every other resume, including the first one after onCreate, reloads page 1 through init.
        if (imgback) {
            imgback = false;
        } else {
            init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("私信聊天", this);
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending upload messages and nulls the handler, so the null check in postMethod
        // stops late uploads from being posted.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * The holder's views are looked up once per inflated row and stored as the row's tag, which
     * getView reads to reuse the row.
     */
    public final class ImgHolder {

        private ImageView iv_head;
        private ImageView img;
        private boolean isShow;
        private LinearLayout li_time;
        private TextView time;

        public ImgHolder(View convertView) {
            iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            img = (ImageView) convertView.findViewById(R.id.img);
            li_time = (LinearLayout) convertView.findViewById(R.id.li_time);
            time = (TextView) convertView.findViewById(R.id.tv_time);

            isShow = false;
            // Setting the tag here is what lets getView take the reuse branch for this row later.
            convertView.setTag(this);
        }

    }

    /**
     * Text-row holder; li_content is the bubble that receives the long-press copy handler.
     */
    public final class TextHolder {

        private ImageView iv_head;
        private TextView content;
        private boolean isShow;
        private LinearLayout li_time;
        private LinearLayout li_content;
        private TextView time;

        public TextHolder(View convertView) {
            iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            content = (TextView) convertView.findViewById(R.id.tv_content);
            li_time = (LinearLayout) convertView.findViewById(R.id.li_time);
            li_content = (LinearLayout) convertView.findViewById(R.id.li_content);
            time = (TextView) convertView.findViewById(R.id.tv_time);

            isShow = false;
            convertView.setTag(this);
        }

    }

}
