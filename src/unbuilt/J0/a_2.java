/*
 * Scans top-level boxes with a state machine in f: 0 reads a header, 1 skips a body, 2 sets up the
 * inner extractor e at the mpvd box, 3 forwards reads to e, 4 signals end. At mpvd it stores the
 * payload start in j_2 and emits one image/heic track carrying the box offsets; e sees positions
 * relative to j_2.
 */
package J0;

import C0.K_2;
import C0.N_2;
import C0.n_2;
import C0.r_2;
import C0.t_2;
import C0.v_2;
import C0.w_2;

import X.D_2;
import X.E_2;
import X.F_2;

import Z0.j;

import a0.s_2;

import io.flutter.view.f_2;

import java.io.IOException;
import java.util.Objects;

/** Skips boxes until the "mpvd" box, then reads its contents with an MP4 extractor. */
public final class a_2 implements r_2 {
    public t_2 b;
    public C0.s_2 c;
    public K_2 d;
    public W0.s_2 e;
    public int g;
    public long h;
    /**
     * Header bytes consumed for the current box; 0 means the next header must be read, and it is 8
     * or 16 afterwards.
     */
    public int i;
    public final s_2 a = new s_2(16);
    /**
     * Absolute position where the mpvd payload starts, or -1 before it is found.
     */
    public long j_2 = -1L;
    public int f = 0;

    @Override
    public final void d(t_2 output) {
        this.b = output;
    }

    @Override
    public final int e(C0.s_2 input, v_2 seekPosition) throws IOException {
        while (true) {
            switch (f) {
                case 0 -> {
                    s_2 buffer = a;
                    if (i == 0) {
                        // When no further 8-byte header can be read before any mpvd box, the
                        // output is finished and state 4 makes every later call return -1.
                        if (!input.g(buffer.a_3, 0, 8, true)) {
                            b.l();
                            b.I(new w_2(-9223372036854775807L));
                            f = 4;
                            return -1;
                        }
                        i = 8;
                        buffer.M(0);
                        h = buffer.B();
                        g = buffer.m();
                    }
                    // A size of 1 means a 64-bit size follows the header.
                    if (h == 1L) {
                        // The 64-bit size goes into bytes 8..15 of the buffer, right after the 8
                        // already read, and the header length becomes 16.
                        input.readFully(buffer.a_3, 8, 8);
                        i += 8;
                        h = buffer.F();
                    }

                    // Box type "mpvd"
                    if (g == 1836086884) {
                        // For a box at offset 100 with an 8-byte header and size 500, position is
                        // 108, the entry starts at 100 and its payload length is 492.
                        long position = input.getPosition();
                        j_2 = position;
                        long headerSize = i;
                        L0.b_2 entry =
                                new L0.b_2(
                                        0L,
                                        position - headerSize,
                                        -9223372036854775807L,
                                        position,
                                        h - headerSize);
                        N_2 trackOutput = b.K(1024, 4);
                        X.n_2 format = new X.n_2();
                        format.l = F_2.n("image/heic");
                        format.k = new E_2(new D_2[]{entry});
                        f_2.g(format, trackOutput);
                        f = 2;
                    } else {
                        f = 1;
                    }
                }
                case 1 -> {
                    // Advances past the rest of the current box; with size 24 and an 8-byte
                    // header, 16 bytes are passed over before the next header.
                    input.p((int) (h - i));
                    i = 0;
                    f = 0;
                }
                case 2 -> {
                    if (e == null) {
                        e = new W0.s_2(j.g, 8);
                    }
                    K_2 offsetInput = d = new K_2(input, j_2);
                    if (e.b(offsetInput)) {
                        e.d(new K_2(j_2, Objects.requireNonNull(b), 1));
                        f = 3;
                    } else {
                        b.l();
                        b.I(new w_2(-9223372036854775807L));
                        f = 4;
                    }
                }
                case 3 -> {
                    if (d == null || input != c) {
                        c = input;
                        d = new K_2(input, j_2);
                    }
                    int result = e.e(d, seekPosition);
                    // Result 1 is a seek request in e's relative positions; with j_2 at 1000 a
                    // request for 200 becomes 1200.
                    if (result == 1) {
                        seekPosition.a += j_2;
                    }
                    return result;
                }
                case 4 -> {
                    return -1;
                }
                default -> throw new IllegalStateException();
            }
        }
    }

    @Override
    public final boolean b(C0.s_2 input) throws IOException {
        return k2.a_2.G((n_2) input, true);
    }

    @Override
    public final void a(long position, long timeUs) {
        // A seek to 0 restarts scanning at the first header and discards e, so state 2 creates a
        // new one.
        if (position == 0L) {
            f = 0;
            i = 0;
            j_2 = -1L;
            if (e != null) {
                e = null;
                return;
            }
        } else if (f == 3) {
            e.a(position, timeUs);
        }
    }

    @Override
    public final void release() {
        if (e != null) {
            e = null;
        }
    }
}
