package audio;

import android.media.audiofx.Equalizer;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * The equalizer of the current audio session, with the settings that outlive it: the enabled
 * flag and the band gains in dB, replayed on the next equalizer.
 */
public final class EqualizerHolder {
    public boolean enabled;
    public int sessionId;
    /**
     * Raw list of Numbers, each a band gain in dB, lowest band first.
     */
    public List gains = Collections.emptyList();
    public Equalizer equalizer;

    /**
     * Sets one band per gain, from the lowest band up: dB to millibels, clamped to the
     * equalizer's band level range. Gains beyond the last band are left out.
     */
    public synchronized void applyGains(List gains) {
        Equalizer equalizer = this.equalizer;
        if (equalizer == null) {
            return;
        }
        try {
            short[] range = equalizer.getBandLevelRange();
            // Only the smaller count is set. With 5 bands and 10 gains, gains 6 to 10 are ignored;
            // an empty list changes nothing.
            int bands = Math.min(equalizer.getNumberOfBands(), gains.size());
            for (int band = 0; band < bands; band++) {
                // Converts dB to millibels: 2.5 dB becomes 250, and -1.234 dB rounds to -123.
                long millibels = Math.round(((Number) gains.get(band)).doubleValue() * 100.0d);
                // With a range of [-1500, 1500], a value of 2000 is stored as 1500.
                long level = Math.max(range[0], Math.min(range[1], millibels));
                equalizer.setBandLevel((short) band, (short) level);
            }
        } catch (Throwable th) {
            Log.w("AudioEqualizer", "Equalizer applyGains failed: " + th.getMessage());
        }
    }

    /** Disable and release are guarded separately, so a failure in one cannot skip the other. */
    public synchronized void release() {
        Equalizer equalizer = this.equalizer;
        if (equalizer == null) {
            return;
        }
        try {
            equalizer.setEnabled(false);
        } catch (Throwable th) {
            Log.w("AudioEqualizer", "Equalizer disable failed: " + th.getMessage());
        }
        try {
            equalizer.release();
        } catch (Throwable th) {
            Log.w("AudioEqualizer", "Equalizer release failed: " + th.getMessage());
        }
        // The field is cleared even when release threw, so a released equalizer is never reused.
        this.equalizer = null;
    }
}
