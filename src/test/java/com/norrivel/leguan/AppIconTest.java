/*
 * Tests the app_icon channel, which switches the launcher icon among activity aliases. The results
 * are read back as PackageManager enabled states of the alias components that MainActivity names.
 * Replies come as quoted strings, and a failure comes as "error <code>: <message>".
 */
package com.norrivel.leguan;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.norrivel.leguan.start.DartSide;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIconTest {
    private static final String ICON = "music_player/app_icon";
    private final DartSide dart = new DartSide(new PrintStream(OutputStream.nullOutputStream()));
    private MainActivity activity;

    @Before
    public void start() {
        activity = dart.start(null);
    }

    /**
     * Builds the alias component from the activity's package and the alias class name held on
     * MainActivity.
     */
    private int state(String alias) {
        return activity.getPackageManager().getComponentEnabledSetting(new ComponentName(activity, alias));
    }

    @Test
    public void switchesTheLauncherAlias() {
        // A fresh start reports "default" before any setIcon.
        assertEquals("\"default\"", dart.call(ICON, "getCurrentIcon", null));
        assertEquals("\"dark\"", dart.call(ICON, "setIcon", Map.of("icon", "dark")));
        assertEquals("\"colorful\"", dart.call(ICON, "setIcon", Map.of("icon", "colorful")));
        // After switching to colorful, both the earlier dark alias and the default alias must read
        // disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(activity.darkIconAlias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(activity.defaultIconAlias));
        assertEquals("\"colorful\"", dart.call(ICON, "getCurrentIcon", null));
    }

    @Test
    public void refusesUnknownIconsAndTakesAMissingOneAsDefault() {
        dart.call(ICON, "setIcon", Map.of("icon", "dark"));
        // An unknown icon is refused with bad_args and leaves the dark alias enabled.
        assertEquals("error bad_args: Unsupported app icon: neon", dart.call(ICON, "setIcon", Map.of("icon", "neon")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(activity.darkIconAlias));

        // An empty argument map has no "icon", so the request is taken as "default". That enables
        // the default alias and disables dark.
        assertEquals("\"default\"", dart.call(ICON, "setIcon", new HashMap<>()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(activity.defaultIconAlias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(activity.darkIconAlias));
        // Any method the handler does not know answers "not implemented".
        assertEquals("not implemented", dart.call(ICON, "resetIcon", null));
    }
}
