/*
 * On an update broadcast, brings the main screen forward, then calls reBind and showDownloadDialog
 * on the UpgradeManager held in its static field, when one exists; other actions do nothing.
 */
package com.norrotra.aijiatianluo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;
import com.norrotra.aijiatianluo.util.UpgradeManager;

public class BroadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
       if(intent.getAction().equals("update")){
            Intent mainIntent = new Intent(context, MainActivityNew2.class);
            // A receiver's Context is not an Activity, so NEW_TASK is needed to start one;
            // REORDER_TO_FRONT brings an existing MainActivityNew2 forward instead of stacking
            // another.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(mainIntent);
           // 接收器的context不能绑定服务、也不是Activity：沿用发起下载的那个UpgradeManager的context
           UpgradeManager manager = UpgradeManager.upgradeManager;
           if (manager != null) {
               manager.reBind();
               manager.showDownloadDialog();
           }
       }
    }
}
