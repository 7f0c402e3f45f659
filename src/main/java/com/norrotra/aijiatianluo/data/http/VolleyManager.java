/*
 * Static helpers that build string requests and queue them on AppController's shared queue. GET
 * variants append the selected public parameters to the URL, while RequestPost merges them with
 * the caller's parameters into the form body. Every request then goes through add, which sets a
 * tag, turns off caching and allows a single attempt with a 15-second timeout.
 */
package com.norrotra.aijiatianluo.data.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley 请求：都排在 AppController 的队列上，回调在主线程。
 * 默认的请求带上公共参数（StringUtils.getRequestPublicParams），NoUserId、NoToken 的不带
 * userId、token，NoPublic 只发给定的参数。
 */
public class VolleyManager {

    private static final int TIMEOUT_MS = 15000;

    /**
     * The first flag is false only in RequestGetNoUserId and the second only in RequestGetNoToken;
     * the third is true in every call shown.
     */
    public static void RequestGet(String url, String tag, VolleyInterface vif) {
        get(url, StringUtils.publicParams(true, true, true), tag, vif);
    }

    public static void RequestGetNoUserId(String url, String tag, VolleyInterface vif) {
        get(url, StringUtils.publicParams(false, true, true), tag, vif);
    }

    public static void RequestGetNoToken(String url, String tag, VolleyInterface vif) {
        get(url, StringUtils.publicParams(true, false, true), tag, vif);
    }

    public static void RequestPost(String url, String tag, Map<String, String> params, VolleyInterface vif) {
        // Caller parameters are put after the public ones, so a caller key with the same name
        // replaces the public value.
        Map<String, String> all = new HashMap<>(StringUtils.publicParams(true, true, true));
        if (params != null) {
            all.putAll(params);
        }
        post(url, all, tag, vif);
    }

    public static void RequestPostNoPublic(String url, String tag, Map<String, String> params, VolleyInterface vif) {
        // A null map becomes an empty one so getParams never hands Volley null for a POST.
        post(url, params == null ? new HashMap<String, String>() : params, tag, vif);
    }

    private static void get(String url, Map<String, String> publicParams, String tag, VolleyInterface vif) {
        // GET passes null params because the values already sit in the URL.
        add(new Utf8StringRequest(Request.Method.GET, StringUtils.appendParams(url, publicParams), null, vif), tag);
    }

    private static void post(String url, Map<String, String> params, String tag, VolleyInterface vif) {
        add(new Utf8StringRequest(Request.Method.POST, url, params, vif), tag);
    }

    private static void add(Request<String> request, String tag) {
        // The tag lets callers cancel their requests as a group through the queue's cancelAll.
        request.setTag(tag);
        request.setShouldCache(false);
        // Zero retries means a timeout or failure goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }

    /**
     * 字符串请求：没有声明编码的回复按 UTF-8 读
     */
    private static class Utf8StringRequest extends StringRequest {
        private final Map<String, String> params;

        Utf8StringRequest(int method, String url, Map<String, String> params, VolleyInterface vif) {
            super(method, url, vif.getListener(), vif.getErrorListener());
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // Uses the charset from the Content-Type header, falling back to UTF-8 when none
                // is declared; an unsupported charset name falls back to the platform default.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
