/*
 * Shows a user's profile page: a collapsing header with avatar, name and shortened address, and
 * three tabs (posts sent, replies, activities) backed by a three-page ViewPager of
 * NeibMsgListFragment. Tab clicks and page swipes both go through setClick, which highlights the
 * new tab, resets the one held in `which` and moves the pager. Page fragments are kept in
 * fragmentHashMap by position so that broadcasts from MyReceive and calls to setRemove reach them.
 * The live activity is exposed through the static `instance`, which is set in onCreate and cleared
 * in onDestroy. App bar scrolling posts RxBus events, and the chat icon checks a server status
 * before it opens a chat.
 */
package com.norrotra.aijiatianluo.ui.neib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.receiver.MyReceive;
import com.norrotra.aijiatianluo.receiver.ReceiveInterface;
import com.norrotra.aijiatianluo.ui.message.ChatWithNeibActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NeibMsgActivity extends AppCompatActivity {
    /**
     * Page fragments keyed by pager position 0 to 2. The adapter fills it, and the receiver
     * callback and setRemove read from it.
     */
    private Map<Integer, NeibMsgListFragment> fragmentHashMap;

    public ViewPager pager;
    /**
     * Currently selected tab, counted from 1 (1 sent, 2 replies, 3 activities), while pager
     * positions count from 0. It starts at 1 to match the first page, and setClick reads it as the
     * tab to reset.
     */
    private int which = 1;
    private View li_send, li_reply, li_activity;
    private TextView tv_send, tv_reply, tv_act;
    private TextView tv_name, tv_send_c, tv_reply_c, tv_act_c, tv_address;
    private CircleImageView iv_head;
    private View line_send, line_reply, line_act;
    private Context cxt;
    private int uid;
    private boolean isSelf;

    private ImageView iv_chat_with_neib;

    private LinearLayout ll_back_tab;
    private MyReceive myReceive;

    Toolbar mToolbar;
    AppBarLayout mAppbar;
    CollapsingToolbarLayout mCollapsingToolbar;

    private String chatName;

    /**
     * Static handle to the running activity. It is assigned in onCreate and set back to null in
     * onDestroy.
     */
    public static NeibMsgActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neib_msg);
        cxt = this;
        instance = this;
        // This has to come after setContentView because setStatusBar works on the first child of
        // the content view.
        setStatusBar();
        tv_send_c = (TextView) findViewById(R.id.tv_send_c);
        tv_reply_c = (TextView) findViewById(R.id.tv_reply_c);
        tv_act_c = (TextView) findViewById(R.id.tv_act_c);

        iv_chat_with_neib = (ImageView) findViewById(R.id.iv_chat_with_neib);
        iv_chat_with_neib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the uid field at click time, so it gets the value taken from the
                // intent further down in onCreate.
                checkBooleanOpen(uid);
            }
        });

        ll_back_tab = (LinearLayout) findViewById(R.id.ll_back_tab);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means fully expanded, and -getTotalScrollRange() means fully
                // collapsed. With a range of 300, an offset of -150 takes this branch, which
                // disables refresh and turns the tab bar white. An offset of 0 turns it grey and
                // posts the open event, and -300 posts the close event.
                if (verticalOffset != 0 && verticalOffset != -appBarLayout.getTotalScrollRange()) {
                    RxBus.getDefault().postEvent("rx_bus_selfpage_set_resresh_disable");
                    ll_back_tab.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    if (verticalOffset == 0) {
                        ll_back_tab.setBackgroundColor(Color.parseColor("#eeeeee"));
                    }
                    if (isAppBarLayoutOpen(verticalOffset)) {
                        RxBus.getDefault().postEvent("rx_bus_selfpage_set_resresh_enable_open");
                    } else if (isAppBarLayoutClose(appBarLayout, verticalOffset)) {
                        RxBus.getDefault().postEvent("rx_bus_selfpage_set_resresh_enable_close");
                    } else {
                        RxBus.getDefault().postEvent("rx_bus_selfpage_set_resresh_disable");
                    }
                }
            }
        });


        Intent intent = getIntent();
        // This is 0 when the extra is missing. It is then compared with AppController.uid to
        // decide whether the page is the user's own.
        uid = intent.getIntExtra("uid", 0);
        String name = intent.getStringExtra("name");
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_address = (TextView) findViewById(R.id.tv_address);
        // On the user's own page the settings button shows, the address comes from AppConfig, the
        // tab labels use first-person wording and the chat icon is hidden.
        if (uid == AppController.uid) {
            isSelf = true;
            findViewById(R.id.header_right).setVisibility(View.VISIBLE);
            String address = AppConfig.getInstance().getAddress();
            // Keeps the address up to and including '幢'. With no '幢', the full address is shown.
            if (address.contains("幢")) {
                address = address.substring(0, address.indexOf('幢') + 1);
            }
            tv_address.setText(address);
            tv_send_c.setText("我发布的帖子");
            tv_reply_c.setText("我回复的帖子");
            tv_act_c.setText("我参与的活动");
            iv_chat_with_neib.setVisibility(View.GONE);
        } else {
            isSelf = false;
            tv_send_c.setText("发布的帖子");
            tv_reply_c.setText("回复的帖子");
            tv_act_c.setText("参与的活动");
        }

        fragmentHashMap = new ArrayMap<Integer, NeibMsgListFragment>();
        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View setting = findViewById(R.id.header_right);
        // The settings button shares msgclick with the three tabs, and msgclick dispatches on view
        // id.
        setting.setOnClickListener(msgclick);

        pager = (ViewPager) findViewById(R.id.pager);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        li_send = findViewById(R.id.li_send);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(name);
        tv_send = (TextView) findViewById(R.id.tv_send);
        line_send = findViewById(R.id.line_send);
        li_send.setOnClickListener(msgclick);
        // The first tab starts out selected, so it is not clickable. This matches the initial
        // which = 1.
        li_send.setClickable(false);

        li_reply = findViewById(R.id.li_reply);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        line_reply = findViewById(R.id.line_reply);
        li_reply.setOnClickListener(msgclick);

        li_activity = findViewById(R.id.li_activity);
        tv_act = (TextView) findViewById(R.id.tv_act);
        line_act = findViewById(R.id.line_act);
        li_activity.setOnClickListener(msgclick);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This converts the 0-based page position into the 1-based tab number that
                // setClick expects, so swiping updates the tab highlight.
                setClick(position + 1, which);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Registered under the tag "NeibMsg" and unregistered in onDestroy.
        myReceive = new MyReceive(cxt, "NeibMsg", new ReceiveInterface() {
            @Override
            public void onReceive(int type) {
                // Forwards the received type to the page on screen.
                fragmentHashMap.get(pager.getCurrentItem()).setDataChange(type);
            }
        });
    }

    /**
     * Replaces the header name only. Avatar and address stay as they are.
     */
    public void setName(String name) {
        tv_name.setText(name);
    }

    /**
     * Always targets page 0 (the sent-posts page), whatever page is showing. If that fragment has
     * not been created yet, nothing happens, and any exception is printed rather than thrown.
     */
    public void setRemove(int position) {
        try {
            NeibMsgListFragment fragment = fragmentHashMap.get(0);
            if (fragment != null) {
                fragment.setRemove(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores name as the chat title used by checkBooleanOpen, then fills the header. An empty name
     * falls back to a default label. The address is cut after '幢' as in onCreate, so "A3幢201"
     * becomes "A3幢".
     */
    public void setMsg(String avtar, String name, String address) {
        chatName = name;

        GlideUtils.loadImage(avtar, R.drawable.iv_head_default, iv_head);
        tv_name.setText(StringUtils.isEmpty(name) ? "爱家田螺" : name);
        String s = address;
        if (address.contains("幢")) {
            s = address.substring(0, address.indexOf('幢') + 1);
        }
        tv_address.setText(s);
    }


    /**
     * tv_1 is the count and tv_2 is the label of one tab. Selected puts both in blue_bd and shows
     * the underline. Unselected uses black_3 and gray_7 and makes the line INVISIBLE, which keeps
     * its layout space so the tabs do not shift.
     */
    private void setRevert(TextView tv_1, TextView tv_2, View line, boolean isGreen) {
        if (isGreen) {
            tv_1.setTextColor(getResources().getColor(R.color.blue_bd));
            tv_2.setTextColor(getResources().getColor(R.color.blue_bd));
            line.setVisibility(View.VISIBLE);
        } else {
            tv_1.setTextColor(getResources().getColor(R.color.black_3));
            tv_2.setTextColor(getResources().getColor(R.color.gray_7));
            line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both arguments are 1-based tab numbers, and a value outside 1 to 3 skips its switch.
     * Example, from tab 1 to tab 3: tab 3 is highlighted and made unclickable, tab 1 is reset and
     * made clickable again, and the pager moves to position 2.
     */
    private void setClick(int which, int ori_which) {
        switch (which) {
            case 1:
                setRevert(tv_send, tv_send_c, line_send, true);
                li_send.setClickable(false);
                break;
            case 2:
                setRevert(tv_reply, tv_reply_c, line_reply, true);
                li_reply.setClickable(false);
                break;
            case 3:
                setRevert(tv_act, tv_act_c, line_act, true);
                li_activity.setClickable(false);
                break;
            default:
                break;
        }
        switch (ori_which) {
            case 1:
                setRevert(tv_send, tv_send_c, line_send, false);
                li_send.setClickable(true);
                break;
            case 2:
                setRevert(tv_reply, tv_reply_c, line_reply, false);
                li_reply.setClickable(true);
                break;
            case 3:
                setRevert(tv_act, tv_act_c, line_act, false);
                li_activity.setClickable(true);
                break;
            default:
                break;
        }
        // `which` is updated only after the pager move. If onPageSelected runs during
        // setCurrentItem, the nested setClick then still sees the old tab as previous, instead of
        // highlighting and at once resetting the new one.
        pager.setCurrentItem(which - 1);
        this.which = which;
    }

    /**
     * One handler for the settings button and the three tab rows. A tab that is already selected
     * is unclickable, so it does not reach this handler.
     */
    View.OnClickListener msgclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_right:
                    // Opens the settings screen for the uid shown on this page.
                    Intent intent = new Intent(cxt, NeibMsgSetActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                    break;
                case R.id.li_send:
                    setClick(1, which);
                    break;
                case R.id.li_reply:
                    setClick(2, which);
                    break;
                case R.id.li_activity:
                    setClick(3, which);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Concatenating with "" turns each number into text. Passing a bare int to setText would be
     * read as a string resource id.
     */
    public void setNum(int send, int reply, int act) {
        tv_send.setText("" + send);
        tv_reply.setText("" + reply);
        tv_act.setText("" + act);
    }

    /**
     * Creates one list fragment per tab for the profile's uid and records each in fragmentHashMap.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Three pages, one for each tab handled in setClick.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            NeibMsgListFragment fragment = NeibMsgListFragment.newInstance(position, uid);
            // The map is keyed by page position 0 to 2; instantiateItem also records fragments
            // restored by the fragment manager.
            fragmentHashMap.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns an existing fragment from the fragment manager when
            // there is one, so recording it here keeps the map pointing at the live instance.
            NeibMsgListFragment fragment = (NeibMsgListFragment) super.instantiateItem(container, position);
            fragmentHashMap.put(position, fragment);
            return fragment;
        }

        /**
         * super is not called, so pages scrolled away are not detached by the adapter and their
         * map entries stay in place.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
        // On the user's own page the avatar is reloaded from AppConfig on every resume, so a head
        // image changed elsewhere shows on return.
        if (isSelf) {
            String head_url = AppConfig.getInstance().getHeadImg_url();
            GlideUtils.loadImage(head_url, R.drawable.iv_head_default, iv_head);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the static instance cleared before super.onDestroy, so
        // nothing keeps pointing at a finished activity.
        pager = null;
        myReceive.unregisterReceiver(cxt);
        instance = null;
        super.onDestroy();
    }


    /**
     * On API 21 and up this colours the status bar directly and lets the first content child fit
     * system windows. On API 19 to 20 it makes the status bar translucent, pushes the first child
     * down by the bar height and puts a coloured view of that height behind it.
     */
    @TargetApi(21)
    protected void setStatusBar() {

        Window window = getWindow();

        int statusBarHeight = getStatusBarHeight();

        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    //5.0以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_bd));

            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView
                        .getLayoutParams();
                // The margin is added only when the child is not already offset and is not itself
                // a bar-height view, so a second call does not push it down twice.
                if (lp != null && lp.topMargin < statusBarHeight && lp.height != statusBarHeight) {

                    // 不预留系统空间
                    ViewCompat.setFitsSystemWindows(mChildView, false);
                    lp.topMargin += statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }

            // After the insert below, a bar-height view sits at index 0, so a later call finds it
            // here and only recolours it.
            View statusBarView = mContentView.getChildAt(0);
            if (statusBarView != null && statusBarView.getLayoutParams() != null
                    && statusBarView.getLayoutParams().height == statusBarHeight) {
                // 避免重复调用时生成多个statusBarView
                statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
                return;
            } else {
                statusBarView = new View(this);
                ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
                mContentView.addView(statusBarView, 0, lparams);
                return;
            }
        }
    }

    /**
     * Reads the status_bar_height field of the internal dimen class by reflection to get a
     * resource id, then converts it to pixels. On any failure it logs the error and returns the
     * fixed fallback.
     */
    protected int getStatusBarHeight() {
        int result = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            L.e("error", e1.toString());
        }
        return result;
    }

    /**
     * True at an offset of 0 or above, that is, when the app bar is fully expanded.
     */
    public static boolean isAppBarLayoutOpen(int verticalOffset) {
        return verticalOffset >= 0;
    }

    /**
     * True when the distance scrolled equals the full scroll range, that is, when the app bar is
     * fully collapsed.
     */
    public static boolean isAppBarLayoutClose(AppBarLayout appBarLayout, int verticalOffset) {
        return appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset);
    }

    /**
     * Asks the server whether the user with this uid accepts messages. Without a network
     * connection it only shows a toast. A Volley error also shows a toast, and a JSON error is
     * printed.
     */
    private void checkBooleanOpen(int uid) {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "customerChat/securityStatus.do?uid=" + uid;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "securityStatus", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A code that is not OK, or data other than 0 or 1, does nothing. 1 shows
                        // a toast that the user does not accept messages, and 0 opens the chat.
                        if (StringUtils.isResponseOK(object.optString("code"))) {
                            int data = object.optInt("data");
                            if (data == 1) {
                                T.showShort("对方已设置不接收交流信息，无法收到您发送的消息");
                            } else if (data == 0) {
                                // toId and userId are the profile's uid and fromId is the
                                // logged-in uid. The title is chatName, which stays null until
                                // setMsg has run.
                                Intent intent = new Intent(cxt, ChatWithNeibActivity.class);
                                intent.putExtra("toId", uid);
                                intent.putExtra("fromId", AppConfig.getInstance().getUid());
                                intent.putExtra("userId", uid);
                                intent.putExtra("title", chatName);
                                intent.putExtra("type", 2);
                                cxt.startActivity(intent);
                            }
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
            T.showShort("网络不给力");
        }
    }
}
