package app.channel;

import I3.n_2;

import H3.f_2;

import M3.j;

import X3.l_2;

import Y3.g_2;

import android.util.Log;

import b4.d_2;

/**
 * One callback type serving several roles, selected by kind; kinds 0, 1, 3 and 4 only log
 * connection events and return j.a.
 */
public final class NorsadexCallback implements l_2 {
    public final int kind;

    public NorsadexCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a(Object obj) {
        String str;
        switch (this.kind) {
            case 0:
                g_2.e("it", (n_2) obj);
                Log.d("AndroidLyricsFeature", "Norsadex disconnected");
                return j.a;
            case 1:
                g_2.e("it", (n_2) obj);
                Log.d("AndroidLyricsFeature", "Norsadex connect timeout");
                return j.a;
            case 2:
                // Kind 2 maps a lyric word to its text, giving "" rather than null when the text
                // is missing.
                f_2 lyricWord = (f_2) obj;
                g_2.e("it", lyricWord);
                String text = lyricWord.d;
                if (text != null) {
                    str = text.toString();
                } else {
                    str = null;
                }
                if (str == null) {
                    return "";
                }
                return str;
            case 3:
                g_2.e("it", (n_2) obj);
                Log.d("AndroidLyricsFeature", "Norsadex connected");
                return j.a;
            case 4:
                g_2.e("it", (n_2) obj);
                Log.d("AndroidLyricsFeature", "Norsadex reconnected");
                return j.a;
            default:
                g_2.e("it", obj);
                // Any other kind yields a random int in [65536, 2147483647]: nextInt gives
                // 0..2147418111, plus 65536.
                return Integer.valueOf(d_2.k.a().nextInt(2147418112) + 65536);
        }
    }
}
