package com.norrivel.leguan.start;

import android.os.Build;

import java.io.File;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start: launches MainActivity under Robolectric and plays the Dart side from a calls file.
 * Options, as system properties: calls (the file), open (the launch intent's "<path or URI>
 * [mime type]"), content (the file served under content: URIs), overlay=true (the overlay
 * permission granted) and maker (the device maker).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceEqualizer.class)
public class Launcher {
    @Test
    public void run() throws Exception {
        // The options are applied before DartSide starts MainActivity, because the app reads them
        // while starting.
        if (Boolean.getBoolean("overlay")) {
            ShadowSettings.setCanDrawOverlays(true);
        }
        String maker = System.getProperty("maker");
        if (maker != null) {
            ShadowBuild.setManufacturer(maker);
            ShadowBuild.setBrand(maker);
        }
        String content = System.getProperty("content");
        if (content != null) {
            // When contentType is not given, the content is served as audio/mpeg.
            DartSide.serve(new File(content), System.getProperty("contentType", "audio/mpeg"));
        }
        // Made before start, so its bridge receiver catches broadcasts sent during startup.
        DartSide dart = new DartSide(System.out);
        dart.start(System.getProperty("open"));
        System.out.println("started " + dart.activity.getClass().getName() + " on " + Build.MANUFACTURER + ", channels " + dart.dart().handlers.keySet());
        // Prints what startup alone produced, before any calls run.
        dart.printNews();
        String calls = System.getProperty("calls");
        if (calls != null) {
            dart.run(Path.of(calls));
        }
    }
}
