package A0;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import app.channel.NotificationHelper;

/** Looks up and sets up the keep-alive notification channel (API 26 and later). */
public final class ChannelHelper {
    public static NotificationChannel findChannel(NotificationManager notificationManager) {
        // Null while the channel has not been created.
        return notificationManager.getNotificationChannel(NotificationHelper.KEEP_ALIVE_CHANNEL_ID);
    }

    /** The keep-alive notice stays quiet: no badge, no sound. */
    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("后台播放保护");
        channel.setShowBadge(false);
        // Sound and badge settings must be made before createNotificationChannel; after that the
        // app cannot change them.
        channel.setSound(null, null);
    }
}
