/*
 * Runnable that sets a TextView's text and flips it in from a tilted, offset, faded pose. It does
 * nothing if the shared generation counter has changed since the task was built.
 */
package app.channel;

import android.widget.TextView;

import tasks.AnimationEndAction;

public final class LyricSlideInTask implements Runnable {
    public final long generation;
    public final NorsadexFeature state;
    public final TextView targetView;
    public final String text;
    public final float translationY;

    public LyricSlideInTask(long generation, NorsadexFeature state, TextView targetView, String text, float translationY) {
        this.generation = generation;
        this.state = state;
        this.targetView = targetView;
        this.text = text;
        this.translationY = translationY;
    }

    @Override
    public final void run() {
        // The generation changed after this task was created, so the task is stale and leaves the
        // view alone.
        if (this.generation != this.state.generation) {
            return;
        }
        this.targetView.setText(this.text);
        // The view starts at -88 degrees on X, the given Y offset and 20% alpha, then animates all
        // three back to rest over 220 ms. The end action receives the same generation.
        this.targetView.setRotationX(-88.0f);
        this.targetView.setTranslationY(this.translationY);
        this.targetView.setAlpha(0.2f);
        this.targetView.animate().rotationX(0.0f).translationY(0.0f).alpha(1.0f).setDuration(220L).setInterpolator(this.state.interpolator).withEndAction(new AnimationEndAction(this.generation,this.state,this.targetView)).start();
    }
}
