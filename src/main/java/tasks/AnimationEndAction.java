package tasks;

import android.widget.TextView;

import app.channel.NorsadexFeature;

/** Ends a lyric's slide-in: a lyric that came while it ran is shown next. */
public final class AnimationEndAction implements Runnable {
    /**
     * Captured when the swap started and compared with the live value when it ends.
     */
    public final long generation;
    public final NorsadexFeature state;
    public final TextView view;

    public AnimationEndAction(long generation, NorsadexFeature state, TextView view) {
        this.generation = generation;
        this.state = state;
        this.view = view;
    }

    @Override
    public final void run() {
        // A newer swap has taken over the view.
        if (generation != state.generation) {
            return;
        }
        // Shows the latest lyric that arrived during the swap: c and then e give e.
        state.flushPending(view, state.nextView);
    }
}
