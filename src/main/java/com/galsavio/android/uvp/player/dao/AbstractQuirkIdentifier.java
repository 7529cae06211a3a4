package com.galsavio.android.uvp.player.dao;

/**
 * Both checks default to false, so a subclass applies to neither ads nor content unless it
 * overrides one.
 */
public abstract class AbstractQuirkIdentifier {

  /**
   * Override to specify if this quirk system is needed during ad playback
   * @return - true if the system is needed for ads, false otherwise
   */
  public boolean isNeededForAds() {
    return false;
  }

  /**
   * Override to specify if this quirk system is needed during content playback
   * @return - true if the system is needed for content, false otherwise
   */
  public boolean isNeededForContent() {
    return false;
  }
}
