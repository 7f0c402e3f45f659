/*
 * Runs each submitted task on one shared static cached thread pool, which reuses idle threads and
 * starts new ones when none are free.
 */
package com.norrotra.aijiatianluo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadUtil {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void executeMore(Runnable runnable) {
        executor.execute(runnable);
    }
}
