/*
 * Fetches an activity's OnBackInvokedDispatcher through one shared instance, throwing at once on a
 * null activity.
 */
package back.compat;

import android.app.Activity;
import android.window.OnBackInvokedDispatcher;

import kotlin.jvm.internal.Intrinsics;

public final class OnBackInvokedDispatcherHelper {

    public static final OnBackInvokedDispatcherHelper INSTANCE;

    static {
        INSTANCE = new OnBackInvokedDispatcherHelper();
    }

    public final OnBackInvokedDispatcher getOnBackInvokedDispatcher(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
        // Fails fast if the platform returns null, so callers can treat the result as non-null.
        Intrinsics.checkNotNullExpressionValue(onBackInvokedDispatcher, "activity.getOnBackInvokedDispatcher()");
        return onBackInvokedDispatcher;
    }
}
