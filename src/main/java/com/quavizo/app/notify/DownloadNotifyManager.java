/*
 * Posts a progress notification for each download whose extra1 holds a GameExtraVo, using that
 * object's game id as the notification id so every game updates its own entry. The
 * NotificationManager is looked up lazily on the first doNotify, and on Android 8.0 and above the
 * low-importance channel is registered at that same moment. cancelNotify reuses that cached
 * manager.
 */
package com.quavizo.app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lzy.okgo.model.Progress;
import com.quanonor.mjg.R;
import com.quavizo.app.core.data.model.game.GameExtraVo;

/**
 * One progress notification per downloading game, keyed by the game id kept in the download's
 * extra1 (GameExtraVo).
 */
public class DownloadNotifyManager {

    /**
     * Channel id shared by every download notification; the channel itself is registered in
     * manager().
     */
    private static final String CHANNEL_ID = "audit_download";
    private static final DownloadNotifyManager INSTANCE = new DownloadNotifyManager();

    /**
     * Null until the first doNotify; while it is null, cancelNotify has nothing to cancel.
     */
    private NotificationManager mManager;

    private DownloadNotifyManager() {
    }

    public static DownloadNotifyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the download's file name and percentage.
     */
    public void doNotify(Context context, Progress progress) {
        // A download without a GameExtraVo has no game id to key on, so it gets no notification.
        if (!(progress.extra1 instanceof GameExtraVo)) {
            return;
        }
        // fraction runs from 0 to 1 and is truncated, e.g. 0.457 gives 45.
        int percent = (int) (progress.fraction * 100);
        // setOnlyAlertOnce keeps repeated progress updates silent; the entry stays ongoing until
        // status is FINISH.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(progress.fileName)
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOnlyAlertOnce(true)
                .setOngoing(progress.status != Progress.FINISH);
        // Notifying again with the same game id replaces the earlier entry in place.
        manager(context).notify(((GameExtraVo) progress.extra1).getGameid(), builder.build());
    }

    public void cancelNotify(int gameid) {
        if (mManager != null) {
            mManager.cancel(gameid);
        }
    }

    private NotificationManager manager(Context context) {
        if (mManager == null) {
            mManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0; this one is created once, together with the
            // first lookup of the manager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.audit_download_channel), NotificationManager.IMPORTANCE_LOW));
            }
        }
        return mManager;
    }
}
