/*
 * Runs a started, unbound service that shows an ongoing, low-priority notification which opens the
 * app when tapped. Each start command first stops the service if it was sent the stop action or if
 * the keep-alive preference is off. Otherwise it makes sure the notification channel exists on
 * Android O and later, builds the notification, and enters the foreground state. The service
 * returns START_STICKY, and onDestroy takes the notification down again.
 */
package com.norrivel.leguan;

import A0.ChannelHelper;

import F.ForegroundHelper;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.channel.NotificationHelper;

public final class AndroidKeepAliveService extends Service {
    /** Whether keep-alive is turned on: the "enabled" preference, false by default. */
    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("norrivel_keep_alive", MODE_PRIVATE).getBoolean("enabled", false);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not offered, so the service can only be started.
        return null;
    }

    @Override
    public final void onDestroy() {
        // STOP_FOREGROUND_REMOVE drops the notification as the service leaves the foreground
        // state.
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.norrivel.leguan.keepalive.STOP")) {
            stopSelf();
            // The system will not restart a service that chose to stop.
            return START_NOT_STICKY;
        }
        // The preference is checked on every start, so a restart after it is turned off stops the
        // service before any notification is posted.
        if (!isEnabled(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Create the notification channel only if it does not exist yet
            if (ChannelHelper.findChannel(notificationManager) == null) {
                NotificationChannel channel = NotificationHelper.createChannel();
                ChannelHelper.configureChannel(channel);
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes it
        // on each start. FLAG_IMMUTABLE stops the receiving side from changing the wrapped intent.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // This falls back to MainActivity when no launch intent resolves.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0,
                launchIntent == null ? new Intent(this, MainActivity.class) : launchIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Before O, a plain Notification.Builder is used because channels only exist from O
        // onward. On those versions, setPriority sets the notification's rank in place of a
        // channel importance.
        Notification build = (sdk >= Build.VERSION_CODES.O ? NotificationHelper.createBuilder(this) : new Notification.Builder(this)).setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("NorriVel 后台播放保护已开启")
                .setContentText("用于降低系统清理后台播放的概率，可在设置中关闭")
                .setContentIntent(contentPendingIntent).setOngoing(true).setShowWhen(false).setCategory(Notification.CATEGORY_SERVICE).setPriority(Notification.PRIORITY_LOW)
                .build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        // From Q onward, entry into the foreground goes through ForegroundHelper. Older versions
        // call startForeground directly with the same NOTIFICATION_ID.
        if (sdk >= Build.VERSION_CODES.Q) {
            ForegroundHelper.startForegroundCompat(this, build);
            // The system restarts the service after killing it.
            return START_STICKY;
        }
        startForeground(ForegroundHelper.NOTIFICATION_ID, build);
        return START_STICKY;
    }
}
