/*
 * Adds a thin horizontal progress bar pinned to the top of the page and installs a chrome client
 * that drives it from load progress. The same client passes the page's file-upload requests,
 * through both the older hidden callback and onShowFileChooser, to a listener set from outside.
 * Because the constructors install the client, a later setWebChromeClient call on this view would
 * replace it and lose both behaviours.
 */
package com.norrotra.aijiatianluo.widget.webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView；页面要选文件时交给 WebFileChooserListener
 */
public class ProgressWebView extends JSWebView {
    private ProgressBar progressbar;
    private WebFileChooserListener fileChooserListener;

    public ProgressWebView(Context context) {
        super(context);
        initProgress(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgress(context);
    }

    private void initProgress(Context context) {
        // The horizontal style is needed for a determinate bar that setProgress can fill; the
        // default style is a spinner.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // These are the absolute-position layout params WebView inherits: full width, 3dp high,
        // placed at x 0, y 0.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        progressbar.setMax(100);
        addView(progressbar);
        setWebChromeClient(new ProgressChromeClient());
    }

    public void setOpenFileChooserListener(WebFileChooserListener listener) {
        this.fileChooserListener = listener;
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 means loading has finished, so the bar is hidden rather than left
            // full.
            if (newProgress >= 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                // A new load after an earlier one finished starts with the bar gone, so it is
                // shown again before the first partial value.
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // Android 4.1 - 4.4 的隐藏回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (fileChooserListener != null) {
                fileChooserListener.openFileChooserCallBack(uploadMsg, acceptType);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (fileChooserListener != null) {
                fileChooserListener.openFileChooserCallBack(filePathCallback, fileChooserParams);
                return true;
            }
            // With no listener, false lets WebView cancel the request itself.
            return false;
        }
    }

    /**
     * Implementers must handle both overloads: the single-Uri callback from the older path and the
     * Uri array with parameters from onShowFileChooser.
     */
    public interface WebFileChooserListener {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFileChooserCallBack(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
