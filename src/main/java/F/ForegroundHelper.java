package F;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** Puts a service in the foreground with the media-playback type (API 29 and later). */
public final class ForegroundHelper {
    /**
     * A fixed ID, so a repeated start replaces the single notice instead of adding another.
     */
    public static final int NOTIFICATION_ID = 9201;

    public static void startForegroundCompat(Service service, Notification notification) {
        // The type passed here must be among the types declared for the service in the manifest,
        // or the call throws.
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
