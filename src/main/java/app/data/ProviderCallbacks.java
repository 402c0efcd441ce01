package app.data;

import lyric.LyricSong;

public interface ProviderCallbacks {

    /**
     * Each setter reports whether the call took effect.
     */
    boolean setEnabled(boolean enabled);

    boolean setVisible(boolean visible);

    boolean setTitle(String title);

    boolean setConnected(boolean connected);

    boolean setTimestamp(long position);

    /**
     * Delivers a structured lyrics event and reports whether it was handled.
     */
    boolean onEvent(LyricSong structuredLyrics);
}
