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
            Intent intent1 = new Intent(context, MainActivityNew2.class);
            // A receiver context needs NEW_TASK to start an activity; REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking a new one.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent1);
           // 接收器的context不能绑定服务、也不是Activity：沿用发起下载的那个UpgradeManager的context
           UpgradeManager manager = UpgradeManager.upgradeManager;
           if (manager != null) {
               manager.reBind();
               manager.showDownloadDialog();
           }
       }
    }
}
