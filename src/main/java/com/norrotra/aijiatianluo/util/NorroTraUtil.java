/*
 * Collects app-wide helpers for pixel sizes, QR bitmaps, door keys built from server JSON,
 * nickname and address text, neighbor headers, a foreground check, and login. login posts the
 * credentials through VolleyManager. On success it stores user, house and tab data in AppConfig
 * and AppController, then posts RxBus events. Any rejected or unreadable response goes to
 * loginFailed. On the login page that shows a dialog; elsewhere it opens LoginActivity with the
 * mobile number filled in.
 */
package com.norrotra.aijiatianluo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.widget.view.HqImageView;
import com.norrotra.aijiatianluo.widget.view.NoticeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用通用工具：尺寸、二维码、门禁钥匙、昵称地址、登录
 */
public class NorroTraUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dipToPixels(Context context, int dip) {
        // The int overload forwards to dip2px.
        return dip2px(context, dip);
    }

    /**
     * 生成二维码
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // A utf-8 character set lets non-ASCII content be encoded. A margin of 1 keeps a
            // one-module quiet zone.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row. At width 200, the module at x=5, y=2 goes to
                    // index 405.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any encoding failure is logged and returns null, so callers must handle a null
            // bitmap.
            L.e("qr", e.toString());
            return null;
        }
    }

    /**
     * 服务器返回的门禁钥匙 [{name, community, pid, lock_id, ...}] 转为妙兜虚拟钥匙
     */
    public static List<MDVirtualKey> generateKey(Context context, JSONArray data) {
        List<MDVirtualKey> keys = new ArrayList<>();
        // Null entries are skipped. Each key uses the current AppController.uid and the entry's
        // name, community and pid; optString gives an empty string when a field is missing.
        for (int i = 0; i < data.length(); i++) {
            JSONObject one = data.optJSONObject(i);
            if (one != null) {
                keys.add(MiaodouKeyAgent.makeVirtualKey(context, String.valueOf(AppController.uid),
                        one.optString("name"), one.optString("community"), one.optString("pid")));
            }
        }
        return keys;
    }

    /**
     * 当前用户昵称，没有时用姓名
     */
    public static String getNick() {
        String nick = AppConfig.getInstance().getKeyValue("nick");
        return getNick(nick, AppConfig.getInstance().getName());
    }

    public static String getNick(JSONObject json) {
        return getNick(json.optString("nick"), json.optString("name"));
    }

    public static String getNick(String nick, String name) {
        // The nickname is used unless StringUtils.isEmpty holds for it, then the name, and
        // otherwise "".
        return StringUtils.isEmpty(nick) ? (StringUtils.isEmpty(name) ? "" : name) : nick;
    }

    /**
     * 当前小区名 + 地址
     */
    public static String getAddress(String address) {
        return getAddress(AppConfig.getInstance().getKeyValue("zone_name"), address);
    }

    public static String getAddress(String zoneName, String address) {
        // Either part for which StringUtils.isEmpty holds becomes "", and the rest is joined with
        // no separator.
        return (StringUtils.isEmpty(zoneName) ? "" : zoneName) + (StringUtils.isEmpty(address) ? "" : address);
    }

    /**
     * 设置邻居头像和名字（点击进入其个人页），返回地址
     */
    public static String getAddress(final Context cxt, String zoneName, int houseId, String headImg, HqImageView ivHead,
                                    int identity, final int uid, final String name, TextView tvName, HouseInfoVo info) {
        // When headImg is empty, "" is passed instead of building an image URL.
        ivHead.setImageResource(StringUtils.isEmpty(headImg) ? "" : StringUtils.urlNewImg(headImg), identity);
        tvName.setText(name);
        // Only a positive uid makes the head and the name open NeibMsgActivity with the "uid" and
        // "name" extras.
        if (uid > 0) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(cxt, NeibMsgActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("name", name);
                    cxt.startActivity(intent);
                }
            };
            ivHead.setOnClickListener(listener);
            tvName.setOnClickListener(listener);
        }
        // The returned text joins zoneName with info.getAddressZhuang().
        return getAddress(zoneName, info.getAddressZhuang());
    }

    /**
     * 日期选择结果转为 yyyy-MM-dd（month 从 0 开始）
     */
    public static String getTimeFromDateSet(int year, int month, int day) {
        // month + 1 turns a 0-based month into a calendar month. The fields are zero-padded to
        // widths 4, 2 and 2.
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // The process list can be null, and a null list or no matching process gives false.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // Matches the process whose name equals the package, which is the main process,
                // and checks only that first match.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 登录：保存用户和房屋信息，成功后发送 rx_bus_login_success
     */
    public static void login(final Activity cxt, final String mobile, final String pwd) {
        // No request is made while offline.
        if (!AppController.getInstance().isNetworkConnected()) {
            T.showShort("网络不给力");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("pwd", pwd);
        // Posts mobile and pwd to the URL that StringUtils.url builds for "login_block", under the
        // request tag "login".
        VolleyManager.RequestPost(StringUtils.url("login_block"), "login", params, new VolleyInterface(cxt) {
            @Override
            public void onMySuccess(String result) {
                try {
                    // The response is read as a JSON array whose first object is the user. A
                    // non-positive id means the login was rejected, and its "tip" text is shown.
                    JSONObject one = new JSONArray(result).getJSONObject(0);
                    int id = one.optInt("id");
                    if (id <= 0) {
                        loginFailed(cxt, mobile, one.optString("tip"));
                        return;
                    }
                    String img = one.optString("avtar");
                    if (!StringUtils.isEmpty(img)) {
                        AppConfig.getInstance().saveHeadUrl(img);
                    }
                    int house_id = one.optInt("house_id");
                    String z_name = one.optString("z_name");
                    JSONObject info = one.optJSONObject("house_info");
                    // When there is no house_info, the address comes from z_name alone.
                    String address = getAddress(z_name, info == null ? "" : new HouseInfoVo(info).getAddress());
                    AppConfig.getInstance().setZoneName(z_name);
                    if (info != null) {
                        AppConfig.getInstance().saveHouseInfo(house_id, info.optInt("house_num"), info.optString("block_name"),
                                info.optInt("block_id"), info.optInt("door_num"), info.optInt("build_num"));
                    }
                    AppConfig.getInstance().setModule(one.optString("module"));
                    saveTabAndTag(cxt, "", one);
                    // This is computed before saveUserInfo stores the new id, so it compares the
                    // previous uid with the new one.
                    boolean changed = AppConfig.getInstance().getUid() != id;
                    AppConfig.getInstance().saveUserInfo(id, one.optString("name"), one.optString("nick"), one.optString("job"),
                            one.optString("signature"), one.optInt("identity"), one.optInt("sex"), address, mobile, house_id,
                            one.optInt("zone_id"), z_name, one.optInt("ca_status"), one.optInt("type"), one.optInt("nick_opt"),
                            one.optString("online"), one.optString("offline"), one.optString("hoster"),
                            one.optString("relationship"), one.optString("token"), one.optString("city"));
                    AppController.houseId = house_id;
                    AppConfig.getInstance().setPassword(pwd);
                    AppConfig.getInstance().setCircle(one.optInt("has_feed") == 1);
                    AppConfig.getInstance().setExperience(false);
                    // The change-user event fires only when the account differs. The banner
                    // refresh and login-success events fire on every successful login.
                    if (changed) {
                        RxBus.getDefault().postEvent("rx_bus_change_user_event");
                    }
                    RxBus.getDefault().postEvent("rx_bus_refresh_circle_banner_and_tab");
                    T.showShort("登录成功!");
                    RxBus.getDefault().postEvent("rx_bus_login_success");
                } catch (Exception e) {
                    // Any parse or storage error is treated as a failed login with the generic
                    // tip.
                    loginFailed(cxt, mobile, "登录失败");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error only shows a message and does not go to the login page.
                T.showShort("服务器开小差");
            }
        });
    }

    private static void loginFailed(Activity cxt, String mobile, String tip) {
        // This is an exact class comparison, so a subclass of LoginActivity takes the else branch.
        if (cxt.getClass() == LoginActivity.class) {
            new NoticeView(cxt, "登录失败", tip).show();
        } else {
            T.showShort(tip);
            Intent intent = new Intent(cxt, LoginActivity.class);
            intent.putExtra("mobile", mobile);
            // REORDER_TO_FRONT brings an existing LoginActivity in the task forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            cxt.startActivity(intent);
        }
    }

    /**
     * 保存邻里圈的栏目（tabs: [{name, types}]）和发布类型（feed_type）
     */
    public static void saveTabAndTag(Context context, String tab, JSONObject one) {
        // When "tabs" is present, the tab argument is replaced. For
        // [{name:"A",types:"1"},{name:"B",types:"2"}] this gives tab "A," + "B," = "A,B," and tag
        // "1/2/", keeping the trailing separators. Without "tabs", the argument is saved as given
        // and tag is "".
        String tag = "";
        JSONArray tabs = one.optJSONArray("tabs");
        if (tabs != null) {
            tab = "";
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject item = tabs.optJSONObject(i);
                tab = tab + item.optString("name") + ",";
                tag = tag + item.optString("types") + "/";
            }
        }
        AppConfig.getInstance().setTab(tab);
        AppConfig.getInstance().setTag(tag);
        JSONArray feedType = one.optJSONArray("feed_type");
        // feed_type is stored as its JSON text only when present; otherwise the earlier stored
        // value stays.
        if (feedType != null) {
            AppConfig.getInstance().setFeedType(feedType.toString());
        }
    }

    /**
     * 表扬/投诉内容：#表扬# 或 #投诉# 前缀着色
     */
    public static void setApprText(Context context, JSONObject appraisal, String content, TextView textView) {
        // type 2 gives the complaint prefix and any other value gives the praise prefix.
        String title = appraisal.optInt("type") == 2 ? "#投诉#" : "#表扬#";
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        // The color span covers only the prefix. Text appended later stays in the default color
        // because EXCLUSIVE_EXCLUSIVE does not extend to it.
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_name)), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A non-empty content argument replaces the appraisal's "words".
        ssb.append(StringUtils.isEmpty(content) ? appraisal.optString("words") : content);
        textView.setText(ssb);
    }

    /**
     * 头像上传失败，恢复原头像
     */
    public static void setHeadFail(Context context, String img, ImageView avtar) {
        // An empty img shows the default head directly. Otherwise the default head serves as both
        // the placeholder and the error image.
        if (StringUtils.isEmpty(img)) {
            avtar.setImageResource(R.drawable.iv_head_default);
        } else {
            GlideUtils.loadImage(StringUtils.urlNewImg(img), R.drawable.iv_head_default, avtar);
        }
    }

    /**
     * 点赞数和评论数，为 0 时显示文字
     */
    public static void setZanAndComment(TextView zan, TextView comment, int likes, int replies) {
        // A count of zero or less shows the label text instead of the number.
        zan.setText(likes > 0 ? String.valueOf(likes) : "赞");
        comment.setText(replies > 0 ? String.valueOf(replies) : "评论");
    }
}
