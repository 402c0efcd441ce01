/*
 * Implements both ProviderCallbacks and ProviderBuilder with methods that ignore their arguments
 * and return false, so one stateless object can fill either role.
 */
package app.norsadex;

import app.data.ProviderCallbacks;
import app.data.ProviderListener;

import lyric.LyricSong;

import app.provider.ProviderBuilder;

/** Ignores every call and always reports failure. */
public final class NoOpCallbacks implements ProviderCallbacks, ProviderBuilder {
  /**
   * Returned by LyricProvider.getPlayer; having no state, it acts exactly like alternate.
   */
  public static final NoOpCallbacks instance = new NoOpCallbacks();
  public static final NoOpCallbacks alternate = new NoOpCallbacks();

  @Override
  public boolean setPlaybackState(boolean playing) {
    return false;
  }

  @Override
  public boolean setDisplayTranslation(boolean display) {
    return false;
  }

  @Override
  public boolean sendText(String text) {
    return false;
  }

  @Override
  public boolean setDisplayRoma(boolean display) {
    return false;
  }

  @Override
  public boolean setPosition(long position) {
    return false;
  }

  @Override
  public boolean addListener(ProviderListener listener) {
    return false;
  }

  @Override
  public boolean setSong(LyricSong lyrics) {
    return false;
  }
}
