/*
 * Defers work until the activity's next frame is drawn, for fully-drawn reporting. execute stores
 * the runnable and forces a redraw: it invalidates directly on the main thread, uses
 * postInvalidate from other threads, or posts to the animation step when the listener is not yet
 * registered. onDraw runs the stored runnable once, then keeps listening until the tracker reports
 * drawn. With nothing pending, it keeps listening until ten seconds of uptime after construction.
 */
package back.compat;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import actions.ActionRunnable;

import lang.Checks;

public final class FullyDrawnOnDrawListener implements FullyDrawnExecutor, ViewTreeObserver.OnDrawListener, Runnable {
    public final HostActivity activity;
    /**
     * Uptime at construction plus 10000 ms, so the listener stops itself ten seconds after
     * creation even if nothing was reported.
     */
    public final long deadlineMillis;
    public Runnable pendingRunnable;
    public boolean registered;

    public FullyDrawnOnDrawListener(HostActivity activity) {
        this.activity = activity;
        this.deadlineMillis = SystemClock.uptimeMillis() + 10000;
    }

    public final void registerOnDraw(View view) {
        // Guards against adding the same listener twice to the view tree.
        if (this.registered) {
            return;
        }
        this.registered = true;
        view.getViewTreeObserver().addOnDrawListener(this);
    }

    @Override
    public final void execute(Runnable runnable) {
        Checks.checkNotNullParameter("runnable", runnable);
        this.pendingRunnable = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        Checks.checkNotNullValue("window.decorView", decorView);
        if (this.registered) {
            if (Checks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        decorView.postOnAnimation(new ActionRunnable(11, this));
    }

    @Override
    public final void onDraw() {
        Runnable runnable = this.pendingRunnable;
        if (runnable != null) {
            runnable.run();
            this.pendingRunnable = null;
            // The reported flag is read under the tracker's own lock, since it can be set from
            // another thread.
            FullyDrawnTracker fullyDrawnReporter = this.activity.getFullyDrawnReporter();
            boolean reported;
            synchronized (fullyDrawnReporter.lock) {
                reported = fullyDrawnReporter.reported;
            }
            if (!reported) {
                return;
            }
        } else if (SystemClock.uptimeMillis() <= this.deadlineMillis) {
            return;
        }
        // Stop listening once drawing is reported or the deadline has passed.
        this.registered = false;
        // Removal is posted rather than done here because ViewTreeObserver rejects removing an
        // OnDrawListener while it is dispatching onDraw.
        this.activity.getWindow().getDecorView().post(this);
    }

    @Override
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
