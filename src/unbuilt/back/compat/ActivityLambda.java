/*
 * Lazily builds objects for a host activity, with the mode chosen at construction picking what
 * invoke returns. Mode 0 gives a SavedStateViewModelFactory seeded with the intent's extras, or
 * null when there is no intent. Mode 1 reports the activity as fully drawn. Mode 2 builds a
 * FullyDrawnTracker whose report action is a mode-1 lambda on the same host. Any other mode builds
 * a BackPressDispatcher whose fallback runs FragmentRunnable mode 1.
 */
package back.compat;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.SavedStateViewModelFactory;

import actions.PairActionRunnable;

import core.UnitValue;

import function.Producer;

import lang.Checks;
import lang.LambdaBase;

public final class ActivityLambda extends LambdaBase implements Producer {
    public final int mode;
    public final HostActivity activity;

    public ActivityLambda(HostActivity activity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                HostActivity host = this.activity;
                return new SavedStateViewModelFactory(host.getApplication(), host, host.getIntent() != null ? host.getIntent().getExtras() : null);
            case 1:
                this.activity.reportFullyDrawn();
                return UnitValue.INSTANCE;
            case 2:
                HostActivity reportingHost = this.activity;
                return new FullyDrawnTracker(reportingHost.reportFullyDrawnExecutor, new ActivityLambda(reportingHost, 1));
            default:
                HostActivity backHost = this.activity;
                BackPressDispatcher dispatcher = new BackPressDispatcher(new FragmentRunnable(backHost, 1));
                // On API 33+ the dispatcher is bound to the back invoker on the main thread.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (!Checks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        // Called off the main thread, the binding is posted to the main looper;
                        // the dispatcher is returned at once either way.
                        new Handler(Looper.getMainLooper()).post(new PairActionRunnable(backHost, 15, dispatcher));
                    } else {
                        HostActivity._access$addObserverForBackInvoker(backHost, dispatcher);
                    }
                }
                return dispatcher;
        }
    }
}
