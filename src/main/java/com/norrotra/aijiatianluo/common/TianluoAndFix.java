/*
 * Fetches the hot-update list from the server and, when its entry with id 1 is flagged for update,
 * downloads an AndFix patch into the app's private patch directory and hands it to a PatchManager.
 * init starts the request, and its success callback picks the entry and calls getHotFixPatch. That
 * method sets up the shared static PatchManager, loads earlier patches and then downloads on a
 * background thread. removeAllPatch uses the same static manager and does nothing until
 * getHotFixPatch has run.
 */
package com.norrotra.aijiatianluo.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;
import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.util.HttpDownload;
import com.norrotra.aijiatianluo.util.StringUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AnFix 热修复工具类
 */

public class TianluoAndFix {


    /**
     * Every download is written to this same file name inside the patch directory.
     */
    public static final String apatch_name = "out.apatch";
    private static PatchManager patchManager;


    /**
     * 从服务端下载apatch文件,并将其添加到PatchManager中
     */
    public static void init(final Context context) {
        VolleyManager.RequestGet(StringUtils.url2("hotupdate_list"),
                "hot_fix", new VolleyInterface(context) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // Only the first entry with id 1 is examined; the loop breaks
                                // after it whether or not it asks for an update.
                                if (obj.optInt("id") == 1) {
                                    if (obj.optInt("if_update") == 1) {
                                        String apatchFileUrl = obj.optString("url");
                                        if (!StringUtils.isEmpty(apatchFileUrl)) {
                                            getHotFixPatch(context, apatchFileUrl);
                                        }
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON is logged and no patch is fetched; request errors are
                            // ignored in onMyError.
                            Log.e("hot_fix", e.toString());
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
    }

    private static void getHotFixPatch(final Context context, final String apatchFileUrl) {
        // Each call replaces any earlier manager; the version string falls back to "0" if the
        // package lookup fails.
        patchManager = new PatchManager(context);
        String versionCode = "0";
        try {
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        }catch (PackageManager.NameNotFoundException ignored) {

        }
        patchManager.init(versionCode);
        patchManager.loadPatch();

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpDownload httpDownload = new HttpDownload();
                // getDir creates the private "patch" directory if needed; the patch is added only
                // if the file exists after downFile returns.
                String fileDir = context.getDir("patch", Context.MODE_PRIVATE).getAbsolutePath() + "/";
                httpDownload.downFile(apatchFileUrl, fileDir, apatch_name);
                try {
                    String patchPath = fileDir + apatch_name;
                    File file = new File(patchPath);
                    if (file.exists()) {
                        patchManager.addPatch(patchPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * remove the apatch
     */
    public static void removeAllPatch() {
        if(patchManager != null) {
            patchManager.removeAllPatch();
        }
    }

}
