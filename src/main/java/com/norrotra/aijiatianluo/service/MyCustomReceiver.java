/*
 * Handles push broadcasts by reading the JSON in the com.avos.avoscloud.Data extra and sending a
 * Pushsend broadcast. It then refreshes any open screen that matches the message type and posts a
 * notification with sound whose tap opens the screen chosen for that type. The type and id come
 * from a nested JSON string under the info key, while title and alert become the notification
 * text. Alarm messages within 30 seconds of launch or in the foreground, and neighbour-circle
 * messages in the foreground, return early without a notification. Any exception, such as
 * malformed JSON, is caught and only logged.
 */
package com.norrotra.aijiatianluo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.LogUtil;
import com.avos.avospush.notification.NotificationCompat;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.ui.chat.ChatActivity;
import com.norrotra.aijiatianluo.ui.main.HomeActivity;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.register.ModifyInfoActivityNew;
import com.norrotra.aijiatianluo.ui.register.bag.BagDetailActivity;
import com.norrotra.aijiatianluo.ui.register.bag.BagHistoryActivity;
import com.norrotra.aijiatianluo.ui.register.bag.BagListActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.ui.through.ThroughCodeActivity;
import com.norrotra.aijiatianluo.ui.through.ThroughDetailActivity;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.Utils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Avoscloud 推送消息接收器
 */
public class MyCustomReceiver extends BroadcastReceiver {
	
