/*
 * Builds server addresses from HttpConstant.host plus a fixed path segment. It appends the shared
 * request parameters taken from AppConfig as an encoded query, checks reply codes, and turns
 * second- or millisecond timestamps into date strings. Every timestamp formatter goes through
 * toMillis, which returns -1 for unparsable input, so each one can hand the original string back
 * unchanged.
 */
package com.norrotra.aijiatianluo.util;

import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.canstant.HttpConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串、接口地址工具类
 * Every builder reads HttpConstant.host at call time and keeps its own path, so the server can
 * tell them apart: url -> /api/ (legacy, bare JSON), url1 -> /api1/, url2 -> /api2/,
 * urlMigrate -> /migrate/ ({code,msg,data}), urlChat -> /chat/, urlPostOffice -> /postoffice/,
 * urlNewImg -> /img/. Success code of the {code,msg,data} replies: "111111".
 */
public class StringUtils {

    /** 新接口的成功码 */
    public static final String RESPONSE_OK = "111111";
    /** 老接口 {code,msg,data} 的成功码 */
    public static final String RESPONSE_OK1 = "0";

    /**
     * Matches exactly eleven digits starting with 1, with nothing before or after.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /** 老接口 */
    public static String url(String path) {
        return HttpConstant.host + "/api/" + path;
    }

    public static String url1(String path) {
        return HttpConstant.host + "/api1/" + path;
    }

    public static String url2(String path) {
        return HttpConstant.host + "/api2/" + path;
    }

    /** 新接口 */
    public static String urlMigrate(String path) {
        // Only urlMigrate and urlNewImg drop one leading slash. The other builders join the path
        // as given, so "/x" there yields a double slash.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return HttpConstant.host + "/migrate/" + path;
    }

    /** 客服聊天 */
    public static String urlChat(String path) {
        return HttpConstant.host + "/chat/" + path;
    }

    /** 小田驿站 */
    public static String urlPostOffice(String path) {
        return HttpConstant.host + "/postoffice/" + path;
    }

