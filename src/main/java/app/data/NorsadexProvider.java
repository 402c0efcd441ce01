package app.data;

import app.provider.ProviderBuilder;

/** A lyric provider that registers with the Norsadex lyric bridge and pushes to its player. */
public interface NorsadexProvider {
    /** Asks the bridge to connect; false when refused. */
    boolean register();

    /**
     * NorsadexFeature always calls this before destroy.
     */
    boolean unregister();

    ProviderBuilder builder();

    /** Ends the provider for good; only the first call does anything. */
    boolean destroy();

    /** The bridge's player, as this provider reaches it. */
    ProviderCallbacks getPlayer();
}
