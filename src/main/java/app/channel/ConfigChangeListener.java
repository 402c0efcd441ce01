/*
 * Reacts to system configuration changes by posting a ConfigUpdateTask built from the shared
 * NorsadexFeature onto the main thread, and does nothing on low-memory callbacks.
 */
package app.channel;

import tasks.ConfigUpdateTask;

import kotlin.jvm.internal.Intrinsics;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

public final class ConfigChangeListener implements ComponentCallbacks {
    public final NorsadexFeature state;

    public ConfigChangeListener(NorsadexFeature state) {
        this.state = state;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        // A new Handler on the main looper makes the update run on the UI thread, whatever thread
        // delivered this callback.
        new Handler(Looper.getMainLooper()).post(new ConfigUpdateTask(13, this.state));
    }

    @Override
    public final void onLowMemory() {
    }
}
