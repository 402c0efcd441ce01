package app.data;

import app.norsadex.NorsadexProviderService;

/** Hears a provider's connection events. */
public interface ProviderListener {
    /** The provider's connection status changed. */
    void onConnectionStateChanged(NorsadexProvider provider);

    /**
     * Listeners must allow for any thread, because status events also come from binder death and
     * from the timeout task.
     */
    void onBindingChanged(NorsadexProviderService service);

    /** The bridge's player went away without being asked to. */
    void onServiceDisconnected(NorsadexProviderService service);

    void onHostConnected(NorsadexProviderService service);
}
