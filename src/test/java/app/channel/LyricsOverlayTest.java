/*
 * Robolectric tests that drive the lyrics channel the way the Dart side would, through DartSide.
 * They send applyConfig and updateLyric, then check the text that dart.screen() reports, the
 * overlay window's layout params, the overlay-permission flow and the status-bar ticker
 * notification. Each test calls start, which sets the overlay permission before the activity
 * starts and then applies the configuration.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.norrivel.leguan.start.DartSide;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LyricsOverlayTest {
    private static final String LYRICS = "music_player/android_lyrics";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * DartSide's log output is discarded.
     */
    private final DartSide dart = new DartSide(new PrintStream(OutputStream.nullOutputStream()));
    private NorsadexFeature lyrics;

    private void start(boolean overlayPermission, Map<String, Object> config) {
        ShadowSettings.setCanDrawOverlays(overlayPermission);
        // Keeps the activity's lyrics feature so tests can inspect its views and fields.
        lyrics = dart.start(null).lyricsManager;
        dart.call(LYRICS, "applyConfig", config);
    }

    private void show(String lyric, String next, boolean playing) {
        dart.call(LYRICS, "updateLyric", Map.of("currentLyric", lyric, "nextLyric", next, "playing", playing));
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void showsTheLyricInAFloatingWindow() {
        // A text size of 99 sp is shown at 42.0px, the upper clamp; the lyric's surrounding spaces
        // are trimmed.
        start(true, Map.of("floatingEnabled", true, "floatingTextSizeSp", 99));
        show("  a  ", "b", true);
        assertEquals("overlay [a at 42.0px / b at 42.0px]", dart.screen());
        show("c", "d", true);
        assertEquals("overlay [c at 42.0px / d at 42.0px]", dart.screen());
        // clearLyric removes the window, so the screen reads empty.
        dart.call(LYRICS, "clearLyric", null);
        assertEquals("", dart.screen());
    }

    @Test
    public void clampsTheSettingsAndPlacesTheWindow() {
        // Out-of-range values: size 1 gives 10.0px, offsetX 1000 gives 480, the non-numeric
        // offsetY gives -240, and alpha 5 still yields an opaque black background.
        start(true, Map.of("floatingEnabled", true, "floatingTextSizeSp", 1, "floatingBackgroundAlpha", 5,
                "floatingOffsetX", 1000, "floatingOffsetY", "up", "floatingTextColor", 0xFF00FF00L));
        show("a", "b", true);
        assertEquals("overlay [a at 10.0px / b at 10.0px]", dart.screen());
        View window = lyrics.lyricView.getRootView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(480, params.x);
        assertEquals(-240, params.y);
        // The window takes neither focus nor touches, so input passes through to what lies
        // beneath.
        int untouchable = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        assertEquals(untouchable, params.flags & untouchable);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(0xFF000000, ((ColorDrawable) window.getBackground()).getColor());
        assertEquals(0xFF00FF00, lyrics.lyricView.getCurrentTextColor());

        // This config leaves out the size, which falls back to 18.0px, and offsetY -2000 is
        // clamped to -900.
        dart.call(LYRICS, "applyConfig", Map.of("floatingEnabled", true, "floatingOffsetY", -2000));
        assertEquals(-900, ((WindowManager.LayoutParams) lyrics.lyricView.getRootView().getLayoutParams()).y);
        assertEquals("overlay [a at 18.0px / b at 18.0px]", dart.screen());
    }

    @Test
    public void aSingleLineWindowLeavesTheNextLyricOut() {
        // With a single line the next lyric is left out, and a paused update hides the window.
        start(true, Map.of("floatingEnabled", true, "floatingDoubleLine", false));
        show("a", "b", true);
        assertEquals("overlay [a at 18.0px]", dart.screen());
        show("a", "b", false);
        assertEquals("", dart.screen());
    }

    @Test
    public void aLyricThatComesDuringASwapIsShownWhenItEnds() {
        start(true, Map.of("floatingEnabled", true));
        show("a", "b", true);
        View window = lyrics.lyricView.getRootView();
        // Two lyrics arrive while a swap animation is running; only the last one, "e", is shown
        // when the animation ends, and the next lyric stays "b".
        lyrics.lyricText = "c";
        lyrics.updateOverlay(false);
        lyrics.lyricText = "e";
        lyrics.updateOverlay(false);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals("overlay [e at 18.0px / b at 18.0px]", dart.screen());

        // A configuration change rebuilds the window with a new root view that keeps the same
        // text.
        app.onConfigurationChanged(new Configuration());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(window, lyrics.lyricView.getRootView());
        assertEquals("overlay [e at 18.0px / b at 18.0px]", dart.screen());

        app.onConfigurationChanged(new Configuration());
        // The activity is destroyed before the posted refresh runs; ConfigUpdateTask sees that the
        // activity no longer holds this feature and skips it.
        dart.controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", dart.screen());
    }

    @Test
    public void withoutThePermissionNothingShowsAndTheSettingsScreenOpens() {
        // Without the permission nothing is drawn. requestOverlayPermission opens the overlay
        // settings screen for the app's package URI, and once the permission is granted it opens
        // nothing.
        start(false, Map.of("floatingEnabled", true));
        show("a", "b", true);
        assertEquals("", dart.screen());
        assertEquals("false", dart.call(LYRICS, "hasOverlayPermission", null));
        assertEquals("null", dart.call(LYRICS, "requestOverlayPermission", null));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.norrivel.leguan", settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        dart.call(LYRICS, "requestOverlayPermission", null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void meizuShowsTheLyricAsAStatusBarTicker() {
        // With the manufacturer set, the lyric becomes the ticker text of a notification on its
        // own channel with both ticker flags set; an empty lyric cancels it.
        ShadowBuild.setManufacturer("Meizu");
        start(false, Map.of("meizuEnabled", true));
        assertEquals("true", dart.call(LYRICS, "isMeizuDevice", null));
        show("a", "b", true);
        Notification ticker = notifications().get(0);
        assertEquals("a", ticker.tickerText);
        assertEquals("com.norrivel.leguan.meizu_status_bar_lyrics", ticker.getChannelId());
        int flyme = NorsadexFeature.FLAG_ALWAYS_SHOW_TICKER | NorsadexFeature.FLAG_ONLY_UPDATE_TICKER;
        assertEquals(flyme, ticker.flags & flyme);
        show("", "b", true);
        assertEquals(0, notifications().size());
    }

    @Test
    public void elsewhereThereIsNoTicker() {
        // Under the default manufacturer no ticker is posted, even with the setting enabled.
        start(false, Map.of("meizuEnabled", true));
        assertEquals("false", dart.call(LYRICS, "isMeizuDevice", null));
        show("a", "b", true);
        assertEquals(0, notifications().size());
    }
}
