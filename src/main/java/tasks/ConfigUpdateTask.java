package tasks;

import app.channel.NorsadexFeature;

/** Rebuilds the lyric window with the new configuration; 13 is the kind of that refresh. */
public final class ConfigUpdateTask implements Runnable {
    public final int kind;
    public final NorsadexFeature state;

    public ConfigUpdateTask(int kind, NorsadexFeature state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void run() {
        // The activity may have been destroyed since the change was posted.
        if (state.activity.lyricsManager != state) {
            return;
        }
        // true rebuilds the window. After a configuration change the test finds a new root view
        // with the same text.
        state.updateOverlay(true);
    }
}
