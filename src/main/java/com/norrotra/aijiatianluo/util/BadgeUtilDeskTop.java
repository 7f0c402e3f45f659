/*
 * Sends a launcher badge broadcast that names this app's package and launch activity along with a
 * count.
 */
package com.norrotra.aijiatianluo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标（发给支持角标的桌面的广播）
 */
public class BadgeUtilDeskTop {

    public static void setBadgeCount(Context context, int count) {
        // With no launch intent or no component there is nothing to name, so no broadcast is sent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped to 0. resetBadgeCount sends 0 through the same path.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }
}
