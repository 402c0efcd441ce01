package Y;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norrivel.leguan.AndroidKeepAliveService;

/**
 * Starts the keep-alive service; from API 26 a service started in the background must be started
 * as a foreground service. It is started only when turned on, as a foreground start that ends
 * without startForeground makes the system stop the app.
 */
public final class KeepAliveStarter {
    public static void startKeepAlive(Context context) {
        // A disabled service is never started, so no foreground start is left without
        // startForeground.
        if (!AndroidKeepAliveService.isEnabled(context)) {
            return;
        }
        Intent intent = new Intent(context, AndroidKeepAliveService.class);
        // startForegroundService exists only from API 26; a plain start serves before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
