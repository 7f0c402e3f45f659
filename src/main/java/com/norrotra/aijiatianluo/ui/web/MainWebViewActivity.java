/*
 * Hosts a web page in a ProgressWebView and links it to native screens. onCreate reads the "url"
 * and "title" extras, configures and loads the WebView, and wires up the header. onStart instead
 * routes a "detailUrl" deep link by its "type" extra, either to another activity or back into this
 * WebView. The page talks back through handleActionCallback: a "righthandletype" message travels
 * over RxBus to bindEvent's subscriber, which sets up the right header button. That button's click
 * calls the page's righthandleparam script, and the reply either opens the share board or loads a
 * URL. File uploads go from the chooser listener through showOptions to onActivityResult, which
 * answers the stored callback.
 */
package com.norrotra.aijiatianluo.ui.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.share.CustomShareListener;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.coupon.CouponReceiveActivity;
import com.norrotra.aijiatianluo.ui.homeland.DiscloseDetailActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.neib.NeibActActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UrlParseUtil;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.webview.JSWebView;
import com.norrotra.aijiatianluo.widget.webview.ProgressWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Registered as the WebView's JsObserver in initWebView, so actions that start in the page arrive
 * in handleActionCallback.
 */
public class MainWebViewActivity extends BaseActivity implements JSWebView.JsObserver {
    private TextView mHeadRight;
    private ImageView mHeadClose;
    private String mUrl;
    private String title;
    private ProgressWebView mWebView;
    /**
     * File-chooser callback for the single-Uri form of the chooser. It is kept until
     * onActivityResult or the dialog's cancel listener answers it, and is then set back to null.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Array form of the chooser callback. It gets an empty array when nothing was captured or
     * picked, and null when the pick was cancelled or failed.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request codes passed to startActivityForResult from showOptions and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    /**
     * Built on the first showOptions call and reused afterwards.
     */
    private AlertDialog.Builder alertDialog;
    /**
     * Subscription to the header-button bus event; unsubscribed in onDestroy.
     */
    private Subscription mHeadRightSubscription;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Adopts the page's own title unless it is empty or equals one of the two default
            // titles; in those cases the header keeps its current text.
            String tit = view.getTitle();
            if (StringUtils.isNotEmpty(tit) && !"爱家田螺".equals(tit) && !"管家田螺".equals(tit))
                setTitle(tit);

