package com.velbedor.zeaton;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Keeps LockscreenActivity.notifications in step with the notifications the system shows, newest
 * first. It runs once the user allows notification access.
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A notification posted again under the same key replaces the old entry.
        onNotificationRemoved(sbn);
        Bundle extras = sbn.getNotification().extras;
        LockscreenActivity.notifications.add(0, new LockscreenActivity.NotificationItem(sbn.getKey(),
                String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, "")),
                String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, "")),
                new SimpleDateFormat("HH:mm").format(new Date(sbn.getPostTime())),
                sbn.getPackageName()));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Iterator<LockscreenActivity.NotificationItem> items = LockscreenActivity.notifications.iterator();
        while (items.hasNext()) {
            if (items.next().key.equals(sbn.getKey()))
                items.remove();
        }
    }
}
