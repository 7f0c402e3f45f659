/*
 * Parses the query string of a URL into key/value pairs and returns the value for one key, or null
 * if the key is absent.
 */
package com.norrotra.aijiatianluo.util;

import java.util.HashMap;
import java.util.Map;

public class UrlParseUtil {
    private static Map<String, String> paramMap = new HashMap<>();
    private static String oldUrl = "";
    public static String getParam(String url, String key) {
        if (!oldUrl.equals(url)) {
            paramMap.clear();
            if (StringUtils.isNotEmpty(url)) {
                // Without a '?', indexOf gives -1 and the whole URL is parsed as the query.
                String param = url.substring(url.indexOf('?') + 1);
                String[] paramaters = param.split("&");
                for (String s : paramaters) {
                    String[] values = s.split("=");
                    // A key with no '=' maps to "", and in "a=b=c" only "b" is kept as the value.
                    paramMap.put(values[0], values.length > 1 ? values[1] : "");
                }
            }
        }
        return paramMap.get(key);
    }
}
