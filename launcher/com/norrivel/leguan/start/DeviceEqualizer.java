/*
 * A Robolectric shadow that Launcher registers in its @Config for Equalizer. When Equalizer asks
 * for its level range, it answers -1500 and 1500 millibels as two native-order shorts, which is
 * what Equalizer reads. It flips the buffer so it is read from the start. Every other parameter
 * falls through to ShadowEqualizer.
 */
package com.norrivel.leguan.start;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/** Robolectric's equalizer as a device has it: its five bands span -15 dB to +15 dB. */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
            ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            range.putShort((short) -1500).putShort((short) 1500).flip();
            return Optional.of(range);
        }
        return super.getDefaultParameter(parameter);
    }
}
