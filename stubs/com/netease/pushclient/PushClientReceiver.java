/*
 * Stand-in for the push client's receiver (the push service cannot be had here). The push
 * service's broadcast, ACTION, carries either a new device id (extra "devid") or a message
 * (extras "title" and "msg"); they go to the two overridable methods, and a message is shown as a
 * notification with the icon the subclass set.
 */
package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.netease.pushclient.RECEIVE";
    private static final String CHANNEL_ID = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("devid")) {
            onGetNewDevId(context, intent.getStringExtra("devid"));
        }
        if (intent.hasExtra("msg")) {
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("msg")));
        }
    }

    public void onGetNewDevId(Context context, String regId) {
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push",
                NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(message.getIcon())
                .setContentTitle(message.getTitle())
                .setContentText(message.getMsg())
                .build();
        nm.notify(message.getMsg().hashCode(), notification);
    }
}
