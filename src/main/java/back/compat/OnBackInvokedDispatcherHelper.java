package back.compat;

import android.app.Activity;
import android.window.OnBackInvokedDispatcher;

import lang.Checks;

public final class OnBackInvokedDispatcherHelper {

    public static final OnBackInvokedDispatcherHelper INSTANCE;

    static {
        INSTANCE = new OnBackInvokedDispatcherHelper();
    }

    /**
     * Activity.getOnBackInvokedDispatcher exists only from API 33. A null result fails
     * immediately.
     */
    public final OnBackInvokedDispatcher getOnBackInvokedDispatcher(Activity activity) {
        Checks.checkNotNullParameter("activity", activity);
        OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
        Checks.checkNotNullValue("activity.getOnBackInvokedDispatcher()", onBackInvokedDispatcher);
        return onBackInvokedDispatcher;
    }
}
