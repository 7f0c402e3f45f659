package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for AndFix's PatchManager (com.alipay.euler.andfix; hot-patching needs native code
 * that can't be had here): keeps the patch files it is given in its folder, lists them and
 * removes them. It applies no code. Patches of another app version are removed at init.
 */
public class PatchManager {

    private static final String TAG = "PatchManager";

    private final Context context;
    private final File patchDir;

    public PatchManager(Context context) {
        this.context = context;
        this.patchDir = new File(context.getFilesDir(), "apatch");
    }

    public void init(String appVersion) {
        patchDir.mkdirs();
        SharedPreferences prefs = context.getSharedPreferences("_andfix_", Context.MODE_PRIVATE);
        if (!appVersion.equals(prefs.getString("version", null))) {
            removeAllPatch();
            prefs.edit().putString("version", appVersion).apply();
        }
    }

    public void loadPatch() {
        File[] patches = patchDir.listFiles();
        if (patches != null) {
            for (File patch : patches) {
                Log.i(TAG, "patch kept, not applied: " + patch.getName());
            }
        }
    }

    public void addPatch(String path) throws IOException {
        File source = new File(path);
        patchDir.mkdirs();
        File target = new File(patchDir, source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        Log.i(TAG, "patch added, not applied: " + target.getName());
    }

    public void removeAllPatch() {
        File[] patches = patchDir.listFiles();
        if (patches != null) {
            for (File patch : patches) {
                patch.delete();
            }
        }
    }
}
