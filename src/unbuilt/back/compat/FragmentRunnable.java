/*
 * Runs one of two actions on a host activity: mode 0 invalidates the options menu; any other mode
 * calls the host's own back-press handling. In that path only two failures are swallowed, matched
 * by exact message: the state-saved IllegalStateException and the NullPointerException from a
 * missing fragment host. Any other exception of either type is rethrown.
 */
package back.compat;

import lang.Checks;

public final class FragmentRunnable implements Runnable {
    public final int mode;
    public final HostActivity activity;

    public FragmentRunnable(HostActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.mode == 0) {
            HostActivity host = this.activity;
            Checks.checkNotNullParameter("this$0", host);
            host.invalidateMenu();
        } else {
            HostActivity host = this.activity;
            Checks.checkNotNullParameter("this$0", host);
            // Back presses arriving after state was saved or after the host went away are ignored.
            try {
                HostActivity.access$onBackPressed$s1027565324(host);
            } catch (IllegalStateException e) {
                if (!Checks.areEqual(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                    throw e;
                }
            } catch (NullPointerException e) {
                if (!Checks.areEqual(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                    throw e;
                }
            }
        }
    }
}
