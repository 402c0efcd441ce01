/*
 * Function1 whose behavior is chosen by the kind given at construction. Kind 2 maps a LyricWord to
 * its text, and any kind outside 0 to 4 produces a random Integer. Every branch throws on a null
 * argument before doing anything else.
 */
package app.channel;

import lyric.LyricWord;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import kotlin.random.Random;

/**
 * One callback type serving several roles, selected by kind; kinds 0, 1, 3 and 4 only log
 * connection events and return Unit.
 */
public final class NorsadexCallback implements Function1 {
    public final int kind;

    public NorsadexCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(obj, "it");
                Log.d("AndroidLyricsFeature", "Norsadex disconnected");
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter(obj, "it");
                Log.d("AndroidLyricsFeature", "Norsadex connect timeout");
                return Unit.INSTANCE;
            case 2:
                LyricWord lyricWord = (LyricWord) obj;
                Intrinsics.checkNotNullParameter(lyricWord, "it");
                String text = lyricWord.text;
                // A null text becomes the empty string, so kind 2 always returns a non-null
                // String.
                if (text != null) {
                    str = text;
                } else {
                    str = null;
                }
                if (str == null) {
                    return "";
                }
                return str;
            case 3:
                Intrinsics.checkNotNullParameter(obj, "it");
                Log.d("AndroidLyricsFeature", "Norsadex connected");
                return Unit.INSTANCE;
            case 4:
                Intrinsics.checkNotNullParameter(obj, "it");
                Log.d("AndroidLyricsFeature", "Norsadex reconnected");
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(obj, "it");
                // nextInt(2147418112) yields 0 to 2147418111, so adding 65536 gives 65536 up to
                // Integer.MAX_VALUE (2147483647) without overflow. Values below 65536 never occur.
                return Random.Default.nextInt(2147418112) + 65536;
        }
    }
}
