/*
 * Runs a customer-service chat screen that keeps the conversation in a static JSONArray of entries
 * with replyName, content, type and createAt, which chatAdapter draws in five row layouts. init()
 * loads the newest page of 20 entries on resume and replaces the array, and pull-down refresh puts
 * older pages in front of it. Entries are also appended locally when a text send succeeds, when a
 * cropped photo is picked and when the socket handler delivers an incoming message. Sending an
 * image takes two stages: onPhotoCropped shows the local file and starts the upload through
 * ThreadUtil.executeMore, then postMethod hands the returned file name to the handler as message
 * 2, which posts it through postMessage. The imgback flag makes the next onResume skip init(), so
 * returning from the crop or image-browse screens keeps the rows that were appended locally.
 */
package com.norrotra.aijiatianluo.ui.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.SimpleXRefreshListener;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.FileUploadUtil;
import com.norrotra.aijiatianluo.data.http.FileUploadUtil.ResponseCallback;
import com.norrotra.aijiatianluo.data.http.SocketManager;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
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
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat screen, built on BasePhotoChatActivity, which calls back getCropParams, setUri and
 * onPhotoCropped during the photo flow.
 */
public class ChatActivity extends BasePhotoChatActivity {

    /**
     * Static so the pull-to-refresh time survives the activity being recreated; it is restored
     * into mRefreshView in onCreate and saved after each pull.
     */
    public static long lastRefreshTime;

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     */
    public static ChatActivity instance = null;
    private ListView list;
    /**
     * Static and shared with the handler and network callbacks; it is replaced, not updated,
     * whenever data is reassigned to a new array.
     */
    private static chatAdapter adapter;
    /**
     * Static list of message entries that the adapter renders. Code that appends to it must call
     * adapter.notifyDataSetChanged(), because the adapter holds this same array object. It stays
     * null until init() succeeds.
     */
    private static JSONArray data;
    private EditText etx_content;
    private Button btn_send;
    private MyHandler handler;

    /**
     * Holds the file name from the most recent successful upload in postMethod, which is also sent
     * as the obj of message 2.
     */
    private String img;
    // 裁剪参数
    private CropParams mCropParams = new CropParams(200);
    private XRefreshView mRefreshView;

    // 分页
    private int mCurrentPageNum = 1;
    /**
     * Set from the server's hasNextPage field; refresh() sends no request while it is false.
     */
    private boolean mHasNextPage;
    /**
     * When true, the next onResume clears it and skips init(). It is set before leaving for the
     * crop or image viewer so that the locally appended rows are not replaced by a reload.
     */
    private boolean imgback = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setStatusBar();
        // cxt comes from the base class and is the Context passed to dialogs, adapters and
        // VolleyInterface callbacks throughout.
        cxt = this;
        instance = this;
        setTitle("客服");