            // Before KitKat, initWebView disables automatic image loading. This turns it on once a
            // page finishes, so images load after the text.
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            L.e("web_view", "started: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e("web_view", "loading: " + url);
            // Coupon links are not followed in the WebView. The couponId query value is parsed as
            // an int and handed to CouponReceiveActivity, e.g. a URL ending in
            // getCoupon?couponId=12 opens it with id 12. Returning true tells the WebView the load
            // was handled.
            if (url != null && url.contains("getCoupon?couponId")) {
                Intent couponIntent = new Intent(MainWebViewActivity.this, CouponReceiveActivity.class);
                couponIntent.putExtra("id", Integer.parseInt(UrlParseUtil.getParam(url, "couponId")));
                Utils.gotoActWithAni(MainWebViewActivity.this, couponIntent);
                return true;
            }
            // Any other URL falls back to the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        // cxt is used later by handleActionCallback and share.
        cxt = this;
        setStatusBar();
        setSwipeBackEnable(false);

        Intent i = getIntent();
        title = i.getStringExtra("title");
        // Falls back to the app name when no title extra is given; onPageFinished and bindEvent
        // may replace it later.
        setTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        // May be null when the activity is launched with a "detailUrl" deep link; onStart then
        // takes over.
        mUrl = i.getStringExtra("url");

        // Must run before the header listeners are wired, since they use mWebView.
        initWebView();

        View mLeftCallback = findViewById(R.id.header_left);
        mLeftCallback.setVisibility(View.VISIBLE);
        mLeftCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps through web history first and closes the page only when there is
                // none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    closePage(view);
                }
            }
        });

        mHeadRight = (TextView) findViewById(R.id.header_right);
        mHeadClose = (ImageView) findViewById(R.id.header_close);
        mHeadRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    // Asks the page for the right-button action; the page's reply comes back as a
                    // "righthandleparam" action in handleActionCallback.
                    mWebView.loadUrl("javascript:righthandleparam('android')");
                }
            }
        });
        mHeadClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(v);
            }
        });

        bindEvent();
    }


    /**
     * Subscribes on the UI thread to "rx_bus_web_view_get_head_right_event", which
     * handleActionCallback posts, and drops any payload that is not a String.
     */
    private void bindEvent() {
        mHeadRightSubscription = RxBus.getDefault().registOnUiThread("rx_bus_web_view_get_head_right_event")
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o instanceof String;
                    }
                })
                .cast(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String json) {
                        try {
                            // The payload is JSON: "type" is the right button's text, "title" is
                            // the header title, and "shutdown" controls the close icon. E.g.
                            // {"type":"分享","title":"A"} shows a "分享" button with the share icon
                            // and sets the title to A.
                            JSONObject obj = new JSONObject(json);
                            String rightText = obj.optString("type");
                            // An empty or absent "type" hides the button.
                            mHeadRight.setVisibility(StringUtils.isNotEmpty(rightText) ? View.VISIBLE : View.GONE);
                            mHeadRight.setText(StringUtils.isNotEmpty(rightText) ? rightText : "");

                            // Only the "分享" text gets the share icon; any other text clears an
                            // icon left over from an earlier event.
                            if ("分享".equals(rightText)) {
                                Drawable shareIcon = getResources().getDrawable(R.drawable.share_icon);
                                shareIcon.setBounds(0, 0, shareIcon.getMinimumWidth(), shareIcon.getMinimumHeight());
                                mHeadRight.setCompoundDrawables(shareIcon, null, null, null);
                            } else {
                                mHeadRight.setCompoundDrawables(null, null, null, null);
                            }

                            String title = obj.optString("title");
                            if (StringUtils.isNotEmpty(title))
                                setTitle(title);

                            String isClose = obj.optString("shutdown");
                            // The close icon is hidden only for the exact value "没有"; any other or
                            // missing value shows it.
                            mHeadClose.setVisibility("没有".equals(isClose) ? View.GONE : View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Configures the WebView, attaches this activity as its JS observer and client, hooks up the
     * file chooser and loads mUrl.
     */
    private void initWebView() {
        mWebView = (ProgressWebView) findViewById(R.id.tianluo_webview);
        WebSettings mSettings = mWebView.getSettings();

        mSettings.setSupportZoom(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setDisplayZoomControls(true);
        mSettings.setAllowFileAccess(true);
        mSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        mSettings.setUseWideViewPort(true);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setJavaScriptEnabled(true);
        // Caching is off while DOM storage and database storage are on, so each load fetches fresh
        // content and the page can still keep local data.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setAppCacheEnabled(false);
        mSettings.setDomStorageEnabled(true);
        mSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTPS pages may load HTTP resources.
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Disabled before KitKat; onPageFinished turns it back on.
        mSettings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

        mWebView.setJsObserver(this);
        mWebView.setWebViewClient(webViewClient);
        fixDirPath();
        // Both chooser forms store their callback and open the same picker dialog;
        // onActivityResult or the cancel listener must then answer it.
        mWebView.setOpenFileChooserListener(new ProgressWebView.WebFileChooserListener() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
                showOptions();
            }

            @Override
            public void openFileChooserCallBack(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessageForAndroid5 = uploadMsg;
                showOptions();
            }
        });
        mWebView.loadUrl(mUrl);
    }

    /**
     * Creates the external storage root directory if it is missing.
     */
    private void fixDirPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or capture gives null to both pending callbacks.
        if (resultCode != RESULT_OK) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mUploadMessageForAndroid5 != null) {
                mUploadMessageForAndroid5.onReceiveValue(null);
                mUploadMessageForAndroid5 = null;
            }
        } else {
            // The file that the camera option in showOptions asked the camera to write.
            File temp = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/pics/temp.jpg");
            if (mUploadMessageForAndroid5 != null) {
                switch (requestCode) {
                    // A capture returns the temp file if the camera wrote it, else an empty array.
                    case REQUEST_CODE_IMAGE_CAPTURE:
                        if (mUploadMessageForAndroid5 != null) {
                            if (temp.exists()) {
                                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{Uri.fromFile(temp)});
                            } else {
                                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                            }
                        }
                        break;
                    // A pick returns the content Uri from the result intent, or an empty array if
                    // none came back.
                    case REQUEST_CODE_PICK_IMAGE:
                        Uri result = null;
                        try {
                            if (data != null && resultCode == Activity.RESULT_OK) {
                                result = data.getData();
                            }
                            if (mUploadMessageForAndroid5 != null) {
                                if (result != null) {
                                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                                } else {
                                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                mUploadMessageForAndroid5 = null;
            }

            // The single-Uri callback gets the same result, with null in place of an empty array.
            if (mUploadMsg != null) {
                Uri uri = null;
                switch (requestCode) {
                    case REQUEST_CODE_IMAGE_CAPTURE:
                        if (temp.exists()) {
                            uri = Uri.fromFile(temp);
                        } else {
                            uri = null;
                        }
                        mUploadMsg.onReceiveValue(uri);
                        break;
                    case REQUEST_CODE_PICK_IMAGE:
                        if (data != null && resultCode == Activity.RESULT_OK) {
                            uri = data.getData();
                        } else {
                            uri = null;
                        }
                        try {
                            mUploadMsg.onReceiveValue(uri);
                        } catch (Exception e) {
                            L.e(e.getMessage());
                        }
                        break;
                    default:
                        break;
                }
                mUploadMsg = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (getResources().getConfiguration().orientation){
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:

                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks web history first. Only when there is no history is the share API
        // released and the default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        UMShareAPI.get(this).release();
        return super.onKeyDown(keyCode, event);
    }

    private void closePage(View v) {
        // Runs the page's clearAllLocalStorage script before finishwithAnim.
        mWebView.loadUrl("javascript:clearAllLocalStorage()");
        finishwithAnim();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (StringUtils.isEmpty(mUrl)) {
            Intent i = getIntent();
            if (i != null) {
                mUrl = i.getStringExtra("detailUrl");
                String type = i.getStringExtra("type");

                Uri uri = Uri.parse(mUrl);
                switch (type) {
                    case UrlSchemeType.SHOU_HU:
                        // The URL's "type" parameter picks the detail kind: baoliao 3, zhuanti 2,
                        // yishi 1, anything else -1. E.g. type=zhuanti&id=5 opens
                        // DiscloseDetailActivity with id 5 and kind 2, and then this activity
                        // finishes.
                        String disType = UrlParseUtil.getParam(mUrl, "type");
                        int mType = -1;
                        if ("baoliao".equals(disType)) {
                            mType = 3;
                        } else if ("zhuanti".equals(disType)) {
                            mType = 2;
                        } else if ("yishi".equals(disType)) {
                            mType = 1;
                        }
                        DiscloseDetailActivity.navTo(this, Integer.valueOf(UrlParseUtil.getParam(mUrl, "id")), mType, true);
                        finish();
                        break;
                    case UrlSchemeType.NEIB_ACT:
                        String zoneId = uri.getQueryParameter("zoneId");
                        // The link's zoneId must equal the stored "zone_id"; otherwise a toast
                        // says the user is not in this community and the page closes.
                        if (Integer.valueOf(zoneId).intValue() != AppConfig.getInstance().getKeyInt("zone_id")) {
                            T.showShort("您不在当前小区!");
                            finishwithAnim();
                        } else {
                            String title = uri.getQueryParameter("title");
                            String aid = uri.getQueryParameter("aid");

                            // Forwards aid as an int id, together with the title and the full
                            // detail URL.
                            Intent intent = new Intent(this, NeibActActivity.class);
                            intent.putExtra("id", Integer.parseInt(aid));
                            intent.putExtra("title", title);
                            intent.putExtra("url", mUrl);
                            Utils.gotoActWithAni(this, intent);
                            finish();
                        }
                        break;
                    case UrlSchemeType.COUPON:
                        // Same coupon hand-off as in shouldOverrideUrlLoading.
                        Intent couponIntent = new Intent(this, CouponReceiveActivity.class);
                        couponIntent.putExtra("id", Integer.parseInt(UrlParseUtil.getParam(mUrl, "couponId")));
                        Utils.gotoActWithAni(this, couponIntent);
                        finish();
                        break;
                    case UrlSchemeType.SHEN_PI:
                    case UrlSchemeType.SHOU_ZHI:
                    case UrlSchemeType.XIAO_QU:
                    case UrlSchemeType.ADVERISING:
                    // The four listed types and any unknown type share this path. After the same
                    // zone check, public request parameters are added to the URL and it is loaded
                    // in this WebView.
                    default:
                        String zoneId2 = uri.getQueryParameter("zoneId");
                        if (Integer.valueOf(zoneId2).intValue() != AppConfig.getInstance().getKeyInt("zone_id")) {
                            T.showShort("您不在当前小区!");
                            finishwithAnim();
                        } else {
                            mUrl = StringUtils.getRequestPublicParamsNoZid(mUrl);
                            mWebView.loadUrl(mUrl);
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops bus delivery so a late event does not touch this activity's header views.
        if (mHeadRightSubscription != null && !mHeadRightSubscription.isUnsubscribed()) {
            mHeadRightSubscription.unsubscribe();
        }
        if (mWebView != null) {
            // Child views are removed before destroy.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void finish() {
        // Empties the window's decor view before the normal finish.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public void handleActionCallback(String type, final String scheme) {
        if ("OpenImg".equals(type)) {
            BrowseUtil.imageBrower(cxt, scheme);
        } else if ("fanhui".equals(type)) {
            // Posted to the view's queue so that finishwithAnim runs on the UI thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    finishwithAnim();
                }
            });
        } else if ("righthandletype".equals(type)) {
            RxBus.getDefault().postEvent("rx_bus_web_view_get_head_right_event", scheme);
        } else if ("righthandleparam".equals(type)) {
            String text = mHeadRight.getText().toString().trim();
            // The button's current text, set by bindEvent, decides how the reply is read. For "分享"
            // it is JSON with url, iconUrl, content and title to share; otherwise it is a URL to
            // load.
            if ("分享".equals(text)) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Remembers the current page so that share can reload it afterwards.
                        mUrl = mWebView.getUrl();
                        L.e("web_view", "run: " + mUrl);
                        try {
                            JSONObject obj = new JSONObject(scheme);
                            String shareUrl = obj.optString("url");
                            String icon = obj.optString("iconUrl");
                            String desc = obj.optString("content");
                            String title = obj.optString("title");
                            share(shareUrl, title, desc, icon);
                        } catch (JSONException e) {
                            L.e(e.toString());
                        }
                    }
                });
            } else {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(scheme);
                    }
                });
            }
        }
    }

    /**
     * Builds a web share item from the page's values and opens the Umeng share board with three
     * platforms. Choosing one shares umWeb there and reports the outcome through
     * CustomShareListener.
     */
    private void share(String url, String title, String desc, String icon) {
        L.e("umengsocial", "友盟分享版本: 6.3.1");
        UMImage image = new UMImage(cxt, icon);
        final UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(image);
        umWeb.setDescription(desc);

        final UMShareListener mShareListener = new CustomShareListener(this);
        ShareAction mShareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(MainWebViewActivity.this).withMedia(umWeb)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();

                    }
                });
        mShareAction.open();

        // Reloads the page URL captured in handleActionCallback just before sharing.
        mWebView.loadUrl(mUrl);
    }

    /**
     * Launches this activity for url and title with a slide-in transition; onCreate reads both
     * extras.
     */
    public static void navTo(Activity context, String url, String title) {
        Intent intent = new Intent(context, MainWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Offers album or camera for a pending file-chooser callback; cancelling the dialog answers
     * that callback with null through ReOnCancelListener.
     */
    public void showOptions() {
        CharSequence[] sequences = {"相册", "拍照"};
        // The builder and its listeners are created on the first call only; later calls show the
        // same setup.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this);
            alertDialog.setOnCancelListener(new ReOnCancelListener())
                    .setTitle("选择图片")
                    .setItems(sequences, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // 相册选取
                                Intent showImgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(showImgIntent, REQUEST_CODE_PICK_IMAGE);

                            } else {
                                // Makes sure the pics directory exists, then asks the camera to
                                // write temp.jpg there, which is the file onActivityResult reads
                                // back.
                                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pics");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(dir, "temp.jpg")));
                                startActivityForResult(cameraIntent, REQUEST_CODE_IMAGE_CAPTURE);
                            }
                        }
                    });
        }
        alertDialog.show();
    }

    /**
     * Gives pending upload callbacks null when the dialog is dismissed without a choice, so each
     * pending request still gets an answer.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mUploadMessageForAndroid5 != null) {
                mUploadMessageForAndroid5.onReceiveValue(null);
                mUploadMessageForAndroid5 = null;
            }
        }
    }
}