	private static final String TAG = "MyCustomReceiver";
	public static final String Pushsend = "cn.norrotra.pushsend";
	public static final String Down = "cn.norrotra.download";
	//订单
	private static int notify_id = 10;
	/**
	 * Overwritten by every message and passed to the detail screens as their id extra.
	 */
	private int id = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log.d(TAG, "Get Broadcat");
        try {
            intent.getAction();
            //收到推送消息
            if (intent.getExtras() != null) {
                String data = intent.getExtras().getString("com.avos.avoscloud.Data");
                // Broadcasts without this extra are ignored apart from the log line.
                if (data != null) {
                    JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                    String title = json.optString("title");
                    String content = json.optString("alert");
                    // The info field is itself a JSON string. If it is missing or not an object,
                    // the JSONException ends handling before anything is broadcast or shown.
                    JSONObject jsonObject = new JSONObject(json.optString("info"));
                    int type = jsonObject.optInt("type");
                    id = jsonObject.optInt("id");
                    // Sent for every parsed message before the type is looked at, including the
                    // types that later return early.
                    Intent i = new Intent();
                    i.setAction(Pushsend);
                    context.sendBroadcast(i);
                    Intent resultIntent;
                    switch (type) {
                        // Type 12 refreshes any open bag list and bag detail screens through their
                        // static instances, then opens the bag list for the current user.
                        case 12:
                            resultIntent = new Intent(AVOSCloud.applicationContext, BagListActivity.class);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (BagListActivity.instance != null) {
                                BagListActivity.instance.initData();
                            }
                            if (BagDetailActivity.instance != null) {
                                BagDetailActivity.instance.init();
                            }
                            resultIntent.putExtra("uid", AppConfig.getInstance().getUid());
                            break;
                        // Type 11 refreshes open bag history and detail screens and broadcasts
                        // bag_list, then opens the bag history.
                        case 11:
                            resultIntent = new Intent(AVOSCloud.applicationContext, BagHistoryActivity.class);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (BagHistoryActivity.instance != null) {
                                BagHistoryActivity.instance.init();
                            }
                            if (BagDetailActivity.instance != null) {
                                BagDetailActivity.instance.init();
                            }
                            Utils.sendBroadcast(AVOSCloud.applicationContext, "bag_list");
                            break;
                        case 14://表扬通知
                            resultIntent = new Intent(AVOSCloud.applicationContext, UnifiedDetailActivity.class);
                            resultIntent.putExtra("type", "PRAISE");
                            resultIntent.putExtra("id", id);
                            resultIntent.putExtra("title", "表扬详情");
                            break;
                        case 15://投诉通知
                            resultIntent = new Intent(AVOSCloud.applicationContext, UnifiedDetailActivity.class);
                            resultIntent.putExtra("type", "COMPLAIN");
                            resultIntent.putExtra("id", id);
                            resultIntent.putExtra("title", "投诉详情");
                            break;
                        case 5://收到消息通知
                            resultIntent = new Intent(AVOSCloud.applicationContext, ChatActivity.class);
                            resultIntent.putExtra("uid", AppConfig.getInstance().getUid());
                            break;
                        case 6://闹钟
                            // Launch time is compared in seconds. A message 20 seconds after
                            // launch is dropped, while one 45 seconds after launch goes on.
                            long diff = System.currentTimeMillis() / 1000 - AppConfig.getInstance().getLaunchTime();
                            if (diff >= 30) {
                                // In the foreground the alarm screen opens directly from the
                                // message fields, and no notification is posted.
                                if (NorroTraUtil.isRunningForeground(context)) {
                                    Utils.gotoClock(context, jsonObject.optInt("respond_time"), jsonObject.optLong("rest_time"), jsonObject.optInt("num"), jsonObject.optString("ids"));
                                    return;
                                }
                                resultIntent = new Intent(AVOSCloud.applicationContext, BagListActivity.class);
                                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (BagListActivity.instance != null) {
                                    BagListActivity.instance.initData();
                                }
                                resultIntent.putExtra("uid", AppConfig.getInstance().getUid());
                            } else {
                                return;
                            }
                            break;
                        case 8:
                            resultIntent = new Intent(AVOSCloud.applicationContext, MainActivityNew2.class);
                            // Type 8 stores status 2, posts the user-change event and refreshes an
                            // open home screen before the notification is built.
                            AppConfig.getInstance().setKeyValue("status", 2);
                            RxBus.getDefault().postEvent("rx_bus_change_user_event");
                            if (HomeActivity.instance != null) {
                                HomeActivity.instance.refresh();
                            }
                            break;
                        case 16:
                            resultIntent = new Intent(AVOSCloud.applicationContext, ThroughCodeActivity.class);
                            resultIntent.putExtra("id", id);
                            resultIntent.putExtra("type", 0);
                            break;
                        case 17:
                            resultIntent = new Intent(AVOSCloud.applicationContext, ThroughDetailActivity.class);
                            resultIntent.putExtra("id", id);
                            break;
                        case 10:
                            // The new-count event is posted in every case, but the notification
                            // only when the app is not in the foreground.
                            RxBus.getDefault().postEvent("rx_bus_set_new_count_event");
                            if (NorroTraUtil.isRunningForeground(context)) {
                                return;
                            }
                            resultIntent = new Intent(AVOSCloud.applicationContext, NeibCircleActivity.class);
                            resultIntent.putExtra("uid", AppConfig.getInstance().getUid());
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            break;
                        case 9:
                            resultIntent = new Intent(AVOSCloud.applicationContext, ModifyInfoActivityNew.class);
                            resultIntent.putExtra("uid", AppConfig.getInstance().getUid());
                            resultIntent.putExtra("status", 0);
                            break;
                        case 7://报修详情
                            resultIntent = new Intent(AVOSCloud.applicationContext, UnifiedDetailActivity.class);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            resultIntent.putExtra("type", "REPAIR");
                            resultIntent.putExtra("id", id);
                            resultIntent.putExtra("title", "报修详情");
                            break;
                        default:
                            // Unknown types still get a notification, which opens the main screen.
                            resultIntent = new Intent(AVOSCloud.applicationContext, MainActivityNew2.class);
                            break;
                    }
                    //聊天消息共用同一个通知id，其余通知依次递增；通知id也作请求码，各通知的PendingIntent不互相覆盖
                    int mNotificationId = type == 5 ? 5 : notify_id++;
                    // The notification id is also the request code. For example, the first two
                    // non-chat messages use 10 and 11, while every chat message reuses 5, so a
                    // newer chat replaces the older one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, mNotificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AVOSCloud.applicationContext)
                            .setSmallIcon(R.drawable.logo)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setTicker(content);
                    mBuilder.setContentIntent(pendingIntent);
                    // Auto-cancel removes the notification once it is tapped.
                    mBuilder.setAutoCancel(true);
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                    NotificationManager mNotifyMgr = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.notify(mNotificationId, mBuilder.build());
                    // Logs every top-level key of the payload after the notification is shown.
                    Iterator<String> itr = json.keys();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        Log.d(TAG, "..." + key + " => " + json.getString(key));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged here, not only JSON errors, and the broadcast is otherwise
            // dropped.
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
	}

}