        // Messages come from SocketManager (connected in onResume) and from postMethod. 1 appends
        // a received text entry and 3 a received image entry (type 2, drawn with the image
        // layouts). 2 posts the uploaded image URL carried in msg.obj.
        handler = new MyHandler(new HandlerInterface() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    try {
                        System.out.println("chat into");
                        JSONObject object = new JSONObject();
                        // Any non-empty replyName makes getItemViewType choose a left-side layout,
                        // so "not null" only marks the entry as incoming. Type 1 then gives
                        // TEXT_LEFT.
                        object.put("replyName", "not null");
                        object.put("content", msg.obj);
                        object.put("type", 1);
                        // createAt is epoch seconds as a string, for example 1,234,567 ms gives
                        // "1234". This matches the format isTimeShow compares against the previous
                        // row.
                        object.put("createAt",
                                "" + System.currentTimeMillis() / 1000);
                        data.put(object);
                        adapter.notifyDataSetChanged();
                        // Asks for selection at data.length(), one past the last index, to move
                        // the list to the newest row.
                        list.setSelection(data.length());
                    } catch (Exception e) {
                        // If a socket message arrives before init() has filled data or adapter,
                        // the resulting NullPointerException ends up here and the message is not
                        // shown.
                        L.e("error", e.toString());
                    }
                    break;
                case 2:
                    postMessage((String) msg.obj);
                    break;
                case 3:
                    try {
                        System.out.println("chat into");
                        JSONObject object = new JSONObject();
                        object.put("replyName", "not null");
                        object.put("content", msg.obj);
                        // Type 2 with a non-empty replyName maps to IMG_LEFT, so content is loaded
                        // as an image URL through GlideUtils.
                        object.put("type", 2);
                        object.put("createAt",
                                "" + System.currentTimeMillis() / 1000);
                        data.put(object);
                        adapter.notifyDataSetChanged();
                        list.setSelection(data.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
                }

            }
        });

        list = (ListView) findViewById(R.id.pts_list);
        mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
        LinearLayout header_left = (LinearLayout) findViewById(R.id.header_left);

        header_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        etx_content = (EditText) findViewById(R.id.etx_content);
        GetDataInterface getdata = new GetDataInterface() {

            @Override
            public void refresh() {

                if (AppController.getInstance().isNetworkConnected()) {
                    // Without a next page, nothing is requested and neither success nor failure
                    // runs for this pull.
                    if (mHasNextPage) {
                        // Asks for the page after the current one. After init() reports pageNum 1,
                        // this requests pageNum=2 with the same page size of 20.
                        String url = "consulting/consultingPageData.do?householdId="
                                + AppController.uid
                                + "&zoneId="
                                + AppController.zid
                                + "&pageSize=" + 20 + "&pageNum="
                                + (mCurrentPageNum + 1);
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url),
                                "get_chat_more", new VolleyInterface(cxt) {
                                    @Override
                                    public void onMySuccess(String response) {
                                        try {
                                            JSONObject obj = new JSONObject(
                                                    response);
                                            if (StringUtils.isResponseOK(obj
                                                    .optString("code"))) {
                                                dismiss();
                                                JSONObject json = obj
                                                        .optJSONObject("data");
                                                // The page number reported by the server replaces
                                                // the local count, so the next request continues
                                                // from the server's count.
                                                mCurrentPageNum = json
                                                        .optInt("pageNum");
                                                // The server sends hasNextPage as an integer, and
                                                // only the value 1 counts as true.
                                                mHasNextPage = (json
                                                        .optInt("hasNextPage") == 1);
                                                JSONArray temp = json
                                                        .optJSONArray("data");
                                                if (temp != null
                                                        && temp.length() > 0) {
                                                    // Builds a new array with the fetched older page
                                                    // first and the current entries after it, so the
                                                    // history reads oldest to newest from top to bottom.
                                                    JSONArray newdata = new JSONArray();
                                                    int tempsize = temp
                                                            .length();
                                                    for (int i = 0; i < tempsize; i++) {
                                                        JSONObject one = (JSONObject) temp
                                                                .get(i);
                                                        newdata.put(one);
                                                    }

                                                    for (int i = 0; i < data
                                                            .length(); i++) {
                                                        JSONObject one = (JSONObject) data
                                                                .get(i);
                                                        newdata.put(one);
                                                    }
                                                    // A new adapter is needed because the old one still
                                                    // points at the previous array object. Reassigning
                                                    // data alone would leave the list showing stale
                                                    // rows.
                                                    data = newdata;
                                                    adapter = new chatAdapter(
                                                            cxt, data);
                                                    list.setAdapter(adapter);
                                                    // Selecting index tempsize keeps the row the user
                                                    // was looking at in view. With 20 fetched and 25
                                                    // existing, the list has 45 rows and index 20 is the
                                                    // first row that was shown before.
                                                    list.setSelection(tempsize);
                                                } else {
                                                    // A success response with an empty page leaves data
                                                    // and the adapter unchanged.
                                                    T
                                                            .showShort("没有更多聊天记录");
                                                }

                                            } else {
                                                T.showShort(obj
                                                        .optString("msg"));
                                            }
                                        } catch (Exception e) {
                                            // Any JSON or cast failure while merging the page
                                            // lands here. data is only reassigned after the full
                                            // merge, so the list keeps its previous contents.
                                            setFailed();
                                        }
                                    }

                                    @Override
                                    public void onMyError(VolleyError error) {
                                        setFailed();
                                        T.showShort("服务器开小差");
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

            @Override
            public void loadmore() {

            }

        };
        // History is loaded only by pulling down. Pull-up loading is off, which is why loadmore()
        // in getdata is empty.
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(false);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // Each pull runs the refresh() above through a new GetData wrapper around the same
                // GetDataInterface.
                new GetData(mRefreshView, true, getdata).execute();
                // Stores the view's last refresh time in the static field so the next instance can
                // restore it.
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

        });
        list.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when a finger touches the message list. Returning false lets
                // the ListView still scroll and handle clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Utils.hideKeyBoard(cxt, v);
                }
                return false;
            }
        });

        final LinearLayout li_add = (LinearLayout) findViewById(R.id.li_add);
        li_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is visible only while the input box is empty, per the TextWatcher
                // below.
                ChooseImage();
            }
        });

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty image URL makes postMessage send a type "1" text message built from the
                // input box.
                postMessage("");
            }
        });

        etx_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Switches between the add-image button and the send button, so text can be sent
                // only when there is some and an image can be picked only when the box is empty.
                if (s.length() > 0) {
                    li_add.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_send.setVisibility(View.GONE);
                    li_add.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 显示复制对话框
     */
    private void showCopyDialog(final String content) {
        // Receives the text of a long-pressed row from chatAdapter. DialogCircle is given that
        // content and a null third argument.
        DialogCircle dialogCopy = new DialogCircle(cxt, content, null);
        dialogCopy.show();
    }

    /**
     * Posts one message to consulting/question.do. An empty img_url means a text message from the
     * input box; otherwise it is an image message, called from handler message 2. It shows an
     * error instead of posting when there is no network or nothing to send.
     */
    private void postMessage(final String img_url) {
        if (AppController.getInstance().isNetworkConnected()) {
            // 文本内容
            final String content = etx_content.getText().toString();
            // Rejects the send only when both text and image are empty. An image message with
            // empty text still passes.
            if (StringUtils.isEmpty(content) && StringUtils.isEmpty(img_url)) {
                T.showShort("内容不能为空");
            } else {
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("zoneId", String.valueOf(AppController.zid));
                params.put("userName", AppConfig.getInstance().getName());
                params.put("content", content);
                params.put("img",
                        StringUtils.isEmpty(img_url) ? "" : img_url);
                // The type is derived from the image argument: "hi" with "" gives img "" and type
                // "1", while an uploaded file name gives type "2".
                params.put("type",
                        StringUtils.isEmpty(img_url) ? "1" : "2");
                params.put("householdId",
                        String.valueOf(AppController.uid));
                params.put("householdName", AppConfig.getInstance()
                        .getName());
                // Disabled until the response arrives so that repeated taps cannot send
                // duplicates. Every branch below turns it back on.
                btn_send.setClickable(false);
                VolleyManager.RequestPost(
                        StringUtils.urlMigrate("consulting/question.do"),
                        "seng_message", params, new VolleyInterface(cxt, true) {
                            @Override
                            public void onMySuccess(String response) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if (StringUtils.isResponseOK(obj
                                            .optString("code"))) {
                                        // Clearing the text also fires the TextWatcher, which
                                        // hides the send button and shows the add-image button
                                        // again.
                                        etx_content.setText("");
                                        // Only text is echoed into the list. An image sent here
                                        // was already shown by onPhotoCropped as a local row. The
                                        // new entry has no replyName or createAt, so optString
                                        // returns "" for both: it renders as TEXT_RIGHT with its
                                        // time hidden unless it is row 0.
                                        if (StringUtils.isNotEmpty(content)) {
                                            JSONObject object = new JSONObject();
                                            object.put("content", content);
                                            data.put(object);
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Runs for image sends as well, scrolling to the end even
                                        // when no row was added.
                                        list.setSelection(data.length());
                                    } else {
                                        T.showShort(obj
                                                .optString("msg"));
                                    }
                                    // Re-enables sending after either a success or a
                                    // server-reported failure.
                                    btn_send.setClickable(true);
                                } catch (JSONException e) {
                                    L.e(e.getMessage());
                                    btn_send.setClickable(true);
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                // A network error keeps the typed text in the box so the user can
                                // try again.
                                btn_send.setClickable(true);
                                T.showShort("服务器开小差");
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

    public void ChooseImage() {
        // A fresh CropParams for each pick, so a Uri from the previous pick set through setUri
        // does not carry over.
        mCropParams = new CropParams(200);
        // 创建显示对话框对象
        DialogCrop dialogCrop = new DialogCrop(cxt, mCropParams, 2);
        // 调用显示方法
        dialogCrop.show();
    }

    @Override
    public CropParams getCropParams() {
        // The base class reads crop settings through this call, so it must return the same object
        // that setUri fills in.
        return mCropParams;
    }

    @Override
    public void setUri(Uri uri) {
        // Stores the Uri chosen during the crop flow on the current params object.
        mCropParams.uri = uri;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // 上传之前先在列表中显示本地图片
        try {
            // Set before the screen resumes after the crop flow, so onResume does not call init()
            // and replace the list, which would drop this preview row.
            imgback = true;
            JSONObject object = new JSONObject();
            object.put("replyName", "");
            object.put("content", uri.toString());
            // Empty replyName with type 3 maps to IMG_LOCAL, which decodes the bitmap from the
            // content Uri instead of loading a URL.
            object.put("type", 3);
            object.put("createAt",
                    "" + System.currentTimeMillis() / 1000);
            data.put(object);
            adapter.notifyDataSetChanged();
            list.setSelection(data.length());

            // This local List shadows the ListView field. It carries the single file path that is
            // uploaded.
            final List<String> list = new ArrayList<String>();
            list.add(uri.getPath());
            ThreadUtil.executeMore(new Runnable() {

                @Override
                public void run() {
                    // Runs inside the Runnable given to ThreadUtil.executeMore. Its result reaches
                    // the UI only through handler message 2.
                    postMethod(list, StringUtils.getUploadImgURL());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化聊天信息
     */
    public void init() {
        // Loads the first (newest) page and replaces the whole list, dropping any
        // locally appended entries. onResume calls it unless imgback is set.
        if (AppController.getInstance().isNetworkConnected()) {
            // Always requests page 1 with a page size of 20. The response's pageNum and
            // hasNextPage set where pull-down refresh continues.
            String url = "consulting/consultingPageData.do?householdId="
                    + AppController.uid + "&pageSize=" + 20 + "&pageNum="
                    + 1;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url),
                    "get_chat_list", new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (StringUtils.isResponseOK(obj
                                        .optString("code"))) {
                                    dismiss();
                                    JSONObject json = obj
                                            .optJSONObject("data");
                                    mCurrentPageNum = json.optInt("pageNum");
                                    mHasNextPage = (json
                                            .optInt("hasNextPage") == 1);
                                    // Replaces the shared array, discarding everything previously
                                    // loaded or appended, including older pages fetched by
                                    // refresh.
                                    data = json.optJSONArray("data");
                                    if (data != null && data.length() > 0) {
                                        adapter = new chatAdapter(cxt, data);
                                        list.setAdapter(adapter);
                                        list.setSelection(data.length());
                                    } else {
                                        // 没有聊天记录时通知后台开始首次对话
                                        data = new JSONArray();
                                        adapter = new chatAdapter(cxt, data);
                                        list.setAdapter(adapter);
                                        // Identifies the household and zone for
                                        // consulting/firstTalk.do. This is sent only when the
                                        // first page comes back empty.
                                        Map<String, String> params = new ArrayMap<String, String>();
                                        params.put("householdId",
                                                String.valueOf(AppController.uid));
                                        params.put("zoneId",
                                            String.valueOf(AppController.zid));
                                        params.put("householdName",
                                                AppConfig.getInstance()
                                                        .getName());
                                        VolleyManager
                                                .RequestPost(StringUtils
                                                                .urlMigrate("consulting/firstTalk.do"),
                                                        "first",
                                                        params,
                                                        new VolleyInterface(
                                                                cxt) {

                                                            // The first-talk response body is not used; only a
                                                            // failure is handled.
                                                            @Override
                                                            public void onMySuccess(
                                                                    String response) {
                                                            }

                                                            @Override
                                                            public void onMyError(
                                                                    VolleyError error) {
                                                                setFailed();
                                                            }
                                                        });
                                    }
                                } else {
                                    T.showShort(obj
                                            .optString("msg"));
                                }
                            } catch (Exception e) {
                                L.e("error", e.toString());
                                setFailed();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            setFailed();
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
     * 是否显示时间：与上一条消息相隔超过5分钟时显示
     */
    private boolean isTimeShow(String time, String temp_time) {
        // Compares two epoch-second strings and returns true only when the gap is over 300
        // seconds. "1000" after "650" gives 350 and true; a gap of exactly 300 gives false. If
        // either string is empty the result is false, and a non-numeric value throws
        // NumberFormatException, which is caught in getView.
        boolean result = false;
        if (!StringUtils.isEmpty(time) && !StringUtils.isEmpty(temp_time)) {
            if ((Long.parseLong(time) - Long.parseLong(temp_time)) > 5 * 60) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Cached views for the two text layouts. isShow mirrors whether li_time was last made visible,
     * so visibility is only changed when it actually differs.
     */
    public final class TextHolder {
        private LinearLayout li_time;
        private LinearLayout li_content;
        private TextView time;
        private TextView content;
        private ImageView iv_head;
        private boolean isShow;
    }

    /**
     * Cached views for the three image layouts, with the same isShow caching of the time row as
     * TextHolder.
     */
    public final class ImgHolder {
        private LinearLayout li_time;
        private TextView time;
        private ImageView img;
        private ImageView iv_head;
        private boolean isShow;
    }

    /**
     * Renders data as chat rows. Side and kind come from each entry's replyName and type, and each
     * row's time header appears only when it is row 0 or more than five minutes after the previous
     * entry.
     */
    private class chatAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Shadows the outer static data. The constructor stores the array object it is given, so
         * appends to that same array show up after notifyDataSetChanged.
         */
        private JSONArray data = null;

        /**
         * The five view types must stay in the range 0 to 4 to match getViewTypeCount. ListView
         * recycles a row only into a slot with the same value.
         */
        private static final int TEXT_LEFT = 0;
        private static final int TEXT_RIGHT = 1;
        private static final int IMG_LEFT = 2;
        private static final int IMG_RIGHT = 3;
        private static final int IMG_LOCAL = 4;

        public chatAdapter(Context context, JSONArray product) {
            this.mInflater = LayoutInflater.from(context);
            this.data = product;
        }

        /**
         * Swaps the array without calling notifyDataSetChanged, so the caller has to notify.
         */
        public void setData(JSONArray result) {
            this.data = result;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list instead of an exception.
            return this.data == null ? 0 : this.data.length();
        }

        @Override
        public Object getItem(int position) {
            Object o = null;
            try {
                // An index outside the array or a null array returns null instead of throwing.
                o = data.get(position);
            } catch (Exception e) {
                o = null;
            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType can return, here TEXT_LEFT
            // through IMG_LOCAL.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Picks the layout from the entry: an empty or missing replyName gives a right-side
            // row, where type 2 is IMG_RIGHT, type 3 is IMG_LOCAL and any other type is
            // TEXT_RIGHT. A non-empty replyName gives IMG_LEFT for type 2 and TEXT_LEFT otherwise.
            // If reading the entry fails, the result is TEXT_LEFT.
            int result = TEXT_LEFT;
            try {
                JSONObject one = (JSONObject) data.get(position);
                String reply = one.optString("replyName");
                int type = one.optInt("type");
                if ("".equals(reply)) {
                    result = TEXT_RIGHT;
                    if (type == 2) {
                        result = IMG_RIGHT;
                    } else if (type == 3) {
                        result = IMG_LOCAL;
                    }
                } else {
                    result = TEXT_LEFT;
                    if (type == 2) {
                        result = IMG_LEFT;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = TEXT_LEFT;
            }
            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            TextHolder holder_left = null;
            TextHolder holder_right = null;
            ImgHolder img_left = null;
            ImgHolder img_right = null;
            // Inflates and tags a new holder only when there is nothing to reuse. Otherwise the
            // tag is cast by type, which relies on ListView handing back a view of the same view
            // type.
            if (convertView == null || convertView.getTag() == null) {
                switch (type) {
                case TEXT_LEFT:
                    holder_left = new TextHolder();
                    convertView = mInflater.inflate(
                            R.layout.item_chat_left, null);
                    holder_left.iv_head = (ImageView) convertView
                            .findViewById(R.id.iv_head);
                    holder_left.content = (TextView) convertView
                            .findViewById(R.id.tv_content);
                    holder_left.li_time = (LinearLayout) convertView
                            .findViewById(R.id.li_time);
                    holder_left.li_content = (LinearLayout) convertView
                            .findViewById(R.id.li_content);
                    holder_left.time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    holder_left.isShow = false;
                    convertView.setTag(holder_left);
                    break;
                case TEXT_RIGHT:
                    holder_right = new TextHolder();
                    convertView = mInflater.inflate(
                            R.layout.item_chat_right, null);
                    holder_right.iv_head = (ImageView) convertView
                            .findViewById(R.id.iv_head);
                    holder_right.content = (TextView) convertView
                            .findViewById(R.id.tv_content);
                    holder_right.li_time = (LinearLayout) convertView
                            .findViewById(R.id.li_time);
                    holder_right.li_content = (LinearLayout) convertView
                            .findViewById(R.id.li_content);
                    holder_right.time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    holder_right.isShow = false;
                    // The user's own head image is loaded once when the row is inflated and is not
                    // reloaded when the view is recycled.
                    GlideUtils.loadImage(
                            AppConfig.getInstance().getHeadImg_url(),
                            R.drawable.iv_reading_index,
                            holder_right.iv_head);
                    convertView.setTag(holder_right);
                    break;
                case IMG_LEFT:
                    img_left = new ImgHolder();
                    convertView = mInflater.inflate(
                            R.layout.item_chat_left_img, null);
                    img_left.iv_head = (ImageView) convertView
                            .findViewById(R.id.iv_head);
                    img_left.img = (ImageView) convertView
                            .findViewById(R.id.img);
                    img_left.li_time = (LinearLayout) convertView
                            .findViewById(R.id.li_time);
                    img_left.time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    img_left.isShow = false;
                    convertView.setTag(img_left);
                    break;
                case IMG_RIGHT:
                    img_right = new ImgHolder();
                    convertView = mInflater.inflate(
                            R.layout.item_chat_right_img, null);
                    img_right.iv_head = (ImageView) convertView
                            .findViewById(R.id.iv_head);
                    img_right.img = (ImageView) convertView
                            .findViewById(R.id.img);
                    img_right.li_time = (LinearLayout) convertView
                            .findViewById(R.id.li_time);
                    img_right.time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    img_right.isShow = false;
                    GlideUtils.loadImage(
                            AppConfig.getInstance().getHeadImg_url(),
                            R.drawable.iv_reading_index,
                            img_right.iv_head);
                    convertView.setTag(img_right);
                    break;
                // Uses the same layout and holder as IMG_RIGHT. Only the binding below differs: a
                // decoded local bitmap instead of a URL.
                case IMG_LOCAL:
                    img_right = new ImgHolder();
                    convertView = mInflater.inflate(
                            R.layout.item_chat_right_img, null);
                    img_right.iv_head = (ImageView) convertView
                            .findViewById(R.id.iv_head);
                    img_right.img = (ImageView) convertView
                            .findViewById(R.id.img);
                    img_right.li_time = (LinearLayout) convertView
                            .findViewById(R.id.li_time);
                    img_right.time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    img_right.isShow = false;
                    GlideUtils.loadImage(
                            AppConfig.getInstance().getHeadImg_url(),
                            R.drawable.iv_reading_index,
                            img_right.iv_head);
                    convertView.setTag(img_right);
                    break;
                }
            } else {
                // Each case sets just one holder variable. The binding switch below reads only the
                // variable that matches the same type.
                switch (type) {
                case TEXT_LEFT:
                    holder_left = (TextHolder) convertView.getTag();
                    break;
                case TEXT_RIGHT:
                    holder_right = (TextHolder) convertView
                            .getTag();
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
                }
            }
            try {
                JSONObject one = (JSONObject) data.get(position);
                final String content = one.optString("content");
                String time = one.optString("createAt");
                // The previous entry's createAt decides whether this row's time header is shown.
                // Row 0 has no previous entry and always shows its time.
                String temp_time = "";
                String formart_time = "";
                if (!StringUtils.isEmpty(time)) {
                    formart_time = StringUtils.getTime(time);
                }

                if (position > 0) {
                    JSONObject last = (JSONObject) data.get(position - 1);
                    temp_time = last.optString("createAt");
                }

                switch (type) {
                case TEXT_LEFT:
                    holder_left.content.setText(content);
                    holder_left.li_content
                            .setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    showCopyDialog(content);
                                    return false;
                                }
                            });

                    // Example: rows stamped "1000" then "1200" differ by 200 seconds, so the
                    // second row hides its time. A third row at "1600" is 400 seconds after "1200"
                    // and shows it.
                    if (position == 0 || isTimeShow(time, temp_time)) {
                        if (!holder_left.isShow) {
                            holder_left.li_time.setVisibility(View.VISIBLE);
                            holder_left.isShow = true;
                        }
                        holder_left.time.setText(formart_time);
                    } else {
                        if (holder_left.isShow) {
                            holder_left.li_time.setVisibility(View.GONE);
                            holder_left.isShow = false;
                        }
                    }
                    break;
                case TEXT_RIGHT:
                    holder_right.content.setText(content);
                    holder_right.li_content
                            .setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    showCopyDialog(content);
                                    return false;
                                }
                            });
                    if (position == 0 || isTimeShow(time, temp_time)) {
                        if (!holder_right.isShow) {
                            holder_right.li_time.setVisibility(View.VISIBLE);
                            holder_right.isShow = true;
                        }
                        holder_right.time.setText(formart_time);
                    } else {
                        if (holder_right.isShow) {
                            holder_right.li_time.setVisibility(View.GONE);
                            holder_right.isShow = false;
                        }
                    }

                    break;
                case IMG_LEFT:
                    // For incoming images the content field holds the image URL, which is used
                    // both for loading and for the full-screen viewer.
                    final String img_url = one.optString("content");
                    GlideUtils.loadImage(img_url,
                            R.drawable.iv_reading_index,
                            img_left.img);

                    if (position == 0 || isTimeShow(time, temp_time)) {
                        if (!img_left.isShow) {
                            img_left.li_time.setVisibility(View.VISIBLE);
                            img_left.isShow = true;
                        }
                        img_left.time.setText(formart_time);
                    } else {
                        if (img_left.isShow) {
                            img_left.li_time.setVisibility(View.GONE);
                            img_left.isShow = false;
                        }
                    }
                    img_left.img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BrowseUtil.imageBrower(cxt, img_url);
                            // Set so that returning from the image viewer does not trigger init()
                            // and reload the list.
                            imgback = true;
                        }
                    });
                    break;
                case IMG_RIGHT:
                    final String img_url_ = one.optString("content");
                    GlideUtils.loadImage(img_url_,
                            R.drawable.iv_reading_index,
                            img_right.img);
                    if (position == 0 || isTimeShow(time, temp_time)) {
                        if (!img_right.isShow) {
                            img_right.li_time.setVisibility(View.VISIBLE);
                            img_right.isShow = true;
                        }
                        img_right.time.setText(formart_time);
                    } else {
                        if (img_right.isShow) {
                            img_right.li_time.setVisibility(View.GONE);
                            img_right.isShow = false;
                        }
                    }
                    img_right.img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BrowseUtil.imageBrower(cxt, img_url_);
                            imgback = true;
                        }
                    });
                    break;
                case IMG_LOCAL:
                    // For locally picked images, content holds the crop Uri string stored by
                    // onPhotoCropped.
                    final Uri uri = Uri.parse(one.optString("content"));

                    // Decodes the bitmap from the Uri every time the row is bound, because
                    // recycled views keep no cached bitmap.
                    img_right.img.setImageBitmap(CropHelper.decodeUriAsBitmap(
                            cxt, uri));
                    if (position == 0 || isTimeShow(time, temp_time)) {
                        if (!img_right.isShow) {
                            img_right.li_time.setVisibility(View.VISIBLE);
                            img_right.isShow = true;
                        }
                        img_right.time.setText(formart_time);
                    } else {
                        if (img_right.isShow) {
                            img_right.li_time.setVisibility(View.GONE);
                            img_right.isShow = false;
                        }
                    }
                    img_right.img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The local viewer is given the file path in an array with -1 as the
                            // index argument, unlike the URL form used for remote images.
                            String[] path = { uri.getPath() };
                            BrowseUtil.imageBrower(cxt, path, -1);
                            imgback = true;
                        }
                    });
                    break;
                }

            } catch (Exception e) {
                L.e("error", e.toString());
            }
            return convertView;
        }

    }

    /**
     * Called from a worker thread. The uploaded file name is passed along with message 2 as its
     * obj, which the handler posts.
     */
    private synchronized void postMethod(List<String> imageUrlList, String url) {

        FileUploadUtil.uploadFile(url, "img", imageUrlList,
                MediaType.parse("image/*"), new ResponseCallback() {
                    @Override
                    public void response(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if (StringUtils.isResponseOK(result
                                    .optString("code"))) {
                                JSONArray array = result.optJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    // img is written on the upload callback's thread and then
                                    // passed to the handler as the message obj, so postMessage
                                    // receives this exact value.
                                    img = array.optJSONObject(0).optString(
                                            "file");
                                    // Copies the handler to a local first, because onDestroy sets
                                    // the field to null. An upload that finishes after destroy
                                    // then sends nothing.
                                    MyHandler h = handler;
                                    if (h != null) {
                                        h.obtainMessage(2, img).sendToTarget();
                                    }
                                }
                            } else {
                                T.showShort(result.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        // The error toast is posted with runOnUiThread because this callback is
                        // not assumed to run on the UI thread.
                        dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort("服务器开小差");
                            }
                        });
                    }
                });
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("客服", this);
        // The socket is closed while paused and reopened in onResume, so incoming messages reach
        // the handler only while the screen is in the foreground.
        SocketManager.getInstance(handler).close(AppController.uid, cxt);
    }

    @Override
    protected void onResume() {
        UMengUtils.setUMengActNameResume("客服", this);
        super.onResume();
        // Connects with the same handler, whose messages 1 and 3 append incoming entries. The
        // imgback check then decides whether the list is reloaded.
        SocketManager.getInstance(handler).connect(AppController.uid);
        if (imgback) {
            imgback = false;
        } else {
            init();
        }
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages and clears the field so that late socket or upload
        // callbacks cannot update a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        instance = null;
    }

}
