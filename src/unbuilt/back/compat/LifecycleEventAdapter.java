/*
 * Routes lifecycle events by mode, and the target object's type must match the mode or the cast
 * throws. Mode 0 cancels pending input events on the activity's existing decor view when it stops.
 * peekDecorView is used so no decor view is created. Mode 1 forwards every event to
 * HostActivity.handleLifecycleEvent. Other modes treat the target as a HostFragment and track its
 * started flag: true on ON_START, false on ON_STOP. Other events leave the flag unchanged.
 */
package back.compat;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import host.HostFragment;

import lang.Checks;

public final class LifecycleEventAdapter implements LifecycleEventObserver {
    public final int mode;
    public final Object target;

    public LifecycleEventAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (this.mode) {
            case 0:
                Activity activity = (HostActivity) this.target;
                // Only ON_STOP acts; a missing window or decor view is skipped silently.
                if (event == Lifecycle.Event.ON_STOP) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        View viewPeekDecorView = window.peekDecorView();
                        if (viewPeekDecorView != null) {
                            viewPeekDecorView.cancelPendingInputEvents();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                HostActivity.handleLifecycleEvent((HostActivity) this.target, lifecycleOwner, event);
                return;
            default:
                HostFragment hostFragment = (HostFragment) this.target;
                Checks.checkNotNullParameter("this$0", hostFragment);
                if (event == Lifecycle.Event.ON_START) {
                    hostFragment.started = true;
                } else if (event == Lifecycle.Event.ON_STOP) {
                    hostFragment.started = false;
                }
                return;
        }
    }
}
