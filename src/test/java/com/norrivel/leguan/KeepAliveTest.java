/*
 * Tests the keep-alive foreground service and the receiver that starts it. Both are gated by the
 * boolean "enabled" in the "norrivel_keep_alive" shared preferences. The tests write that flag
 * directly and send a broadcast limited to this package. They idle the main looper so the receiver
 * runs, then take the next started service intent from the shadow application. The service tests
 * call onStartCommand by hand and read the foreground notification, its id and its type through
 * Robolectric shadows.
 */
package com.norrivel.leguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void setEnabled(boolean enabled) {
        // commit writes synchronously, so the flag is stored before the next broadcast is handled.
        app.getSharedPreferences("norrivel_keep_alive", 0).edit().putBoolean("enabled", enabled).commit();
    }

    /**
     * Returns null when the broadcast started no service, which the gating tests depend on.
     */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceInTheForeground() {
        setEnabled(true);
        Intent started = broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(AndroidKeepAliveService.class.getName(), started.getComponent().getClassName());

        // Only create() runs here, so the onStartCommand return value can be checked directly with
        // the intent the receiver sent.
        AndroidKeepAliveService service = Robolectric.buildService(AndroidKeepAliveService.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The test expects this exact title, notification id 9201 and the media-playback
        // foreground type.
        assertEquals("NorriVel 后台播放保护已开启", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(9201, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, service.getForegroundServiceType());

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals("norrivel_keep_alive", notification.getChannelId());
        // Simulates a user edit of the channel. The second start must keep the single channel and
        // leave the changed description as it is.
        manager.getNotificationChannel("norrivel_keep_alive").setDescription("changed by the user");
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 2));
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
        assertEquals("changed by the user", manager.getNotificationChannel("norrivel_keep_alive").getDescription());
    }

    @Test
    public void stopsWhenTurnedOffOrAskedTo() {
        AndroidKeepAliveService service = Robolectric.setupService(AndroidKeepAliveService.class);
        // With the flag never written, a start answers START_NOT_STICKY and the service stops
        // itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());

        setEnabled(true);
        service = Robolectric.setupService(AndroidKeepAliveService.class);
        // The STOP action stops the service even while enabled, and no foreground notification is
        // posted.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent("com.norrivel.leguan.keepalive.STOP"), 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void onlyBootAndUpdateStartIt() {
        // Boot starts nothing while the flag is off.
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
        setEnabled(true);
        // Once enabled, only boot and package-replaced broadcasts start the service. Screen-on
        // does not.
        assertNull(broadcast(Intent.ACTION_SCREEN_ON));
        assertEquals(AndroidKeepAliveService.class.getName(), broadcast(Intent.ACTION_MY_PACKAGE_REPLACED).getComponent().getClassName());
    }
}
