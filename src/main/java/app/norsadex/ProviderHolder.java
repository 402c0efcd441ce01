package app.norsadex;

/** Created for each registration attempt of a provider. */
public final class ProviderHolder {
  /**
   * Service that made the registration attempt.
   */
  public final NorsadexProviderService provider;

  /**
   * A new holder is added to the binder each time register succeeds.
   */
  public ProviderHolder(NorsadexProviderService provider) {
    this.provider = provider;
  }
}
