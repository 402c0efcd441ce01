package app.norsadex;

import app.data.ProviderCallbacks;
import app.data.ProviderListener;

import lyric.LyricSong;

import app.provider.ProviderBuilder;

/** Ignores every call and always reports failure. */
public final class NoOpCallbacks implements ProviderCallbacks, ProviderBuilder {
  /**
   * Two separate instances are kept, one used as callbacks and one as a builder.
   */
  public static final NoOpCallbacks instance = new NoOpCallbacks();
  public static final NoOpCallbacks alternate = new NoOpCallbacks();

  @Override
  public boolean setEnabled(boolean enabled) {
    return false;
  }

  @Override
  public boolean setVisible(boolean visible) {
    return false;
  }

  @Override
  public boolean setTitle(String title) {
    return false;
  }

  @Override
  public boolean setConnected(boolean connected) {
    return false;
  }

  @Override
  public boolean setTimestamp(long position) {
    return false;
  }

  @Override
  public boolean setPlaybackState(ProviderListener listener) {
    return false;
  }

  @Override
  public boolean onEvent(LyricSong lyrics) {
    return false;
  }
}
