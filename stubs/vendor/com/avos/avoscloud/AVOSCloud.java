package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for LeanCloud's AVOSCloud (com.avos.avoscloud; the SMS service can't be had here).
 * requestSMSCode makes a six-digit code and logs it as sent; only that code verifies for that
 * phone, within the "ttl" minutes given (10 when none is given).
 */
public class AVOSCloud {

    private static final String TAG = "AVOSCloud";

    /** The application, set by initialize. */
    public static Context applicationContext;

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Long> expiries = new HashMap<>();

    /** Keeps the application; there is no LeanCloud account to sign in to here. */
    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void requestSMSCode(String phone, String op, Map<String, Object> env) throws AVException {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new AVException(127, "手机号码无效");
        }
        Object ttl = env == null ? null : env.get("ttl");
        int minutes = ttl instanceof Number ? ((Number) ttl).intValue() : 10;
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(phone, code);
            expiries.put(phone, System.currentTimeMillis() + minutes * 60000L);
        }
        Log.i(TAG, "SMS " + op + " to " + phone + ": " + code);
    }

    public static void verifySMSCodeInBackground(String code, String phone, final AVMobilePhoneVerifyCallback callback) {
        boolean right;
        synchronized (codes) {
            Long expiry = expiries.get(phone);
            right = code != null && code.equals(codes.get(phone))
                    && expiry != null && expiry >= System.currentTimeMillis();
            if (right) {
                codes.remove(phone);
                expiries.remove(phone);
            }
        }
        final AVException e = right ? null : new AVException(603, "无效的短信验证码");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }
}
