/*
 * Shows an activity page in a WebView and links it to native screens through a JavaScript bridge
 * named "android". The header starts transparent and fades in as the page scrolls. It becomes
 * fully opaque, with its title shown, once the scroll passes the height given by neib_act_height.
 * Page calls back into DemoJavaScriptInterface to open comment, profile, follower and image
 * screens, to reveal the registration button, and to answer the header's right-hand button, either
 * with share data or with a URL to load. A broadcast tagged "NeibAct" reloads the page, and an
 * RxBus pay-success event closes the activity; both are released in onDestroy.
 */
package com.norrotra.aijiatianluo.ui.neib;

import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.receiver.MyReceive;
import com.norrotra.aijiatianluo.receiver.ReceiveInterface;
import com.norrotra.aijiatianluo.share.CustomShareListener;
import com.norrotra.aijiatianluo.third.alipay.PayResult;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.publish.PublishedActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.ObservableWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class NeibActActivity extends BaseActivity {

    /**
     * Read from the intent extra "id", defaulting to 0 when absent; it is sent on as "id" to the
     * registration screen but as "aid" to the publish screen.
     */
    private int aid;
    private ObservableWebView webView;
    private RelativeLayout bg_header;
    private View line_net;
    /**
     * Scroll distance in pixels over which the header fades from alpha 0 to fully shown.
     */
    private float bg_height;
    private TextView tv_title;
    private Button btn_reg;
    /**
     * Tracks the title's visibility so setHeaderShow and setHeaderHide change it only on a real
     * transition.
     */
    private boolean isTitleShow = false;
    /**
     * Header background whose alpha, from 0 to 255, carries the fade.
     */
    private Drawable drawable;
    private MyReceive myReceive;
    private TextView share_text;
    /**
     * Page URL captured on the UI thread just before the share board opens, then reloaded by
     * share().
     */
    private String mUrl;
    /**
     * Kept so onDestroy can unsubscribe from the pay-success channel.
     */
    private Subscription paySubscription;
    private final String addjs = "javascript:(function(){var Divimgs = document.getElementsByClassName('img');var length= Divimgs.length;for(var i=0;i<length;i++){img = Divimgs[i];img.childNodes[0].onclick=function(){window.android.openImage(this.src)}}})()";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neib_act);
        cxt = this;
        setStatusBar();

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        aid = intent.getIntExtra("id", 0);
        String title = intent.getStringExtra("title");

        setTitle(title);
        View back = findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });

        // getDimension returns pixels, so it compares directly with getScrollY().
        bg_height = getResources().getDimension(R.dimen.neib_act_height);

        tv_title = (TextView) findViewById(R.id.header_title);
        bg_header = (RelativeLayout) findViewById(R.id.header);
        bg_header.setBackgroundColor(getResources().getColor(R.color.blue_bd));
        drawable = bg_header.getBackground();
        // Header starts fully transparent over the top of the page.
        drawable.setAlpha(0);

        share_text = (TextView) findViewById(R.id.header_right);
        share_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    // The page's answer arrives through callBackNative with type
                    // "righthandleparam", which either shares or loads a URL.
                    webView.loadUrl("javascript:righthandleparam('android')");
                }
            }
        });
        btn_reg = (Button) findViewById(R.id.btn_reg);
        final View btn_send = findViewById(R.id.btn_send);

        line_net = findViewById(R.id.line_net);
        webView = (ObservableWebView) findViewById(R.id.webview);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Runs on every touch and returns false, so the WebView still receives the event
                // and scrolls normally.
                int dy = webView.getScrollY();
                if (dy < bg_height) {
                    if (dy < 0) {
                        setHeaderGone();
                    } else {
                        // Alpha grows linearly with scroll: with bg_height 200 and dy 100, 25500 /
                        // 200f = 127.5, cast to 127.
                        setHeaderHide((int) (dy * 255 / bg_height));
                    }
                } else {
                    setHeaderShow();
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        final WebSettings settings = webView.getSettings();
        // JavaScript must be on for both the injected image script and the "android" bridge.
        settings.setJavaScriptEnabled(true);
        //开启dom storage API功能
        settings.setDomStorageEnabled(true);
        // Exposes the bridge to the page as window.android; only methods annotated
        // @JavascriptInterface are callable from script.
        webView.addJavascriptInterface(new DemoJavaScriptInterface(), "android");//Android注入JS方法
        webView.setWebViewClient(new MyWebViewClient());
        if (AppController.getInstance().isNetworkConnected()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Offline, cached copies are used even if stale, falling back to the network only when
            // nothing is cached.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.loadUrl(url);
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                // Snaps the header to its extremes: at or above the top it is transparent with the
                // title hidden, and at or beyond bg_height it is shown; values in between are set
                // by the touch handler.
                if (dy <= 0) {
                    setHeaderHide(0);
                }
                if (dy >= bg_height) {
                    setHeaderShow();
                }
            }
        });
        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(cxt, NeibActRegActivity.class);
                i.putExtra("id", aid);
                startActivity(i);
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(cxt, PublishedActivity.class);
                i.putExtra("aid", aid);
                startActivity(i);
                // Slides the publish screen in from the right.
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // 收到广播后刷新页面
        myReceive = new MyReceive(cxt, "NeibAct", new ReceiveInterface() {
            @Override
            public void onReceive(int type) {
                webView.reload();
            }
        });
        bindRx();
    }

    private void bindRx() {
        //监听活动支付完成，关闭页面
        paySubscription = RxBus.getDefault().registOnUiThread("pay_huodong_success_finish").filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return PayResult.class.isInstance(o);
            }
        }).cast(PayResult.class).subscribe(new Action1<PayResult>() {
            @Override
            public void call(PayResult payResult) {
                finish();
            }
        });
    }

    private void setHeaderShow() {
        if (!isTitleShow) {
            tv_title.setVisibility(View.VISIBLE);
            isTitleShow = true;
        }
        bg_header.setBackgroundColor(getResources().getColor(R.color.blue_bd));
    }

    private void setHeaderHide(int alpha) {
        drawable.setAlpha(alpha);
        if (isTitleShow) {
            tv_title.setVisibility(View.GONE);
            isTitleShow = false;
        }
    }


    /**
     * Opens a share board limited to three platforms; picking one shares a web card built from the
     * page's URL, title, description and icon, reporting through CustomShareListener.
     */
    private void share(final String url, final String title, final String desc, final String icon) {
        L.e("umengsocial", "友盟分享版本: 6.3.1");
        UMImage image = new UMImage(cxt, icon);
        final UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);//标题
        umWeb.setThumb(image);  //缩略图
        umWeb.setDescription(desc);//描述

        final UMShareListener mShareListener = new CustomShareListener(cxt);

        ShareAction mShareAction = new ShareAction(cxt).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(cxt).withMedia(umWeb)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    }
                });
        mShareAction.open();

        // The reload runs right after the board opens, not after a share completes.
        webView.loadUrl(mUrl);
    }

    /**
     * Called after every page load, so images on each newly loaded page get click handlers that
     * call openImage.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有class为img的节点，给其第一个子节点添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView.loadUrl("javascript:(function(){var Divimgs = document.getElementsByClassName('img');var length= Divimgs.length;for(var i=0;i<length;i++){img = Divimgs[i];img.childNodes[0].onclick=function(){window.android.openImage(this.src)}}})()");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link off the activity page's own host opens in the browser, away from the "android" bridge.
            String host = Uri.parse(url).getHost();
            if (host != null && !host.equals(Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Same-host links, and URLs with no host, return false so the WebView loads them
            // itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            L.d("getjs=receive fail");
            // Swaps the page for the line_net view, the same swap onFinish makes for a non-"true"
            // value.
            webView.setVisibility(View.GONE);
            line_net.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injected only after the page finishes, so the elements with class "img" already
            // exist.
            addImageClickListner();
        }
    }

    /**
     * Bridge methods run on a WebView background thread, which is why view changes below go
     * through runOnUiThread or webView.post.
     */
    final class DemoJavaScriptInterface {
        @JavascriptInterface
        public void onStart() {
            L.d("getjs=onStart");
        }

        @JavascriptInterface
        public void onFinish(String istrue) {
            // Any value other than exactly "true" hides the page and shows line_net.
            if (istrue.equals("true")) {
                L.d("getjs=onFinish true");
            } else {
                L.d("getjs=onFinish false");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.GONE);
                        line_net.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @JavascriptInterface
        public void goComment(String cid) {
            Intent i = new Intent(cxt, NeibDetailActivity.class);
            i.putExtra("uid", AppController.uid);
            // A non-numeric cid makes parseInt throw NumberFormatException before the detail
            // screen opens; the same holds for the ids in goProfile and goFollowerList.
            i.putExtra("id", Integer.parseInt(cid));
            startActivity(i);
            L.d("getjs=goComment" + cid);
        }

        @JavascriptInterface
        public void goProfile(String uid) {
            Intent intent = new Intent(cxt, NeibMsgActivity.class);
            intent.putExtra("uid", Integer.parseInt(uid));
            cxt.startActivity(intent);
            L.d("getjs=goProfile" + uid);
        }

        @JavascriptInterface
        public void goFollowerList(String aid) {
            L.d("getjs=goFollowerList" + aid);
            Intent intent = new Intent(cxt, NeibActSeeActivity.class);
            intent.putExtra("aid", Integer.parseInt(aid));
            cxt.startActivity(intent);
        }

        @JavascriptInterface
        public void goNum(String num) {
            L.d("getjs=goNum" + num);
            int count = Integer.parseInt(num);
            // Only a positive count reveals the registration button; zero or less leaves it
            // unchanged, and nothing here hides it again.
            if (count > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_reg.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        // 点击后查看大图
        @JavascriptInterface
        public void openImage(String img) {
            // Receives the src of the clicked image from the injected script.
            BrowseUtil.imageBrower(cxt, img);
        }

        @Keep
        @JavascriptInterface
        public void callBackNative(final String type, final String scheme) {
            // Only "righthandleparam" is handled; other types do nothing.
            if ("righthandleparam".equals(type)) {
                String text = share_text.getText().toString().trim();
                // When the right header text equals this label, scheme is read as JSON; otherwise
                // it is treated as a URL and loaded.
                if ("分享".equals(text)) {
                    try {
                        JSONObject obj = new JSONObject(scheme);
                        // optString yields an empty string for any missing key, so an incomplete
                        // object still shares with blank fields.
                        final String shareUrl = obj.optString("url");
                        final String icon = obj.optString("iconUrl");
                        final String desc = obj.optString("content");
                        final String title = obj.optString("title");
                        // getUrl and the share board must run on the UI thread, so the work is
                        // posted to the WebView.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                mUrl = webView.getUrl();
                                L.e("web_view", "run: " + mUrl);
                                share(shareUrl, title, desc, icon);
                            }
                        });
                    } catch (JSONException e) {
                        L.e(e.toString());
                    }
                } else {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(scheme);
                        }
                    });
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is none.
        if ((webView).canGoBack()) {
            (webView).goBack();
        } else finishwithAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen name for analytics; the same name is used in onPause so the resume and pause
        // records pair up.
        UMengUtils.setUMengActNameResume("邻里圈_热门活动", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("邻里圈_热门活动", this);
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver and the RxBus subscription before super.onDestroy, so neither
        // reload nor finish fires on a destroyed activity.
        myReceive.unregisterReceiver(cxt);
        if (paySubscription != null && !paySubscription.isUnsubscribed()) {
            paySubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
