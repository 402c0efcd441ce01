/*
 * Runnable that puts new text on a main and a secondary TextView, resets both to an unanimated
 * pose, and then passes them to NorsadexFeature.flushPending. Before it touches the views, it
 * compares its captured generation with the shared state, so a task built before the generation
 * changed does nothing. The kind field selects a branch, and kind 0 and every other value run the
 * same steps.
 */
package app.channel;

import android.widget.TextView;

public final class LyricSwapTask implements Runnable {
    public final int kind;
    public final long generation;
    public final TextView secondaryView;
    public final NorsadexFeature state;
    public final String text;
    public final TextView view;
    public final String value;

    public LyricSwapTask(long generation, NorsadexFeature state, TextView view, String text, TextView secondaryView, String value, int kind) {
        this.kind = kind;
        this.generation = generation;
        this.state = state;
        this.view = view;
        this.text = text;
        this.secondaryView = secondaryView;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                NorsadexFeature norsadexFeature = this.state;
                // If the state's generation moved on after this task was built, the task returns
                // without changing either view.
                if (this.generation != norsadexFeature.generation) {
                    return;
                }
                TextView textView = this.view;
                textView.setText(this.text);
                // Clearing translation, alpha and both scales undoes whatever an earlier or
                // running animation left on the view, so the new text shows at full size and
                // opacity.
                textView.setTranslationY(0.0f);
                textView.setAlpha(1.0f);
                textView.setScaleX(1.0f);
                textView.setScaleY(1.0f);
                TextView secondary = this.secondaryView;
                secondary.setText(this.value);
                secondary.setTranslationY(0.0f);
                secondary.setAlpha(1.0f);
                secondary.setScaleX(1.0f);
                secondary.setScaleY(1.0f);
                // flushPending runs last, only after both views are reset, and it receives them in
                // main-then-secondary order.
                norsadexFeature.flushPending(textView, secondary);
                return;
            }
            default: {
                NorsadexFeature norsadexFeature = this.state;
                // This is the same stale-generation check as in kind 0.
                if (this.generation != norsadexFeature.generation) {
                    return;
                }
                TextView textView = this.view;
                textView.setText(this.text);
                textView.setTranslationY(0.0f);
                textView.setAlpha(1.0f);
                textView.setScaleX(1.0f);
                textView.setScaleY(1.0f);
                TextView secondary = this.secondaryView;
                secondary.setText(this.value);
                secondary.setTranslationY(0.0f);
                secondary.setAlpha(1.0f);
                secondary.setScaleX(1.0f);
                secondary.setScaleY(1.0f);
                norsadexFeature.flushPending(textView, secondary);
                return;
            }
        }
    }
}
