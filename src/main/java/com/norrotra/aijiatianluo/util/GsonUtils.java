/*
 * Serializes objects to JSON with a single Gson instance, created once and reused by every call.
 */
package com.norrotra.aijiatianluo.util;

import com.google.gson.Gson;

/**
 * Gson 工具类
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
