package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Acp (com.mylhyl.acp, not served by Maven Central): runtime permission requests.
 * Permissions already held answer onGranted at once; the others are asked for through Android's
 * permission dialog, from the invisible AcpActivity, which hands the answer back here.
 */
public class Acp {

    static final String EXTRA_PERMISSIONS = "acp_permissions";
    static final String EXTRA_REQUEST = "acp_request";

    private static Acp instance;

    private final Context context;
    private final SparseArray<AcpListener> pending = new SparseArray<>();
    private int lastRequest;

    private Acp(Context context) {
        this.context = context;
    }

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) {
            instance = new Acp(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // request codes of the support library must fit in 16 bits
        lastRequest = (lastRequest + 1) & 0xffff;
        pending.put(lastRequest, listener);
        Intent intent = new Intent(context, AcpActivity.class)
                .putExtra(EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(EXTRA_REQUEST, lastRequest)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called by AcpActivity with the answer of the permission dialog; a permission missing from
     * the answer (a dialog closed without an answer) counts as refused.
     */
    synchronized void onResult(int request, String[] asked, String[] permissions, int[] grantResults) {
        AcpListener listener = pending.get(request);
        if (listener == null) {
            return;
        }
        pending.remove(request);
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            if (!granted.contains(permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
