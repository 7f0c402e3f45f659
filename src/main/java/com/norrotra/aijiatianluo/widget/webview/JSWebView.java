/*
 * Configures a WebView subclass once at construction and forwards onCallBackNativeForH5 calls to a
 * registered observer. Every constructor passes its arguments to the parent first and then runs
 * initView, which stores the context and sets caching, zoom, viewport, DOM storage, user agent,
 * focus and scrollbar behaviour. The observer is optional state set through setJsObserver; until
 * it is set, callbacks are dropped.
 */
package com.norrotra.aijiatianluo.widget.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norrotra.aijiatianluo.util.L;

public class JSWebView extends MyWebView {
    protected Context mContext;
    JsObserver mJsObserver;
    
    public JSWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public JSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JSWebView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
    	mContext=context;
    	L.d("JSWebView", "Start WebPage :" + getClass());

    	WebSettings webSetting = getSettings();
    	webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
    	webSetting.setSavePassword(false);
    	webSetting.setSupportZoom(true);
    	webSetting.setTextSize(WebSettings.TextSize.NORMAL);
    	webSetting.setUseWideViewPort(true);
    	webSetting.setLoadWithOverviewMode(true);
    	webSetting.setDomStorageEnabled(true);
    	//handle cache
    	webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
    	// The cache path comes from the application context, so it does not depend on which
    	// Context was passed in.
    	String appCachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
    	webSetting.setAppCachePath(appCachePath);
        webSetting.setAllowFileAccess(true);
    	webSetting.setAppCacheEnabled(true);


    	// getNewUserAgent builds the agent from the current settings, and the result replaces the
    	// default string.
    	String ua = getNewUserAgent(webSetting);

    	webSetting.setUserAgentString(ua);

    	requestFocus();
    	setHorizontalScrollBarEnabled(false);

    	setScrollbarFadingEnabled(true);
    	setVerticalScrollBarEnabled(true);
    	setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	
    	// Over-scroll is turned off only on API level 9 and above.
    	if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    		setOverScrollMode(OVER_SCROLL_NEVER);  //for android above 2.3
    	
    	// Page debugging is enabled only on API 19 and above and only when the app's flags include
    	// FLAG_DEBUGGABLE; the call is static, so it affects every WebView in the process.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        		&& (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
    	      WebView.setWebContentsDebuggingEnabled(true);
    	 }
    }
    
    @Override
    public String onCallBackNativeForH5(String nativeFaddress, String targetId) {
        if (mJsObserver != null) {
            mJsObserver.handleActionCallback(nativeFaddress, targetId);
        }
        // An empty string is returned whether or not an observer handled the call.
        return "";
    }
    
    public void setJsObserver(JsObserver jsObserver){
        mJsObserver = jsObserver;
    }
    public interface JsObserver {
        /**
         * call back
         * @param nativeFaddress the function to call back ,override pls
         * @param parameter  parameter;null for no parameter
         */
        void handleActionCallback(String nativeFaddress, String parameter );
    }
}
