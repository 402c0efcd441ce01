/*
 * Tests how MainActivity takes audio opened from outside the app and hands the path to the Dart
 * side on the open_audio_intent channel. A path from the launch intent waits until Dart asks for
 * it once with consumeInitialAudioPath. Paths opened later through DartSide.line reach Dart as
 * onOpenAudioPath calls, which the DartExecutor keeps in callsToDart. Content URIs are first
 * copied into the cache folder "opened_audio", and the copy's path is what is sent.
 */
package com.norrivel.leguan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.net.Uri;

import app.channel.UriOpenTask;

import com.norrivel.leguan.start.DartSide;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenAudioTest {
    private static final String OPEN = "music_player/open_audio_intent";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final DartSide dart = new DartSide(new PrintStream(OutputStream.nullOutputStream()));

    @Test
    public void aLaunchPathIsAnsweredOnce() {
        dart.start("file:///sdcard/Music/song.mp3");
        // The file URI is answered as a bare path with the scheme removed. A second ask gets null.
        assertEquals("\"/sdcard/Music/song.mp3\"", dart.call(OPEN, "consumeInitialAudioPath", null));
        assertEquals("null", dart.call(OPEN, "consumeInitialAudioPath", null));
        assertEquals("not implemented", dart.call(OPEN, "openAudioPath", null));

        // A rotation must keep the same activity instance and must not bring back the consumed
        // launch path.
        Configuration landscape = new Configuration(dart.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        dart.controller.configurationChange(landscape);
        assertSame(dart.activity, dart.controller.get());
        assertEquals("null", dart.call(OPEN, "consumeInitialAudioPath", null));
        // A launch file whose copy ends after Dart asked is handed on.
        new UriOpenTask(dart.activity, "/sdcard/Music/late.mp3", false, 1).run();
        assertEquals("/sdcard/Music/late.mp3", dart.dart().callsToDart.get(0).getValue().arguments);
    }

    @Test
    public void aContentUriIsCopiedIntoTheCacheAndReachesDart() throws Exception {
        // The bytes include 0 and 0xff, so the copy is checked byte for byte, not as text.
        byte[] bytes = {'I', 'D', '3', 0, (byte) 0xff, 7};
        File served = folder.newFile("a:b?.flac");
        Files.write(served.toPath(), bytes);
        DartSide.serve(served, null);
        dart.start(null);
        dart.line("open content://downloads.example/42 audio/flac");
        String copy = dart.activity.pendingFilePath;
        File copied = new File(copy);
        assertEquals(new File(dart.activity.getCacheDir(), "opened_audio"), copied.getParentFile());
        // "a:b?.flac" is expected as digits, an underscore, then "a_b_.flac": each ':' and '?' is
        // replaced by '_'.
        assertTrue(copied.getName(), copied.getName().matches("\\d+_a_b_\\.flac"));
        assertArrayEquals(bytes, Files.readAllBytes(copied.toPath()));
        // One copy causes exactly one call into Dart, and its argument is the cached copy's path.
        assertEquals(1, dart.dart().callsToDart.size());
        assertEquals("onOpenAudioPath", dart.dart().callsToDart.get(0).getValue().method);
        assertEquals(copy, dart.dart().callsToDart.get(0).getValue().arguments);
    }

    @Test
    public void onlyAudioByTypeOrSuffixIsTaken() throws Exception {
        MainActivity activity = dart.start("/sdcard/notes.txt");
        // A .txt launch file is not taken, so nothing is pending.
        assertNull(activity.pendingFilePath);
        // The suffix check ignores case, so .FLAC is taken.
        dart.line("open /sdcard/Song.FLAC");
        assertEquals("/sdcard/Song.FLAC", activity.pendingFilePath);
        // An audio MIME type, in any case, is accepted even with a .txt name.
        dart.line("open /sdcard/voice.txt audio/AMR");
        assertEquals("/sdcard/voice.txt", activity.pendingFilePath);
        // Only the last suffix counts, and text/plain does not help, so the pending path stays at
        // voice.txt.
        dart.line("open /sdcard/song.mp3.txt text/plain");
        assertEquals("/sdcard/voice.txt", activity.pendingFilePath);
        // An https URL is not taken either.
        dart.line("open https://example.com/song.mp3");
        assertEquals("/sdcard/voice.txt", activity.pendingFilePath);
    }

    @Test
    public void aNameWithoutAudioSuffixTakesTheTypesExtension() throws Exception {
        File track = folder.newFile("track");
        DartSide.serve(track, "audio/x-unmapped");
        MainActivity activity = dart.start(null);
        Uri uri = Uri.parse("content://downloads.example/1");
        // Registers the served-file provider under the URI's authority so that getDisplayFileName
        // can query the served name.
        Robolectric.setupContentProvider(DartSide.ServedFile.class, uri.getAuthority());
        // A name with no audio suffix takes the MIME type's extension. An unmapped type falls back
        // to ".bin".
        assertEquals("track.bin", activity.getDisplayFileName(uri));
        DartSide.serve(track, "audio/ogg");
        assertEquals("track.oga", activity.getDisplayFileName(uri));
        // A blank display name is expected as "audio.bin".
        DartSide.serve(folder.newFile("  "), null);
        assertEquals("audio.bin", activity.getDisplayFileName(uri));
    }
}
