/*
 * Keeps UILApplication.notifications in step with the phone's active notifications. Every post,
 * removal or command rebuilds the whole list and then broadcasts that it changed. The command
 * receiver lives from onCreate to onDestroy.
 */
package com.ln.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ln.lockscreen.UILApplication;
import com.ln.model.NotificationInfo;

/**
 * Hands the phone's active notifications to the lock screen. Commands arrive as the broadcast
 * "com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE": "list" sends the list, "clearall" cancels all
 * notifications first.
 */
public class NotificationService extends NotificationListenerService {

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other command, or none, still resends the list.
            if ("clearall".equals(intent.getStringExtra("command")))
                cancelAllNotifications();
            // Runs after the cancel request. The removals it causes also call sendList, through
            // onNotificationRemoved.
            sendList();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(commandReceiver, new IntentFilter("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        sendList();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        sendList();
    }

    /**
     * Refills UILApplication.notifications and tells the lock screen with notification_event
     * "list".
     */
    private void sendList() {
        // The list is emptied and rebuilt every time, so nothing old survives. A null result from
        // getActiveNotifications leaves it empty.
        UILApplication.notifications.clear();
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                Bundle extras = sbn.getNotification().extras;
                // A missing or null title or text becomes an empty string, so toString never meets
                // null.
                UILApplication.notifications.add(new NotificationInfo(sbn.getPackageName(),
                        extras.getCharSequence(Notification.EXTRA_TITLE, "").toString(),
                        extras.getCharSequence(Notification.EXTRA_TEXT, "").toString()));
            }
        }
        // Sent on a different action from the command one, so this service's own receiver never
        // picks it up.
        Intent list = new Intent("com.ln.NOTIFICATION_LISTENER_EXAMPLE");
        list.putExtra("notification_event", "list");
        sendBroadcast(list);
    }
}
