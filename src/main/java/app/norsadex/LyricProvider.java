/*
 * Gives callers non-null collaborators without any connection: getPlayer returns
 * NoOpCallbacks.instance and builder returns NoOpCallbacks.alternate, so each call made through
 * them also returns false.
 */
package app.norsadex;

import app.data.NorsadexProvider;

import app.data.ProviderCallbacks;

import app.data.ProviderInfo;

import app.provider.ProviderBuilder;

/** A {@link NorsadexProvider} whose operations do nothing and always report failure. */
public final class LyricProvider implements NorsadexProvider {

  /**
   * serviceHost is neither stored nor read, so every instance behaves the same.
   */
  public LyricProvider(ProviderInfo serviceHost) {
  }

  public final ProviderCallbacks callbacks = NoOpCallbacks.instance;
  public final NoOpCallbacks providerBuilder = NoOpCallbacks.alternate;

  @Override
  public boolean register() {
    return false;
  }

  @Override
  public boolean unregister() {
    return false;
  }

  @Override
  public ProviderBuilder builder() {
    return providerBuilder;
  }

  @Override
  public boolean destroy() {
    return false;
  }

  @Override
  public ProviderCallbacks getPlayer() {
    return callbacks;
  }

}
