/*
 * Static helpers shared across screens: keyboard control, Activity navigation with or without
 * slide animations, broadcasts, clipboard and system-bar queries. It also builds URL parameters
 * for web pages and a clickable SpannableStringBuilder of user names. The JSON helpers remove,
 * merge or serialize arrays, and several of them swallow exceptions and return "" or null instead
 * of throwing.
 */
package com.norrotra.aijiatianluo.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.Worker;
import com.norrotra.aijiatianluo.ui.neib.NeibActActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.ui.register.bag.BagClock;
import com.norrotra.aijiatianluo.ui.scan.MipcaActivityCapture;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    /**
     * Request code passed to startActivityForResult in jumpToScan, so the caller's
     * onActivityResult can match the scan result against it.
     */
    public static final int SCANNIN_GREQUEST_CODE = 2;
    public static void showKeyBoard(final View view) {
        // 延时显示键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // It runs on the Timer thread after 708 ms, not on the UI thread.
                inputManager.showSoftInput(view, 0);
                timer.cancel();
            }
        }, 708);
    }
    /**
     * Same as showKeyBoard but immediate, so the view must already be attached and focusable.
     */
    public static void showKeyBoardQuick(final View view) {
        InputMethodManager inputManager =
                (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    public static void hideKeyBoard(Context cxt, View view) {
        InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void gotoAct(Context cxt, Intent intent) {
        cxt.startActivity(intent);
    }

    public static void gotoActWithAni(Activity cxt, Intent intent) {
        cxt.startActivity(intent);
        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void gotoActWithAniZero(Activity cxt, Intent intent) {
        cxt.startActivity(intent);
        cxt.overridePendingTransition(0, 0);
    }

    public static String getDeviceId(Context cxt) {
        TelephonyManager tm = (TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the phone-state permission and may return null on devices without telephony.
        return tm.getDeviceId();
    }

    public static void gotoActWithAni(Activity cxt, Class<? extends Activity> act) {
        Intent intent = new Intent(cxt, act);
        cxt.startActivity(intent);
        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void jumpToScan(Activity cxt) {
        Intent intent = new Intent(cxt, MipcaActivityCapture.class);
        // CLEAR_TOP reuses the scanner if it is already in the back stack and closes the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cxt.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    public static String secToMin(Long sec) {
        // Seconds become milliseconds formatted as minutes and seconds, for example 125 → "02:05";
        // hours are dropped, so 3725 also gives "02:05".
        long ms = sec * 1000;
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(ms);
    }

    public static void gotoClock(Context cxt, int min, Long rest_time, int count, String ids) {
        // A live BagClock is updated in place; otherwise a new one is started with the values as
        // extras.
        if (BagClock.instance != null) {
            BagClock.instance.setClock(min, rest_time, count, ids);
        } else {
            Intent i = new Intent(cxt, BagClock.class);
            // NEW_TASK lets a non-Activity context such as a service start the screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("min", min);
            i.putExtra("rest_time", rest_time);
            i.putExtra("count", count);
            i.putExtra("ids", ids);
            cxt.startActivity(i);
        }
    }

    /**
     * Implicit broadcast carrying an int "type" extra; the overload below sends the action alone.
     */
    public static void sendBroadcast(Context context, String action, int type) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * Removes an element by reading the array's private list field "values" through reflection;
     * negative or too-large indexes return without change, and a missing field throws
     * NoSuchFieldException.
     */
    public static void JSONArray_remove(int index, JSONArray array) throws Exception {
        if(index < 0) return;
        Field valuesField = JSONArray.class.getDeclaredField("values");
        valuesField.setAccessible(true);

        @SuppressWarnings("unchecked")
        List<Object> values = (List<Object>) valuesField.get(array);
        if(index >= values.size()) return;
        values.remove(index);
    }


    /**
     * The user names in users are separated by full-width commas, and uid must have an entry for
     * each name, by position, for that name's click to work.
     */
    public static SpannableStringBuilder addClickablePart(final Context cxt, String users, int type, final int[] uid) {
        String end = "";
        int length = -1;
        SpannableStringBuilder ssb;
        // For type 2, the prefix "邻居 " takes indexes 0 to 2 and length starts at 2, so the first
        // name begins at index 3; for other types, length -1 makes it begin at 0.
        if (type == 2) {
            length = 2;
            end = "等人发布了公共报修信息";
            ssb = new SpannableStringBuilder("邻居 ");
        } else {
            ssb = new SpannableStringBuilder("");
        }
        ssb.append(users);
        String[] likeUsers = users.split("，");
        if (likeUsers.length > 0) {
            for (int i =0; i<likeUsers.length; i++) {
                final String name = likeUsers[i];
                final int finalI = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        L.d(name);
                        Intent intent = new Intent(cxt, NeibMsgActivity.class);
                        intent.putExtra("uid", uid[finalI]);
                        intent.putExtra("name", name);
                        cxt.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(cxt.getResources().getColor(R.color.blue_name));
                        ds.setUnderlineText(false);
                    }
                };
                // Trace for type 2 and users "A，BC": A spans [3,4), length becomes 4, and BC spans
                // [5,7), skipping the comma at index 4.
                ssb.setSpan(clickableSpan, length + 1, length + name.length() + 1, 0);
                length = length + 1 + name.length();
            }
        }
        // The suffix is appended after all spans are set, so it never shifts their indexes.
        ssb.append(end);
        return ssb;
    }

    public static String stringFilter(String str)throws PatternSyntaxException {
        // Removes / : * ? < > | " newline and tab; "\\:" is an escaped colon in the regex, so a
        // backslash is not removed.
        String regEx="[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }


    /**
     * Builds an object keyed by the map's integer keys as strings, each holding the ids of that
     * key's workers, for example {"3":[7,9]}; returns "" if serialization fails.
     */
    public static String getJsonStr(Map<Integer, ArrayList<Worker>> map) {
        try {
            String ret="";
            JSONObject json = new JSONObject();
            for (Map.Entry<Integer, ArrayList<Worker>> entry : map.entrySet()) {
                JSONArray array = new JSONArray();
                for(Worker worker : entry.getValue()) {
                    array.put(worker.getId());
                }
                json.put(entry.getKey() + "", array);
            }

            ret = json.toString();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void startH5(Activity cxt, int id, int type, String url, String title) {
        Intent intent;
        // The url is expected to already contain a query, since parameters are appended with '&'.
        if (type == 2) {
            intent = new Intent(cxt, NeibActActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("url", url+"&uid="+ AppController.uid + "&apptype=android");
        } else {
            // Zone, user, house and token values are read from AppConfig at call time and appended
            // unencoded.
            String url_all = url +"&zoneId=" + AppConfig.getInstance().getKeyInt("zone_id") + "&zoneName=" + AppConfig.getInstance().getZoneName()+
                    "&userId=" + AppConfig.getInstance().getUid() + "&houseInfoId=" + AppConfig.getInstance().getKeyInt("house_id") + "&token="+AppConfig.getInstance().getToken();
            intent = new Intent(cxt, MainWebViewActivity.class);
            intent.putExtra("url", url_all);
        }
        intent.putExtra("title", title);
        Utils.gotoActWithAni(cxt, intent);
    }

    public static void CopyText(Context cxt, String content) {
        ClipboardManager cmb = (ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", content);
        cmb.setPrimaryClip(clip);
        // The toast confirms the copy once the clip is set.
        T.showShort("已复制");
    }

    public static boolean checkDeviceHasNavigationBar(Context activity){
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // True only when the device has neither a permanent menu key nor a hardware back key.
        if(!hasMenuKey && !hasBackKey) {
            return true;
        } else{
            return false;
        }
    }

    public static int getStatusBarHeight(Activity activity){
        int result = 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and the result stays 0.
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight(Activity activity)
    {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        // The id is used without the check in getStatusBarHeight, so a missing dimen surfaces as
        // the lookup's exception instead of 0.
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Merges by serializing both arrays and parsing the joined text; any non-object element or
     * null array ends in the catch and returns null.
     */
    public static JSONArray joinJSONArray(JSONArray mData, JSONArray array) {
        StringBuilder buffer = new StringBuilder();
        JSONArray result = null;
        try {
            int len = mData.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = (JSONObject) mData.get(i);
                if (i == len - 1) {
                    buffer.append(item.toString());
                } else {
                    buffer.append(item.toString()).append(",");
                }
            }
            int count = array.length();
            // A separating comma only when both halves are non-empty, so [{a}] and [] give
            // "[{a}]", and [{a}] and [{b}] give "[{a},{b}]".
            if (count > 0 && len > 0){
                buffer.append(",");
            }
            for (int i = 0; i < count; i++) {
                JSONObject item = (JSONObject) array.get(i);
                if (i == count - 1) {
                    buffer.append(item.toString());
                } else {
                    buffer.append(item.toString()).append(",");
                }
            }
            buffer.insert(0, "[").append("]");
            result = new JSONArray(buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }
}
