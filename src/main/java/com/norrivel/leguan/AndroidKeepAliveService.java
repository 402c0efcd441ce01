package com.norrivel.leguan;

import A0.ChannelHelper;

import F.ForegroundHelper;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.channel.NotificationHelper;

public final class AndroidKeepAliveService extends Service {
    public static final int INIT_MARKER;

    static {
        INIT_MARKER = 0;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        stopForeground(1);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // An explicit stop action always wins, even when the enabled preference is still true.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.norrivel.leguan.keepalive.STOP")) {
            stopSelf();
            // A return of 2 is START_NOT_STICKY, so the system will not restart a service that
            // chose to stop.
            return 2;
        }
        // The "enabled" preference defaults to false, so the service stops unless it was
        // explicitly turned on.
        if (!getSharedPreferences("norrivel_keep_alive", 0).getBoolean("enabled", false)) {
            stopSelf();
            return 2;
        }
        int sdk = Build.VERSION.SDK_INT;
        // Notification channels exist only from API 26, and the foreground notification must name
        // one there.
        if (sdk >= 26) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Create the notification channel only if it does not exist yet
            if (ChannelHelper.findChannel(notificationManager) == null) {
                NotificationChannel channel = NotificationHelper.createChannel();
                ChannelHelper.configureChannel(channel);
                notificationManager.createNotificationChannel(channel);
            }
        }
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The flags are FLAG_IMMUTABLE plus FLAG_UPDATE_CURRENT. This falls back to MainActivity
        // when no launch intent resolves.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0,
                launchIntent == null ? new Intent(this, MainActivity.class) : launchIntent,
                201326592);
        Notification build = (sdk >= 26 ? NotificationHelper.createBuilder(this) : new Notification.Builder(this)).setSmallIcon(2131230854)
                .setContentTitle("NorriVel 后台播放保护已开启")
                .setContentText("用于降低系统清理后台播放的概率，可在设置中关闭")
                .setContentIntent(contentPendingIntent).setOngoing(true).setShowWhen(false).setCategory("service").setPriority(-1)
                .build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        if (sdk >= 29) {
            ForegroundHelper.startForegroundCompat(this, build);
            // A return of 1 is START_STICKY, so the system restarts the service after killing it.
            return 1;
        }
        startForeground(9201, build);
        return 1;
    }
}
