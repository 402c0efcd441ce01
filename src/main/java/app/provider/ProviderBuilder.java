package app.provider;

import app.data.ProviderListener;

/** Sets a provider up. */
public interface ProviderBuilder {
    /** Adds a listener of the provider's connection events; true when it was added. */
    boolean addListener(ProviderListener listener);
}
