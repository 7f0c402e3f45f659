/*
 * Gives every constructor the same setup: JavaScript on and one bridge object registered, so the
 * page can call onCallBackNativeForH5 and get a string back. Subclasses change behaviour by
 * overriding that method; the base returns an empty string.
 */
package com.norrotra.aijiatianluo.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norrotra.aijiatianluo.BuildConfig;

/**
 * H5调原生的入口：页面通过 window.android.onCallBackNativeForH5(功能, 参数) 调到 onCallBackNativeForH5
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        // Without JavaScript enabled the page could never reach the bridge registered on the next
        // line.
        getSettings().setJavaScriptEnabled(true);
        // The name "android" becomes the global object that page script calls, as window.android.
        addJavascriptInterface(new NativeBridge(), "android");
    }

    /**
     * H5调原生，子类覆盖；返回值交回给页面
     *
     * @param nativeFaddress 功能名，见 SchemaType
     * @param targetId       参数
     */
    public String onCallBackNativeForH5(String nativeFaddress, String targetId) {
        // The empty-string default is what the page gets back for any function until a subclass
        // overrides this.
        return "";
    }

    /**
     * 在系统UA后加上应用标识，页面据此判断在App内打开
     */
    public String getNewUserAgent(WebSettings webSettings) {
        // With a version name of 1.2, a system user agent "X" becomes "X aijiatianluo/1.2".
        return webSettings.getUserAgentString() + " aijiatianluo/" + BuildConfig.VERSION_NAME;
    }

    private class NativeBridge {
        @JavascriptInterface
        public String onCallBackNativeForH5(String nativeFaddress, String targetId) {
            // WebView runs bridge calls on a background thread, not the main thread, so overrides
            // that touch views must post to the UI thread.
            return MyWebView.this.onCallBackNativeForH5(nativeFaddress, targetId);
        }
    }
}
