package Y;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norrivel.leguan.AndroidKeepAliveService;

/**
 * Starts the keep-alive service; from API 26 a service started in the background must be started
 * as a foreground service.
 */
public final class KeepAliveStarter {
    public static void startKeepAlive(Context context) {
        Intent intent = new Intent(context, AndroidKeepAliveService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