    /** 图片地址：完整地址原样返回 */
    public static String urlNewImg(String path) {
        // A null path becomes "", giving the bare image folder address.
        if (path == null) {
            path = "";
        }
        if (isHttp(path)) {
            return path;
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return HttpConstant.host + "/img/" + path;
    }

    /** 图片上传 */
    public static String getUploadImgURL() {
        return urlMigrate("upload/img");
    }

    /**
     * 公共参数：app, client, version, outerType, userId, houseInfoId, zoneId, token
     */
    public static Map<String, String> getRequestPublicParams() {
        return publicParams(true, true, true);
    }

    /**
     * 地址加上公共参数
     */
    public static String getRequestPublicParams(String url) {
        return appendParams(url, publicParams(true, true, true));
    }

    /**
     * 地址加上公共参数（不带小区id）
     */
    public static String getRequestPublicParamsNoZid(String url) {
        return appendParams(url, publicParams(true, true, false));
    }

    /**
     * The public params, less the user id, token or zone id when asked.
     */
    public static Map<String, String> publicParams(boolean userId, boolean token, boolean zoneId) {
        AppConfig config = AppConfig.getInstance();
        // LinkedHashMap keeps insertion order, so the query always reads app, client, version,
        // outerType, userId, houseInfoId, zoneId, token, less any left out.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app", "AJ");
        params.put("client", "Android");
        params.put("version", String.valueOf(AppController.p_version));
        params.put("outerType", "users");
        if (userId) {
            params.put("userId", String.valueOf(config.getUid()));
        }
        // houseInfoId is always sent; only userId, zoneId and token can be dropped.
        params.put("houseInfoId", String.valueOf(config.getKeyInt("house_id")));
        if (zoneId) {
            params.put("zoneId", String.valueOf(config.getKeyInt("zone_id")));
        }
        if (token) {
            params.put("token", config.getToken());
        }
        return params;
    }

    /**
     * Joins the params to the url as a query: after "?" when it has none, else after "&".
     */
    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // For example, "a" becomes "a?app=AJ&…" and "a?x=1" becomes "a?x=1&app=AJ&…", while "a?"
        // and "a?x=1&" get no extra separator. With an empty map the separator is still added.
        if (!url.contains("?")) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            // Only values are URL-encoded; keys are appended as written.
            sb.append(entry.getKey()).append('=').append(toURLEncoded(entry.getValue()));
        }
        return sb.toString();
    }

    public static boolean isResponseOK(String code) {
        return RESPONSE_OK.equals(code);
    }

    public static boolean isResponseOK1(String code) {
        return RESPONSE_OK1.equals(code);
    }

    /** null、空串和 "null" 都算空 */
    public static boolean isEmpty(String str) {
        // The literal "null" counts as empty, matching values SPUtils.put writes for null.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isHttp(String url) {
        return url != null && url.startsWith("http");
    }

    /**
     * null gives "", so a missing value still produces "key=". Every Java platform must support
     * UTF-8, so the catch branch is not expected to run.
     */
    public static String toURLEncoded(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String ListToString(List<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Elements are appended through their string form, so a null element shows as "null".
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 时间戳（秒，13位时按毫秒）转毫秒；不是数字时返回 -1
     */
    private static long toMillis(String time) {
        try {
            long t = Long.parseLong(time.trim());
            // Thirteen or more characters are read as milliseconds, fewer as seconds, so
            // "1500000000" becomes 1500000000000. Spaces are trimmed first. Null or non-digits
            // throw into the catch, and a negative number like "-5" also ends below zero, so
            // callers treat both as not a timestamp.
            return time.trim().length() >= 13 ? t : t * 1000;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String format(long millis, String pattern) {
        // A new SimpleDateFormat is made on each call because instances are not safe to share
        // between threads. It uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 时间戳转日期
     */
    public static String TimeStampToDate(String timestamp, String pattern) {
        long millis = toMillis(timestamp);
        // Non-timestamps, null included, are returned exactly as passed in.
        return millis < 0 ? timestamp : format(millis, pattern);
    }

    /**
     * 友好时间：刚刚、n分钟前、n小时前、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd
     */
    public static String getPlanTimeDetail(String time) {
        long millis = toMillis(time);
        if (millis < 0) {
            return time;
        }
        // A future time gives a negative diff, skips the relative labels and falls through to the
        // calendar checks.
        long diff = System.currentTimeMillis() - millis;
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Counts whole minutes rounded down, so 119 seconds gives "1分钟前".
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
            // This runs before the yesterday test, so anything under 24 hours old reads in hours
            // even across midnight; 20 hours gives "20小时前", not "昨天".
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // now moves back one day to test for yesterday, comparing year and day of year so the year
        // boundary holds. It is restored before the same-year check.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + format(millis, "HH:mm");
        }
        now.add(Calendar.DAY_OF_YEAR, 1);
        // Any date in the current calendar year, future ones included, shows month, day and time;
        // other years show only the date.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format(millis, "MM-dd HH:mm");
        }
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * 聊天时间：今天 HH:mm，其他 yyyy-MM-dd HH:mm
     */
    public static String getTime(String time) {
        long millis = toMillis(time);
        if (millis < 0) {
            return time;
        }
        String today = format(System.currentTimeMillis(), "yyyy-MM-dd");
        String day = format(millis, "yyyy-MM-dd");
        // Days are compared as formatted yyyy-MM-dd strings in the default time zone.
        return today.equals(day) ? format(millis, "HH:mm") : format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * MM-dd HH:mm
     */
    public static String getTimeNoYear(String time) {
        // Unparsable input comes back unchanged, as in TimeStampToDate.
        return TimeStampToDate(time, "MM-dd HH:mm");
    }
}
