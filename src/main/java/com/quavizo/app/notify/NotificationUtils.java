/*
 * Builds auto-cancelling push notifications that open a given PendingIntent, then posts them under
 * an id the caller chooses. On Android 8.0 and above, createPushNotification registers the
 * high-importance channel before it builds. createPushNotification_25 goes through
 * NotificationCompat for older releases. sendNotification posts either result through the manager
 * fetched in the constructor.
 */
package com.quavizo.app.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quanonor.mjg.R;

/**
 * 推送通知：创建并发出通知栏消息。
 * Android 8.0 及以上要用通知渠道，用 createPushNotification；更低版本用 createPushNotification_25。
 */
public class NotificationUtils {

    /**
     * Passed to both builders; below Android 8.0 the compat builder takes it but shows no channel.
     */
    private static final String CHANNEL_ID = "push_message";
    private static final String CHANNEL_NAME = "推送消息";

    private final Context mContext;
    private final NotificationManager mManager;

    public NotificationUtils(Context context) {
        mContext = context;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification createPushNotification(String title, String content, PendingIntent intent) {
        // Creating a channel that already exists does nothing, so this is safe on every call.
        mManager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        return new Notification.Builder(mContext, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.icon99)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
    }

    /**
     * The support builder takes the channel id but builds without a channel on releases before
     * Android 8.0.
     */
    public Notification createPushNotification_25(String title, String content, PendingIntent intent) {
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.icon99)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
    }

    /**
     * A second call with the same id replaces the notification already shown under it.
     */
    public void sendNotification(int id, Notification notification) {
        mManager.notify(id, notification);
    }
}
