package app.data;

import lyric.LyricSong;

public interface ProviderCallbacks {

    /**
     * Each setter reports whether the call took effect.
     */
    boolean setPlaybackState(boolean playing);

    boolean setDisplayTranslation(boolean display);

    boolean sendText(String text);

    boolean setDisplayRoma(boolean display);

    boolean setPosition(long position);

    /**
     * Delivers the song's structured lyrics and reports whether it was handled.
     */
    boolean setSong(LyricSong structuredLyrics);
}
