/*
 * Static helpers that build the two notification channels and a builder bound to the keep-alive
 * channel. They also wrap a few platform calls for the sRGB color space, a configuration's color
 * mode and autofill importance.
 */
package app.channel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorSpace;
import android.view.View;

import io.flutter.embedding.android.FlutterView;

public abstract class NotificationHelper {
    public static final String KEEP_ALIVE_CHANNEL_ID = "norrivel_keep_alive";

    /** Low importance: the keep-alive notice shows without sound or peeking. */
    public static NotificationChannel createChannel() {
        return new NotificationChannel(KEEP_ALIVE_CHANNEL_ID, "后台播放保护", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createBuilder(Context context) {
        // The builder targets KEEP_ALIVE_CHANNEL_ID, so the channel from createChannel must be
        // registered with NotificationManager before a notification built here is posted.
        return new Notification.Builder(context, KEEP_ALIVE_CHANNEL_ID);
    }

    public static NotificationChannel createLyricsChannel() {
        // IMPORTANCE_MIN makes this channel's notices silent and keeps them out of the status bar
        // icon area.
        return new NotificationChannel(
            "com.norrivel.leguan.meizu_status_bar_lyrics",
            "状态栏歌词",
            NotificationManager.IMPORTANCE_MIN
        );
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        // Writes the public field directly, which changes the given Configuration in place.
        configuration.colorMode = colorMode;
    }

    public static void enableAutofill(FlutterView flutterView) {
        flutterView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
