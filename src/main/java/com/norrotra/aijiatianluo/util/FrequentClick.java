/*
 * Throttles clicks app-wide through one shared timestamp.
 */
package com.norrotra.aijiatianluo.util;

/**
 * 防止重复点击
 */
public class FrequentClick {

    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * 距上次点击不到 1 秒时返回 true
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Only an accepted click updates lastClickTime, so a run of fast taps does not extend the
        // window. The first call is always accepted because lastClickTime starts at 0.
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
