/*
 * Chooses between two extractors at construction by the lowest flag bit and forwards seek, output,
 * read and release calls to the chosen one.
 */
package J0;

import C0.H_2;
import C0.n_2;
import C0.r_2;
import C0.s_2;
import C0.t_2;
import C0.v_2;

import java.io.IOException;

public final class b_2 implements r_2 {

    public final boolean b;
    public final r_2 a;

    /** Flag bit 1 selects the single "image/heif" extractor. */
    public b_2(int flags) {
        this.b = (flags & 1) != 0;
        if (b) {
            this.a = new H_2(
                    "image/heif",
                    -1,
                    -1
            );
        } else {
            // Without the flag, a_2 scans for the mpvd box.
            this.a = new a_2();
        }
    }

    @Override
    public final void a(long position, long timeUs) {
        a.a(position, timeUs);
    }

    @Override
    public final boolean b(s_2 input) throws IOException {
        // With the flag set, sniffing skips H_2 and calls G directly with false, whereas a_2's own
        // sniff passes true.
        if (b) {
            return k2.a_2.G((n_2) input, false);
        }
        return a.b(input);
    }

    @Override
    public final void d(t_2 output) {
        a.d(output);
    }

    @Override
    public final int e(s_2 input, v_2 seekPosition) throws IOException {
        return a.e(input, seekPosition);
    }

    @Override
    public final void release() {
        a.release();
    }
}
