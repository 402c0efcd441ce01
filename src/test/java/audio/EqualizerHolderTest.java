/*
 * Tests, under Robolectric with DeviceEqualizer as the Equalizer shadow, the equalizer holder that
 * the activity starts. Each test reaches the holder only through DartSide.call on the audio_eq
 * channel and compares the reply strings. start() sends the gains before any session exists, so
 * every test also checks that the gains are kept and applied to each Equalizer that is made later.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.Equalizer;

import com.norrivel.leguan.start.DartSide;
import com.norrivel.leguan.start.DeviceEqualizer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceEqualizer.class)
public class EqualizerHolderTest {
    private static final String EQ = "music_player/audio_eq";
    private final DartSide dart = new DartSide(new PrintStream(OutputStream.nullOutputStream()));
    private EqualizerHolder holder;

    @Before
    public void start() {
        holder = dart.start(null).equalizerHolder;
        // The list mixes an int, a gain far below range, a non-number and a double; assertLevels
        // fixes what each of them is expected to become.
        dart.call(EQ, "setBandGains", Map.of("gainsDb", List.of(3, -20, "x", 2.5)));
    }

    /**
     * Band levels are in millibels, so 3 dB is expected as 300 on band 0. Band 2 reads 250, which
     * is 2.5 dB, so the test expects the "x" entry not to take a band of its own.
     */
    private void assertLevels(Equalizer equalizer) {
        assertEquals(300, equalizer.getBandLevel((short) 0));
        // The test expects -20 dB (-2000 mB) to read back as the lowest level that
        // getBandLevelRange reports.
        assertEquals(equalizer.getBandLevelRange()[0], equalizer.getBandLevel((short) 1));
        assertEquals(250, equalizer.getBandLevel((short) 2));
    }

    @Test
    public void drivesTheEqualizerOfTheSession() {
        // A non-zero session id answers "true" once an equalizer exists for it. setEnabled answers
        // null.
        assertEquals("true", dart.call(EQ, "setSessionId", Map.of("sessionId", 7)));
        assertEquals("null", dart.call(EQ, "setEnabled", Map.of("enabled", true)));
        assertLevels(holder.equalizer);
        assertTrue(holder.equalizer.getEnabled());
        // Session 0 answers "false" and drops the equalizer, and a later release still answers
        // null.
        assertEquals("false", dart.call(EQ, "setSessionId", Map.of("sessionId", 0)));
        assertNull(holder.equalizer);
        assertEquals("null", dart.call(EQ, "release", null));
    }

    @Test
    public void replaysGainsAndTheEnabledFlagOnANewSession() {
        // The flag is set before any session exists, so it has to be kept and applied once the
        // session arrives.
        dart.call(EQ, "setEnabled", Map.of("enabled", true));
        dart.call(EQ, "setSessionId", Map.of("sessionId", 7));
        Equalizer first = holder.equalizer;
        // Moving to session 8 must build a new Equalizer, not reuse the first, and replay both the
        // gains and the enabled flag on it.
        assertEquals("true", dart.call(EQ, "setSessionId", Map.of("sessionId", 8)));
        assertNotSame(first, holder.equalizer);
        assertLevels(holder.equalizer);
        assertTrue(holder.equalizer.getEnabled());
    }

    @Test
    public void releaseDropsTheEqualizerAndTheSameSessionMakesANewOne() {
        dart.call(EQ, "setSessionId", Map.of("sessionId", 7));
        dart.call(EQ, "release", null);
        assertNull(holder.equalizer);
        // After release, the same id 7 builds a new Equalizer with the kept gains. It stays
        // disabled because setEnabled was never sent in this test.
        assertEquals("true", dart.call(EQ, "setSessionId", Map.of("sessionId", 7)));
        assertLevels(holder.equalizer);
        assertFalse(holder.equalizer.getEnabled());
        // Destroying the activity through its controller must clear the equalizer too.
        dart.controller.destroy();
        assertNull(holder.equalizer);
    }
}
